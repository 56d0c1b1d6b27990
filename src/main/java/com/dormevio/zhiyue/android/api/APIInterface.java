package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ItemLink;
import com.dormevio.zhiyue.android.model.meta.userfollow.LocalContactMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.NewFriendsResultMeta;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;
import com.okhttplib.callback.SimpleCallbackOk;

/**
 * Declares six remote operations that return nothing and hand their typed result to a
 * SimpleCallbackOk instead. Each takes a leading Object argument next to its request inputs. The
 * result type fixes what a caller receives: ItemLink, NewFriendsResultMeta, TopicTopBean,
 * NewFriendsMeta, SubjectArticleInfo or ActionMessage.
 */
public interface APIInterface {

    void resolveUrl(Object object, String url, SimpleCallbackOk<ItemLink> callbackOK);

    void getNewFriends(Object object, SimpleCallbackOk<NewFriendsResultMeta> callback);

    void demo(Object object, String url, SimpleCallbackOk<TopicTopBean> callback);

    /**
     * The contact list and an int offset travel together in one call, and the reply comes back as
     * a NewFriendsMeta.
     */
    void getPhoneFriends(Object object, LocalContactMeta phoneNumbers, int offset,
                         SimpleCallbackOk<NewFriendsMeta> callback);

    void getDefaultSubject(Object object, String url, SimpleCallbackOk<SubjectArticleInfo> callback);

    void removeNewFriend(Object object, String friendId, SimpleCallbackOk<ActionMessage> callback);

}
