/*
 * Lists cinemas sorted by distance from the device's last known network location, with an address
 * line above the list. A fetch first needs the coarse location permission, asking for it and
 * resuming from the permission result; with no known location it only shows a message. Otherwise
 * it starts FetchLocationAddressTask and the nearest-cinemas fetch with the same location, and
 * each row shows its distance from it.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cz.lorvinex.csfdroid.Config;
import cz.lorvinex.csfdroid.CsfdApplication;
import cz.lorvinex.csfdroid.LoadingListFragment;
import cz.lorvinex.csfdroid.R;
import cz.lorvinex.csfdroid.data.entity.Cinema;
import cz.lorvinex.csfdroid.gd.widget.ItemAdapter;
import cz.lorvinex.csfdroid.gd.widget.item.Item;
import cz.lorvinex.csfdroid.list.item.CinemaListItem;
import cz.lorvinex.csfdroid.ui.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class NearCinemaListFragment extends LoadingListFragment<List<Cinema>> implements ViewPagerFragment {
	private static final String PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
	private CsfdApplication mApplication;
	private CinemaModule mCinemaModule;
	private int mMovieId;
	private Location mLocation;
	private TextView mAddressView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = getBaseActivity().getCsfdApplication();
		mCinemaModule = mApplication.getModuleFactory().getCinemaModule();
		mMovieId = getArguments().getInt(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Added before super.onViewCreated, which may call startFetch, so mAddressView exists
		// before the address task can report.
		mAddressView = new TextView(getActivity());
		((ViewGroup) view.findViewById(R.id.header)).addView(mAddressView);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void startFetch() {
		if (getActivity().checkSelfPermission(PERMISSION) != PackageManager.PERMISSION_GRANTED) {
			// Returns without calling the listener, so the loading state is unchanged until
			// onRequestPermissionsResult calls startFetch again.
			requestPermissions(new String[] {PERMISSION}, 0);
			return;
		}
		// Reads a cached fix only and asks for no updates, so a device without a recent network
		// fix ends at the location_unknown message.
		mLocation = getActivity().getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (mLocation == null) {
			setEmptyText(getString(R.string.location_unknown));
			return;
		}
		new FetchLocationAddressTask(getActivity(), this).execute(mLocation);
		Config config = mApplication.getConfig();
		mCinemaModule.fetchNearestCinemas(mLocation, mMovieId, config.getCinemasWithoutSchedule(), config.getCinemasTimeRange(),
				this, mApplication.getDataProvider());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Checks the granted state itself rather than grantResults, so the request code and result
		// array are not inspected.
		if (getActivity().checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
			startFetch();
		} else {
			setEmptyText(getString(R.string.location_unknown));
		}
	}

	@Override
	protected void cancelFetch() {
		mCinemaModule.cancelFetchingNearestCinemas();
	}

	@Override
	protected void createViews(List<Cinema> cinemas) {
		List<Item> items = new ArrayList<>();
		for (Cinema cinema : cinemas) {
			// mLocation is the location the fetch sorted by, so the distances shown match the
			// order.
			items.add(new CinemaListItem(cinema, CinemaModule.getDistance(mLocation, cinema)));
		}
		setListAdapter(new ItemAdapter(getActivity(), items));
	}

	public void setLocationAddress(String address) {
		mAddressView.setText(address != null ? address : getString(R.string.location_address_unknown));
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// Every row built in createViews is a CinemaListItem, so the cast holds.
		Cinema cinema = ((CinemaListItem) listView.getItemAtPosition(position)).getCinema();
		mCinemaModule.startCinemaDetailActivity(getActivity(), cinema, mMovieId);
	}

	// The screen's options are its filters, stored by CinemasFragment before the tab is told.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		refetch();
		// Returning true stops the item from being offered any further.
		return true;
	}

	@Override
	public void onFragmentVisible() {
		// Tracks the screen only when the pager makes this tab current, not when it is created.
		trackScreen();
	}

	@Override
	public String getTrackingName() {
		return "/cinemas/near";
	}
}
