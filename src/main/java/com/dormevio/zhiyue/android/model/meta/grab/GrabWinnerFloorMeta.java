package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * A winning comment floor of a grab.
 */
public class GrabWinnerFloorMeta implements Serializable {
}
