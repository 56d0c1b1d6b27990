/*
 * Provides an ITypeSwitchHandle whose every callback has an empty body, so a caller that
 * dispatches a mixed-feed item through it gets no effect at all. A subclass can extend it and
 * override only the feed item types it cares about, leaving the rest as no-ops.
 */
package com.dormevio.zhiyue.android.view.commen;

import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiSubjectBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.ShowBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidFeedBvo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;

/**
 * All parameters are ignored. No method reads or stores state, so one instance can be shared
 * between any number of callers.
 */
public class SimpleMixFeedTypeSwitchHandle implements MixFeedItemBvo.ITypeSwitchHandle {
    @Override
    public void articleHandle(VoArticleDetail article, ClipMeta clipMeta, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void commentHandle(CommentBvo commentBvo, MixFeedItemBvo.RefArticle refArticle, ClipInfo clipInfo, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void agreeHandle(MixFeedItemBvo.Agree agree, ClipInfo clipInfo, MixFeedItemBvo.RefArticle refArticle, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void agreeCommentHandle(MixFeedItemBvo.Agree agree, ClipInfo clipInfo, CommentBvo commentBvo, MixFeedItemBvo.RefArticle refArticle, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void subjectHandle(TopicListBean subject, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void subjectArticleHandle(TopicListBean subject, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void adHandle(FeedAdMeta feedAdMeta, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void headlineHandle(ShowBvo first, LinkBvo rest, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void anyHandle(ShowBvo first, LinkBvo rest, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void multiUserHandle(MultiUserBvo show, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void multiArticleHandle(MultiArticleBvo multiArticle, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void multiSubjectHandle(MultiSubjectBvo multiSubject, FeedInfoBvo feedInfoBvo) {

    }

    /**
     * Takes no arguments, unlike most callbacks. A subclass gets no item data here and must find
     * any context it needs elsewhere.
     */
    @Override
    public void multiPostsHandle() {

    }

    @Override
    public void userDynamic(UserDynamic dynamic) {

    }

    @Override
    public void tabloid(TabloidFeedBvo dynamic) {

    }

    /**
     * Empty like the rest. A subclass has to override it to react to whatever the dispatcher
     * reports here.
     */
    @Override
    public void invalidTypeHandle() {

    }

    @Override
    public void newFeedSubject() {

    }
}
