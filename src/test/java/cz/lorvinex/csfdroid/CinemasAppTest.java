/*
 * Robolectric tests that drive CinemasActivity end to end against a CinemaApiServer started before
 * each test and stopped after it. AsyncTasks run inline, so idling the main looper finishes a
 * load. Helpers launch the activity, switch tabs, submit a city search and read list rows as text.
 * The tests cover the tabs and drawer, search, suggestions, errors and retry, favourites, the near
 * tab, the cinema detail and the date filters.
 */
package cz.lorvinex.csfdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cz.lorvinex.csfdroid.module.cinema.CinemaDetailActivity;
import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;
import server.CinemaApiServer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CinemasAppTest {
	/**
	 * One test replaces the server partway through, so stopServer stops whichever one is current.
	 */
	private CinemaApiServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = new CinemaApiServer();
		// Each AsyncTask's background work runs on the calling thread, so settle() is enough to
		// finish it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	static CinemasActivity launch() {
		// setup() drives the activity through create, start and resume, so its views and fragments
		// exist.
		return Robolectric.buildActivity(CinemasActivity.class).setup().get();
	}

	// Shows the cinemas screen's tab and returns its fragment.
	static ListFragment showTab(FragmentActivity activity, int position) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		settle();
		// The pager's page fragments are children of the content fragment and carry this tag for
		// their position.
		return (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)
				.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	// Runs what is posted to the main thread, and so the AsyncTasks, which run at once.
	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> rows(ListFragment fragment) {
		ListView list = fragment.getListView();
		List<String> rows = new ArrayList<>();
		// Returns an empty list while the list has no adapter. Each row is built fresh from the
		// adapter and must be a TextView.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	static String text(ListFragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	static AutoCompleteTextView submit(ListFragment all, String city) {
		AutoCompleteTextView filter = all.getView().findViewById(R.id.cinema_filter);
		filter.setText(city);
		// Starts the search as the keyboard's search key would; settle then finishes the request
		// and the redraw.
		filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return filter;
	}

	@Test
	public void startShowsThreeTabsAndTheCinemasDrawerRowChecked() {
		CinemasActivity activity = launch();
		assertEquals("Favourites", ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(2));
		ListView drawer = activity.findViewById(R.id.drawer).findViewById(android.R.id.list);
		// Position 0 is the ordinal of Row.CINEMAS, the only row, so it is the one checked.
		assertEquals("Cinemas", drawer.getItemAtPosition(0));
		assertTrue(drawer.isItemChecked(0));
	}

	@Test
	public void typedCitySuggestsCitiesAndListsTheirCinemasByCityOrTellsWhyNot() throws Exception {
		ListFragment all = showTab(launch(), 1);
		AutoCompleteTextView filter = submit(all, "Pře");
		// AutoCompleteTextView filters on a worker thread, so this polls for up to 200 × 10 ms = 2
		// s until exactly one suggestion is left.
		for (int i = 0; i < 200 && filter.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			settle();
		}
		assertEquals("Přerov", filter.getAdapter().getItem(0));
		// "pr" matches both Praha and Přerov, because the server compares names without
		// diacritics. Each city heading is followed by its cinemas as "name\naddress".
		submit(all, "pr");
		assertEquals(List.of("Praha", "Kino Vltava\nVodičkova 12", "Kino Pasáž\nNárodní 5", "Přerov", "Kino Morava\nNáměstí 3"), rows(all));
		// With the server down, the next search fails on the connection.
		mServer.stop();
		submit(all, "brno");
		assertEquals(all.getString(R.string.error_connection), text(all, R.id.error_text));
		// A new server on the same port lets the retry succeed, and the retry repeats the last
		// search, brno.
		mServer = new CinemaApiServer();
		all.getView().findViewById(R.id.try_again).performClick();
		settle();
		assertEquals(List.of("Brno", "Kino Špalíček\nZelný trh 2", "Kino Lužánky\nLidická 50"), rows(all));
		submit(all, "xy");
		assertEquals(all.getString(R.string.cinemas_empty), text(all, android.R.id.empty));
	}

	@Test
	public void cinemaMarkedInItsDetailIsListedAsFavourite() throws Exception {
		// Keeps the controller so the activity can be paused and resumed after the detail changes
		// a favourite.
		ActivityController<CinemasActivity> controller = Robolectric.buildActivity(CinemasActivity.class).setup();
		ListFragment all = showTab(controller.get(), 1);
		// Shows both tabs first, so their fragments exist before the search.
		ListFragment favourites = showTab(controller.get(), 2);
		submit(all, "brno");
		// Position 1 is the first cinema under the Brno heading; the click starts its detail,
		// where the favourite menu item is clicked.
		all.getListView().performItemClick(null, 1, 1);
		shadowOf(open(shadowOf(controller.get()).getNextStartedActivity()).getActivity()).clickMenuItem(R.id.menu_item_favourite);
		// The test expects resuming to refetch the tabs, so the new favourite appears.
		controller.pause().resume();
		settle();
		assertEquals(List.of("Kino Špalíček ★\nZelný trh 2"), rows(favourites));
		// A favourite carries ★ in the All tab too.
		assertEquals(rows(favourites).get(0), rows(all).get(1));
	}

	@Test
	public void nearTabAsksForTheLocationThenListsTheNearestCinemasUnderItsAddress() throws Exception {
		Location location = new Location("");
		location.setLatitude(49.19);
		location.setLongitude(16.608);
		// Sets the location before launch, because the activity asks for the permission when it
		// starts.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		CinemasActivity activity = launch();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		// Robolectric does not answer the request itself, so the result is passed in by hand; 0 is
		// PERMISSION_GRANTED.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
		ListFragment near = showTab(activity, 0);
		assertEquals(near.getString(R.string.location_address_unknown), ((TextView) ((ViewGroup) near.getView().findViewById(R.id.header)).getChildAt(0)).getText());
		// Nearest first, with the distance after the address; only the first two rows are checked.
		assertEquals(List.of("Kino Špalíček\nZelný trh 2, 0.2 km", "Kino Lužánky\nLidická 50, 1.9 km"), rows(near).subList(0, 2));
	}

	// Opens the detail that the intent names and returns its list.
	static ListFragment open(Intent intent) {
		// settle lets the detail's load finish before its list is read.
		FragmentActivity detail = Robolectric.buildActivity(CinemaDetailActivity.class, intent).setup().get();
		settle();
		return (ListFragment) detail.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void tappedCinemaShowsItsScheduleByDayAndABadUriFails() throws Exception {
		ListFragment all = showTab(launch(), 1);
		submit(all, "pra");
		// Position 1 is Kino Vltava, the first cinema under the Praha heading.
		all.getListView().performItemClick(null, 1, 1);
		ListFragment detail = open(shadowOf(all.getActivity()).getNextStartedActivity());
		assertEquals("Kino Vltava", detail.getActivity().getTitle());
		// Each day gets a date heading, followed by its telecasts as "time  title".
		assertEquals(List.of(LocalDate.now().toString(), "17:30  Pelíšky", "20:00  Kolja", LocalDate.now().plusDays(1).toString(),
				"18:00  Pelíšky"), rows(detail));

		// The path names no numeric id, so the load fails with the generic loading message rather
		// than the connection one.
		ListFragment bad = open(new Intent().setData(Uri.parse("content://cz.lorvinex.csfdroid.favorites/cinemas/x")));
		assertEquals(bad.getString(R.string.error_loading), text(bad, R.id.error_text));
	}

	@Test
	public void chosenFiltersRefetchTheShownTab() throws Exception {
		ListFragment all = showTab(launch(), 1);
		submit(all, "pra");
		// The today filter drops Kino Pasáž, which has no telecast today, so only Kino Vltava is
		// left under Praha.
		shadowOf(all.getActivity()).clickMenuItem(R.id.menu_item_date_today);
		settle();
		assertEquals(List.of("Praha", "Kino Vltava\nVodičkova 12"), rows(all));
		// Cinemas without telecasts are listed again, so Kino Letná appears as the fourth row.
		shadowOf(all.getActivity()).clickMenuItem(R.id.menu_item_cinemas_without_schedule);
		settle();
		assertEquals("Kino Letná\nLetná 8", rows(all).get(3));
	}
}
