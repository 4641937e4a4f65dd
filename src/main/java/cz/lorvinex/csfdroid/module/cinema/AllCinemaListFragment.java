/*
 * Shows cinemas grouped under city headings for a city name the user types into an autocomplete
 * field, optionally limited to one movie. Typing feeds FilterWatcher, which requests city
 * suggestions by a two-character prefix; FetchCitiesListener then loads them into the dropdown.
 * Choosing a suggestion or confirming the text stores mFilterValue and calls
 * startFetchWhenConnected. That fetch reports through FetchCitiesWithCinemasListener, which
 * switches between the loading, error, list and empty-text views and rebuilds the item list. Fetch
 * state and config snapshots are kept in fields, so a recreated view can restore its panel and
 * visibility, resume or menu actions can decide when to fetch again.
 */
package cz.lorvinex.csfdroid.module.cinema;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.lorvinex.csfdroid.Config;
import cz.lorvinex.csfdroid.CsfdApplication;
import cz.lorvinex.csfdroid.R;
import cz.lorvinex.csfdroid.data.CsfdDataProvider;
import cz.lorvinex.csfdroid.data.entity.Cinema;
import cz.lorvinex.csfdroid.gd.widget.ItemAdapter;
import cz.lorvinex.csfdroid.gd.widget.item.Item;
import cz.lorvinex.csfdroid.list.item.CinemaListItem;
import cz.lorvinex.csfdroid.list.item.CsfdSeparatorItem;
import cz.lorvinex.csfdroid.list.item.ListenableProgressItem;
import cz.lorvinex.csfdroid.module.ads.AdsModule;
import cz.lorvinex.csfdroid.ui.ViewPagerFragment;
import cz.lorvinex.csfdroid.util.ErrorHandlingUtils;
import cz.lorvinex.csfdroid.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllCinemaListFragment extends CinemaListFragment implements ViewPagerFragment {
    private static final String TAG = "CinemaListFragment";
    private static final String TRACKING_NAME = "/cinemas/list";
    private CsfdApplication mApplication;
    private ItemAdapter mAdapter;
    private CinemaModule mCinemaModule;
    private List<Item> mItemsList;
    private Map<String, List<Cinema>> mCitiesWithCinemas;
    /**
     * Set by fetchStarted and cleared on success, cancel or failure; onViewCreated uses it with
     * mFetchFailed to show the loading panel again on a recreated view, and onResume does not
     * refetch while it is true.
     */
    private boolean mFetchInProgress = false;
    private boolean mFetchFailed = false;
    private Exception mFetchFailedException;
    private int mMovieId;
    private List<Cinema> mNearCinemas;
    private LoadingView mLoadingView;
    private ListenableProgressItem mProgressItem;
    private View.OnClickListener mTryAgainListener;
    /**
     * Last value read from Config.getFavoriteCinemasChanged in onResume; 0 means nothing has been
     * recorded yet, so the first resume never triggers a refetch.
     */
    private long mFavoriteCinemasChanged;
    /**
     * Becomes true only after a non-null result, and filter or menu changes clear it; while it is
     * false, onResume does not refetch and onActivityCreated sets no empty text.
     */
    private boolean mFirstFetchDone = false;
    private Config mConfig;
    private boolean mWasSelected = false;
    /**
     * Snapshot of the config taken by refreshFilters, compared in onFragmentVisible to detect
     * settings that changed while the page was not shown.
     */
    private boolean mCinemasWithoutSchedule;
    private CsfdDataProvider.TimeRange mTimeRange;
    // filter
    private AutoCompleteTextView mFilter;
    private ViewGroup mFilterHeader;
    private CityAdapter mFilterAdapter;
    /**
     * Normalized two-character prefix whose city suggestions were last requested; null forces the
     * next qualifying text change to fetch again.
     */
    private String mFilterRawDataPrefix;
    /**
     * City text used for the cinema fetch; while it is empty, the task queued by
     * startFetchWhenConnected fetches nothing.
     */
    private String mFilterValue;
    private FetchCitiesListener mFilterListener;
    private FetchCitiesWithCinemasListener mCitiesWithCinemasListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mApplication = getBaseActivity().getCsfdApplication();
        mConfig = mApplication.getConfig();
        mCinemaModule = mApplication.getModuleFactory().getCinemaModule();
        // A missing key yields 0, which later makes showEmptyText pick the general empty text.
        mMovieId = getArguments().getInt(CinemaDetailActivity.EXTRA_FILTERED_MOVIE_ID);

        mCitiesWithCinemasListener = new FetchCitiesWithCinemasListener();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_with_loading_location, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is detached before the ad banner is set up and the kept adapter is
        // reattached afterwards, so a recreated view shows the earlier results again.
        if (getListAdapter() != null) {
            setListAdapter(null);
        }

        showAdBannerView(AdsModule.Section.CINEMAS, null);
        if (mAdapter != null) {
            setListAdapter(mAdapter);
        }

        mLoadingView = view.findViewById(R.id.loading);

        // Retry handler: it queues a new fetch, removes itself from the loading view, and moves
        // the progress item from mode 2, which fetchFailed sets, back to mode 1.
        mTryAgainListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startFetchWhenConnected();
                mLoadingView.setOnTryAgainListener(null);

                if (mProgressItem != null) {
                    mProgressItem.setMode(1);
                }
            }
        };

        // Restores the panel for a fetch that started or failed while no view existed;
        // fetchStarted skips all view work when getView is null.
        if (mFetchInProgress || mFetchFailed) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        if (mFetchFailed) {
            ErrorHandlingUtils.handleLoadingError(getActivity(), mLoadingView, mTryAgainListener, mFetchFailedException);
        }

        // setup filter header
        ViewGroup header = view.findViewById(R.id.header);
        // Inflating with attachToRoot true adds the header to the container and returns the
        // container, so the filter field is looked up inside it.
        mFilterHeader = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.list_item_cinema_filter_header, header, true);


        mFilter = mFilterHeader.findViewById(R.id.cinema_filter);
        // The dropdown opens at the same two-character minimum that FilterWatcher and the editor
        // action use.
        mFilter.setThreshold(FilterWatcher.FILTER_MIN_LENGTH_FOR_FETCH);
        mFilter.addTextChangedListener(new FilterWatcher());
        mFilterAdapter = new CityAdapter(getActivity());
        mFilter.setAdapter(mFilterAdapter);

        mFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // A picked suggestion becomes the filter value directly, with no length check.
                mFilterValue = mFilterAdapter.getItem(position);
                startFetchWhenConnected();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mFilter.getWindowToken(), 0);
            }
        });

        mFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Done, Search or the release of a hardware Enter key confirms the typed text; the
                // Enter key-down event is returned as unhandled.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        ((event != null) && (event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    mFilter.dismissDropDown();
                    mFilterValue = mFilter.getText().toString().trim();
                    // The trimmed text must reach the minimum: " a " trims to "a", length 1, so a
                    // toast is shown and no fetch starts, yet the action is still consumed.
                    if (mFilterValue.length() >= FilterWatcher.FILTER_MIN_LENGTH_FOR_FETCH) {
                        startFetchWhenConnected();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.cinemas_filter_limit),
                                Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                return false;
            }
        });

        mFilterListener = new FetchCitiesListener();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A completed fetch that produced no items needs its empty text set again on the new view;
        // before the first fetch, nothing is set.
        if (mFirstFetchDone && (mItemsList == null || mItemsList.size() == 0)) {
            showEmptyText();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long favoriteCinemasChanged = mConfig.getFavoriteCinemasChanged();
        if (!mFetchInProgress && mFirstFetchDone) {
            // Refetches only when an earlier resume stored a nonzero value and the config now
            // differs, e.g. 100 stored and 250 read now; the new value is stored in either case.
            if (mFavoriteCinemasChanged > 0 && mFavoriteCinemasChanged != favoriteCinemasChanged) {
                startFetchWhenConnected();
            }
        }
        mFavoriteCinemasChanged = favoriteCinemasChanged;
    }

    @Override
    public void onFragmentVisible() {
        trackScreen();
        // The first time the page is shown it only tracks; on later showings it compares the
        // snapshot with the config and refetches if the schedule option or the time range has
        // changed.
        if (!mWasSelected) {
            mWasSelected = true;
            trackEvent(getTrackingName(), "selected", "first_time", 0);
        } else {
            if (mCinemasWithoutSchedule != mConfig.getCinemasWithoutSchedule()) {
                mFirstFetchDone = false;
                startFetchWhenConnected();
            } else if (mTimeRange != mConfig.getCinemasTimeRange()) {
                mFirstFetchDone = false;
                startFetchWhenConnected();
            }
            trackEvent(getTrackingName(), "selected", null, 0);
        }
        // The snapshot is retaken after the comparison, so the next showing compares against the
        // current settings.
        refreshFilters();
    }

    private void refreshFilters() {
        mCinemasWithoutSchedule = mConfig.getCinemasWithoutSchedule();
        mTimeRange = mConfig.getCinemasTimeRange();
    }

    /**
     * Returns early once detached. The task reads mFilterValue when it runs, not when it is
     * queued, and cancelling the connection dialog finishes the whole activity.
     */
    private void startFetchWhenConnected() {
        if (getActivity() == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mFilterValue)) {
                    startCitiesWithCinemasFetch(mFilterValue);
                }
            }
        };

        getBaseActivity().addOnConnectedTaskWithDialog(task, null, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                getBaseActivity().finish();
            }
        });
    }

    /**
     * The schedule option and time range are read from the config at call time, not from the
     * snapshot fields.
     */
    private void startCitiesWithCinemasFetch(String citiesStartingWith) {
        mCinemaModule.fetchCitiesWithCinemasStartingWith(
                citiesStartingWith,
                mMovieId,
                mConfig.getCinemasWithoutSchedule(),
                mConfig.getCinemasTimeRange(),
                mCitiesWithCinemasListener,
                mApplication.getDataProvider(),
                getActivity().getContentResolver());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAndFinish();
    }

    /**
     * Stops both kinds of fetch the fragment can start: city suggestions and cities with cinemas.
     */
    private void cancelAndFinish() {
        mCinemaModule.cancelFetchingCities();
        mCinemaModule.cancelFetchingCitiesWithCinemas();
    }

    /**
     * Marks the fetch as running even without a view, so a later onViewCreated can show the
     * loading panel.
     */
    private void fetchStarted() {
        mFetchInProgress = true;
        if (getView() != null) {
            getListView().setVisibility(View.GONE);
            getView().findViewById(android.R.id.empty).setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.hideErrorPanel();
            mLoadingView.showProgressPanel();
        }
    }

    private void fetchCancelled() {
        mFetchInProgress = false;
    }

    /**
     * Ignored once detached; otherwise the exception is kept so onViewCreated can show the same
     * error after the view is recreated.
     */
    private void fetchFailed(Exception e) {
        if (!isAdded()) {
            return;
        }
        mFetchInProgress = false;
        mFetchFailed = true;
        mFetchFailedException = e;
        ErrorHandlingUtils.handleLoadingError(getActivity(), mLoadingView, mTryAgainListener, mFetchFailedException);

        if (mProgressItem != null) {
            mProgressItem.setMode(2);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only cinema rows open the detail and city separator rows are ignored; mMovieId is passed
        // along.
        Object tag = l.getItemAtPosition(position);
        if (tag instanceof CinemaListItem) {
            Cinema cinema = ((CinemaListItem) tag).getCinema();
            mCinemaModule.startCinemaDetailActivity(getActivity(), cinema, mMovieId);
        }
    }

    private void hideLoadingView() {
        // Only a panel that is currently visible is faded and hidden.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            Animation anim = loadAnimation(android.R.anim.fade_out);
            if (anim != null) {
                mLoadingView.startAnimation(anim);
            }

            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        // if list is hidden
        if (getListView().getVisibility() == View.GONE && getView() != null) {
            Animation anim = loadAnimation(android.R.anim.fade_in);
            if (anim != null) {
                getListView().startAnimation(anim);
            }
            getListView().setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyText() {
        // A nonzero movie id picks the movie-specific empty text.
        int emptyText = mMovieId != 0 ? R.string.cinemas_movie_empty : R.string.cinemas_empty;
        ((TextView) getView().findViewById(android.R.id.empty)).setText(emptyText);
    }

    private void setupCitiesWithCinemasList(Map<String, List<Cinema>> citiesWithCinemas) {
        // A new list and adapter are built when there is no adapter or it is empty; otherwise the
        // existing list is cleared, refilled in place and the adapter notified.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mItemsList = new ArrayList<>();
            addCitiesWithCinemasToItemsList(citiesWithCinemas);
            setListAdapter(mAdapter = new ItemAdapter(getActivity(), mItemsList));
        } else {
            mItemsList.clear();
            addCitiesWithCinemasToItemsList(citiesWithCinemas);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addCitiesWithCinemasToItemsList(Map<String, List<Cinema>> citiesWithCinemas) {
        // Rows follow the map's iteration order: for {A: [c1, c2]}, a separator named A comes
        // first, then whatever addCinemasToItemsListIfPossible adds for c1 and c2.
        for (Map.Entry<String, List<Cinema>> entry : citiesWithCinemas.entrySet()) {
            List<Cinema> cinemas = entry.getValue();
            mItemsList.add(new CsfdSeparatorItem(entry.getKey()));
            addCinemasToItemsListIfPossible(cinemas, mItemsList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Every schedule and date item takes the same path: it clears the first-fetch flag,
            // retakes the snapshot so onFragmentVisible sees no change, and refetches with the
            // current filter.
            case R.id.menu_item_cinemas_without_schedule:
            case R.id.menu_item_date_all:
            case R.id.menu_item_date_today:
            case R.id.menu_item_date_tomorrow:
            case R.id.menu_item_date_week:
            case R.id.menu_item_date_weekend:
            case R.id.menu_item_date_month:
                mFirstFetchDone = false;
                refreshFilters();
                startFetchWhenConnected();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getTrackingName() {
        return TRACKING_NAME;
    }

    private class FetchCitiesWithCinemasListener implements CinemaModule.CitiesWithCinemasListener {
        @Override
        public void onFetchStarted() {
            fetchStarted();
        }

        @Override
        public void onSuccess(Map<String, List<Cinema>> citiesWithCinemas) {
            // Results that arrive after detach are dropped.
            if (!isAdded()) {
                return;
            }
            mFetchInProgress = false;

            // A null map is handled as a failure and a NullPointerException is shown in the error
            // panel; unlike fetchFailed, this leaves the progress item mode unchanged.
            if (citiesWithCinemas == null) {
                mFetchFailed = true;
                mFetchFailedException = new NullPointerException("Result is null.");
                ErrorHandlingUtils.handleLoadingError(getActivity(), mLoadingView, mTryAgainListener, mFetchFailedException);
            } else {
                mFetchFailed = false;
                mFirstFetchDone = true;
                mCitiesWithCinemas = citiesWithCinemas;

                setupCitiesWithCinemasList(mCitiesWithCinemas);
                hideLoadingView();
                // An empty map still replaces the items, but the list stays hidden from
                // fetchStarted and only the empty text is set.
                if (citiesWithCinemas.entrySet().size() > 0) {
                    showListView();
                } else {
                    showEmptyText();
                }
            }
        }

        @Override
        public void onCancelled() {
            fetchCancelled();
        }

        @Override
        public void onFailed(Exception e) {
            fetchFailed(e);
        }
    }

    private class FetchCitiesListener implements CinemaModule.CitiesListener {
        @Override
        public void onFetchStarted() {
            // Old suggestions are removed as soon as a new prefix is requested.
            mFilterAdapter.clear();
        }

        @Override
        public void onSuccess(List<String> cities) {
            if (!isAdded()) {
                return;
            }

            setCitiesToAdapter(cities);
            // Reapplies the current field text as the filter, so the suggestions loaded for the
            // prefix are narrowed to everything typed since the request.
            mFilterAdapter.getFilter().filter(mFilter.getText());
        }

        private void setCitiesToAdapter(List<String> cities) {
            mFilterAdapter.reset(cities);
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailed(Exception e) {
            // Forgetting the prefix makes the next qualifying text change request the same prefix
            // again instead of treating it as already loaded.
            mFilterRawDataPrefix = null;
        }
    }

    /**
     * TextWatcher fetching cities when the filter reaches the minimum length or when its first two characters change.
     */
    private class FilterWatcher implements TextWatcher {
        /**
         * One minimum shared by the autocomplete threshold, the keyboard confirm check and the
         * suggestion fetch trigger.
         */
        private static final int FILTER_MIN_LENGTH_FOR_FETCH = 2;

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Char sequence length is larger-or-equal, than FILTER_MIN_LENGTH_FOR_FETCH.
            final boolean isLengthNowGreaterOrEqualThanLimit = s.length() >= FILTER_MIN_LENGTH_FOR_FETCH;

            // Start position of inserted sequence is lower than FILTER_MIN_LENGTH_FOR_FETCH.
            final boolean isInsertedSequenceStartingInLimitedRange = (start < FILTER_MIN_LENGTH_FOR_FETCH);

            // Normalize string before comparison of prefixes
            final String filter = mFilterAdapter.normalizeFilterString(s.toString());
            final boolean isNewPrefix = mFilterRawDataPrefix == null || !filter.startsWith(mFilterRawDataPrefix);

            // All three conditions must hold. Typing "Pr" gives length 2, start 1 and no stored
            // prefix, so the first two normalized characters are requested. A third character has
            // start 2 and only narrows the list locally. Replacing the first character has start 0
            // and fetches only if the normalized text no longer starts with the stored prefix.
            if (isLengthNowGreaterOrEqualThanLimit && isInsertedSequenceStartingInLimitedRange && isNewPrefix) {
                mFilterRawDataPrefix = filter.substring(0, FILTER_MIN_LENGTH_FOR_FETCH);
                mCinemaModule.fetchCitiesStartingWith(mFilterRawDataPrefix, mFilterListener, mApplication.getDataProvider());
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }
}
