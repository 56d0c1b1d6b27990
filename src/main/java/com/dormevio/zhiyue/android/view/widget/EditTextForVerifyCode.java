/*
 * An EditText that ignores all touches until setActiveInput(true) is called, which lets callers
 * switch the field between untouchable and touchable.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextForVerifyCode extends EditText {
    public EditTextForVerifyCode(Context context) {
        super(context);
    }

    public EditTextForVerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextForVerifyCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isActiveInput = false;

    /**
     * Returning false without calling super drops the whole gesture, so while inactive the field
     * takes no focus and moves no cursor from touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isActiveInput) {
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public boolean isActiveInput() {
        return isActiveInput;
    }

    public void setActiveInput(boolean activeInput) {
        isActiveInput = activeInput;
    }
}
