package cz.lorvinex.csfdroid.list.item;

import cz.lorvinex.csfdroid.data.entity.Cinema;
import cz.lorvinex.csfdroid.gd.widget.item.Item;

import java.util.Locale;

public class CinemaListItem extends Item {
	private final Cinema mCinema;

	public CinemaListItem(Cinema cinema, int distanceMetres) {
		super(cinema.name + (cinema.isFavourite() ? " ★\n" : "\n") + cinema.address
				+ (distanceMetres > 0 ? String.format(Locale.getDefault(), ", %.1f km", distanceMetres / 1000f) : ""));
		mCinema = cinema;
	}

	public Cinema getCinema() {
		return mCinema;
	}
}
