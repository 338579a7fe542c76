/*
 * Single public-field record holding a registration status string.
 */
package com.milalix.youxt.bean;

public class RegisterData {
    /**
     * 注册状态
     */
    public String registerStatus;

}
