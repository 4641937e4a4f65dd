/*
 * Turns a location into a one-line readable address on a background thread using the platform
 * Geocoder and hands it to the near-cinema fragment. doInBackground geocodes the first location
 * passed to execute, and onPostExecute delivers the result on the main thread only while the
 * fragment is still added.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FetchLocationAddressTask extends AsyncTask<Location, Void, String> {

	private Context mContext;

	private NearCinemaListFragment mFragment;

	public FetchLocationAddressTask(Context context, NearCinemaListFragment fragment) {
		this.mContext = context;
		this.mFragment = fragment;
	}

	@Override
	protected String doInBackground(Location... params) {
		// Only the first location is used, and execute needs at least one argument or indexing
		// fails.
		return this.loadAddress(params[0]);
	}

	@Override
	protected void onPostExecute(String address) {
		// The address may be null after a null location, no match or an IOException, and it is
		// passed on as it is.
		if (this.mFragment.isAdded()) {
			mFragment.setLocationAddress(address);
		}
	}

	private String loadAddress(Location location) {
		String locationAddress = null;

		if (location != null) {
			try {
				Geocoder geocoder = new Geocoder(this.mContext, Locale.getDefault());
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);

					StringBuilder sb = new StringBuilder();

					// Example: address line "Main St 1" with sub-admin area "District" gives "Main
					// St 1, District".
					sb.append(address.getAddressLine(0));

					if (address.getSubAdminArea() != null) {
						sb.append(", ").append(address.getSubAdminArea());

					}

					locationAddress = sb.toString();
				}

			}
			catch (IOException e) {
				// Geocoder I/O failure is only printed, so the method returns null.
				e.printStackTrace();
			}
		}

		return locationAddress;
	}

}
