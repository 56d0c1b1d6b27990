package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * A winner of a grab.
 */
public class GrabWinnerMeta implements Serializable {
}
