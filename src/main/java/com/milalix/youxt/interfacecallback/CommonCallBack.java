package com.milalix.youxt.interfacecallback;

/**
 * @Description: 常用基础回调
 */
public interface CommonCallBack {
    
    /**
     * 当请求执行前
     */
    public void before(String... params);
    
    /**
     * 当请求执行中
     */
    public void doing(String... params);
    
    /**
     * 当请求执行完
     */
    public void after(String... params);
}
