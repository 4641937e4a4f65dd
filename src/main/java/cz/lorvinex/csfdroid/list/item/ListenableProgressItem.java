/*
 * Holds a mode value set by its callers.
 */
package cz.lorvinex.csfdroid.list.item;

public class ListenableProgressItem {
	private int mMode;

	public void setMode(int mode) {
		mMode = mode;
	}
}
