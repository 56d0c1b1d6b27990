/*
 * Colours each spinner row's text, in both the closed spinner and its drop-down, through one
 * helper: grey for the hint row and black for all others.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Spinner rows of plain names; with firstIsHint the first entry is a prompt, shown greyed.
 */
public class ClipSpinAdapter extends ArrayAdapter<String> {

	final boolean firstIsHint;

	public ClipSpinAdapter(Context context, int resource, String[] items, LayoutInflater inflater,
			Resources resources, Spinner spinner, boolean firstIsHint) {
		super(context, resource, items);
		this.firstIsHint = firstIsHint;
		// The drop-down uses the platform's standard spinner item layout, while the closed spinner
		// uses the given resource.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return grey(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return grey(position, super.getDropDownView(position, convertView, parent));
	}

	private View grey(int position, View v) {
		// Every non-hint row is set to black explicitly, because views are recycled and one that
		// last showed the grey hint would otherwise keep its grey.
		if (v instanceof TextView) {
			((TextView) v).setTextColor(firstIsHint && position == 0 ? Color.GRAY : Color.BLACK);
		}
		return v;
	}
}
