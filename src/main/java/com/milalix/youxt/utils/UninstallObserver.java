/*
 * Exposes one native call, backed by a library loaded at class initialization.
 */
package com.milalix.youxt.utils;

public class UninstallObserver {
	
	public static native String startWork(String versionName,String pakageName,int versionCode,String userName);
	
	static{
		System.loadLibrary("observer");
	}
}
