package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * A page of users of a discover list.
 */
public class DiscoverUsers implements Serializable {
}
