/*
 * Callback for a pager page fragment, run when its page is shown.
 */
package cz.lorvinex.csfdroid.ui;

public interface ViewPagerFragment {
	void onFragmentVisible();
}
