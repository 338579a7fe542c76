package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.bean.SubcribeResource;

import java.util.List;

/**
 * Subscribed-resource reply; the list and the ResponseData fields both sit under data.
 */
public class SubscribeResourceResponse {
    public SRData data;

    /**
     * The subscribed list is declared here, not in ResponseData, because PackageListResponse's
     * data also extends ResponseData with its own list.
     */
    public static class SRData extends ResponseData {
        public List<SubcribeResource> list;
    }
}
