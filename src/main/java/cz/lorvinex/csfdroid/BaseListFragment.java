/*
 * Gives list fragments typed access to the hosting BaseActivity, logs screen and event tracking
 * under the name each subclass supplies, and loads animations only while attached.
 */
package cz.lorvinex.csfdroid;

import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.ListFragment;

import cz.lorvinex.csfdroid.module.ads.AdsModule;

// Base of the list screens. Stand-ins: no ad banner is shown, and tracking only logs.
public abstract class BaseListFragment extends ListFragment {
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	protected void showAdBannerView(AdsModule.Section section, ViewGroup container) {
	}

	protected void trackScreen() {
		Log.i("Tracking", "screen " + getTrackingName());
	}

	protected void trackEvent(String category, String action, String label, int value) {
		Log.i("Tracking", "event " + category + " " + action + " " + label + " " + value);
	}

	protected Animation loadAnimation(int id) {
		// Returns null when detached, since AnimationUtils needs a Context, so callers must handle
		// null.
		return getActivity() == null ? null : AnimationUtils.loadAnimation(getActivity(), id);
	}

	public abstract String getTrackingName();
}
