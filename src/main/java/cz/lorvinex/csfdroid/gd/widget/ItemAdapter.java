/*
 * Adapts a list of Item objects to a list view, letting each item build its own row.
 */
package cz.lorvinex.csfdroid.gd.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cz.lorvinex.csfdroid.gd.widget.item.Item;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<Item> {

	public ItemAdapter(Context context) {
		super(context, 0);
	}

	public ItemAdapter(Context context, List<Item> items) {
		super(context, 0, items);
	}

	public void setItems(List<Item> items) {
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so a new view is built for every row shown.
		return getItem(position).newView(getContext(), parent);
	}
}
