/*
 * A serializable reply carrier that turns several server result types into one code, message and
 * extra triple. It also holds optional fields for the red-packet grab outcome and the comment
 * list. What extra holds depends on the constructor: VoActionResult's code, VoSendSmsResult's
 * verify value, or an ArticleComment written as JSON. Fields that a constructor does not set keep
 * Java defaults: 0, null or false.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.Serializable;
import java.util.List;

public class ActionMessage implements Serializable {

    /**
     * Negative grab error codes. Nothing in this class assigns them itself; they reach code only
     * through the int constructors or setCode.
     */
    public static final int GRAB_ERROR_CODE_END = -1000;
    public static final int GRAB_ERROR_CODE_NOT_BEGIN = -2000;
    public static final int GRAB_ERROR_CODE_NO_JION = -3000;
    public static final int GRAB_ERROR_CODE_NO_SHARE = -4000;

    /**
     * Comes from getResult for VoActionResult and VoSendSmsResult, but from getCode for
     * ArticleCommentResult.
     */
    int code;
    String message;
    /**
     * A plain string whose meaning varies with the source object.
     */
    String extra;

    // 抢红包
    GrabWinMeta win;
    /**
     * Filled only from ArticleCommentResult, along with win, winners, remainTimes and cmts.
     */
    int number;
    List<GrabWinnerMeta> winners;
    /**
     * No constructor fills this; only setWinCount assigns it, so it is 0 unless set later.
     */
    int winCount;
    int remainTimes;
    CommentBvos cmts;
    /**
     * Set only by the three-argument constructor or the setter, so it is false by default.
     */
    boolean networkError;

    /**
     * Leaves code 0, every reference field null and every flag false.
     */
    public ActionMessage() {
    }

    public ActionMessage(VoActionResult voActionResult) {
        // A null source leaves code 0 and message and extra null, instead of throwing.
        if (voActionResult != null) {
            this.code = voActionResult.getResult();
            this.message = voActionResult.getMessage();
            this.extra = voActionResult.getCode();
        }
    }

    public ActionMessage(VoSendSmsResult voActionResult) {
        if (voActionResult != null) {
            this.code = voActionResult.getResult();
            this.message = voActionResult.getMessage();
            this.extra = voActionResult.getVerify();
        }
    }

    /**
     * networkError stays false, so this form suits non-network outcomes such as the grab error
     * codes.
     */
    public ActionMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ActionMessage(int code, String message, boolean networkError) {
        this.code = code;
        this.message = message;
        this.networkError = networkError;
    }

    /**
     * A null result produces the same empty message as the no-argument constructor.
     */
    public ActionMessage(ArticleCommentResult result) {
        if (result != null) {
            this.code = result.getCode();
            this.message = result.getMessage();
            this.win = result.getWin();
            this.number = result.getNumber();
            this.winners = result.getWinners();
            this.remainTimes = result.getRemainTimes();
            this.cmts = result.getCmts();

            // The comment is transformed and serialized last. A failure there leaves extra null
            // and is swallowed, while the fields already copied are kept.
            try {
                ArticleComment articleComment = ArticleBuilder.transform(result.getComment());
                this.extra = JsonWriter.writeValue(articleComment);
            } catch (Exception e) {
            }
        }

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public GrabWinMeta getWin() {
        return win;
    }

    public void setWin(GrabWinMeta win) {
        this.win = win;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<GrabWinnerMeta> getWinners() {
        return winners;
    }

    public void setWinners(List<GrabWinnerMeta> winners) {
        this.winners = winners;
    }

    public int getWinCount() {
        return winCount;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public CommentBvos getCmts() {
        return cmts;
    }

    public void setCmts(CommentBvos cmts) {
        this.cmts = cmts;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public void setNetworkError(boolean networkError) {
        this.networkError = networkError;
    }
}
