/*
 * Shows one cinema's schedule: the cinema id comes from the activity intent's data URI, the fetch
 * runs through CinemaModule, and the result becomes a list of day headers and time rows. Once the
 * cinema arrives the title and menu are refreshed, and the favourite item toggles it in the local
 * store and stamps the change in Config.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cz.lorvinex.csfdroid.CsfdApplication;
import cz.lorvinex.csfdroid.LoadingListFragment;
import cz.lorvinex.csfdroid.R;
import cz.lorvinex.csfdroid.data.entity.Cinema;
import cz.lorvinex.csfdroid.gd.widget.ItemAdapter;
import cz.lorvinex.csfdroid.gd.widget.item.Item;
import cz.lorvinex.csfdroid.list.item.CsfdSeparatorItem;

import java.util.ArrayList;
import java.util.List;

public class CinemaDetailFragment extends LoadingListFragment<Cinema> {
	private CsfdApplication mApplication;
	private CinemaModule mCinemaModule;
	private int mMovieId;
	private Cinema mCinema;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = getBaseActivity().getCsfdApplication();
		mCinemaModule = mApplication.getModuleFactory().getCinemaModule();
		// Defaults to 0 when the argument is absent; it is sent to the server as the movie filter.
		mMovieId = getArguments().getInt(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID);
	}

	@Override
	protected void startFetch() {
		mCinemaModule.fetchCinema(getActivity().getIntent().getData(), mMovieId, mApplication.getConfig().getCinemasTimeRange(),
				this, mApplication.getDataProvider());
	}

	@Override
	protected void cancelFetch() {
		mCinemaModule.cancelFetchingCinema();
	}

	@Override
	protected void createViews(Cinema cinema) {
		mCinema = cinema;
		getActivity().setTitle(cinema.name);
		getActivity().invalidateOptionsMenu();
		List<Item> items = new ArrayList<>();
		String day = null;
		for (Cinema.Telecast telecast : cinema.telecasts) {
			// Rows are grouped by the first ten characters of the time, and a header is added
			// whenever that prefix changes, so telecasts must arrive ordered by day; a day that
			// comes back later gets a second header.
			if (!telecast.time.substring(0, 10).equals(day)) {
				day = telecast.time.substring(0, 10);
				items.add(new CsfdSeparatorItem(day));
			}
			// The text from index 11 on is the row's time; the character at index 10 between day
			// and time is dropped.
			items.add(new Item(telecast.time.substring(11) + "  " + telecast.movie));
		}
		setListAdapter(new ItemAdapter(getActivity(), items));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cinema_detail, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hidden until a cinema has loaded, since the toggle in onOptionsItemSelected reads
		// mCinema.
		menu.findItem(R.id.menu_item_favourite).setVisible(mCinema != null)
				.setTitle(mCinema != null && mCinema.isFavourite() ? R.string.favourite_remove : R.string.favourite_add);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menu_item_favourite) {
			return super.onOptionsItemSelected(item);
		}
		mCinemaModule.setFavourite(mCinema, !mCinema.isFavourite(), mApplication.getConfig());
		getActivity().invalidateOptionsMenu();
		return true;
	}

	@Override
	public String getTrackingName() {
		return "/cinemas/detail";
	}
}
