package cz.lorvinex.csfdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;

import java.util.List;

public class CinemasFragmentTest extends AppHelper {

	@Test
	public void chosenFiltersAreStoredAndRefetchTheShownTab() throws Exception {
		CinemasActivity activity = launch(null);
		ShadowActivity shadow = shadowOf(activity);
		ListFragment all = showTab(activity, 1);
		AllCinemaListFragmentTest.submit(all, "pra");
		shadow.clickMenuItem(R.id.menu_item_date_today);
		settle();
		assertEquals(List.of("Praha", "Kino Vltava\nVodičkova 12"), rows(all));
		showTab(activity, 2);
		shadow.clickMenuItem(R.id.menu_item_date_month);
		showTab(activity, 1);
		assertEquals(List.of("Praha", "Kino Vltava\nVodičkova 12", "Kino Pasáž\nNárodní 5"), rows(all));
		shadow.clickMenuItem(R.id.menu_item_cinemas_without_schedule);
		settle();
		assertEquals("Kino Letná\nLetná 8", rows(all).get(3));
		activity.invalidateOptionsMenu();
		assertTrue(shadow.getOptionsMenu().findItem(R.id.menu_item_date_month).isChecked());
		assertTrue(new Config(activity).getCinemasWithoutSchedule());
	}
}
