/*
 * Turns a failed load into the LoadingView's error panel with a retry listener, picking the
 * message by the exception's type.
 */
package cz.lorvinex.csfdroid.util;

import android.app.Activity;
import android.view.View;

import cz.lorvinex.csfdroid.R;
import cz.lorvinex.csfdroid.widget.LoadingView;

import java.io.IOException;

public class ErrorHandlingUtils {
	public static void handleLoadingError(Activity activity, LoadingView loadingView, View.OnClickListener tryAgainListener, Exception e) {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setOnTryAgainListener(tryAgainListener);
		// An IOException gets the connection message; any other exception gets the generic loading
		// one.
		loadingView.showErrorPanel(activity.getString(e instanceof IOException ? R.string.error_connection : R.string.error_loading));
	}
}
