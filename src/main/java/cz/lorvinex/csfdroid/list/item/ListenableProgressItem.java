package cz.lorvinex.csfdroid.list.item;

import cz.lorvinex.csfdroid.gd.widget.item.Item;

public class ListenableProgressItem extends Item {
	private int mMode;

	public ListenableProgressItem(CharSequence text) {
		super(text);
	}

	public void setMode(int mode) {
		mMode = mode;
	}
}
