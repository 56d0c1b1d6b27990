package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * A sticker sent in a chat.
 */
public class Sticker implements Serializable {
}
