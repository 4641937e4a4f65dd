package cz.lorvinex.csfdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cz.lorvinex.csfdroid.module.cinema.CinemaDetailActivity;
import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;

import java.util.List;

public class FavoriteCinemaListFragmentTest extends AppHelper {

	@Test
	public void cinemaMarkedInItsDetailIsListedAsFavourite() throws Exception {
		ActivityController<CinemasActivity> controller = Robolectric.buildActivity(CinemasActivity.class).setup();
		ListFragment all = showTab(controller.get(), 1);
		ListFragment favourites = showTab(controller.get(), 2);
		assertEquals(all.getString(R.string.list_empty), text(favourites, android.R.id.empty));
		showTab(controller.get(), 1);
		AllCinemaListFragmentTest.submit(all, "brno");
		all.getListView().performItemClick(null, 1, 1);
		CinemaDetailActivity detail = Robolectric.buildActivity(CinemaDetailActivity.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		settle();
		shadowOf(detail).clickMenuItem(R.id.menu_item_favourite);
		controller.pause().resume();
		settle();
		assertEquals(List.of("Kino Špalíček ★\nZelný trh 2"), rows(favourites));
		assertEquals("Kino Špalíček ★\nZelný trh 2", rows(all).get(1));
		assertEquals(rows(favourites), rows(showTab(launch(null), 2)));

		shadowOf(detail).clickMenuItem(R.id.menu_item_favourite);
		controller.pause().resume();
		settle();
		assertEquals(List.of(), rows(favourites));
	}
}
