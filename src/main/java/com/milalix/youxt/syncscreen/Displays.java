/*
 * Holds one parsed Wi-Fi display: its name, address and three status flags.
 */
package com.milalix.youxt.syncscreen;

public class Displays {
    public String name;
    public String address;
    public boolean isAvailable = false;
    public boolean canConnect = false;
    public boolean isRemembered = false;
}
