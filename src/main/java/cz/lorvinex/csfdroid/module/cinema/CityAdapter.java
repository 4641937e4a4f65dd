/*
 * Suggests city names for an auto-complete field: reset stores the full list, and the filter keeps
 * the names whose accent-free lower-case form starts with the typed text, so typing plzen keeps
 * Plzeň. A null constraint becomes an empty prefix and keeps every name.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityAdapter extends ArrayAdapter<String> {
	private List<String> mCities = new ArrayList<>();
	private final Filter mFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String prefix = normalizeFilterString(constraint == null ? "" : constraint.toString());
			List<String> cities = new ArrayList<>();
			for (String city : mCities) {
				if (normalizeFilterString(city).startsWith(prefix)) {
					cities.add(city);
				}
			}
			FilterResults results = new FilterResults();
			results.values = cities;
			results.count = cities.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// CityAdapter.super.clear() reaches ArrayAdapter's clear from inside the filter; the
			// shown items are replaced while mCities keeps the full list.
			CityAdapter.super.clear();
			addAll((List<String>) results.values);
		}
	};

	public CityAdapter(Context context) {
		super(context, android.R.layout.simple_dropdown_item_1line);
	}

	public void reset(List<String> cities) {
		// Replaces only the source list, and the shown items change at the next filtering.
		mCities = cities;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	public String normalizeFilterString(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}
}
