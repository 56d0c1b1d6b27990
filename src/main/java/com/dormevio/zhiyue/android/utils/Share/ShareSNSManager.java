package com.dormevio.zhiyue.android.utils.Share;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The WeChat shares still waiting for WeChat's answer, by article id (sent to WeChat as the
 * request's transaction, which its answer carries back).
 */
public class ShareSNSManager {
    public interface ShareWXResultCallBack {
        void onShareSucceed(ShareWX shareWX);

        void onShareCancel(ShareWX shareWX);

        void onShareError(ShareWX shareWX);
    }

    private final Map<String, ShareWX> items = new LinkedHashMap<String, ShareWX>();
    private ShareWXResultCallBack callBack;

    /**
     * A later share of the same article replaces the earlier one.
     */
    public synchronized void addItem(ShareWX shareWX) {
        items.put(shareWX.getArticleId(), shareWX);
    }

    public synchronized ShareWX findErrCode(String articleId) {
        return items.get(articleId);
    }

    public synchronized void clear(String articleId) {
        items.remove(articleId);
    }

    /**
     * The screen that shares last gets the answers.
     */
    public synchronized void setShareWXResultCallBack(ShareWXResultCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * WeChat's answer, as the WeChat entry activity receives it. The waiting share keeps the code;
     * an answer that no share waits for is ignored.
     */
    public void onResp(BaseResp resp) {
        ShareWX shareWX;
        ShareWXResultCallBack cb;
        int errCode = resp.errCode;
        synchronized (this) {
            shareWX = resp.transaction == null ? null : items.get(resp.transaction);
            cb = callBack;
        }
        if (shareWX == null) {
            return;
        }
        shareWX.setErrCode(String.valueOf(errCode));
        if (cb == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            cb.onShareSucceed(shareWX);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            cb.onShareCancel(shareWX);
        } else {
            cb.onShareError(shareWX);
        }
    }
}
