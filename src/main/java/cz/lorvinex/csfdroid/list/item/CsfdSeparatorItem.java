/*
 * A list row used as a day header: the plain text row on a light grey background.
 */
package cz.lorvinex.csfdroid.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cz.lorvinex.csfdroid.gd.widget.item.Item;

public class CsfdSeparatorItem extends Item {

	public CsfdSeparatorItem(String text) {
		super(text);
	}

	@Override
	public View newView(Context context, ViewGroup parent) {
		View view = super.newView(context, parent);
		view.setBackgroundColor(0xFFDDDDDD);
		return view;
	}
}
