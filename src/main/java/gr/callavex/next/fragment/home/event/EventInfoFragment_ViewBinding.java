/*
 * Connects EventInfoFragment's eleven @BindView fields to their views. The constructor looks up
 * each id in the given root view and assigns the result, and unbind later sets the same fields to
 * null. ButterKnife.bind in the fragment returns this object as its Unbinder, and onDestroyView
 * calls unbind.
 */
package gr.callavex.next.fragment.home.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gr.callavex.next.R;
import gr.callavex.next.ui.CircleImageView;

public class EventInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private EventInfoFragment target;

  @UiThread
  public EventInfoFragment_ViewBinding(EventInfoFragment target, View source) {
    this.target = target;

    // Each lookup requires a view with this id and of the stated type; the quoted field name is
    // used in the error raised when there is none.
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImageView, "field 'profileImageView'", CircleImageView.class);
    target.profileDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.profileDescriptionTextView, "field 'profileDescriptionTextView'", AppCompatTextView.class);
    target.profileNameTextView = Utils.findRequiredViewAsType(source, R.id.profileNameTextView, "field 'profileNameTextView'", AppCompatTextView.class);
    target.contactUsButton = Utils.findRequiredViewAsType(source, R.id.contactUsButton, "field 'contactUsButton'", AppCompatTextView.class);
    target.googleMapsTextView = Utils.findRequiredViewAsType(source, R.id.googleMapsTextView, "field 'googleMapsTextView'", AppCompatTextView.class);
    target.navigationTextView = Utils.findRequiredViewAsType(source, R.id.navigationTextView, "field 'navigationTextView'", AppCompatTextView.class);
    target.smallDescriptionEventTextView = Utils.findRequiredViewAsType(source, R.id.small_descriptionEvent, "field 'smallDescriptionEventTextView'", AppCompatTextView.class);
    target.smallDescriptionEvent2TextView = Utils.findRequiredViewAsType(source, R.id.small_descriptionEvent2, "field 'smallDescriptionEvent2TextView'", AppCompatTextView.class);
    target.descriptionEventTextView = Utils.findRequiredViewAsType(source, R.id.descriptionEvent, "field 'descriptionEventTextView'", AppCompatTextView.class);
    target.addToCalendarTextView = Utils.findRequiredViewAsType(source, R.id.addToCalendarTextView, "field 'addToCalendarTextView'", AppCompatTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventInfoFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, then each view field is set to null, so the fragment
    // no longer holds the old views.
    this.target = null;

    target.profileImageView = null;
    target.profileDescriptionTextView = null;
    target.profileNameTextView = null;
    target.contactUsButton = null;
    target.googleMapsTextView = null;
    target.navigationTextView = null;
    target.smallDescriptionEventTextView = null;
    target.smallDescriptionEvent2TextView = null;
    target.descriptionEventTextView = null;
    target.addToCalendarTextView = null;
    target.scrollView = null;
  }
}
