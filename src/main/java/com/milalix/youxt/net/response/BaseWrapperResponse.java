package com.milalix.youxt.net.response;

/**
 * 不读取data的通用响应
 */
public class BaseWrapperResponse extends BaseResponse<Object> {
}
