package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * A page of comments to the user.
 */
public class CommentMessageListBvo {
}
