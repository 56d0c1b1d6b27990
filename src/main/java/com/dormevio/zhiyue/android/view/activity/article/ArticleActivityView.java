/*
 * Shows an article inside a WebView and sends taps on links in the page to the matching native
 * screens. init builds an ArticleView around the layout's WebView, along with an image loader and
 * an article jumper. setData turns the content into HTML according to its type and loads it. When
 * the page finishes, the web client applies the stored font size, starts downloading the article's
 * images and asks the page to load its video. As each image arrives, its src is swapped to the
 * local file and its URL is dropped from resetImageUrls, so onResume only reloads images that a
 * pause cancelled. onPause stops downloads and video, and onDestroy tears the WebView down.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.HtmlBuilder;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.FontSizeMap;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.NBSAppAgentTracerUtil;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.JsApiController;
import com.dormevio.zhiyue.android.view.activity.chatting.GroupInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Nothing in this class calls init, so a subclass must call it with the inflated layout. Until
 * then articleView, imageLoader and articleJumper are null, which the null checks in the lifecycle
 * callbacks allow for.
 */
public abstract class ArticleActivityView extends ArticleActivityFrame {

    static final String TAG = "ArticleActivityView";

    public ArticleView articleView = null;
    /**
     * Image URLs that have not yet been swapped for a local file. It is rebuilt from the article's
     * image list at every page finish, and an entry is removed when its download succeeds. It
     * stays null until the first page finish, so loadRestImage does nothing before then.
     */
    protected HashSet<String> resetImageUrls;
    protected ArticleJumper articleJumper;
    protected ArticleImageLoader imageLoader;

    static final String INVALID_SLOT_ID_1 = "40813";
    static final String INVALID_SLOT_ID_2 = "2002915";
    static final String INVALID_SLOT_ID_3 = "6168";

    private static final String NAME_NBS_TRACE_ARTICLE_VIEW_INIT_VIEW = "ArticleActivityView_init_view";
    private static final String NAME_NBS_TRACE_ARTICLE_VIEW_SET_DATA = "ArticleActivityView_set_data";
    public static final String NAME_NBS_TRACE_ARTICLE_VIEW_LOAD_IMAGE = "ArticleActivityView_load_image";

