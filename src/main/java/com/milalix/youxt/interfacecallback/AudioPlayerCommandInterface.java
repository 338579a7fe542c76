package com.milalix.youxt.interfacecallback;

/**
 * @Description: 播放控制命令接口
 */
public interface AudioPlayerCommandInterface {
    
    // 播放暂停逻辑
    public void switchPlayCommand();
    
    // 上一首逻辑
    public void preCommand();
    
    // 下一首逻辑
    public void nextCommand();
    
    // 关闭播放页
    public void closeCommand();
    //进入播放页
    public void enterCommand();
    
}
