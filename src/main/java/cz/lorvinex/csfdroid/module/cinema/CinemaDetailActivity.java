/*
 * Hosts a CinemaDetailFragment inside the drawer layout, marking the cinemas drawer row as
 * selected. It copies the movie id from the launching intent into the fragment's arguments under
 * the same key that AllCinemaListFragment reads.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cz.lorvinex.csfdroid.module.home.DrawerActivity;
import cz.lorvinex.csfdroid.module.home.DrawerFragment;

/**
 * Activity for showing detail of selected cinema, respectively telecast schedule for selected cinema.
 */
public class CinemaDetailActivity extends DrawerActivity {
    public static final String EXTRA_FILTERED_MOVIE_ID = "movie_id";

    @Override
    protected Fragment onCreateFragment() {
        Fragment fragment = new CinemaDetailFragment();
        Bundle args = new Bundle();
        // An intent without the extra yields 0, and that 0 is passed on as the argument.
        args.putInt(EXTRA_FILTERED_MOVIE_ID, getIntent().getIntExtra(EXTRA_FILTERED_MOVIE_ID, 0));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTrackingName() {
        return "/cinemas/detail";
    }

    @Override
    protected DrawerFragment.Row getSelectedDrawerRow() {
        return DrawerFragment.Row.CINEMAS;
    }

    @Override
    protected void handleNavigateUp(final Intent upIntent) {
        // Up navigation ignores upIntent and only finishes, which returns to the previous activity
        // in the task.
        finish();
    }
}
