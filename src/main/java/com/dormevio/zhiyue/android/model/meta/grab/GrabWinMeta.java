package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * What the user won in a grab.
 */
public class GrabWinMeta implements Serializable {
}
