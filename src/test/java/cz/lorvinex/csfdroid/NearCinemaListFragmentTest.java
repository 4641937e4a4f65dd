package cz.lorvinex.csfdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import cz.lorvinex.csfdroid.module.cinema.CinemasActivity;

import java.util.List;
import java.util.Locale;

@Config(shadows = NearCinemaListFragmentTest.ShadowAddressGeocoder.class)
public class NearCinemaListFragmentTest extends AppHelper {

	@Implements(Geocoder.class)
	public static class ShadowAddressGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ROOT);
			address.setAddressLine(0, "Zelný trh 1");
			address.setSubAdminArea("Brno-město");
			return List.of(address);
		}
	}

	@Test
	public void asksForTheLocationThenListsTheNearestCinemasUnderItsAddress() throws Exception {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(49.19);
		location.setLongitude(16.608);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		CinemasActivity activity = launch(null);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
		ListFragment near = showTab(activity, 0);
		assertEquals("Zelný trh 1, Brno-město", ((TextView) ((ViewGroup) near.getView().findViewById(R.id.header)).getChildAt(0)).getText());
		assertEquals(List.of("Kino Špalíček\nZelný trh 2, 0.2 km", "Kino Lužánky\nLidická 50, 1.9 km"), rows(near).subList(0, 2));
	}
}
