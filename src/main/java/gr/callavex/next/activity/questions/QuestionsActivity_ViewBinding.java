/*
 * Connects a QuestionsActivity to its layout. The constructor finds each required view, stores it
 * in the activity's fields and attaches click listeners that forward to the activity's three
 * handler methods. The one-argument constructor searches the window's decor view. unbind undoes
 * all of it, so it must follow construction and may run only once per binding.
 */
package gr.callavex.next.activity.questions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gr.callavex.next.R;

public class QuestionsActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared first in unbind; a null value marks a binding that has
     * already been unbound.
     */
    private QuestionsActivity target;

    /**
     * The button views are kept only so that unbind can detach their listeners.
     */
    private View submitButtonView;
    private View submitNewQuestionButtonView;
    private View tryAgainButtonView;

    @UiThread
    public QuestionsActivity_ViewBinding(QuestionsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuestionsActivity_ViewBinding(final QuestionsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field or method when the id is absent
        // from the layout or the view has another type, so a layout change surfaces at bind time.
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolBar'", Toolbar.class);
        target.questionsEditText = Utils.findRequiredViewAsType(source, R.id.questionsEditText, "field 'questionsEditText'", AppCompatEditText.class);
        target.networkingProgressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.networkingProgressRelativeLayout, "field 'networkingProgressRelativeLayout'", RelativeLayout.class);
        target.successView = Utils.findRequiredView(source, R.id.successView, "field 'successView'");
        target.failedView = Utils.findRequiredView(source, R.id.failedView, "field 'failedView'");
        view = Utils.findRequiredView(source, R.id.submitButton, "method 'onSubmitQuestions'");
        submitButtonView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap on submit does not queue two questions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitQuestions();
            }
        });
        view = Utils.findRequiredView(source, R.id.submitNewQuestionButton, "method 'onSubmitNewQuestions'");
        submitNewQuestionButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitNewQuestions();
            }
        });
        view = Utils.findRequiredView(source, R.id.tryAgainButton, "method 'onTryAgainQuestions'");
        tryAgainButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTryAgainQuestions();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionsActivity target = this.target;
        // A second call throws rather than clearing the fields of a binding that is no longer
        // active.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolBar = null;
        target.questionsEditText = null;
        target.networkingProgressRelativeLayout = null;
        target.successView = null;
        target.failedView = null;
        // Detaching the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        submitNewQuestionButtonView.setOnClickListener(null);
        submitNewQuestionButtonView = null;
        tryAgainButtonView.setOnClickListener(null);
        tryAgainButtonView = null;
    }
}
