/*
 * Holds one TextView in a public field; the class is visible only within its package.
 */
package com.welrofen.bingchuan.view;

import android.widget.TextView;

class ViewHolder
{
	public TextView textView;
}
