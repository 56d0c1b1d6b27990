package com.dormevio.zhiyue.android.model.meta.second_hand;

/**
 * The header data of the second-hand market.
 */
public class SecondHandPortalData {
}
