package com.dormevio.zhiyue.android.model.meta.user;

/**
 * The WeChat access token of a login.
 */
public class WxAccessToken {
}
