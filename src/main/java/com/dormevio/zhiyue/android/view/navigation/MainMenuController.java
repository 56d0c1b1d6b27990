/*
 * Builds the main screen's left sliding menu in code and attaches it to the activity. It is a
 * vertical column holding, as the flags ask, the app name, a user header with avatar, name, search
 * and settings, then the clip list from MainMenuAdapter and a publish button. Every button passes
 * its tap to a listener wrapping the one MenuAction. The constructor must build the header before
 * setUserInfo runs. Afterwards refreshMenuItem re-reads the model's clips and user, and navigate,
 * toggleMenu and closeMenu only drive the SlidingMenu.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.utils.listener.menu.AvatarListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.PublishListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SearchListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SettingListener;
import com.dormevio.zhiyue.android.view.widget.MenuView;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The main screen's sliding menu: the app's clips as a list, with the user header (avatar, search,
 * settings), the app's name and a publish footer as the screen asks.
 */
public class MainMenuController {
    final Activity activity;
    final SlidingMenu menu;
    final ZhiyueApplication application;
    final MenuView menuView;
    final MainMenuAdapter adapter;
    /**
     * avatar and userName are created only when needHeader is true and stay null otherwise, which
     * setUserInfo checks.
     */
    ImageView avatar;
    TextView userName;

    public MainMenuController(Activity activity, SlidingMenu menu, MenuAction menuAction, boolean needHeader,
                              boolean needFooter, boolean needAppHeader) {
        this.activity = activity;
        this.menu = menu;
        this.application = (ZhiyueApplication) activity.getApplication();

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (needAppHeader) {
            TextView appName = new TextView(activity);
            appName.setText(application.getAppChName());
            appName.setTextSize(18);
            appName.setGravity(Gravity.CENTER);
            root.addView(appName);
        }
        if (needHeader) {
            LinearLayout header = new LinearLayout(activity);
            header.setGravity(Gravity.CENTER_VERTICAL);
            avatar = new ImageView(activity);
            // 48 density-independent pixels turned into pixels for a square avatar; at density 2.0
            // that is 96 by 96.
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            header.addView(avatar, new LinearLayout.LayoutParams(size, size));
            userName = new TextView(activity);
            // Zero width with weight 1 lets the name take whatever width the avatar and the two
            // buttons leave.
            header.addView(userName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // One listener serves both the avatar and the name, so either tap does the same thing.
            AvatarListener avatarListener = new AvatarListener(menuAction, application);
            avatar.setOnClickListener(avatarListener);
            userName.setOnClickListener(avatarListener);
            Button search = new Button(activity);
            search.setText("搜索");
            search.setOnClickListener(new SearchListener(menuAction));
            header.addView(search);
            Button setting = new Button(activity);
            setting.setText("设置");
            setting.setOnClickListener(new SettingListener(menuAction));
            header.addView(setting);
            root.addView(header);
        }
        menuView = new MenuView(activity);
        ClipMetaList clips = application.getZhiyueModel().getAppClips();
        adapter = new MainMenuAdapter(activity, clips, menuView, menuAction, this);
        menuView.setAdapter(adapter);
        // Zero height with weight 1 makes the list fill the height left by the header rows and the
        // footer, which keeps the publish button at the bottom.
        root.addView(menuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (needFooter) {
            Button publish = new Button(activity);
            publish.setText("发布");
            publish.setOnClickListener(new PublishListener(menuAction));
            root.addView(publish);
        }

        menu.setMode(SlidingMenu.LEFT);
        // With margin touch mode only a drag starting at the screen's edge opens the menu, so
        // swipes inside the content stay with the content.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(root);
        // Runs last because it reads the avatar and name views built above.
        setUserInfo();
    }

    private void setUserInfo() {
        // avatar and userName are built together, so a null avatar means there is no header and
        // nothing to fill.
        if (avatar == null)
            return;
        ZhiyueModel model = application.getZhiyueModel();
        User user = model.getUser();
        // Without a signed-in user the name shows a login prompt and the avatar is cleared, so a
        // refresh after sign-out does not leave the previous user's picture.
        if (user == null || user.isAnonymous()) {
            userName.setText("登录");
            avatar.setImageDrawable(null);
        } else {
            userName.setText(user.getName());
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(model.getUserAvatar(), avatar);
        }
    }

    /**
     * Shows the clips and the user again, as they are now.
     */
    public void refreshMenuItem() {
        adapter.resetClipMetas(application.getZhiyueModel().getAppClips());
        setUserInfo();
    }

    /**
     * Sizes the open menu: the content keeps visibleParts of parts of the screen's width in view.
     */
    public void navigate(int parts, int visibleParts) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps the fraction: width 1080, parts 5, visibleParts 1
        // gives 1080 / 5 = 216 pixels, where visibleParts / parts first would give 0.
        menu.setBehindOffset(width * visibleParts / parts);
    }

    public void toggleMenu() {
        menu.toggle();
    }

    /**
     * Closes the menu; false when it was not open.
     */
    public boolean closeMenu() {
        // The result tells the caller whether this call closed anything; showContent slides the
        // menu shut.
        if (menu.isMenuShowing()) {
            menu.showContent();
            return true;
        }
        return false;
    }
}
