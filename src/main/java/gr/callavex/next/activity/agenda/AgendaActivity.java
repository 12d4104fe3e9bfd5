/*
 * Screen that fetches an agenda list over Volley and shows it in a SuperRecyclerView with
 * pull-to-refresh. Both onCreate and a swipe go through checkNetworkServices. With no network, it
 * shows the empty view. Otherwise it queues a GsonRequest tagged with TAG, whose success listener
 * shows the rows or the empty view plus a snackbar, and whose error listener shows the empty view
 * and an error message. Three helpers switch the list's progress, more-progress and empty views.
 * onDestroy cancels any request still queued under TAG.
 */
package gr.callavex.next.activity.agenda;

import android.core.common.utils.common.app.AppUtils;
import android.core.logging.console.TapLogger;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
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
import gr.callavex.next.adapter.agenda.AgendaRecyclerViewAdapter;
import gr.callavex.next.network.GsonRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.error.VolleyErrorHelper;
import gr.callavex.next.network.parser.agenda.AgendaParser;
import gr.callavex.next.network.parser.agenda.AgendaResponse;

import java.util.ArrayList;
import java.util.List;

public class AgendaActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both to tag queued requests and to cancel them in onDestroy, so the two uses must keep
     * the same value.
     */
    private static final String TAG = AgendaActivity.class.getSimpleName();

    @BindView(R.id.toolbar_actionbar)
    public Toolbar mToolBar;

    @BindView(R.id.recyclerView)
    public SuperRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_agenda);

        // Must come after setContentView and before initToolBar and initLayout, because the bound
        // fields are null until this call.
        ButterKnife.bind(this);

        initToolBar();
        initLayout();
        // Passing true shows the central progress view on the first load only.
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

    /**
     * The toolbar's up arrow closes the screen instead of navigating to a parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /* SwipeRefreshLayout.OnRefreshListener */
    @Override
    public void onRefresh() {
        // Skips the request once the activity is finishing, so nothing new is queued while the
        // screen goes away.
        if (!isFinishing()) {
            // Passing false keeps the central progress view hidden during a pull-to-refresh.
            checkNetworkServices(false);
        }
    }

    private void initLayout() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Routes the swipe gesture to onRefresh.
        recyclerView.setRefreshListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initToolBar() {
        mToolBar.setTitle(getResources().getString(R.string.agenda_screen_action_bar_text));
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_action_navigation_arrow_back));
    }

    /**
     * Builds a new adapter on each call, so the list replaces the earlier rows instead of adding
     * to them. The adapter goes through setAnimatedAdapter before it is attached.
     */
    private void setAgendaRecyclerViewAdapter(List<AgendaResponse> agendaResponseList) {
        AgendaRecyclerViewAdapter agendaRecyclerViewAdapter = new AgendaRecyclerViewAdapter(this, agendaResponseList);
        recyclerView.setAdapter(setAnimatedAdapter(agendaRecyclerViewAdapter));
    }

    /**
     * Does nothing when the list or its progress view is null. Only the main progress view follows
     * isLoading; the more-progress and empty views are always hidden here.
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
     * Attaches an empty adapter first so rows from an earlier load disappear, then leaves only the
     * empty view visible.
     */
    private void showEmptyView() {
        if (recyclerView != null) {
            setAgendaRecyclerViewAdapter(new ArrayList<AgendaResponse>());

            if (recyclerView.getProgressView() != null) {
                recyclerView.getProgressView().setVisibility(View.GONE);
            }
            if (recyclerView.getMoreProgressView() != null) {
                recyclerView.getMoreProgressView().setVisibility(View.GONE);
            }
            if (recyclerView.getEmptyView() != null) {
                recyclerView.getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides all three overlays but does not touch the adapter. The caller sets the adapter right
     * after this.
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
     * Example: offline on first load gives setLoading(false) and then showEmptyView, and no
     * request is sent.
     */
    private void checkNetworkServices(boolean showLoading) {
        if (AppUtils.isNetworkAvailable(AgendaActivity.this)) {
            setLoading(showLoading);

            addGsonGetAgendaRequest();
        } else {
            setLoading(false);

            showEmptyView();
        }
    }

    private void addGsonGetAgendaRequest() {
        // GsonRequest parses the body into an AgendaParser before either listener is called.
        GsonRequest<AgendaParser> getAgendaRequest = new GsonRequest<>("https://app.example/api/agenda", AgendaParser.class, onSuccessGetAgendaResponse(), onErrorResponseListener());
        // Initial timeout of 10 * 60 * 1000 = 600000 ms (ten minutes), at most one retry, with a
        // backoff multiplier of 1.0.
        getAgendaRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 1, 1.0f));

        // Tagging with TAG is what lets onDestroy cancel this request.
        Volley.getInstance(getApplicationContext()).addToRequestQueue(getAgendaRequest, TAG);

        TapLogger.d(getAgendaRequest.getUrl());
    }

    private Response.Listener<AgendaParser> onSuccessGetAgendaResponse() {
        return new Response.Listener<AgendaParser>() {
            @Override
            public void onResponse(AgendaParser response) {
                // Success needs a non-null parser, isSuccess() true and a non-null list. An empty
                // but non-null list still takes this branch, so the empty view stays hidden.
                if (response != null && (response.isSuccess() && response.getResponse() != null)) {
                    showData();

                    setAgendaRecyclerViewAdapter(response.getResponse());
                } else {
                    // A null or unsuccessful body gets the same empty view as a network error,
                    // plus the generic error text.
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
                setLoading(false);
                showEmptyView();

                // A null error falls back to the generic error string. Otherwise VolleyErrorHelper
                // turns the error into the snackbar text.
                if (error != null) {
                    showErrorSnackbar(VolleyErrorHelper.getMessage(error, AgendaActivity.this));
                } else {
                    showErrorSnackbar(getResources().getString(R.string.generic_error));
                }
            }
        };
    }
}
