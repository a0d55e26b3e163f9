/*
 * Feeds a list one plain TextView per string, in array order, and each item's id is its position.
 * getView builds the TextView only when no recycled view is passed in. Otherwise it takes the
 * holder back from the view's tag and only resets the text.
 */
package com.welrofen.bingchuan.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 显示一组文字的列表
 */
public class StringListAdapter extends BaseAdapter {
	private final Context context;
	private final String[] items;

	public StringListAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.textView = new TextView(context);
			holder.textView.setPadding(16, 24, 16, 24);
			holder.textView.setTextSize(18);
			convertView = holder.textView;
			// The tag carries the holder, so a view handed back later as convertView skips
			// construction.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(items[position]);
		return convertView;
	}
}
