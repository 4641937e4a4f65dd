package cz.lorvinex.csfdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;

import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;

public class CinemasActivityTest extends AppHelper {

	@Test
	public void opensWithThreeTabsAndTheCinemasRowChecked() {
		CinemasActivity activity = launch(null);
		PagerAdapter tabs = ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).getAdapter();
		assertEquals(3, tabs.getCount());
		assertEquals("Near All Favourites", tabs.getPageTitle(0) + " " + tabs.getPageTitle(1) + " " + tabs.getPageTitle(2));
		ListView drawer = activity.findViewById(R.id.drawer).findViewById(android.R.id.list);
		assertEquals("Cinemas", drawer.getItemAtPosition(0));
		assertTrue(drawer.isItemChecked(0));
	}
}
