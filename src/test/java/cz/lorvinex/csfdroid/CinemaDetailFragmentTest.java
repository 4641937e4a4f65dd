package cz.lorvinex.csfdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import cz.lorvinex.csfdroid.module.cinema.CinemaDetailActivity;

import java.time.LocalDate;
import java.util.List;

public class CinemaDetailFragmentTest extends AppHelper {

	private static ListFragment open(String uri, int movieId) throws Exception {
		CinemaDetailActivity detail = Robolectric.buildActivity(CinemaDetailActivity.class,
				new Intent().setData(Uri.parse(uri)).putExtra(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID, movieId)).setup().get();
		settle();
		return (ListFragment) detail.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void showsTheScheduleByDayForTheMovieAndFailsOnABadUri() throws Exception {
		ListFragment fragment = open("content://cz.lorvinex.csfdroid.favorites/cinemas/1", 0);
		String today = LocalDate.now().toString();
		assertEquals("Kino Vltava", fragment.getActivity().getTitle());
		assertEquals(List.of(today, "17:30  Pelíšky", "20:00  Kolja", LocalDate.now().plusDays(1).toString(), "18:00  Pelíšky"),
				rows(fragment));
		assertEquals(List.of(today, "20:00  Kolja"), rows(open("content://cz.lorvinex.csfdroid.favorites/cinemas/1", 2)));
		shadowOf(fragment.getActivity()).clickMenuItem(android.R.id.home);
		assertTrue(fragment.getActivity().isFinishing());

		ListFragment bad = open("content://cz.lorvinex.csfdroid.favorites/cinemas/x", 0);
		assertEquals(bad.getString(R.string.error_loading), text(bad, R.id.error_text));
	}
}
