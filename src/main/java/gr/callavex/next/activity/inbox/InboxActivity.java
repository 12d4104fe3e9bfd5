/*
 * Shows the member's inbox as a vertical list. On create it binds the views, sets up the toolbar
 * and the list, and then fetches messages from the member inbox endpoint if the network is up. The
 * fetch is a Volley GSON request tagged with TAG. Its success listener fills a new adapter from
 * the parsed list, and its error listener switches to the empty view with a snackbar. setLoading,
 * showEmptyView and showData are the three display states of the SuperRecyclerView's progress,
 * more-progress and empty views. Swipe-to-refresh reruns the same check and fetch without the
 * central progress view, and a share menu item sends text through a chooser.
 */
package gr.callavex.next.activity.inbox;

import android.content.Intent;
import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.common.string.StringUtils;
import android.core.logging.console.TapLogger;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import gr.callavex.next.R;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.adapter.inbox.InboxRecyclerViewAdapter;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.network.GsonRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.error.VolleyErrorHelper;
import gr.callavex.next.network.parser.inbox.InboxParser;
import gr.callavex.next.network.parser.inbox.InboxResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list's refresh listener, registered in initLayout, so a swipe gesture lands in
 * onRefresh.
 */
public class InboxActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Besides logging, this tags every inbox request on the shared Volley queue, and onDestroy
     * uses that tag to find and cancel them.
     */
    private static final String TAG = InboxActivity.class.getSimpleName();

    @BindView(R.id.toolbar_actionbar)
    public Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    public SuperRecyclerView recyclerView;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inbox);
        ButterKnife.bind(this);
        initToolBar();
        initLayout();
        // Passing true shows the central progress view during the first load. onRefresh passes
        // false, because the swipe spinner already shows that something is happening.
        checkNetworkServices(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Answers that come after this would touch the destroyed views.
        Volley.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inbox, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the share item is handled here. Every other item, including the toolbar's up arrow,
        // goes to BaseActivity.
        switch (item.getItemId()) {
            case R.id.share:
                onShareEvent();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initLayout() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Registering this activity makes a pull-down gesture on the list call onRefresh.
        recyclerView.setRefreshListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initToolBar() {
        mToolBar.setTitle(getResources().getString(R.string.alert_screen_action_bar_text));
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_action_navigation_arrow_back));
    }

    /**
     * Shows or hides only the central progress view. The more-progress and empty views are hidden
     * in both cases, so setLoading(false) on its own leaves none of the three visible. It does
     * nothing if the list or its progress view is missing.
     */
    private void setLoading(boolean isLoading) {
        if (recyclerView != null && recyclerView.getProgressView() != null) {
            if (isLoading) {
                recyclerView.getProgressView().setVisibility(View.VISIBLE);
            } else {
                recyclerView.getProgressView().setVisibility(View.GONE);
            }
            if (recyclerView.getMoreProgressView() != null) {
                recyclerView.getMoreProgressView().setVisibility(View.GONE);
            }
            if (recyclerView.getEmptyView() != null) {
                recyclerView.getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Failure state: hides both progress views and shows the empty view. It is used for no
     * network, for an unusable response and for a Volley error.
     */
    private void showEmptyView() {
        if (recyclerView != null) {
            if (recyclerView.getProgressView() != null) {
                recyclerView.getProgressView().setVisibility(View.GONE);
            }
            if (recyclerView.getMoreProgressView() != null) {
                recyclerView.getMoreProgressView().setVisibility(View.GONE);
            }
            if (recyclerView.getEmptyView() != null) {
                recyclerView.getEmptyView().setVisibility(View.VISIBLE);
            }
            // A swipe refresh that failed stops its spinner too.
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Success state: hides all three overlay views so the list itself can be seen. The success
     * listener sets the adapter right after this call.
     */
    private void showData() {
        if (recyclerView != null) {
            if (recyclerView.getProgressView() != null) {
                recyclerView.getProgressView().setVisibility(View.GONE);
            }
            if (recyclerView.getMoreProgressView() != null) {
                recyclerView.getMoreProgressView().setVisibility(View.GONE);
            }
            if (recyclerView.getEmptyView() != null) {
                recyclerView.getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Connectivity is checked before queuing, so with no network no request is made. Instead a
     * snackbar explains the problem and the empty view is shown.
     */
    private void checkNetworkServices(boolean showLoading) {
        if (AppUtils.isNetworkAvailable(this)) {
            setLoading(showLoading);
            addGsonGetInboxRequest();
        } else {
            showErrorSnackbar(R.string.no_network_connection_toast);
            setLoading(false);
            showEmptyView();
        }
    }

    /**
     * Requires a stored profile, because its member id is sent as the callavex_code query parameter.
     */
    private void addGsonGetInboxRequest() {
        Map<String, String> params = new HashMap<>();
        // The member id from the stored profile is the only query parameter.
        params.put("callavex_code", ProfileTable.getProfile().memberId);
        String inboxUrl = StringUtils.appendHttpParams("https://service.example/api/App/MemberInbox", params);
        GsonRequest<InboxParser> getInboxRequest = new GsonRequest<>(inboxUrl, InboxParser.class, onSuccessGetInboxResponse(), onErrorResponseListener());
        // The timeout is 600000 ms (10 minutes) with one retry. With a backoff multiplier of 1.0,
        // Volley adds the current timeout to itself, so the retry waits 1,200,000 ms, and an
        // unanswering server can hold the progress view for up to 30 minutes.
        getInboxRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        // The TAG passed here is what lets onDestroy cancel this request.
        Volley.getInstance(getApplicationContext()).addToRequestQueue(getInboxRequest, TAG);
        TapLogger.d(getInboxRequest.getUrl());
    }

    private Response.Listener<InboxParser> onSuccessGetInboxResponse() {
        return new Response.Listener<InboxParser>() {
            @Override
            public void onResponse(InboxParser response) {
                // All three checks must pass. A null body, a false success flag or a null list
                // each fall to the empty view with a generic error. An empty but non-null list
                // still counts as data and gets an adapter.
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

    private Response.ErrorListener onErrorResponseListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // setLoading(false) hides the progress view, and showEmptyView then shows the
                // empty view and stops any swipe spinner.
                setLoading(false);
                showEmptyView();
                // The helper builds the message from the VolleyError; a null error gets the
                // generic text instead.
                if (error != null) {
                    showErrorSnackbar(VolleyErrorHelper.getMessage(error, InboxActivity.this));
                } else {
                    showErrorSnackbar(getResources().getString(R.string.generic_error));
                }
            }
        };
    }

    private void setAdapterToRecyclerView(List<InboxResponse> messages) {
        // A new adapter is built for each successful load, so a refresh replaces the whole list
        // instead of merging into it. The adapter is wrapped by setAnimatedAdapter before it is
        // set.
        InboxRecyclerViewAdapter inboxRecyclerViewAdapter = new InboxRecyclerViewAdapter(InboxActivity.this, messages);
        recyclerView.setAdapter(setAnimatedAdapter(inboxRecyclerViewAdapter));
    }

    @Override
    public void onRefresh() {
        // A swipe that lands while the activity is finishing starts no check and no request.
        if (!isFinishing()) {
            checkNetworkServices(false);
        }
    }

    private void onShareEvent(){

        // Sends the share_content string as EXTRA_TEXT with a text/html type. The chooser lists
        // the apps that accept ACTION_SEND for that type.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_content));
        startActivity(Intent.createChooser(sharingIntent, "Share using"));

    }
}
