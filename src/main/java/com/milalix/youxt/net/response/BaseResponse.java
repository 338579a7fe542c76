/*
 * Generic reply envelope holding a message, two status codes and a typed data payload.
 */
package com.milalix.youxt.net.response;

public class BaseResponse<T> {
    public String message;
    public  int state;
    public  int status;
    public T data;
}
