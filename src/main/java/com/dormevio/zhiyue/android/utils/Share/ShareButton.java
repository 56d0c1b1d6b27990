/*
 * Builds one share target. It holds an icon resource, a label and a type number. The constructor
 * fills these fields before it calls initButtonView, which reads imgResId and text to inflate
 * lay_share_item, fill its icon and label, and size the icon, so getView returns a finished view.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.DensityUtil;

/**
 * 包含分享按钮信息的类
 *
 */
public class ShareButton {

    int imgResId;
    String text;
    int type;
    View view;
    Context context;

    /**
     * 构造方法
     * @param context context
     * @param resId 图标资源地址
     * @param text  显示文字
     * @param wImg  图标宽度
     * @param hImg  图标高度
     * @param margin    文字与按钮Margin距离
     * @param type  分享类型
     */
    public ShareButton(Context context, int resId, String text, int wImg, int hImg, int margin, int type) {
        this.imgResId = resId;
        this.text = text;
        this.context = context;
        this.type = type;
        initButtonView(wImg, hImg, margin);
    }

    /**
     * Runs only once, from the constructor. The setters below change the fields alone, so an icon
     * or label set later never reaches the inflated view.
     */
    private void initButtonView(int wImg, int hImg, int margin) {
        // The width, height and margin arrive in dp and pass through DensityUtil.dp2px before they
        // are used as layout sizes.
        int w = DensityUtil.dp2px(context, wImg);
        int h = DensityUtil.dp2px(context, hImg);
        int m = DensityUtil.dp2px(context, margin);

        // The layout is inflated with a null parent, so the view has no container until the caller
        // adds it to one.
        view = View.inflate(context, R.layout.lay_share_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.img_share_btn);
        TextView textView = (TextView) view.findViewById(R.id.text_share_btn);
        img.setImageResource(imgResId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = w;
        params.height = h;
        // Only the bottom margin is set, which leaves m pixels under the icon and none on the
        // other three sides.
        params.setMargins(0, 0, 0, m);
        img.setLayoutParams(params);
        textView.setText(text);
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public View getView() {
        return view;
    }
}
