/*
 * Renders attendee profiles as rows with a circular avatar, a full name and a headline, and can
 * append more profiles later through addAll. The list given to the constructor may be null. In
 * that case addAll creates an empty list, and getItemCount treats null as zero rows. addAll grows
 * the held list in place and reports only the inserted range, so rows already shown are not
 * rebound.
 */
package gr.callavex.next.adapter.attendee;

import android.content.Context;
import android.core.common.utils.common.string.StringUtils;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import gr.callavex.next.R;
import gr.callavex.next.network.parser.profile.ProfileResponse;
import gr.callavex.next.ui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AttendeeRecyclerViewAdapter extends RecyclerView.Adapter<AttendeeRecyclerViewAdapter
        .AttendeeViewHolder> {

    private List<ProfileResponse> attendees;
    private Context context;

    public AttendeeRecyclerViewAdapter(Context context, List<ProfileResponse> attendees) {
        this.context = context;
        this.attendees = attendees;
    }

    /**
     * Example: with 20 rows held and 10 new profiles, startPos is 20, and rows 20 to 29 are
     * reported as inserted. A null argument adds nothing and sends no notification, but it still
     * creates the empty list if none was held.
     */
    public void addAll(List<ProfileResponse> attendees) {
        if (this.attendees == null) {
            this.attendees = new ArrayList<>();
        }
        // The start position is read before the append, because the size changes afterwards.
        int startPos = this.attendees.size();
        if (attendees != null) {
            this.attendees.addAll(attendees);
            notifyItemRangeInserted(startPos, attendees.size());
        }
    }

    @Override
    public AttendeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_feed_attendee, parent, false);

        return new AttendeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendeeViewHolder holder, int position) {
        ProfileResponse attendee = attendees.get(position);

        String fullName = attendee.getFullName();
        // Empty text is set explicitly so that a recycled holder does not keep the previous
        // attendee's name; the headline below follows the same rule.
        if (!StringUtils.isEmptyOrNull(fullName)) {
            holder.nameAttendeeTextView.setText(fullName);
        } else {
            holder.nameAttendeeTextView.setText("");
        }
        String headline = attendee.getHeadline();
        if (!StringUtils.isEmptyOrNull(headline)) {
            holder.descriptionAttendeeTextView.setText(headline);
        } else {
            holder.descriptionAttendeeTextView.setText("");
        }
        // When a URL is present, a failed load falls back to the default picture. Without a URL
        // the default picture is loaded directly, which also replaces the recycled holder's last
        // avatar.
        if (!StringUtils.isEmptyOrNull(attendee.getMobileImageUrl())) {
            Picasso.with(context)
                    .load(attendee.getMobileImageUrl())
                    .error(R.mipmap.ic_default_profile)
                    .into(holder.iconAttendeeImageView);
        } else {
            Picasso.with(context)
                    .load(R.mipmap.ic_default_profile)
                    .into(holder.iconAttendeeImageView);
        }

    }

    @Override
    public int getItemCount() {
        return attendees == null? 0 : attendees.size();
    }


    static class AttendeeViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView iconAttendeeImageView;

        private AppCompatTextView nameAttendeeTextView;

        private AppCompatTextView descriptionAttendeeTextView;

        public AttendeeViewHolder(View itemView) {
            super(itemView);
            iconAttendeeImageView = itemView.findViewById(R.id.iconAttendeeImageView);
            nameAttendeeTextView = itemView.findViewById(R.id.nameAttendeeTextView);
            descriptionAttendeeTextView = itemView.findViewById(R.id.descriptionAttendeeTextView);

        }
    }
}
