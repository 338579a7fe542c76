/*
 * Reply to queryBuyRecord: the message, status and bill list sit nested under data.
 */
package com.milalix.youxt.net.response;

import com.milalix.youxt.bean.VIPBill;

import java.util.List;

public class BillResponse {
    public BillResponse1 data;

    public class BillResponse1 {
        public String message;
        public int status;
        public List<VIPBill> list;
    }
}
