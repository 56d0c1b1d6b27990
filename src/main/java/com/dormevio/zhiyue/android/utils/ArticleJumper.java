/*
 * Opens article detail screens from an Activity, starting from an article id, an item id, a
 * tabloid id or an already parsed article. For an id, it shows a toast, fetches the JSON through
 * ArticleInfoLoader in a background task, parses it, and hands the result to
 * gotoArticleAction(ArticleBvo, int, boolean, boolean, int). That method builds an Article and
 * starts the screen through ArticleActivityFactory. Most public overloads only fill defaults
 * (returnComment false, hotNum 1, publish type 0) and forward to those few workers.
 * loadArticleContent and loadGrabArticle build the Article the same way but pass it to a callback
 * instead of navigating. The four fields are set once in a constructor and shared by every call.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidArticleBean;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.view.TabloidArticleDetailActivity;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.view.TabloidArticleEmptyActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 跳转到文章界面的类
 */
public class ArticleJumper {
    /**
     * Used for toasts, string resources and as the origin when launching the detail activity.
     */
    Activity context;
    ZhiyueApplication application;
    ArticleInfoLoader articleInfoLoader;
    /**
     * Only passed through to ArticleActivityFactory.start. The first constructor takes it from the
     * caller; the second asks the application.
     */
    boolean showAd;

    public ArticleJumper(Activity context, boolean showAd) {
        this.context = context;
        // The cast requires the Activity's Application to be a ZhiyueApplication, otherwise
        // construction fails with ClassCastException.
        this.application = (ZhiyueApplication) context.getApplication();
        this.articleInfoLoader = new ArticleInfoLoader(application.getZhiyueModel());
        this.showAd = showAd;
    }

    public ArticleJumper(Activity context) {
        this.context = context;
        this.application = (ZhiyueApplication) context.getApplication();
        this.articleInfoLoader = new ArticleInfoLoader(application.getZhiyueModel());
        this.showAd = application.showAd();
    }

    /**
     * 一些常用规则的缩写 itemId
     */
    public void gotoArticleItemIdAction(String itemId) {
        // Goes through gotoArticleItemdAction, so the id is looked up as an item id, not an
        // article id.
        gotoArticleItemdAction(itemId, false, 1, 0);
    }

    /**
     * 跳转文章详情页 ，创建文章返回实体类
     */
    public void gotoArticleAction(String articleId) {
        gotoArticleAction(articleId, false, 1, 0);
    }

    /**
     * 跳转文章详情页 ，创建文章返回实体类） - for result
     *
     * @param articleId   The article ID
     * @param requestCode The request code
     */
    public void gotoArticleActionForResult(String articleId, int requestCode) {
        // Same defaults as gotoArticleAction(String), but the screen is started for a result with
        // the given request code.
        gotoArticleAction(articleId, false, 1, 0, false, true, requestCode);
    }

    /**
     * 一些常用规则的缩写
     */
    public void gotoArticleAction(String articleId, boolean returnComment, int hotNum) {
        gotoArticleAction(articleId, returnComment, hotNum, 0);
    }

    /**
     * 跳转文章详情页 ，创建文章返回实体类）
     */
    public void gotoArticleAction(String articleId, boolean returnComment, int hotNum, int forward) {
        gotoArticleAction(articleId, returnComment, hotNum, forward, false);
    }

    /**
     * 一些常用规则的缩写
     */
    public void gotoArticleItemdAction(String articleId, boolean returnComment, int hotNum, int forward) {
        // The forward argument arrives in the item-id loader as its publishType, and
        // direct2Comment is fixed to false.
        gotoArticleItemIdAction(articleId, returnComment, hotNum, forward, false);
    }

    /**
     * 跳转文章详情页 ，创建文章返回实体类）
     */
    public void gotoArticleAction(String articleId, boolean returnComment, int hotNum,
                                  int forward, boolean direct2Comment) {
        // Plain navigation: forResult false and request code 0.
        gotoArticleAction(articleId, returnComment, hotNum,
                forward, direct2Comment, false, 0);
    }

