/*
 * Describes one entry of an article's more-actions menu: an int drawable value, a text for the
 * unselected and one for the selected state, an action tag and a selection flag. The tag is meant
 * to be one of the nine constants, which the MoreActionTag annotation enforces on the constructor
 * and on setTag. Every field can be read and changed through plain getters and setters.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ArticleMoreActionMeta {

    /**
     * Retained only in source, so the allowed-value check is done by lint and tooling, not at run
     * time; any other int still compiles and is stored as is.
     */
    @IntDef({MORE_ACTION_TAG_OWNER, MORE_ACTION_TAG_SHARE, MORE_ACTION_TAG_BLOCK,
            MORE_ACTION_TAG_DELETE, MORE_ACTION_TAG_INFORM, MORE_ACTION_TAG_LIKE,
            MORE_ACTION_TAG_EDIT, MORE_ACTION_TAG_SORCE_PIN, MORE_ACTION_TAG_VIP_PIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoreActionTag {
    }

    public static final int MORE_ACTION_TAG_OWNER = 0;

    public static final int MORE_ACTION_TAG_SHARE = 1;

    public static final int MORE_ACTION_TAG_BLOCK = 2;

    public static final int MORE_ACTION_TAG_DELETE = 3;

    public static final int MORE_ACTION_TAG_INFORM = 4;

    public static final int MORE_ACTION_TAG_LIKE = 5;

    public static final int MORE_ACTION_TAG_EDIT = 6;

    public static final int MORE_ACTION_TAG_SORCE_PIN = 7;

    public static final int MORE_ACTION_TAG_VIP_PIN = 8;

    int drawable;

    String unselectText;

    String selectedText;

    /**
     * The field itself carries no MoreActionTag annotation, so a write from the same package skips
     * the check that the constructor and setTag apply.
     */
    int tag;

    boolean isSelect;

    public ArticleMoreActionMeta(int drawable, String unselectText, String selectedText, @MoreActionTag int tag, boolean isSelect) {
        this.drawable = drawable;
        this.unselectText = unselectText;
        this.selectedText = selectedText;
        this.tag = tag;
        this.isSelect = isSelect;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getUnselectText() {
        return unselectText;
    }

    public void setUnselectText(String unselectText) {
        this.unselectText = unselectText;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(@MoreActionTag int tag) {
        this.tag = tag;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
