package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * What the user shares when reaching a new grade.
 */
public class UserGradeShareMeta {
}
