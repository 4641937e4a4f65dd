/*
 * Holds one cinema read from a JSON object, with its position and telecasts; the favourite flag is
 * not in the JSON and is set afterwards from the local favourites.
 */
package cz.lorvinex.csfdroid.data.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Cinema {
	public final int id;
	public final String name;
	public final String city;
	public final String address;
	public final double latitude;
	public final double longitude;
	public final List<Telecast> telecasts = new ArrayList<>();
	private boolean mFavourite;

	public Cinema(JSONObject json) throws JSONException {
		// Each key is read with a get method, so a missing or mistyped field throws JSONException
		// and no Cinema is built.
		id = json.getInt("id");
		name = json.getString("name");
		city = json.getString("city");
		address = json.getString("address");
		latitude = json.getDouble("lat");
		longitude = json.getDouble("lon");
		JSONArray array = json.getJSONArray("telecasts");
		for (int i = 0; i < array.length(); i++) {
			telecasts.add(new Telecast(array.getJSONObject(i)));
		}
	}

	public boolean isFavourite() {
		return mFavourite;
	}

	public void setFavourite(boolean favourite) {
		mFavourite = favourite;
	}

	public static class Telecast {
		public final String movie;
		public final String time;

		Telecast(JSONObject json) throws JSONException {
			movie = json.getString("movie");
			time = json.getString("time");
		}
	}
}
