/*
 * Fetches JSON arrays over HTTP from a base URL and turns them into city names or Cinema objects;
 * each call blocks, so it runs in background tasks.
 */
package cz.lorvinex.csfdroid.data;

import org.json.JSONArray;
import org.json.JSONException;

import cz.lorvinex.csfdroid.data.entity.Cinema;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class CsfdDataProvider {
	public enum TimeRange {
		ALL, TODAY, TOMORROW, WEEKEND, WEEK, MONTH
	}

	private final String mBaseUrl;

	public CsfdDataProvider(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	public List<String> getCitiesStartingWith(String prefix) throws IOException, JSONException {
		JSONArray json = get("cities?prefix=" + URLEncoder.encode(prefix, "UTF-8"));
		List<String> cities = new ArrayList<>();
		for (int i = 0; i < json.length(); i++) {
			cities.add(json.getString(i));
		}
		return cities;
	}

	public List<Cinema> getCinemas(String key, String value, int movieId, boolean withoutSchedule, TimeRange range)
			throws IOException, JSONException {
		// key chooses the filter, as city or ids; value is URL-encoded while key is used as given,
		// and the range goes in lower case, e.g. WEEKEND becomes weekend.
		JSONArray json = get("cinemas?" + key + "=" + URLEncoder.encode(value, "UTF-8") + "&movie=" + movieId
				+ "&without_schedule=" + withoutSchedule + "&range=" + range.name().toLowerCase(Locale.ROOT));
		List<Cinema> cinemas = new ArrayList<>();
		for (int i = 0; i < json.length(); i++) {
			cinemas.add(new Cinema(json.getJSONObject(i)));
		}
		return cinemas;
	}

	private JSONArray get(String path) throws IOException, JSONException {
		try (Scanner scanner = new Scanner(new URL(mBaseUrl + path).openStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// response body as one token.
			return new JSONArray(scanner.useDelimiter("\\A").next());
		}
	}
}
