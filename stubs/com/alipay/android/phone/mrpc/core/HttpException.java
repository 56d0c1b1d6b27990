// Stand-in for Alipay's RPC SDK: its network error, distinct from Apache's HttpException.
package com.alipay.android.phone.mrpc.core;

public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }
}
