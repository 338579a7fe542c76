/*
 * Reply to queryModulePrice: the price list sits two levels down, at data.data, next to a status.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ModulePrice;

import java.util.List;

public class ModulePriceResponse {
    public DataData data;

    public static class DataData {

        public int status;
        public List<ModulePrice> data;
    }

}
