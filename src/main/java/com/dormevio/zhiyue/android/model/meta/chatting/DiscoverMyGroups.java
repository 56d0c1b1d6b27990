package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * The chat groups the user is in, for the discover page.
 */
public class DiscoverMyGroups implements Serializable {
}
