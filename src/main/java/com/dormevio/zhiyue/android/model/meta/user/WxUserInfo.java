package com.dormevio.zhiyue.android.model.meta.user;

/**
 * The WeChat profile of a login.
 */
public class WxUserInfo {
}