    /**
     * Holds the path segment of the last 'f' link tapped by an anonymous user, stored just before
     * the login prompt appears.
     */
    private String orderId;


    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    /**
     * Wraps the view setup in a begin/end tracer pair with the same name. The article jumper is
     * told whether the launching intent asked for ads, and the image loader reuses the frame's
     * imageFetcher.
     */
    protected void init(View mainView) {
        NBSAppAgentTracerUtil.beginTracer(NAME_NBS_TRACE_ARTICLE_VIEW_INIT_VIEW);

        articleView = new ArticleView(mainView);
        imageLoader = new ArticleImageLoader(imageFetcher);

        articleJumper = new ArticleJumper(this, ArticleActivityFactory.getInputNeedAd(getIntent()));

        NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_ARTICLE_VIEW_INIT_VIEW);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cancels loads part way, and the URLs that never finished are still in
        // resetImageUrls, so they are fetched again here.
        if (articleView != null) {
            articleView.loadRestImage();
        }
    }

    @Override
    protected void onPause() {
        // Pending downloads are cancelled before the activity leaves the foreground. Their URLs
        // stay in resetImageUrls because only a successful callback removes them.
        Log.d(TAG, "onPause(), cancel all image load task");
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }

        if (articleView != null) {
            articleView.pauseVideo();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the superclass runs its own teardown.
        // ArticleView.destroy also clears its webView field.
        if (articleView != null) {
            articleView.destroy();
        }
        super.onDestroy();
    }

    @NBSInstrumented
    public class ArticleView {
        public View loadingView;
        public WebView webView;
        final Button articleLink;
        final View signUpEntry;
        /**
         * Starts as true. The chrome client clears it the first time progress reaches 100, after
         * turning on automatic image loading.
         */
        boolean blockLoadingNetworkImage = true;
        private JsApiController jsApiController;
        boolean fontSizeSeted = false;
        /**
         * loadVideo sends its script only while this is false. pauseVideo sends the pause script
         * only while it is true, and then resets it.
         */
        boolean playingVideo = false;

        private ArticleView(View mainView) {

            webView = (WebView) mainView.findViewById(R.id.article_content_field);
            loadingView = mainView.findViewById(R.id.article_content_loading);
            articleLink = (Button) mainView.findViewById(R.id.article_link_btn);
            signUpEntry = mainView.findViewById(R.id.ll_fain_sign_up_entry);
            // The controller gets its own scoped image fetcher from the application, plus the
            // shared model, the content transform and the layout inflater. jsapi links are later
            // handed to it.
            this.jsApiController = new JsApiController(ArticleActivityView.this.getActivity(), webView,
                    ((ZhiyueApplication) getApplication()).createScopedImageFetcher(),
                    ((ZhiyueApplication) getApplication()).getZhiyueModel(),
                    ((ZhiyueApplication) getApplication()).getArticleContentTransform(),
                    ArticleActivityView.this.getActivity().getLayoutInflater(),
                    100);
            // The link button starts visible only when showLink is set, and visible() checks the
            // same flag again.
            if (showLink) {
                Log.d(TAG, "need link");
                articleLink.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "not need link");
            }

            webView.setPadding(0, 0, 0, 0);
            // An initial scale of 0 leaves the starting zoom to the WebView's default behaviour.
            webView.setInitialScale(0);

            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // Any exception from enabling zoom is swallowed so that the remaining settings are
            // still applied.
            try {
                webView.getSettings().setSupportZoom(true);
            } catch (Exception e) {
            }
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.getSettings().setLoadsImagesAutomatically(true);
            // Runs before any client is attached, so the named bridge object is gone before the
            // first page loads.
            removeJavascriptInterface();
            // On API level 11 and above, the whole window is marked hardware accelerated, not just
            // the WebView.
            if (SystemManagers.sdkVersion() >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            // The mixed-content setting only exists from API level 21. Compatibility mode lets an
            // https page load some http subresources.
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            WebView webView1 = webView;
            // Exposes HostJsScope to page scripts under the name "video_play". The anonymous
            // subclass adds one thing: at full progress it turns image loading on once, guarded by
            // blockLoadingNetworkImage.
            CustomChromeClient customChromeClient = new CustomChromeClient("video_play", HostJsScope.class) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    Log.d(TAG, "webView - newProgress = " + newProgress);

                    if (newProgress >= 100) {
                        if (blockLoadingNetworkImage && webView != null && webView.getSettings() != null) {
                            webView.getSettings().setLoadsImagesAutomatically(true);
                            blockLoadingNetworkImage = false;
                        }
                    }
                }
            };
            // A non-null WebView always satisfies this check, so the client is registered through
            // the VdsAgent wrapper rather than the plain setter.
            if (webView1 instanceof WebView){
                VdsAgent.setWebChromeClient((WebView) webView1, customChromeClient);
            }
            else {
                webView1.setWebChromeClient(customChromeClient);
            }

            WebView webView2 = webView;
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    Log.d(TAG, "webView - onLoadResource - :" + url);
                }

                @Override
                public void onReceivedSslError(WebView view,
                        SslErrorHandler handler, SslError error) {
                    // Cancelling refuses any resource whose certificate fails validation, so such
                    // content stays unloaded and no dialog is shown.
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d(TAG, "webView - onPageFinished - :" + url);

                    // Runs after every page finish, so that the font script acts on the newly
                    // loaded document at the size the application currently stores.
                    setFontSizeViaJS(view, getFontsizeIndex(zhiyueApplication.getArticleFontSize()));

                    // Reads the image list from curAtom's article. setData's transforms fill that
                    // list when this is the same content that was loaded.
                    List<String> imageUrls = curAtom.getArticle().getContent().getImageUrls();
                    if (imageUrls != null && imageUrls.size() > 0) {
                        // The list is copied into a set, which merges duplicate URLs. The set
                        // replaces any earlier one, so only images from the latest page are
                        // tracked.
                        resetImageUrls = new HashSet<String>(imageUrls);
                        asyncLoadPageImage(imageUrls);
                    }

                    // Page video is only started on API level 11 and above, the same threshold as
                    // hardware acceleration.
                    if (SystemManagers.sdkVersion() >= 11) {
                        ArticleActivityView.this.articleView.loadVideo(view);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d(TAG, "webView - onPageStarted - :" + url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(TAG, "webView - shouldOverrideUrlLoading - :" + url);
                    if (url.startsWith(ZhiyueUrl.viewImageUrlBase())) {
                        // When images are turned off in the application, an image link is still
                        // consumed but opens nothing.
                        boolean need = ((ZhiyueApplication) getApplication()).isArticleNeedImage();
                        if (need) {
                            boolean showShare;
                            // A grabbed article, if there is one, takes priority over curAtom's
                            // article. The tapped image's position comes from the hint name in the
                            // URL, matched against that article's image infos.
                            if (getGrabArticle() != null) {
                                showShare  = getGrabArticle().getShare() != 0;
                                String name = HtmlBuilder.getImageHint(url);
                                int pos = HtmlBuilder.findPos(name, getGrabArticle().getContent().getImageInfos());
                                ImgViewerActivityFactory.start(ArticleActivityView.this.getActivity(), getGrabArticle(), pos, showShare);
                            } else {
                                showShare  = curAtom.getArticle().getShare() != 0;
                                String name = HtmlBuilder.getImageHint(url);
                                int pos = HtmlBuilder.findPos(name, curAtom.getArticle().getContent().getImageInfos());
                                ImgViewerActivityFactory.start(ArticleActivityView.this.getActivity(), curAtom.getArticle(), pos, showShare);
                            }


                        }
                        return true;
                    } else if (url.startsWith("tel:")) {
                        ViewUtils.startTelephone(getActivity(), url);

                        // The scheme prefix is stripped before the click is recorded, so
                        // "tel:12345" is committed as "12345" against the current article id.
                        String tel = url.substring("tel:".length());
                        new UserClickCommiter(zhiyueApplication).commitTel(tel, getArticle().getId(), null);
                        return true;
                    } else if (url.startsWith("file://")) {
                        // Local file links are swallowed so that the page cannot navigate to a
                        // file.
                        return true;
                    } else if (url.startsWith("local:")) {
                        // The "local:" prefix is dropped and the rest opens in the internal
                        // browser with a blank title.
                        String url2 = url.substring("local:".length());
                        InternalBrowserFactory.start(getActivity(), " ", url2, false, true, null, true);
                        return true;
                    } else if (url.startsWith(ZhiyueUrl.jsapi())) {
                        // Removes every occurrence of the jsapi base followed by "/", leaving the
                        // command that is passed to the controller.
                        url = url.replace(ZhiyueUrl.jsapi() + "/", "");
                        jsApiController.runJsApiUrl(url);
                        return true;
                    } else {
                        String domain = ZhiyueUrl.domain();
                        // A domain link needs a one-letter type followed by '/'. For example,
                        // domain + "i/123/x" gives t='i'; url2 begins as "123/x" and is cut at the
                        // first '/' to "123". If the first character after the type is '/', j is 0
                        // and url2 is left uncut.
                        if (url.startsWith(domain) && url.length() >= domain.length() + 2) {
                            char t = url.charAt(domain.length());
                            char t2 = '/';
                            if (url.charAt(domain.length() + 1) == t2) {
                                String url2 = url.substring(domain.length() + 2);
                                int j = url2.indexOf("/");
                                if (j > 0) {
                                    url2 = url2.substring(0, j);
                                }
                                switch (t) {
                                    // Type 'i' and type 'p' both log an article-link jump and then
                                    // open the id through the jumper. The only difference between
                                    // them is the last argument: 0 for 'i' and 1 for 'p'.
                                    case 'i': {
                                        // 文章
                                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildEntityJump(curAtom.getArticle().getItemId(), url2, ViewArticleCommiter.EntryJumpPosition.ARTICLE_LINK));
                                        articleJumper.gotoArticleAction(url2, false, 1, 0);
                                    }
                                    return true;
                                    case 'p': {
                                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildEntityJump(curAtom.getArticle().getItemId(), url2, ViewArticleCommiter.EntryJumpPosition.ARTICLE_LINK));
                                        articleJumper.gotoArticleAction(url2, false, 1, 1);
                                    }
                                    return true;
                                    case 'u': {
                                        // 用户
                                        Map<String, User> users = getArticle().getUsers();
                                        if (users != null) {
                                            User user = users.get(url2);
                                            if (user != null) {
                                                UserInfoActivityFactory.start(getActivity(), url2,
                                                        user.getAvatar(), user.getName(), false);
                                            } else {
                                                UserInfoActivityFactory.start(getActivity(), url2, false);
                                            }
                                        } else {
                                            UserInfoActivityFactory.start(getActivity(), url2, false);
                                        }
                                    }
                                    return true;
                                    case 'f': {
                                        // Only an anonymous user gets the login prompt, whose
                                        // button starts the VIP login for a result with request
                                        // code 10. For a signed-in user the link is consumed and
                                        // nothing happens.
                                        if (zhiyueModel.getUser().isAnonymous()) {
                                            orderId = url2;
                                            CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), getString(R.string.ask_login), getString(R.string.action_ask_login), getString(R.string.btn_login), true, new CuttDialog.ConfirmCallback() {
                                                @Override
                                                @Instrumented
                                                public void onClick(View v) {
                                                    VdsAgent.onClick(this, v);
                                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                                    VipLoginActivity.startForResult(getActivity(),10);
                                                    NBSEventTraceEngine.onClickEventExit();
                                                }
                                            });
                                        }
                                    }
                                    return true;
                                    case 'g': {
                                        GroupInfoActivityFactory.start(getActivity(), url2);
                                        return true;
                                    }
                                }
                            }
                            // Reached with a true condition only when the type letter is none of
                            // i, p, u, f or g, for example domain + "x/abc". The full URL then
                            // opens in the internal browser and the click is recorded.
                            if (url.length() >= domain.length() + 2 && url.charAt(domain.length() + 1) == '/') {
                                InternalBrowserFactory.start(getActivity(), " ", url, false, true, null, true);

                                new UserClickCommiter(zhiyueApplication).commitUrlClick(url, getArticle().getId());
                                return true;
                            }
                        }

                        Log.d(TAG, "webView - not need overrideUrlLoading - :" + url);
                        // Returning false lets the WebView load the URL itself. This covers other
                        // hosts and domain URLs whose second character after the domain is not
                        // '/'.
                        return false;
                    }
                }
            };
            if (webView2 instanceof WebView){
                NBSWebLoadInstrument.setWebViewClient((WebView) webView2, webViewClient);
            }else {
                webView2.setWebViewClient(webViewClient);
            }

            // The WebView stays hidden until setData calls visible(), so no blank page is shown
            // before content arrives.
            hide();
        }

        /**
         * Calls the page's ZY.load() script. A null view, or a video already marked as playing,
         * skips the call.
         */
        public void loadVideo(WebView view) {

            if (!playingVideo && view != null) {
                view.loadUrl("javascript:ZY.load()");
            }
        }

        public void pauseVideo() {
            if (playingVideo && webView != null) {
                webView.loadUrl("javascript:ZY.pause()");
                playingVideo = false;
            }
        }

        /**
         * Uses reflection so the call compiles and runs whatever the platform level. If the method
         * or class is missing, or the call fails, it is ignored silently; any other exception is
         * only printed.
         */
        public void removeJavascriptInterface() {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("removeJavascriptInterface", new Class[]{
                        String.class});
                method.invoke(webView, new Object[]{"searchBoxJavaBridge_"});
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Loading is stopped before the WebView is destroyed. The field is then set to null so
         * that later image callbacks and progress events see null and do nothing.
         */
        public void destroy() {
            if (this.webView != null) {
                this.webView.getSettings().setBuiltInZoomControls(true);
                this.webView.stopLoading();
                webView.destroy();
            }
            this.webView = null;
        }

        /**
         * Maps SMALLER to 0, NORMAL to 1 and LARGER to 2. Any other TextSize, such as SMALLEST or
         * LARGEST, falls back to 1.
         */
        private int getFontsizeIndex(WebSettings.TextSize size) {
            switch (size) {
                case LARGER:
                    return 2;
                case SMALLER:
                    return 0;
                case NORMAL:
                    return 1;
            }
            return 1;
        }

        /**
         * Compares the size the application currently stores with the requested one and runs a
         * script only when the two indexes differ. For example, NORMAL (1) to LARGER (2) loads
         * FontSizeMap's script 2; the request is the same in either direction. This method does
         * not store the new size.
         */
        public void setFontSize(WebSettings.TextSize size) {
            final int oldIndex = getFontsizeIndex(zhiyueApplication.getArticleFontSize());
            final int newIndex = getFontsizeIndex(size);
            if (oldIndex != newIndex) {
                if (oldIndex > newIndex) {
                    setFontSizeViaJS(articleView.webView, getFontsizeIndex(size));
                } else {
                    setFontSizeViaJS(articleView.webView, getFontsizeIndex(size));
                }
            }
        }

        private void setFontSizeViaJS(WebView webView, int index) {
            // FontSizeMap provides the script for the index, and loadUrl runs it in the page.
            String script = FontSizeMap.getScript(index);
            webView.loadUrl(script);
        }

        private void hide() {
            webView.setVisibility(View.GONE);
        }

        private void visible() {
            // The link button is shown again only when showLink is set. The WebView check allows
            // for a view that has already been destroyed.
            if (showLink) {
                articleLink.setVisibility(View.VISIBLE);
            }

            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        public void loadRestImage() {
            Log.d(TAG, "loadRestImage()");
            if (resetImageUrls != null && resetImageUrls.size() > 0) {
                Log.d(TAG, "loadRestImage() size = " + resetImageUrls.size());
                // The set is copied into a list because the completion callback removes entries
                // from resetImageUrls while the load is running.
                List<String> list = new ArrayList<String>(resetImageUrls.size());
                list.addAll(resetImageUrls);
                webView.getSettings().setLoadsImagesAutomatically(true);
                asyncLoadPageImage(list);
            }
        }

        private void asyncLoadPageImage(final List<String> imageUrls) {
            Log.d(TAG, "asyncLoadPageImage");
            // Nothing is fetched when the application has images turned off or the list is empty.
            // The list is only logged in that case.
            if (zhiyueApplication.isArticleNeedImage() && imageUrls != null && imageUrls.size() > 0) {
                Log.d(TAG, "asyncLoadPageImage size = " + imageUrls.size());
                // The Handler is created on the calling thread, the UI thread for these WebView
                // callbacks, and the load starts 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageLoader.load(imageUrls,
                                new ArticleImageLoader.Callback() {
                                    @Override
                                    public void finished(boolean success,
                                            String url, File localImage) {
                                        // A failed download leaves its URL in resetImageUrls so
                                        // that the next onResume tries it again. A destroyed view
                                        // is skipped.
                                        if (success && webView != null) {
                                            webView.getSettings()
                                                    .setLoadsImagesAutomatically(true);
                                            resetImageUrls.remove(url);
                                            // The local file's URL is hashed with MD5 to make the
                                            // slot id. The slot id and the URL together build the
                                            // script that changes the image's src.
                                            String url2 = "file://"
                                                    + localImage.getAbsolutePath();
                                            String slotId = MD5String
                                                    .getMD5(url2);
                                            String js = HtmlBuilder
                                                    .buildchangeImageSrcScript(
                                                            slotId, url2);
                                            webView.loadUrl(js);
                                        }
                                    }
                                });
                    }
                }, 100);
            } else {
                Log.d(TAG, "asyncLoadPageImage = " + imageUrls);
            }
        }

        private void loadArticle(String data) {
            // Relative image paths in the article HTML resolve against the transform's image URL
            // base.
            webView.loadDataWithBaseURL(articleContentTransform.imageUrlBase(),
                    data, "text/html", "UTF-8", null);
        }

        public void setData(final ArticleMeta meta,
                final ArticleContent content) {
            NBSAppAgentTracerUtil.beginTracer(NAME_NBS_TRACE_ARTICLE_VIEW_SET_DATA);
            // With missing meta or content, the tracer is closed and the method returns early. The
            // WebView stays hidden and the sign-up entry is left as it was.
            if (meta == null || content == null) {
                NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_ARTICLE_VIEW_SET_DATA);
                return;
            }

            final int type = content.getType();
            Log.d(TAG, "type: " + type);
            // Types 1 and 2 are structured content that is turned into HTML first. Type 3 is
            // loaded as HTML directly. Any other type is rebuilt from stored HTML and loaded with
            // the app's domain as its base URL.
            switch (type) {
                case 1:
                case 2:
                    tranformToHtml(content);
                    loadArticle(content.getHtmlContent());
                    break;
                case 3:
                    loadArticle(content.getHtmlContent());
                    break;
                default:
                    transformFromHtml(content);
                    if (webView != null)
                        webView.loadDataWithBaseURL(ZhiyueUrl.domain(),
                                content.getHtmlContent(), "text/html", "UTF-8",
                                null);
                    break;
            }

            visible();

            // The sign-up entry appears only when the meta has a non-blank enroll URL; a tap opens
            // that URL in the internal browser with an empty title.
            if (StringUtils.isNotBlank(meta.getEnrollUrl())) {
                signUpEntry.setVisibility(View.VISIBLE);
                signUpEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        InternalBrowserFactory.start(ArticleActivityView.this, meta.getEnrollUrl(), "");
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                signUpEntry.setVisibility(View.GONE);
            }
            NBSAppAgentTracerUtil.endTracer(NAME_NBS_TRACE_ARTICLE_VIEW_SET_DATA);
        }

        public void tranformToHtml(final ArticleContent content) {
            // The list is created with room for one entry per image and handed to the transform.
            // It is then stored as the content's image URLs, which the page-finish handler reads
            // back.
            List<String> imageUrls = new ArrayList<String>(content.getImages()
                    .size());
            ZhiyueApplication app = (ZhiyueApplication) getApplication();
            DisplayMetrics dm = app.getDisplayMetrics();
            // The usable width is in density-independent pixels, minus 40. For example, 1080 px at
            // density 3.0 gives 360 − 40 = 320.
            int width = (int) (dm.widthPixels / dm.density) - 40;
            String html = articleContentTransform.transform(content, imageUrls,
                    width);
            content.setImageUrls(imageUrls);
            content.setHtmlContent(html);
        }

        public void transformFromHtml(final ArticleContent content) {
            // Remote image URLs are generated from the image infos only when the content has none
            // yet, so URLs that are already set are kept.
            List<String> imageUrls = content.getImageUrls();
            if (imageUrls == null || imageUrls.size() == 0) {
                List<String> genImageUrls = articleContentTransform
                        .genRemoteImageUrls(content.getImageInfos());
                Log.d("articleContent", "remoteImageUrls.size = "
                        + genImageUrls.size());
                content.setImageUrls(genImageUrls);
            }
            String html = articleContentTransform.transformHtml(content);
            content.setHtmlContent(html);
        }

        public void setLoading(boolean loading) {
            if (loading)
                loadingView.setVisibility(View.VISIBLE);
            else
                loadingView.setVisibility(View.GONE);
        }

        /**
         * All three overrides pass straight through to InjectedChromeClient, which handles the
         * injected HostJsScope bridge. The anonymous subclass in the constructor is the only place
         * that adds behaviour, on progress.
         */
        public class CustomChromeClient extends InjectedChromeClient {
            public CustomChromeClient(String injectedName, Class injectedCls) {
                super(injectedName, injectedCls);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }
    }
}
