/*
 * Collects a free-text question from the user and posts it, with the member id of the stored
 * profile, to a remote endpoint through the shared Volley queue. Submitting checks the text, hides
 * the keyboard, shows a progress layout and queues a POST. On success the listener clears the text
 * and shows the success view. A parsed reply without success, or a network error, shows the failed
 * view instead. The two result views and the progress layout are the shared state: both reset
 * buttons hide the result views again, and the progress layout is hidden on every outcome.
 */
package gr.callavex.next.activity.questions;

import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.common.string.StringUtils;
import android.core.logging.console.TapLogger;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import gr.callavex.next.R;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.network.GsonPostRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.parser.common.CommonParser;

import java.util.HashMap;
import java.util.Map;

public class QuestionsActivity extends BaseActivity {

    @BindView(R.id.questionsEditText)
    AppCompatEditText questionsEditText;
    @BindView(R.id.networkingProgressRelativeLayout)
    RelativeLayout networkingProgressRelativeLayout;
    @BindView(R.id.successView)
    View successView;
    @BindView(R.id.failedView)
    View failedView;
    @BindView(R.id.toolbar_actionbar)
    public Toolbar mToolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_questions);
        // setContentView must run before ButterKnife.bind, which looks the annotated views up in
        // the inflated layout. Bind must run before initToolBar, which reads those fields.
        ButterKnife.bind(this);
        initToolBar();
    }

    @OnClick(R.id.submitButton)
    public void onSubmitQuestions() {
        String question = questionsEditText.getText().toString();
        // Empty or null input never reaches the network; only a snackbar is shown and the form
        // stays as it is.
        if (StringUtils.isEmptyOrNull(question)) {
            showInfoSnackbar(R.string.question_screen_error);
        } else {
            AppUtils.closeSoftKeyboard(this, this);
            QuestionsActivity.this.addGsonSendQuestionRequest(question);
        }
    }

    /**
     * Hides both result views to return to the form; a successful send has already cleared the
     * edit text.
     */
    @OnClick(R.id.submitNewQuestionButton)
    public void onSubmitNewQuestions() {
        successView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
    }

    /**
     * Same reset as onSubmitNewQuestions, but after a failure the edit text still holds the old
     * question, so the user can submit it again unchanged.
     */
    @OnClick(R.id.tryAgainButton)
    public void onTryAgainQuestions() {
        successView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow reports android.R.id.home, and it closes this screen.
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

    private void initToolBar() {
        // Both result views start hidden so that only the form shows on first open.
        successView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        mToolBar.setTitle(getResources().getString(R.string.question_screen_toolbar));
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setNavigationIcon(ContextCompat.getDrawable(this, R.mipmap.ic_action_navigation_arrow_back));
    }

    private void addGsonSendQuestionRequest(String questionText) {
        showLoading(true);
        // The same map is appended to the URL as query parameters and is also handed to the
        // request constructor.
        Map<String, String> params = new HashMap<>();
        params.put("atcomid", ProfileTable.getProfile().memberId);
        params.put("question", questionText);
        String url = StringUtils.appendHttpParams("https://service.example/api/next/MemberQuestion", params);
        GsonPostRequest<CommonParser> questionRequest = new GsonPostRequest<>(
                url,
                CommonParser.class,
                onSuccessSendQuestionsListener(),
                onErrorResponseListener(),
                params);
        // The one attempt times out at 600000 ms (10 min). It is not retried, since a retry after
        // a timeout would send the same question again.
        questionRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
        Volley.getInstance(getApplicationContext()).addToRequestQueue(questionRequest);
        TapLogger.d(questionRequest.getUrl());
    }

    public Response.Listener<CommonParser> onSuccessSendQuestionsListener() {
        return new Response.Listener<CommonParser>() {
            @Override
            public void onResponse(CommonParser response) {
                // A null parse result and a reply whose isSuccess is false are handled alike: the
                // failed view is shown and the text is kept for a retry.
                if (response != null && response.isSuccess()) {
                    questionsEditText.setText("");
                    successView.setVisibility(View.VISIBLE);
                    failedView.setVisibility(View.GONE);
                    showLoading(false);
                } else {
                    successView.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                    showLoading(false);
                }
            }
        };
    }

    public Response.ErrorListener onErrorResponseListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress layout is hidden even while the activity is finishing; only the
                // result views are guarded by isFinishing.
                showLoading(false);
                if (!isFinishing()) {
                    successView.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Each true set when a request is queued is matched by a false from one of the two listeners.
     */
    private void showLoading(boolean showLoading) {
        if (showLoading) {
            networkingProgressRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            networkingProgressRelativeLayout.setVisibility(View.GONE);
        }
    }
}
