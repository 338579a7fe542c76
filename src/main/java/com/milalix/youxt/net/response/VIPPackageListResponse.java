/*
 * Reply to getPayModule: the VIP resource packages arrive directly as the data array.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ResourcePackageData;

import java.util.List;

public class VIPPackageListResponse {

   public List<ResourcePackageData> data;

}