    /**
     * 获取文章详情
     *
     * @param articleId        文章id
     * @param returnComment    是否需要评论
     * @param hotNum
     * @param publishType
     * @param direct2Comment
     * @param forResult
     * @param requestCode
     */
    public void gotoArticleAction(String articleId, boolean returnComment, int hotNum,
                                  final int publishType, final boolean direct2Comment, boolean forResult, int requestCode) {
        // A blank id stops here with a short toast and no task. Otherwise a long toast covers the
        // network wait.
        if (StringUtils.isBlank(articleId)) {
            Notice.notice(context, "链接不存在");
            return;
        } else {
            Notice.longNotice(context, "加载中，请稍候...");
        }

        // The fetch and parse run in doInBackground. Its result, which may be null, is handed to
        // onPostExecute, which navigates.
        new AsyncTask<Void, Void, VoArticleDetail>() {
            @Override
            protected VoArticleDetail doInBackground(Void... params) {
                String json = articleInfoLoader.getArticleJson(
                        articleId, returnComment, hotNum);
                VoArticleDetail articleBvo = null;
                try {
                    // A DataParserException leaves articleBvo null. The final overload then shows
                    // load_data_failed instead of opening anything.
                    articleBvo = articleInfoLoader.loadArticle(json);
                } catch (DataParserException e) {
                }
                return articleBvo;
            }

            @Override
            protected void onPostExecute(VoArticleDetail result) {
                super.onPostExecute(result);
                // VoArticleDetail is accepted where ArticleBvo is declared, so it must be an
                // ArticleBvo subtype. This path alone forwards forResult and requestCode.
                gotoArticleAction(result, publishType, direct2Comment, forResult, requestCode);
            }

        }.execute();
    }

    /**
     * 获取文章详情
     *
     * @param itemId           itemId
     * @param returnComment    是否需要评论
     * @param hotNum
     * @param publishType
     * @param direct2Comment
     */
    public void gotoArticleItemIdAction(String itemId, boolean returnComment, int hotNum,
                                        final int publishType, final boolean direct2Comment) {
        // Same flow as the article-id loader, but it uses a short loading toast and never starts
        // the screen for a result.
        if (StringUtils.isBlank(itemId)) {
            Notice.notice(context, "链接不存在");
            return;
        } else
            Notice.notice(context, "加载中，请稍候...");
        new AsyncTask<Void, Void, VoArticleDetail>() {
            @Override
            protected VoArticleDetail doInBackground(Void... params) {
                // Asks the loader for the item-id endpoint instead of the article-id one; parsing
                // is shared.
                String json = articleInfoLoader.getArticleItemIdJson(
                        itemId, returnComment, hotNum);
                VoArticleDetail articleBvo = null;
                try {
                    articleBvo = articleInfoLoader.loadArticle(json);
                } catch (DataParserException e) {
                }
                return articleBvo;
            }

            @Override
            protected void onPostExecute(VoArticleDetail result) {
                super.onPostExecute(result);
                // The three-argument overload fixes forResult false and requestCode 0.
                gotoArticleAction(result, publishType, direct2Comment);
            }
        }.execute();
    }

    /**
     * 一些常用规则的缩写
     */
    public void gotoArticleAction(String articleId, boolean returnComment, int hotNum,
                                  final int publishType, final boolean direct2Comment, String floor) {
        // Fetches by article id like the seven-argument loader, but always navigates without a
        // result.
        if (StringUtils.isBlank(articleId)) {
            Notice.notice(context, "链接不存在");
            return;
        } else
            Notice.notice(context, "加载中，请稍候...");
        new AsyncTask<Void, Void, VoArticleDetail>() {
            @Override
            protected VoArticleDetail doInBackground(Void... params) {
                String json = articleInfoLoader.getArticleJson(
                        articleId, returnComment, hotNum);
                VoArticleDetail articleBvo = null;
                try {
                    articleBvo = articleInfoLoader.loadArticle(json);
                } catch (DataParserException e) {
                }
                return articleBvo;
            }

            @Override
            protected void onPostExecute(VoArticleDetail result) {
                super.onPostExecute(result);
                gotoArticleAction(result, publishType, direct2Comment);
            }
        }.execute();
    }

    public void gotoArticleAction(ArticleBvo articleBvo, final int publishType, final boolean direct2Comment) {
        gotoArticleAction(articleBvo, publishType, direct2Comment, false, 0);
    }

