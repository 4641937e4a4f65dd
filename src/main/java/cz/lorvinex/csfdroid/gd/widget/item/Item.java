/*
 * A list row showing one text in the platform's simple one-line layout; subclasses can restyle the
 * view it builds.
 */
package cz.lorvinex.csfdroid.gd.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Item {
	private final CharSequence mText;

	public Item(CharSequence text) {
		mText = text;
	}

	public View newView(Context context, ViewGroup parent) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		view.setText(mText);
		return view;
	}
}
