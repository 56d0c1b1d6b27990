package com.dormevio.zhiyue.android.model.meta.userfollow;

/**
 * A page of followed or following users.
 */
public class UserFollowMetaList {
}
