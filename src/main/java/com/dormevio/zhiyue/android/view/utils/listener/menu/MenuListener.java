package com.dormevio.zhiyue.android.view.utils.listener.menu;

import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

/**
 * Base of the menu's click listeners: each runs one of the menu's actions.
 */
public abstract class MenuListener {
    protected final IMenuAction menuAction;

    public MenuListener(IMenuAction menuAction) {
        this.menuAction = menuAction;
    }
}
