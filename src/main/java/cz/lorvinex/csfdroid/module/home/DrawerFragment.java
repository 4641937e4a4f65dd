/*
 * Fills the drawer with the drawer_rows strings in single-choice mode and checks the row at the
 * host activity's selected Row ordinal. A tap on any row starts CinemasActivity.
 */
package cz.lorvinex.csfdroid.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import cz.lorvinex.csfdroid.R;
import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;

public class DrawerFragment extends ListFragment {
	/**
	 * The order must match drawer_rows, because a value's ordinal is used as its list position.
	 */
	public enum Row {
		CINEMAS
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
				getResources().getStringArray(R.array.drawer_rows)));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The host must be a DrawerActivity, or this cast throws.
		getListView().setItemChecked(((DrawerActivity) getActivity()).getSelectedDrawerRow().ordinal(), true);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Every position opens the same screen; CLEAR_TOP returns to an instance already in the
		// task instead of stacking another.
		startActivity(new Intent(getActivity(), CinemasActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
