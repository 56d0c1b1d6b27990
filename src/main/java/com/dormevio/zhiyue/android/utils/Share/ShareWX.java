package com.dormevio.zhiyue.android.utils.Share;

/**
 * One share to WeChat that waits for WeChat's answer. errCode holds a placeholder until the
 * answer comes, then WeChat's code ("0" done, "-2" cancelled, other codes failed).
 */
public class ShareWX {
    private final String articleId;
    private final String target;
    private final String shareText;
    private final String shareType;
    private String errCode;

    public ShareWX(String articleId, String target, String shareText, String shareType, String errCode) {
        this.articleId = articleId;
        this.target = target;
        this.shareText = shareText;
        this.shareType = shareType;
        this.errCode = errCode;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTarget() {
        return target;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareType() {
        return shareType;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }
}
