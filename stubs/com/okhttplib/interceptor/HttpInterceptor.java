// Working replacement of the okhttplib HTTP client (com.okhttplib): the interceptors that word a failed request for the user.
package com.okhttplib.interceptor;

import com.okhttplib.HttpInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a result (ResultInterceptor) or the exception of a request that got no response
 * (ExceptionInterceptor) into the error text HttpInfo.getRetError() gives, or null to keep the
 * text found so far.
 */
public interface HttpInterceptor<T> {

    String intercept(T t);

    HttpInterceptor<HttpInfo> ResultInterceptor = new HttpInterceptor<HttpInfo>() {
        @Override
        public String intercept(HttpInfo info) {
            if (info.isSuccessful()) {
                return null;
            }
            return info.getNetCode() >= 500 ? "服务器繁忙，请稍后再试" : "请求失败(" + info.getNetCode() + ")";
        }
    };

    HttpInterceptor<IOException> ExceptionInterceptor = new HttpInterceptor<IOException>() {
        @Override
        public String intercept(IOException e) {
            if (e instanceof SocketTimeoutException) {
                return "网络连接超时";
            }
            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                return "网络不可用，请检查网络";
            }
            return "网络请求失败";
        }
    };
}