    /**
     * forResult is true while the request code stays 0.
     */
    public void gotoArticleActionForResult(ArticleBvo articleBvo, final int publishType, final boolean direct2Comment) {
        gotoArticleAction(articleBvo, publishType, direct2Comment, true, 0);
    }

    public void gotoArticleAction(
            ArticleBvo articleBvo,
            final int publishType,
            final boolean direct2Comment,
            boolean forResult, int requestCode) {

        // Checks run in order: a missing result, then a deleted article, then building. Each
        // failure shows its own toast and starts nothing.
        if (articleBvo == null) {
            Notice.notice(context, R.string.load_data_failed);
            return;
        }
        if (articleBvo.isDeleted()) {
            Notice.notice(context, "文章已被删除，不能查看");
            return;
        }
        Article article;
        try{
        	// The model's maximum image width caps how large article images are laid out when the
        	// Article is built.
        	int scrWidth = application.getZhiyueModel().getMaxArticleImageWidth();
			article = ArticleBuilder.make(articleBvo, null, application.getHtmlParserImpl(), scrWidth);
		}catch(Exception e){
			ZhiyueEventTrace.foundArticleMakeException(articleBvo.getId(), e);
			return;
		}
        
        if (null != article) {
            CardMetaAtom metaAtom = new CardMetaAtom(article.getItemId(),
                    article, null, 0);
            // Flags read from the article: link only when href is 1, share for any non-zero share
            // value (2 counts as on), comment only when cmtAble is 1, like only when likeAble is
            // 1.
            boolean showLink = metaAtom.getArticle().getHref() == 1;
            boolean showShare = metaAtom.getArticle().getShare() != 0;
            boolean showComment = metaAtom.getArticle().getCmtAble() == 1;
            boolean showLike = metaAtom.getArticle().getLikeAble() == 1;
            // A non-zero publishType from the caller overrides the article's own action. For
            // example, 0 uses article.getAction(), and 3 uses 3.
            int action = publishType != 0 ? publishType : metaAtom.getArticle().getAction();
            String clipId = article.getClipId();
            SubjectArticleInfo subjectArticleInfo = article.getSubjectInfo();
            if (subjectArticleInfo != null)
                metaAtom.setSubjectId(subjectArticleInfo.getSubjectId());
            // The statistics source is set before the activity starts, so the new screen is
            // attributed to "article_link".
            ZhiyueApplication.instance.getDataStatistic().setCurrentArticle("article_link");
            ArticleActivityFactory.start(context,
                    application.getAppChName(), metaAtom, showLike, showShare,
                    showLink, showComment, showAd, clipId, action, direct2Comment, forResult, requestCode);
        } else
            Notice.notice(context, R.string.make_article_data_failed);
    }

    public void gotoArticleAction(
            ArticleBvo articleBvo,
            final int publishType,
            boolean forResult, int requestCode) {
        // Keeps the caller's forResult flag but never jumps straight to comments.
        gotoArticleAction(articleBvo, publishType, false, forResult, requestCode);
    }

    public void gotoArticleAction(
            ArticleBvo articleBvo,
            int requestCode) {
        // Supplying a request code means starting for a result, with publish type 0.
        gotoArticleAction(articleBvo, 0, true, requestCode);
    }

    public void gotoArticleAction(
            ArticleBvo articleBvo) {
        // Publish type 0 and no jump to comments, started without a result.
        gotoArticleAction(articleBvo, 0, false);
    }

    public void gotoArticleActionForResult(
            ArticleBvo articleBvo) {
        gotoArticleActionForResult(articleBvo, 0, false);
    }

    public void loadArticleContent(final String articleId, final boolean returnComment, final int hotNum,
                                   GenericAsyncTask.Callback<Article> callback) {
        // A blank id returns without running the task, so the callback is never invoked.
        if (StringUtils.isBlank(articleId))
            return;
        new GenericAsyncTask<Article>() {

            @Override
            protected void query(Result resultHolder) throws Exception {
                String json = articleInfoLoader.getArticleJson(
                        articleId, returnComment, hotNum);
                // Unlike the navigation loaders, a parse exception is not caught here. It and a
                // null parse both leave query as exceptions, and resultHolder.result is not set.
                VoArticleDetail articleBvo = articleInfoLoader.loadArticle(json);
                if (articleBvo == null)
                    throw new Exception(context.getString(R.string.load_data_failed));

                Article article = ArticleBuilder.make(articleBvo, null, 
                		application.getHtmlParserImpl(), 
                		application.getZhiyueModel().getMaxArticleImageWidth());

                resultHolder.result = article;
            }

        }.setCallback(callback).execute();

    }

