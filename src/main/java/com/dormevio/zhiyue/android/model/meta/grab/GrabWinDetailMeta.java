package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * What a winner won in a grab.
 */
public class GrabWinDetailMeta implements Serializable {
}
