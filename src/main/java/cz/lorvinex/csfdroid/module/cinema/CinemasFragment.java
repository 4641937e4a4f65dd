/*
 * Shows three tabs of cinema lists in a ViewPager and owns the filter menu, storing the chosen
 * time range and schedule flag in Config. Each tab gets a copy of this fragment's arguments, and
 * the pager adapter tells the tab that becomes current that it is visible.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.lorvinex.csfdroid.BaseActivity;
import cz.lorvinex.csfdroid.Config;
import cz.lorvinex.csfdroid.R;
import cz.lorvinex.csfdroid.data.CsfdDataProvider;
import cz.lorvinex.csfdroid.ui.ViewPagerFragment;

public class CinemasFragment extends Fragment {
	/**
	 * Menu ids in the order of TimeRange's constants, so ordinal i maps to item i and back;
	 * reordering either one breaks the match.
	 */
	private static final int[] TIME_RANGE_ITEMS = {R.id.menu_item_date_all, R.id.menu_item_date_today,
			R.id.menu_item_date_tomorrow, R.id.menu_item_date_weekend, R.id.menu_item_date_week, R.id.menu_item_date_month};
	private Config mConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mConfig = ((BaseActivity) getActivity()).getCsfdApplication().getConfig();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_cinemas, container, false);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			// mPrimary is the page the pager last made current, and mVisible the one already told,
			// so each change calls onFragmentVisible once.
			private Object mPrimary;
			private Object mVisible;

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = position == 0 ? new NearCinemaListFragment()
						: position == 1 ? new AllCinemaListFragment() : new FavoriteCinemaListFragment();
				// Copies the arguments, so each tab has its own Bundle holding the filtered movie
				// id.
				fragment.setArguments(new Bundle(getArguments()));
				return fragment;
			}

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles come from the cinema_tabs array by position, which must hold at least
				// three entries in the tab order of getItem.
				return getResources().getStringArray(R.array.cinema_tabs)[position];
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
				mPrimary = object;
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				// finishUpdate runs after setPrimaryItem in each pager update, so the check here
				// fires only when the current page has changed; every tab must implement
				// ViewPagerFragment for the cast.
				if (mPrimary != mVisible) {
					mVisible = mPrimary;
					((ViewPagerFragment) mVisible).onFragmentVisible();
				}
			}
		});
		return pager;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cinemas, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(TIME_RANGE_ITEMS[mConfig.getCinemasTimeRange().ordinal()]).setChecked(true);
		menu.findItem(R.id.menu_item_cinemas_without_schedule).setChecked(mConfig.getCinemasWithoutSchedule());
	}

	// Returns false, so that the shown tab then fetches again with the stored choice.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_cinemas_without_schedule) {
			// Flips the stored flag; the checkbox is redrawn from Config in onPrepareOptionsMenu.
			mConfig.setCinemasWithoutSchedule(!mConfig.getCinemasWithoutSchedule());
		}
		for (int i = 0; i < TIME_RANGE_ITEMS.length; i++) {
			if (item.getItemId() == TIME_RANGE_ITEMS[i]) {
				mConfig.setCinemasTimeRange(CsfdDataProvider.TimeRange.values()[i]);
			}
		}
		return false;
	}
}
