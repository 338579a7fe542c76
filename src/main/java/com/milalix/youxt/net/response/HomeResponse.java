/*
 * Home page reply: the resource packages sit inside data, together with a message and a status.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ResourcePackageData;

import java.util.ArrayList;

public class HomeResponse {

    public HRData data;

    /**
     * Plain accessors over the public data field, which can also be reached directly.
     */
    public HRData getData() {
        return data;
    }

    public void setData(HRData data) {
        this.data = data;
    }

    public class HRData {
        public String message;
        public ArrayList<ResourcePackageData> list;
        public int status;
    }

}
