/*
 * Serializable pair of page flags tagged with an id, with a full constructor and plain getters and
 * setters.
 */
package com.milalix.youxt.bean;

import java.io.Serializable;

public class ModuleFlag implements Serializable {
    /**
     * Fixed version id, so a stream written by one build still deserializes after the class is
     * recompiled, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * 前页面
     */
    private String preFlag;
    /**
     * 当前页面
     */
    private String curFlag;


    public ModuleFlag(String id, String preFlag, String curFlag) {
        super();
        this.id = id;
        this.preFlag = preFlag;
        this.curFlag = curFlag;
    }

    public ModuleFlag() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPreFlag() {
        return preFlag;
    }

    public void setPreFlag(String preFlag) {
        this.preFlag = preFlag;
    }

    public String getCurFlag() {
        return curFlag;
    }

    public void setCurFlag(String curFlag) {
        this.curFlag = curFlag;
    }

}
