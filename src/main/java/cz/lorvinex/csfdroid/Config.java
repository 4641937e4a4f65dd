/*
 * Keeps three settings of the cinema screens in a private preferences file named config: a change
 * stamp for the favourite cinemas, whether cinemas without a schedule are listed, and the time
 * range filter. Writes use apply, so they reach disk later but read back at once.
 */
package cz.lorvinex.csfdroid;

import android.content.Context;
import android.content.SharedPreferences;

import cz.lorvinex.csfdroid.data.CsfdDataProvider;

public class Config {
	private final SharedPreferences mPreferences;

	public Config(Context context) {
		mPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	// 1 on a new install, as a list reloads only when the stamp it saw was above 0.
	public long getFavoriteCinemasChanged() {
		return mPreferences.getLong("favorite_cinemas_changed", 1);
	}

	public void setFavoriteCinemasChanged() {
		mPreferences.edit().putLong("favorite_cinemas_changed", System.currentTimeMillis()).apply();
	}

	public boolean getCinemasWithoutSchedule() {
		return mPreferences.getBoolean("cinemas_without_schedule", false);
	}

	public void setCinemasWithoutSchedule(boolean withoutSchedule) {
		mPreferences.edit().putBoolean("cinemas_without_schedule", withoutSchedule).apply();
	}

	public CsfdDataProvider.TimeRange getCinemasTimeRange() {
		// Stores the constant's name; valueOf turns it back, defaulting to ALL, and throws if a
		// stored name matches no constant.
		return CsfdDataProvider.TimeRange.valueOf(mPreferences.getString("cinemas_time_range", "ALL"));
	}

	public void setCinemasTimeRange(CsfdDataProvider.TimeRange timeRange) {
		mPreferences.edit().putString("cinemas_time_range", timeRange.name()).apply();
	}
}
