/*
 * Runs the cinema screens' background fetches and keeps the local favourites. Each fetch kind has
 * one slot in mTasks, and starting a kind cancels the task in that slot first, so only the newest
 * task of a kind reports success or failure. Each task calls the data provider in load, marks
 * favourites from the content provider and reports to its FetchListener on the main thread.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cz.lorvinex.csfdroid.Config;
import cz.lorvinex.csfdroid.data.CsfdDataProvider;
import cz.lorvinex.csfdroid.data.FavoriteCinemasProvider;
import cz.lorvinex.csfdroid.data.entity.Cinema;
import cz.lorvinex.csfdroid.module.FetchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CinemaModule {
	public interface CitiesListener extends FetchListener<List<String>> {
	}

	public interface CitiesWithCinemasListener extends FetchListener<Map<String, List<Cinema>>> {
	}

	/**
	 * Slot indices into mTasks; the array length of 5 must cover the largest, CINEMA.
	 */
	private static final int CITIES = 0, CITIES_WITH_CINEMAS = 1, FAVOURITES = 2, NEAREST = 3, CINEMA = 4;
	private final AsyncTask<?, ?, ?>[] mTasks = new AsyncTask<?, ?, ?>[5];
	private final ContentResolver mResolver;

	public CinemaModule(Context context) {
		mResolver = context.getContentResolver();
	}

	public void fetchCitiesStartingWith(String prefix, CitiesListener listener, CsfdDataProvider provider) {
		start(CITIES, new FetchTask<List<String>>(listener) {
			@Override
			protected List<String> load() throws Exception {
				return provider.getCitiesStartingWith(prefix);
			}
		});
	}

	public void cancelFetchingCities() {
		cancel(CITIES);
	}

	public void fetchCitiesWithCinemasStartingWith(String prefix, int movieId, boolean withoutSchedule,
			CsfdDataProvider.TimeRange range, CitiesWithCinemasListener listener, CsfdDataProvider provider,
			ContentResolver resolver) {
		start(CITIES_WITH_CINEMAS, new FetchTask<Map<String, List<Cinema>>>(listener) {
			@Override
			protected Map<String, List<Cinema>> load() throws Exception {
				Map<String, List<Cinema>> cities = new LinkedHashMap<>();
				// LinkedHashMap keeps the cities in the order the server first lists them, and
				// each city's cinemas stay in server order.
				for (Cinema cinema : markFavourites(provider.getCinemas("city", prefix, movieId, withoutSchedule, range), resolver)) {
					if (!cities.containsKey(cinema.city)) {
						cities.put(cinema.city, new ArrayList<Cinema>());
					}
					cities.get(cinema.city).add(cinema);
				}
				return cities;
			}
		});
	}

	public void cancelFetchingCitiesWithCinemas() {
		cancel(CITIES_WITH_CINEMAS);
	}

	public void fetchFavouriteCinemas(int movieId, boolean withoutSchedule, CsfdDataProvider.TimeRange range,
			FetchListener<List<Cinema>> listener, CsfdDataProvider provider) {
		start(FAVOURITES, new FetchTask<List<Cinema>>(listener) {
			@Override
			protected List<Cinema> load() throws Exception {
				Set<Integer> ids = getFavouriteIds(mResolver);
				// With no favourites the server is not called and an empty list is returned; ids
				// 12 and 34 would be sent as 12,34 in set order.
				return ids.isEmpty() ? new ArrayList<Cinema>()
						: provider.getCinemas("ids", TextUtils.join(",", ids), movieId, withoutSchedule, range);
			}
		});
	}

	public void cancelFetchingFavouriteCinemas() {
		cancel(FAVOURITES);
	}

	public void fetchNearestCinemas(Location location, int movieId, boolean withoutSchedule,
			CsfdDataProvider.TimeRange range, FetchListener<List<Cinema>> listener, CsfdDataProvider provider) {
		start(NEAREST, new FetchTask<List<Cinema>>(listener) {
			@Override
			protected List<Cinema> load() throws Exception {
				// Passes an empty city value, then sorts the result by distance from location,
				// nearest first.
				List<Cinema> cinemas = markFavourites(provider.getCinemas("city", "", movieId, withoutSchedule, range), mResolver);
				Collections.sort(cinemas, new Comparator<Cinema>() {
					@Override
					public int compare(Cinema first, Cinema second) {
						// Distances are whole metres, so the difference gives the order: 800 m
						// against 1500 m yields -700, putting the first ahead.
						return getDistance(location, first) - getDistance(location, second);
					}
				});
				return cinemas;
			}
		});
	}

	public void cancelFetchingNearestCinemas() {
		cancel(NEAREST);
	}

	public void fetchCinema(Uri cinemaUri, int movieId, CsfdDataProvider.TimeRange range,
			FetchListener<Cinema> listener, CsfdDataProvider provider) {
		start(CINEMA, new FetchTask<Cinema>(listener) {
			@Override
			protected Cinema load() throws Exception {
				String id = cinemaUri.getLastPathSegment();
				// A URI without a numeric last segment fails the fetch with BadCinemaUriException
				// before any request.
				if (id == null || !id.matches("\\d+")) {
					throw new BadCinemaUriException("No cinema id in " + cinemaUri);
				}
				// Passes true for withoutSchedule whatever the setting; an empty answer makes
				// get(0) throw, which doInBackground turns into onFailed.
				return markFavourites(provider.getCinemas("ids", id, movieId, true, range), mResolver).get(0);
			}
		});
	}

	public void cancelFetchingCinema() {
		cancel(CINEMA);
	}

	public void startCinemaDetailActivity(Context context, Cinema cinema, int movieId) {
		// The URI carries the cinema id as its last segment, which fetchCinema reads back.
		context.startActivity(new Intent(context, CinemaDetailActivity.class)
				.setData(ContentUris.withAppendedId(FavoriteCinemasProvider.CONTENT_URI, cinema.id))
				.putExtra(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID, movieId));
	}

	/**
	 * Writes through the content resolver, updates the in-memory flag, then stamps Config so lists
	 * that compare the stamp can reload.
	 */
	public void setFavourite(Cinema cinema, boolean favourite, Config config) {
		Uri uri = ContentUris.withAppendedId(FavoriteCinemasProvider.CONTENT_URI, cinema.id);
		if (favourite) {
			ContentValues values = new ContentValues();
			values.put(BaseColumns._ID, cinema.id);
			mResolver.insert(uri, values);
		} else {
			mResolver.delete(uri, null, null);
		}
		cinema.setFavourite(favourite);
		config.setFavoriteCinemasChanged();
	}

	public static int getDistance(Location location, Cinema cinema) {
		float[] results = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), cinema.latitude, cinema.longitude, results);
		// Location.distanceBetween writes metres into results[0], rounded here to an int.
		return Math.round(results[0]);
	}

	private static Set<Integer> getFavouriteIds(ContentResolver resolver) {
		Set<Integer> ids = new HashSet<>();
		try (Cursor cursor = resolver.query(FavoriteCinemasProvider.CONTENT_URI, null, null, null, null)) {
			while (cursor.moveToNext()) {
				// Column 0 is _id, the table's only column.
				ids.add(cursor.getInt(0));
			}
		}
		return ids;
	}

	private static List<Cinema> markFavourites(List<Cinema> cinemas, ContentResolver resolver) {
		Set<Integer> ids = getFavouriteIds(resolver);
		for (Cinema cinema : cinemas) {
			cinema.setFavourite(ids.contains(cinema.id));
		}
		return cinemas;
	}

	private void start(int kind, FetchTask<?> task) {
		cancel(kind);
		// execute returns the task itself, which is kept so cancel can reach it later; tasks
		// started with execute run one after another on AsyncTask's serial executor.
		mTasks[kind] = task.execute();
	}

	private void cancel(int kind) {
		if (mTasks[kind] != null) {
			// cancel(true) interrupts a running load, and AsyncTask then calls onCancelled instead
			// of onPostExecute; cancelling a finished task has no effect.
			mTasks[kind].cancel(true);
		}
	}

	/**
	 * Runs load on a background thread, stores any exception there, and reports on the main
	 * thread, where onPreExecute and the result callbacks run.
	 */
	private abstract static class FetchTask<T> extends AsyncTask<Void, Void, T> {
		private final FetchListener<T> mListener;
		private Exception mException;

		FetchTask(FetchListener<T> listener) {
			mListener = listener;
		}

		protected abstract T load() throws Exception;

		@Override
		protected void onPreExecute() {
			mListener.onFetchStarted();
		}

		@Override
		protected T doInBackground(Void... params) {
			try {
				return load();
			} catch (Exception e) {
				mException = e;
				// A null return with mException set sends onPostExecute to onFailed, while a load
				// that returns null without throwing reaches onSuccess with null.
				return null;
			}
		}

		@Override
		protected void onPostExecute(T result) {
			if (mException != null) {
				mListener.onFailed(mException);
			} else {
				mListener.onSuccess(result);
			}
		}

		@Override
		protected void onCancelled(T result) {
			mListener.onCancelled();
		}
	}
}
