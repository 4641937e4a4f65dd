/*
 * Frame that holds a progress view and an error panel with a message and a try-again button,
 * looking each child up by id on every call. showErrorPanel swaps the progress view for the panel,
 * and each of the other methods changes one part.
 */
package cz.lorvinex.csfdroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import cz.lorvinex.csfdroid.R;

public class LoadingView extends FrameLayout {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTryAgainListener(OnClickListener listener) {
		findViewById(R.id.try_again).setOnClickListener(listener);
	}

	/**
	 * Leaves the error panel as it is, so a retry also needs hideErrorPanel.
	 */
	public void showProgressPanel() {
		findViewById(R.id.progress).setVisibility(VISIBLE);
	}

	public void hideErrorPanel() {
		findViewById(R.id.error_panel).setVisibility(GONE);
	}

	public void showErrorPanel(CharSequence message) {
		findViewById(R.id.progress).setVisibility(GONE);
		((TextView) findViewById(R.id.error_text)).setText(message);
		findViewById(R.id.error_panel).setVisibility(VISIBLE);
	}
}
