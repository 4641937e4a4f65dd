package cz.lorvinex.csfdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cz.lorvinex.csfdroid.module.cinema.CinemaDetailActivity;
import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;
import server.CinemaApiServer;

import java.util.List;

public class AllCinemaListFragmentTest extends AppHelper {

	static AutoCompleteTextView submit(ListFragment all, String text) throws Exception {
		AutoCompleteTextView filter = all.getView().findViewById(R.id.cinema_filter);
		filter.setText(text);
		filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return filter;
	}

	@Test
	public void typedCitySuggestsCitiesAndListsTheirCinemasByCity() throws Exception {
		ListFragment all = showTab(launch(null), 1);
		AutoCompleteTextView filter = all.getView().findViewById(R.id.cinema_filter);
		filter.setText("PR");
		settle();
		waitFor(() -> filter.getAdapter().getCount() == 2);
		assertEquals("Přerov", filter.getAdapter().getItem(1));
		filter.setText("Pře");
		waitFor(() -> filter.getAdapter().getCount() == 1);
		assertEquals("Přerov", filter.getAdapter().getItem(0));

		submit(all, "pr");
		assertEquals(List.of("Praha", "Kino Vltava\nVodičkova 12", "Kino Pasáž\nNárodní 5", "Přerov", "Kino Morava\nNáměstí 3"), rows(all));
		filter.setText("brno");
		filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
		assertEquals(List.of("Brno", "Kino Špalíček\nZelný trh 2", "Kino Lužánky\nLidická 50"), rows(all));
	}

	@Test
	public void shortEmptyAndFailedSearchesTellWhy() throws Exception {
		CinemasActivity activity = launch(null);
		ListFragment all = showTab(activity, 1);
		submit(all, "p");
		assertEquals(activity.getString(R.string.cinemas_filter_limit), ShadowToast.getTextOfLatestToast());
		submit(all, "xy");
		assertEquals(activity.getString(R.string.cinemas_empty), text(all, android.R.id.empty));

		mServer.stop();
		submit(all, "pra");
		assertEquals(activity.getString(R.string.error_connection), text(all, R.id.error_text));
		mServer = new CinemaApiServer();
		all.getView().findViewById(R.id.try_again).performClick();
		settle();
		assertEquals(3, rows(all).size());

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(all, "brno");
		ShadowAlertDialog.getLatestDialog().cancel();
		settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void movieFilterLimitsTheCinemasAndTheEmptyText() throws Exception {
		ListFragment all = showTab(launch(new Intent().putExtra(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID, 3)), 1);
		submit(all, "pra");
		assertEquals(List.of("Praha", "Kino Pasáž\nNárodní 5"), rows(all));
		submit(all, "pl");
		assertEquals(all.getString(R.string.cinemas_movie_empty), text(all, android.R.id.empty));
	}
}
