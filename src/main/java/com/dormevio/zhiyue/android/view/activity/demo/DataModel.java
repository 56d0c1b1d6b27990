/*
 * Holds a list item's name and a drawable resource id that is always R.drawable.ic_launcher.
 */
package com.dormevio.zhiyue.android.view.activity.demo;

import com.dormevio.zhiyue.android.R;

public class DataModel {
    private int srcId = R.drawable.ic_launcher;
    private String name;

    public DataModel(String name) {
        this.name = name;
    }

    public int getSrcId() {
        return srcId;
    }

    public String getName() {
        return name;
    }
}
