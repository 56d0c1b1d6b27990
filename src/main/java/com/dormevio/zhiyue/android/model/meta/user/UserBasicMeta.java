package com.dormevio.zhiyue.android.model.meta.user;

/**
 * The basic profile of a user.
 */
public class UserBasicMeta {
}
