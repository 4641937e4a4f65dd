/*
 * Callbacks for one fetch, as CinemaModule's tasks call them: started, then success, cancellation
 * or failure.
 */
package cz.lorvinex.csfdroid.module;

public interface FetchListener<T> {
	void onFetchStarted();

	void onSuccess(T result);

	void onCancelled();

	void onFailed(Exception e);
}
