/*
 * Drawer screen hosting CinemasFragment, handing on the filtered movie id from its intent (0 when
 * absent) as the fragment's argument and reporting CINEMAS as its selected drawer row.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cz.lorvinex.csfdroid.module.home.DrawerActivity;
import cz.lorvinex.csfdroid.module.home.DrawerFragment;

public class CinemasActivity extends DrawerActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new CinemasFragment();
		Bundle args = new Bundle();
		args.putInt(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID, getIntent().getIntExtra(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID, 0));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getTrackingName() {
		return "/cinemas";
	}

	@Override
	protected DrawerFragment.Row getSelectedDrawerRow() {
		return DrawerFragment.Row.CINEMAS;
	}
}
