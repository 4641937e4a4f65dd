package cz.lorvinex.csfdroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;
import server.CinemaApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// Runs the stand-in API server for each test, and launches and reads the app's screens.
@RunWith(RobolectricTestRunner.class)
public abstract class AppHelper {
	protected CinemaApiServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = new CinemaApiServer();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	protected static CinemasActivity launch(Intent intent) {
		return Robolectric.buildActivity(CinemasActivity.class, intent).setup().get();
	}

	protected static ListFragment showTab(FragmentActivity activity, int position) throws Exception {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		settle();
		return (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)
				.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	// Waits for the AsyncTasks, and those they start, and runs what they post to the main thread.
	protected static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			FutureTask<Void> done = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			done.get(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static List<String> rows(ListFragment fragment) {
		ListView list = fragment.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	protected static String text(ListFragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}
}
