package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * A page of messages to the user.
 */
public class Message2MeListBvo {
}
