package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * A comment the user wrote.
 */
public class MyCommentBvo {
}
