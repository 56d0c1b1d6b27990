package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;

/**
 * Base of the local-service screens: the swipe-back menu and the shared empty and error views of
 * FrameActivityBase.
 */
public abstract class BaseServiceActivity extends FrameActivityBase {
}
