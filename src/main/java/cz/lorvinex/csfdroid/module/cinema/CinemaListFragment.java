/*
 * Base for cinema lists that adds one row per cinema to an item list, with no distance shown; a
 * null list adds nothing.
 */
package cz.lorvinex.csfdroid.module.cinema;

import cz.lorvinex.csfdroid.BaseListFragment;
import cz.lorvinex.csfdroid.data.entity.Cinema;
import cz.lorvinex.csfdroid.gd.widget.item.Item;
import cz.lorvinex.csfdroid.list.item.CinemaListItem;

import java.util.List;

public abstract class CinemaListFragment extends BaseListFragment {

	protected void addCinemasToItemsListIfPossible(List<Cinema> cinemas, List<Item> items) {
		if (cinemas != null) {
			for (Cinema cinema : cinemas) {
				items.add(new CinemaListItem(cinema, 0));
			}
		}
	}
}
