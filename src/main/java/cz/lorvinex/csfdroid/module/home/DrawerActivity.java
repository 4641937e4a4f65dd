/*
 * Base activity for screens that show one content fragment beside a navigation drawer. On first
 * creation it puts the subclass's onCreateFragment result into R.id.content, and its action-bar
 * home button opens the drawer through handleNavigateUp. Subclasses also give a tracking name and
 * the drawer row that DrawerFragment shows as checked.
 */
package cz.lorvinex.csfdroid.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cz.lorvinex.csfdroid.BaseActivity;
import cz.lorvinex.csfdroid.R;

// A screen of one fragment beside the navigation drawer.
public abstract class DrawerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);
		// Makes the home item appear, so taps on it reach onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// After recreation the fragment manager restores the earlier fragment, so adding another
		// here would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, onCreateFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			handleNavigateUp(getParentActivityIntent());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * By default it ignores the up intent and opens the drawer from the start edge; subclasses may
	 * override it to navigate up instead.
	 */
	protected void handleNavigateUp(Intent upIntent) {
		((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
	}

	protected abstract Fragment onCreateFragment();

	public abstract String getTrackingName();

	protected abstract DrawerFragment.Row getSelectedDrawerRow();
}
