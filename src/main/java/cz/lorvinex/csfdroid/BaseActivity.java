/*
 * Base activity for the app's screens: gives typed access to the application object and runs a
 * task at once when a network is connected, or else shows a retry dialog.
 */
package cz.lorvinex.csfdroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	public CsfdApplication getCsfdApplication() {
		return (CsfdApplication) getApplication();
	}

	public void addOnConnectedTaskWithDialog(Runnable task, CharSequence message,
			DialogInterface.OnCancelListener cancelListener) {
		NetworkInfo network = getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			task.run();
			return;
		}
		// Try again calls this method anew, so the dialog comes back until a connection exists or
		// the user cancels it, which hands over to cancelListener.
		new AlertDialog.Builder(this)
				.setMessage(message != null ? message : getString(R.string.no_connection))
				.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addOnConnectedTaskWithDialog(task, message, cancelListener);
					}
				})
				.setOnCancelListener(cancelListener)
				.show();
	}
}
