/*
 * Shows a paged list of event attendees in a SuperRecyclerView, fetched with Volley from a
 * members-list endpoint. The first load, swipe-to-refresh and scrolling near the end each go
 * through checkNetworkServices, which either queues the request or shows the empty view; the
 * response listeners then show the data or the empty view. The shared page counter sets the
 * request's paging parameter and, in setAdapterToRecyclerView, decides whether the adapter is
 * rebuilt or appended to and whether more pages are asked for. Requests are tagged with TAG so
 * that onDestroy can cancel them together.
 */
package gr.callavex.next.fragment.home.attendee;

import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.common.string.StringUtils;
import android.core.logging.console.TapLogger;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import gr.callavex.next.R;
import gr.callavex.next.adapter.attendee.AttendeeRecyclerViewAdapter;
import gr.callavex.next.fragment.common.CommonFragment;
import gr.callavex.next.network.GsonRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.error.VolleyErrorHelper;
import gr.callavex.next.network.parser.attendee.AttendeeParser;
import gr.callavex.next.network.parser.profile.ProfileResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendeeFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    /**
     * Expected number of rows per server page; it also sets how close to the end of the list the
     * user must scroll before the next page is requested.
     */
    private static final int PAGE_SIZE = 20;
    @BindView(R.id.recycler_view)
    SuperRecyclerView recyclerView;
    @BindView(R.id.networkingProgressRelativeLayout)
    RelativeLayout networkingProgressRelativeLayout;
    @BindView(R.id.emptyTextView)
    AppCompatTextView emptyTextView;
    private static final String TAG = AttendeeFragment.class.getSimpleName();
    private static final String ARG_ID = "id";
    private long currentId;
    /**
     * One-based page number sent as the paging parameter; onRefresh resets it to 1 and onMoreAsked
     * raises it before each request.
     */
    private int page = 1;
    /**
     * Sent as the showonlyattendees parameter; nothing in this class changes it, so every request
     * sends true.
     */
    private boolean showOnlyAttendees = true;
    private AttendeeRecyclerViewAdapter attendeeRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * First visible row, saved before an appended page is set on the list, so the list can be
     * scrolled back to it.
     */
    private int currentPosition;

    public AttendeeFragment() {
    }

    /**
     * The value is stored under ARG_ID so it survives fragment re-creation, and onCreate reads it
     * back into currentId.
     */
    public static AttendeeFragment newInstance(long position) {
        AttendeeFragment f = new AttendeeFragment();
        Bundle b = new Bundle();
        b.putLong(ARG_ID, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentId = getArguments().getLong(ARG_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_attendee, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout();
        // The first load passes true so the full-screen progress overlay is shown; refresh and
        // paging pass false and rely on the swipe or bottom indicator instead.
        checkNetworkServices(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Answers that come after this would need the detached fragment's activity.
        Volley.getInstance(getActivity().getApplicationContext()).cancelPendingRequests(TAG);
    }

    /**
     * Initialize lists and views
     */
    private void initLayout() {
        // initialize RecyclerView's LayoutManager
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // initialize RecyclerView
        recyclerView.setupMoreListener(this, PAGE_SIZE);
        recyclerView.setRefreshListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Show progressBar on bottom and request the next page
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The counter is raised before the request is built so the paging parameter names the new
        // page; e.g. after page 2 is shown, this sends paging=3.
        page++;
        recyclerView.getMoreProgressView().setVisibility(View.VISIBLE);
        checkNetworkServices(false);
    }

    /**
     * Refresh list on swipe
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next response replace the adapter instead of appending to it,
        // and sets the saved scroll position back to the top.
        page = 1;
        // Skips the reload when no usable activity is attached, since the network check and the
        // request queue both need it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            checkNetworkServices(false);
        }
    }

    /**
     * Check availability of internet
     */
    private void checkNetworkServices(boolean showLoading) {
        // When offline nothing is queued, and page keeps the value onMoreAsked or onRefresh gave
        // it until the next attempt.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            setLoading(showLoading);
            addGsonGetAttendeesRequest();
        } else {
            showErrorSnackbar(R.string.no_network_connection_toast);
            setLoading(false);
            showEmptyView();
        }
    }

    /**
     * Change view by status
     */
    private void setLoading(final boolean isLoading) {
        //If network get something wrong, we just don't show empty view until loadingProgressBar disappears
        emptyTextView.setVisibility(View.GONE);
        // The null check covers only the overlay and the main progress view; the empty text and
        // the bottom indicator are hidden in both cases.
        if (networkingProgressRelativeLayout != null) {
            if (isLoading) {
                recyclerView.getProgressView().setVisibility(View.VISIBLE);
                networkingProgressRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.getProgressView().setVisibility(View.GONE);
                networkingProgressRelativeLayout.setVisibility(View.GONE);
            }
        }
        recyclerView.getMoreProgressView().setVisibility(View.GONE);
    }

    /**
     * Shows only emptyTextView, has no data
     */
    private void showEmptyView() {
        networkingProgressRelativeLayout.setVisibility(View.GONE);
        recyclerView.getMoreProgressView().setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the list's layout space while the empty text shows;
        // rows already loaded from earlier pages are hidden along with it.
        recyclerView.setVisibility(View.INVISIBLE);
        emptyTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows data
     */
    private void showData() {
        networkingProgressRelativeLayout.setVisibility(View.GONE);
        recyclerView.getMoreProgressView().setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
    }

    /**
     * Fill recycler view items with data
     */
    private void setAdapterToRecyclerView(List<ProfileResponse> attendees) {
        // Page 1 starts at the top; for later pages the first visible row is saved because the
        // adapter is set on the list again below.
        if (page == 1 || linearLayoutManager == null) {
            currentPosition = 0;
        } else {
            currentPosition = linearLayoutManager.findFirstVisibleItemPosition();
        }
        // Page 1, or a missing adapter, builds a fresh adapter from this response alone, dropping
        // rows from before a refresh.
        if (page == 1 || attendeeRecyclerViewAdapter == null) {
            attendeeRecyclerViewAdapter = new AttendeeRecyclerViewAdapter(getActivity(), attendees);
            recyclerView.setAdapter(setAnimatedAdapter(attendeeRecyclerViewAdapter));
        } else {
            attendeeRecyclerViewAdapter.addAll(attendees);
            recyclerView.setAdapter(setAnimatedAdapter(attendeeRecyclerViewAdapter));
            //avoid jumps
            if (linearLayoutManager != null) {
                // E.g. with row 27 at the top when page 3 arrives, the 20 new rows are appended
                // and the list is scrolled back to row 27.
                linearLayoutManager.scrollToPosition(currentPosition);
            }
        }
        // A full run of pages means more may exist. On page 2 with 40 rows, 40 >= 2 * 20, so the
        // loading flag is cleared and the next scroll can ask again. With 35 rows the flag stays
        // set and no further page is requested.
        if (attendeeRecyclerViewAdapter.getItemCount() >= (page * PAGE_SIZE)) {
            recyclerView.setLoadingMore(false);
        } else {
            recyclerView.setLoadingMore(true);
        }
    }

    /**
     * Get attendees
     */
    private void addGsonGetAttendeesRequest() {
        Map<String, String> params = new HashMap<>();
        // Both values go into the URL as query parameters, e.g. showonlyattendees=true and
        // paging=2.
        params.put("showonlyattendees", String.valueOf(showOnlyAttendees));
        params.put("paging", String.valueOf(page));
        String getAttendeesUrl = StringUtils.appendHttpParams("https://events.example/api/Next/MembersList", params);
        GsonRequest<AttendeeParser> getAttendeesRequest = new GsonRequest<>(getAttendeesUrl, AttendeeParser.class, onSuccessGetAttendeesResponse(), onErrorResponseListener());
        // Sets a 600000 ms (ten-minute) timeout with one retry and a backoff multiplier of 1, so
        // the retry uses the same timeout.
        getAttendeesRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1));
        // Queued under TAG so the cancel call in onDestroy reaches it.
        Volley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(getAttendeesRequest, TAG);
        TapLogger.d(getAttendeesRequest.getUrl());
    }

    /**
     * Set response on successful request and process results for recycler view
     */
    private Response.Listener<AttendeeParser> onSuccessGetAttendeesResponse() {
        return new Response.Listener<AttendeeParser>() {
            @Override
            public void onResponse(AttendeeParser response) {
                // A null body, a failed status flag or a missing list all count as failure and
                // show the empty view with a generic error.
                if (response != null && response.isSuccess() && response.getResponse() != null) {
                    showData();
                    setAdapterToRecyclerView(response.getResponse());
                } else {
                    showEmptyView();
                    showErrorSnackbar(getResources().getString(R.string.generic_error));
                }
            }
        };
    }

    /**
     * General error response treatment
     */
    private Response.ErrorListener onErrorResponseListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showEmptyView();
                // Shows VolleyErrorHelper's message for a real error, and uses the generic text
                // only when no error object is given.
                if (error != null) {
                    showErrorSnackbar(VolleyErrorHelper.getMessage(error, getActivity()));
                } else {
                    showErrorSnackbar(getResources().getString(R.string.generic_error));
                }
            }
        };
    }
}
