package com.dormevio.zhiyue.android.model.meta.message;

import java.io.Serializable;

/**
 * A page of the user's messages.
 */
public class Messages implements Serializable {
}
