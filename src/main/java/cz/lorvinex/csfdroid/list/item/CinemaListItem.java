/*
 * A list row for a cinema: name, a star if favourite, the address on the next line, and the
 * distance when above zero.
 */
package cz.lorvinex.csfdroid.list.item;

import cz.lorvinex.csfdroid.data.entity.Cinema;
import cz.lorvinex.csfdroid.gd.widget.item.Item;

public class CinemaListItem extends Item {
	private final Cinema mCinema;

	public CinemaListItem(Cinema cinema, int distanceMetres) {
		// Shows kilometres to one decimal: 1234 m gives round(12.34) = 12, then 1.2 km, while 0
		// hides the distance.
		super(cinema.name + (cinema.isFavourite() ? " ★\n" : "\n") + cinema.address
				+ (distanceMetres > 0 ? ", " + Math.round(distanceMetres / 100f) / 10f + " km" : ""));
		mCinema = cinema;
	}

	public Cinema getCinema() {
		return mCinema;
	}
}
