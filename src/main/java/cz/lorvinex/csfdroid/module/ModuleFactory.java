/*
 * Builds one CinemaModule at construction and returns that same instance on every call, so all
 * screens share its running tasks.
 */
package cz.lorvinex.csfdroid.module;

import android.content.Context;

import cz.lorvinex.csfdroid.module.cinema.CinemaModule;

public class ModuleFactory {
	private final CinemaModule mCinemaModule;

	public ModuleFactory(Context context) {
		mCinemaModule = new CinemaModule(context);
	}

	public CinemaModule getCinemaModule() {
		return mCinemaModule;
	}
}
