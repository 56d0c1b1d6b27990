package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * The entries of the discover page.
 */
public class DiscoverDiscover implements Serializable {
}
