// Working replacement of the SlidingMenu library (com.slidingmenu.lib): a menu view that slides in beside the content.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the menu behind and the content above it. Showing the menu slides the content aside until
 * only behindOffset pixels of it stay on screen; a touch on that part closes the menu again. A
 * horizontal drag on the content opens or closes the menu as the touch mode allows, except on
 * ignored views and above the split boundary.
 */
public class SlidingMenu extends ViewGroup {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private static final int DURATION = 250;

    private View mMenu;
    private View mContent;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mSplitBoundary;
    private final List<View> mIgnoredViews = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMarginWidth;

    private boolean mMenuShowing;
    private boolean mMayDrag;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;

    public SlidingMenu(Activity activity) {
        super(activity);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /**
     * Puts this view where the activity's content was (SLIDING_CONTENT) or its whole window
     * below the decor (SLIDING_WINDOW), and that view becomes the content.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        View content;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
            content = parent.getChildAt(0);
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
            content = parent.getChildAt(0);
        }
        parent.removeView(content);
        setContent(content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(content);
    }

    public View getContent() {
        return mContent;
    }

    public void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
        addView(menu, 0);
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
    }

    /** LEFT or RIGHT: the side the menu comes in from. */
    public void setMode(int mode) {
        mMode = mode;
        requestLayout();
    }

    /** Pixels of the content that stay on screen while the menu shows. */
    public void setBehindOffset(int pixels) {
        mBehindOffset = pixels;
        requestLayout();
    }

    /** TOUCHMODE_MARGIN (drag from the edge), TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    /** Touches that start less than this many pixels below the top of the content do not drag the menu. */
    public void setSplitTouchModeHeightBoundry(int pixels) {
        mSplitBoundary = pixels;
    }

    public void addIgnoredView(View view) {
        if (view != null && !mIgnoredViews.contains(view)) {
            mIgnoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        mIgnoredViews.remove(view);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    private int menuWidth() {
        return getWidth() - mBehindOffset;
    }

    /** The content's offset when the menu shows: positive for a left menu. */
    private int openOffset() {
        return mMode == LEFT ? menuWidth() : -menuWidth();
    }

    private void slideTo(boolean open) {
        mMenuShowing = open;
        if (mMenu != null) {
            mMenu.setVisibility(VISIBLE);
        }
        mContent.animate().translationX(open ? openOffset() : 0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!mMenuShowing && mMenu != null) {
                    mMenu.setVisibility(INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        if (mMenu != null) {
            mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (mContent != null) {
            mContent.layout(0, 0, width, b - t);
            if (changed && mMenuShowing) {
                mContent.setTranslationX(openOffset());
            }
        }
        if (mMenu != null) {
            int left = mMode == LEFT ? 0 : mBehindOffset;
            mMenu.layout(left, 0, left + mMenu.getMeasuredWidth(), b - t);
        }
    }

    /** Whether a touch at (x, y) on this view may start a drag of the content. */
    private boolean mayDrag(MotionEvent ev) {
        float x = ev.getX();
        float translation = mContent.getTranslationX();
        if (mMenuShowing) {
            return mMode == LEFT ? x >= translation : x <= getWidth() + translation;
        }
        if (mTouchModeAbove == TOUCHMODE_NONE || ev.getY() < mSplitBoundary || mMenu == null) {
            return false;
        }
        Rect rect = new Rect();
        for (View view : mIgnoredViews) {
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return false;
            }
        }
        return mTouchModeAbove == TOUCHMODE_FULLSCREEN
                || (mMode == LEFT ? x <= mMarginWidth : x >= getWidth() - mMarginWidth);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mMayDrag = mContent != null && mayDrag(ev);
                // While the menu shows, a touch on the content is the menu's.
                return mMayDrag && mMenuShowing;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mMayDrag && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastX = ev.getX();
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mMayDrag;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mMayDrag && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float open = openOffset();
                    float to = mContent.getTranslationX() + ev.getX() - mLastX;
                    mContent.setTranslationX(open > 0 ? Math.max(0, Math.min(open, to)) : Math.min(0, Math.max(open, to)));
                    if (mMenu != null) {
                        mMenu.setVisibility(VISIBLE);
                    }
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    slideTo(Math.abs(mContent.getTranslationX()) > menuWidth() / 2);
                } else if (mMenuShowing && mMayDrag) {
                    showContent();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