    public void loadGrabArticle(final String aid, GenericAsyncTask.Callback<Article> callback) {
        if (StringUtils.isBlank(aid))
            return;
        new GenericAsyncTask<Article>() {

            @Override
            protected void query(Result resultHolder) throws Exception {
                String json = articleInfoLoader.getArticleGrabJson(aid);
                GrabActionMessage grabActionMessage = articleInfoLoader.loadGrabArticle(json);
                // A reply counts as failed when it is null, has no data, or carries any code other
                // than 0.
                if (grabActionMessage == null || grabActionMessage.getData() == null || grabActionMessage.getCode() != 0)
                    throw new Exception(context.getString(R.string.load_data_failed));

                Article article = ArticleBuilder.make(grabActionMessage.getData(), null, 
                		application.getHtmlParserImpl(), 
                		application.getZhiyueModel().getMaxArticleImageWidth());

                resultHolder.result = article;
            }

        }.setCallback(callback).execute();

    }

    /**
     * 跳转报纸
     *
     * @param tabLoidId 报纸id
     * @param articleId 文章id
     */
    public void gotoTabloidArticleDetail(final String tabLoidId, final String articleId) {
        // Opens the tabloid article without jumping to the comment area.
        gotoTabloidArticleDetail(tabLoidId, articleId, false);
    }

    /**
     * 跳转报纸 文章
     *
     * @param tabLoidId 报纸id
     * @param articleId 文章id
     */
    public void gotoTabloidArticleDetail(final String tabLoidId, final String articleId, final boolean toJumpComment) {
        // Only the tabloid id is checked; articleId is used only when the tabloid reports result
        // 1.
        if (StringUtils.isBlank(tabLoidId)) {
            Notice.notice(context, "链接不存在");
            return;
        } else
            Notice.notice(context, "加载中，请稍候...");
        new GenericAsyncTask<TabloidArticleBean>() {
            @Override
            protected void query(Result resultHolder) throws Exception {
                // The detail JSON comes straight from ZhiyueModel, while parsing still uses
                // articleInfoLoader.
                String json = application.getZhiyueModel().getTabloidArticleDetail(tabLoidId);
                TabloidArticleBean tabloidArticle = articleInfoLoader.loadTabloidArticle(json);

                // A null parse both shows a toast and throws, ending query with no result.
                if (tabloidArticle == null) {
                    Notice.notice(context, R.string.load_data_failed);
                    throw new Exception(context.getString(R.string.load_data_failed));
                }
                // Result 0 with an article opens the detail screen, and result 1 opens the
                // empty-article screen. Any other result, or 0 without an article, does nothing.
                if (tabloidArticle.getResult() == 0 && tabloidArticle.getArticle() != null) {
                    Article article = ArticleBuilder.make(tabloidArticle.getArticle(), null,
                            application.getHtmlParserImpl(), application.getZhiyueModel().getMaxArticleImageWidth());
                    if (null != article) {
                        CardMetaAtom metaAtom = new CardMetaAtom(article.getItemId(), article, null, 0);
                        SubjectArticleInfo subjectArticleInfo = article.getSubjectInfo();
                        if (subjectArticleInfo != null)
                            metaAtom.setSubjectId(subjectArticleInfo.getSubjectId());
                        ZhiyueApplication.instance.getDataStatistic().setCurrentArticle("article_link");
                        TabloidArticleDetailActivity.start(context, metaAtom, tabloidArticle, toJumpComment);
                    } else
                        Notice.notice(context, R.string.make_article_data_failed);
                } else if (tabloidArticle.getResult() == 1)
                    TabloidArticleEmptyActivity.start(context, articleId);
            }
        }.execute();
    }

}
