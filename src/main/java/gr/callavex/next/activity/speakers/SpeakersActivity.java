/*
 * Shows a list of speakers fetched from a remote endpoint, with pull-to-refresh. onCreate and
 * onRefresh both go through checkNetworkServices. With a connection it queues a GET tagged with
 * TAG; without one it shows the empty view at once. The success listener fills a new adapter, or
 * falls back to the empty view with an error snackbar. The error listener also shows the empty
 * view, with a message taken from the Volley error. The progress, more-progress and empty views of
 * the SuperRecyclerView are the shared display state, which setLoading, showData and showEmptyView
 * each set together, and pending tagged requests are cancelled in onDestroy.
 */
package gr.callavex.next.activity.speakers;

import android.core.common.utils.common.app.AppUtils;
import android.core.logging.console.TapLogger;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import gr.callavex.next.adapter.speaker.SpeakersRecyclerViewAdapter;
import gr.callavex.next.network.GsonRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.error.VolleyErrorHelper;
import gr.callavex.next.network.parser.speaker.Speaker;
import gr.callavex.next.network.parser.speaker.SpeakerParser;

import java.util.ArrayList;
import java.util.List;

public class SpeakersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tags every speakers request so that onDestroy cancels exactly those requests; queueing and
     * cancelling must use this same value.
     */
    private static final String TAG = SpeakersActivity.class.getSimpleName();

    @BindView(R.id.toolbar_actionbar)
    public Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    public SuperRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the agenda layout, which must contain both the toolbar_actionbar and recyclerView
        // ids.
        setContentView(R.layout.layout_agenda);
        ButterKnife.bind(this);
        initToolBar();
        initLayout();
        // The first load passes true so that the central progress view shows while the list is
        // still empty.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with showLoading false, which hides the central progress view;
        // nothing is queued once the activity is finishing.
        if (!isFinishing()) {
            checkNetworkServices(false);
        }
    }

    private void initLayout() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Registers this activity so that a swipe on the list calls onRefresh.
        recyclerView.setRefreshListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initToolBar() {
        mToolBar.setTitle(getResources().getString(R.string.speakers_screen_action_bar_text));
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setNavigationIcon(ContextCompat.getDrawable(this, R.mipmap.ic_action_navigation_arrow_back));
    }

    private void setSpeakersRecyclerViewAdapter(List<Speaker> speakerResponseList) {
        // A new adapter is built on each load rather than updating the old one, and it is wrapped
        // by setAnimatedAdapter before being attached.
        SpeakersRecyclerViewAdapter adapter = new SpeakersRecyclerViewAdapter(this, speakerResponseList);
        recyclerView.setAdapter(setAnimatedAdapter(adapter));
    }

    private void setLoading(boolean loading) {
        // Does nothing when the recycler or its progress view is missing. Otherwise the
        // more-progress and empty views are always hidden, whatever the flag.
        if (recyclerView != null && recyclerView.getProgressView() != null) {
            if (loading) {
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

    private void showEmptyView() {
        if (recyclerView != null) {
            // Attaching an empty list first removes speakers left from an earlier load, before the
            // empty view is shown.
            setSpeakersRecyclerViewAdapter(new ArrayList<>());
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
     * Hides all three overlays; the caller sets the adapter right after, so the list becomes the
     * only visible content.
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

    private void checkNetworkServices(boolean showLoading) {
        if (AppUtils.isNetworkAvailable(this)) {
            // With showLoading false this still hides the progress, more-progress and empty views,
            // clearing the display before the reply comes.
            setLoading(showLoading);
            addGsonGetSpeakersRequest();
        } else {
            setLoading(false);
            showEmptyView();
        }
    }

    private void addGsonGetSpeakersRequest() {
        GsonRequest<SpeakerParser> speakerRequest = new GsonRequest<>(
                "https://service.example/api/Next/speakers",
                SpeakerParser.class,
                onSuccessGetSpeakersResponse(),
                onErrorResponseListener());
        // Volley allows one retry here. The first attempt waits 600000 ms, and each next timeout
        // adds the current one times the 1.0 multiplier, so the retry waits 1200000 ms.
        speakerRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        Volley.getInstance(getApplicationContext()).addToRequestQueue(speakerRequest, TAG);
        TapLogger.d(speakerRequest.getUrl());
    }

    private Response.Listener<SpeakerParser> onSuccessGetSpeakersResponse() {
        return new Response.Listener<SpeakerParser>() {
            @Override
            public void onResponse(SpeakerParser response) {
                // A missing parse result, a false isSuccess and a null list all lead to the empty
                // view with a generic error. An empty but non-null list is passed to the adapter
                // as it is.
                if (response != null && response.isSuccess() && response.getResponse() != null) {
                    // showData hides the progress view itself, so this path needs no
                    // setLoading(false).
                    showData();
                    setSpeakersRecyclerViewAdapter(response.getResponse());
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
                // Volley calls this once any retry has failed. Without an error object, a generic
                // message is shown instead of one derived from the error.
                setLoading(false);
                showEmptyView();
                if (error != null) {
                    showErrorSnackbar(VolleyErrorHelper.getMessage(error, SpeakersActivity.this));
                } else {
                    showErrorSnackbar(getResources().getString(R.string.generic_error));
                }
            }
        };
    }
}
