/*
 * Shows a placeholder screen for an article with no content and offers a button that opens a
 * related regular article by id. start() puts that id into the launch intent under
 * NORMAL_ARTICLE_ID. The click listener reads the id back only when the button is tapped and
 * passes it to ArticleJumper. A missing intent or an unusable id shows the notice "数据错误" instead,
 * and the screen stays open in both cases.
 */
package com.dormevio.zhiyue.android.view.activity.article.tabloid.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * 空文章 跳转文章
 */
public class TabloidArticleEmptyActivity extends FrameActivity {

    /**
     * The id goes in under NORMAL_ARTICLE_ID, the same key the button handler reads, so this
     * screen should be opened through this method.
     */
    public static void start(Activity activity, String articleId) {
        Intent intent = new Intent(activity, TabloidArticleEmptyActivity.class);
        intent.putExtra(NORMAL_ARTICLE_ID,articleId);
        activity.startActivity(intent);
    }

    /**
     * This is a compile-time constant, so start() can use it even though it is declared after the
     * method.
     */
    public static final String NORMAL_ARTICLE_ID = "NORMAL_ARTICLE_ID";

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The layout has to be set before initView, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_tabloid_article_empty);
        super.initSlidingMenu(false);
        initView();
    }

    private void initView() {
        RelativeLayout activityHeader = findViewById(R.id.header);
        ImageButton activityBtnFinish = findViewById(R.id.btn_header_left);
        TextView activityTitle = findViewById(R.id.header_title);
        Button btnJumpNormalArticle = findViewById(R.id.btn_jump_normal_article);
        activityBtnFinish.setImageResource(R.drawable.article_back);
        activityHeader.setBackgroundResource(R.color.iOS7_l__district);
        activityTitle.setTextColor(getResources().getColor(R.color.iOS7_a__district));
        activityTitle.setText("文章详情");
        btnJumpNormalArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both failure paths, a null intent or an id that StringUtils.isNotBlank rejects,
                // end in the same notice and do not finish the screen.
                if (TabloidArticleEmptyActivity.this.getIntent() != null) {
                    String articleId = TabloidArticleEmptyActivity.this.getIntent().getStringExtra(NORMAL_ARTICLE_ID);
                    if (StringUtils.isNotBlank(articleId)) {
                        ArticleJumper articleJumper = new ArticleJumper(getActivity());
                        // The screen is not finished after the jump, so going back from the opened
                        // article returns here.
                        articleJumper.gotoArticleAction(articleId);
                    } else {
                        TabloidArticleEmptyActivity.this.notice("数据错误");
                    }
                } else {
                    TabloidArticleEmptyActivity.this.notice("数据错误");
                }
            }
        });


    }
}
