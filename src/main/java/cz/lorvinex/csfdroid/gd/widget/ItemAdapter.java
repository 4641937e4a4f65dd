package cz.lorvinex.csfdroid.gd.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cz.lorvinex.csfdroid.gd.widget.item.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {
	private final Context mContext;
	private List<Item> mItems;

	public ItemAdapter(Context context) {
		this(context, new ArrayList<Item>());
	}

	public ItemAdapter(Context context, List<Item> items) {
		mContext = context;
		mItems = items;
	}

	public void setItems(List<Item> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Item getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).newView(mContext, parent);
	}
}
