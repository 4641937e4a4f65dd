/*
 * Base for list screens that fetch their data once and show it: a new view starts a fetch unless
 * one is running or done, the FetchListener callbacks drive the loading panel, and onSuccess hands
 * the result to createViews. Subclasses supply startFetch, cancelFetch and createViews. The
 * fragment is retained by default, so its flags and a running fetch outlive a configuration
 * change.
 */
package cz.lorvinex.csfdroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.lorvinex.csfdroid.module.FetchListener;
import cz.lorvinex.csfdroid.util.ErrorHandlingUtils;
import cz.lorvinex.csfdroid.widget.LoadingView;

public abstract class LoadingListFragment<T> extends BaseListFragment implements FetchListener<T>, View.OnClickListener {
	/**
	 * Read by onCreate, so a subclass must change it before onCreate runs.
	 */
	protected boolean mRetainInstance = true;
	protected boolean mFetchInProgress = false;
	protected boolean mFetchFinished = false;
	private LoadingView mLoadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(mRetainInstance);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_with_loading_location, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLoadingView = view.findViewById(R.id.loading);
		// A retained fragment gets a new view after rotation; this check keeps it from fetching
		// again when a fetch is running or has finished.
		if (!mFetchInProgress && !mFetchFinished) {
			startFetch();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels in onDestroy rather than onDestroyView, which a retained fragment does not reach
		// on rotation, so its fetch keeps running then.
		cancelFetch();
	}

	// Try again
	@Override
	public void onClick(View view) {
		refetch();
	}

	protected void refetch() {
		cancelFetch();
		startFetch();
	}

	@Override
	public void setEmptyText(CharSequence text) {
		((TextView) getView().findViewById(android.R.id.empty)).setText(text);
	}

	@Override
	public void onFetchStarted() {
		mFetchInProgress = true;
		// The view may be gone when a callback arrives, so view work is guarded while the flags
		// are updated regardless.
		if (getView() != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.hideErrorPanel();
			mLoadingView.showProgressPanel();
		}
	}

	@Override
	public void onSuccess(T result) {
		mFetchInProgress = false;
		mFetchFinished = true;
		createViews(result);
		if (getView() != null) {
			setEmptyText(getString(R.string.list_empty));
			mLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCancelled() {
		mFetchInProgress = false;
	}

	@Override
	public void onFailed(Exception e) {
		mFetchInProgress = false;
		ErrorHandlingUtils.handleLoadingError(getActivity(), mLoadingView, this, e);
	}

	protected abstract void startFetch();

	protected abstract void cancelFetch();

	protected abstract void createViews(T result);
}
