package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * Who looked at the user's profile.
 */
public class WhoViewMeMeta implements Serializable {
}
