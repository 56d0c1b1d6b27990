/*
 * An ImageView whose layout pass can be switched off: while layoutEnable is false, layout() skips
 * the superclass call, so the view keeps its previous bounds instead of those its parent assigns.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TranslateImgView extends ImageView {
	boolean layoutEnable=true;

	public TranslateImgView(Context context) {
		super(context);
	}

	public TranslateImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TranslateImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setLayoutEnable(boolean layoutEnable) {
		this.layoutEnable = layoutEnable;
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		if(layoutEnable){
			super.layout(l, t, r, b);
		}
	}

}
