package cz.lorvinex.csfdroid;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;

// The start, no test: `mvn -q test -Dtest=Start [-Dcity=Pra]` opens the app on the stand-in server
// and prints its tabs and the shown tab's rows (with a city, the All tab's after searching for it).
public class Start extends AppHelper {

	@Test
	public void run() throws Exception {
		CinemasActivity activity = launch(null);
		ViewPager pager = activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
		}
		String city = System.getProperty("city");
		ListFragment tab = showTab(activity, city == null ? 0 : 1);
		if (city != null) {
			AllCinemaListFragmentTest.submit(tab, city);
		}
		System.out.println(String.join("\n", rows(tab)) + text(tab, android.R.id.empty));
	}
}
