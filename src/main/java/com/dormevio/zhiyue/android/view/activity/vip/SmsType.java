package com.dormevio.zhiyue.android.view.activity.vip;

/**
 * What a verification sms is sent for; its ordinal is the type the server takes.
 */
public enum SmsType {
	LOGIN, CHANGEBIND, BIND
}
