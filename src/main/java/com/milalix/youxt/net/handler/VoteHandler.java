/*
 * Returns the vote response body text exactly as parseText gives it, without any JSON parsing.
 */
package com.milalix.youxt.net.handler;

/**
 * 投票结果
 */
public class VoteHandler extends BaseResponseHandler<String>
{
    @Override
    public String resolveResponse(ResponseWrapper myWrapper) {
        return parseText(myWrapper);
    }
}
