/*
 * Declares the two callbacks that the forum post adapter receives for reply clicks and for deleted
 * comments.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

public class ForumPostItemMoreDialog {

    public interface OnReplyClickListener {
        void onReply(String floor, String userName);
    }

    public interface OnDeletedCommentCallback {
        void onDeletedComment();
    }
}
