package cz.lorvinex.csfdroid;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;
import server.CinemaApiServer;

// The start, no test: `mvn -q test -Dtest=Start [-Dcity=Pra]` runs the app on the stand-in server and
// prints its tabs and the shown tab's rows; with a city, the All tab's after searching for it.
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		CinemaApiServer server = new CinemaApiServer();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		CinemasActivity activity = CinemasAppTest.launch();
		ViewPager pager = activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println(pager.getAdapter().getPageTitle(i));
		}
		String city = System.getProperty("city");
		ListFragment tab = CinemasAppTest.showTab(activity, city == null ? 0 : 1);
		if (city != null) {
			CinemasAppTest.submit(tab, city);
		}
		System.out.println(CinemasAppTest.rows(tab) + CinemasAppTest.text(tab, android.R.id.empty));
		server.stop();
	}
}
