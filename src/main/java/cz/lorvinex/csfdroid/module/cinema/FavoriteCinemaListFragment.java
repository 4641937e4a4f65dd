/*
 * Shows the user's favourite cinemas as a list, fetched through the cinema module with two filters
 * read from the config (whether to include cinemas without a schedule, and a time range) plus a
 * movie id taken from the fragment arguments. onCreate resolves the application services and the
 * filters, and startFetch passes them with this fragment and the data provider to the module.
 * createViews turns the returned cinemas into favourite-marked list items and reuses one adapter
 * across fetches. The date and schedule menu choices reread the filters from config and refetch.
 * onResume refetches when the config's favourites-changed value differs from the one stored at the
 * previous resume.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cz.lorvinex.csfdroid.Config;
import cz.lorvinex.csfdroid.CsfdApplication;
import cz.lorvinex.csfdroid.LoadingListFragment;
import cz.lorvinex.csfdroid.R;
import cz.lorvinex.csfdroid.data.CsfdDataProvider;
import cz.lorvinex.csfdroid.data.entity.Cinema;
import cz.lorvinex.csfdroid.gd.widget.ItemAdapter;
import cz.lorvinex.csfdroid.gd.widget.item.Item;
import cz.lorvinex.csfdroid.list.item.CinemaListItem;
import cz.lorvinex.csfdroid.module.ModuleFactory;
import cz.lorvinex.csfdroid.module.ads.AdsModule;
import cz.lorvinex.csfdroid.ui.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCinemaListFragment extends LoadingListFragment<List<Cinema>> implements ViewPagerFragment {

	private static final String TAG = "CinemaListFragment";

	private static final String TRACKING_NAME = "/cinemas/favorites";

	private Config mConfig;

	private boolean mCinemasWithoutSchedule;

	private CsfdDataProvider.TimeRange mTimeRange;

	private CinemaModule mCinemaModule;

	private ModuleFactory mModuleFactory;

	private CsfdApplication mApplication;

	private List<Item> mItems = new ArrayList<Item>();

	private ItemAdapter mAdapter;

	private long mFavoriteCinemasChanged;

	private int mMovieId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		this.mRetainInstance = false;

		super.onCreate(savedInstanceState);

		this.mApplication = this.getBaseActivity().getCsfdApplication();
		this.mConfig = this.mApplication.getConfig();
		this.mModuleFactory = this.mApplication.getModuleFactory();
		this.mCinemaModule = this.mModuleFactory.getCinemaModule();
		// A missing movie id yields 0; getArguments() must be non-null.
		this.mMovieId = this.getArguments().getInt(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID);
		// The filters are read once here; after that only refreshFilters updates them.
		this.mCinemasWithoutSchedule = this.mConfig.getCinemasWithoutSchedule();
		this.mTimeRange = this.mConfig.getCinemasTimeRange();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Any adapter is detached before the ad banner is shown, and an existing mAdapter is
		// attached again afterwards.
		if (this.getListAdapter() != null) {
			this.setListAdapter(null);
		}

		this.showAdBannerView(AdsModule.Section.CINEMAS, null);

		if (this.mAdapter != null) {
			this.setListAdapter(this.mAdapter);
		}
	}

	@Override
	protected void startFetch() {
		// Uses the current filter fields, so refreshFilters must run first for new config values
		// to take effect.
		this.mCinemaModule.fetchFavouriteCinemas(this.mMovieId, this.mCinemasWithoutSchedule, this.mTimeRange, this, this.mApplication.getDataProvider());
	}

	@Override
	protected void cancelFetch() {
		this.mCinemaModule.cancelFetchingFavouriteCinemas();
	}

	@Override
	protected void createViews(List<Cinema> cinemas) {
		// The same mItems list is cleared and refilled on every fetch and then handed to the
		// adapter again.
		this.mItems.clear();

		for (Cinema cinema : cinemas) {
			// Every cinema returned here counts as a favourite, so the flag is set whatever the
			// fetched data says.
			cinema.setFavourite(true);

			this.mItems.add(new CinemaListItem(cinema, 0));
		}

		// The adapter is created on the first result only; later results reuse it.
		if (this.mAdapter == null) {
			this.mAdapter = new ItemAdapter(this.getActivity());
			this.mAdapter.setItems(this.mItems);
			this.setListAdapter(this.mAdapter);
		}
		else {
			this.mAdapter.setItems(this.mItems);
			this.setListAdapter(this.mAdapter);
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {

		Object object = listView.getItemAtPosition(position);

		// Only CinemaListItem rows open a detail, and the list's movie id is passed along with the
		// cinema.
		if (object instanceof CinemaListItem) {
			Cinema cinema = ((CinemaListItem) object).getCinema();

			this.mCinemaModule.startCinemaDetailActivity(this.getActivity(), cinema, this.mMovieId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// All seven ids take the same path, and the item id sets no filter itself: the new values
		// are read from config.
		switch (item.getItemId()) {

		case R.id.menu_item_date_all:
			this.refreshFilters();
			this.refetch();
			return true;
		case R.id.menu_item_date_today:
			this.refreshFilters();
			this.refetch();
			return true;
		case R.id.menu_item_date_tomorrow:
			this.refreshFilters();
			this.refetch();
			return true;
		case R.id.menu_item_date_weekend:
			this.refreshFilters();
			this.refetch();
			return true;
		case R.id.menu_item_date_week:
			this.refreshFilters();
			this.refetch();
			return true;
		case R.id.menu_item_date_month:
			this.refreshFilters();
			this.refetch();
			return true;
		case R.id.menu_item_cinemas_without_schedule:
			this.refreshFilters();
			this.refetch();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void refreshFilters() {
		this.mCinemasWithoutSchedule = this.mConfig.getCinemasWithoutSchedule();
		this.mTimeRange = this.mConfig.getCinemasTimeRange();
	}

	@Override
	public void onFragmentVisible() {
		this.trackScreen();
	}

	@Override
	public void onResume() {
		super.onResume();

		long favoriteCinemasChanged = this.mApplication.getConfig().getFavoriteCinemasChanged();
		
		// Reload only when the favorites changed since the last completed fetch
		if (!this.mFetchInProgress && this.mFetchFinished && this.mFavoriteCinemasChanged > 0 && (this.mFavoriteCinemasChanged != favoriteCinemasChanged)) {
			this.startFetch();
		}

		// Stored on every resume, so the first resume, with the field still 0, only records the
		// value. Example: the first resume stores 5; a later resume after a finished fetch reads
		// 7, calls startFetch and then stores 7.
		this.mFavoriteCinemasChanged = favoriteCinemasChanged;
	}

	@Override
	public String getTrackingName() {
		return FavoriteCinemaListFragment.TRACKING_NAME;
	}

}
