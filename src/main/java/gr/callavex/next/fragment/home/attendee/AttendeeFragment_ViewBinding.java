/*
 * Finds AttendeeFragment's list, progress layout and empty-text views by id under the given root
 * and assigns them to the fragment's fields. unbind sets those fields back to null, and it works
 * only once per binding.
 */
package gr.callavex.next.fragment.home.attendee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import gr.callavex.next.R;

/**
 * Looks up each AttendeeFragment view by id under the fragment's inflated root, and clears all of
 * them again in unbind.
 */
public class AttendeeFragment_ViewBinding implements Unbinder {
  private AttendeeFragment target;

  @UiThread
  public AttendeeFragment_ViewBinding(AttendeeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, and the quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SuperRecyclerView.class);
    target.networkingProgressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.networkingProgressRelativeLayout, "field 'networkingProgressRelativeLayout'", RelativeLayout.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendeeFragment target = this.target;
    // The first unbind clears target, so a second call ends here with an exception instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.networkingProgressRelativeLayout = null;
    target.emptyTextView = null;
  }
}
