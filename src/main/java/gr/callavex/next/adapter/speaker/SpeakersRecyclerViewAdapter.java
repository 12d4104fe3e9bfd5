/*
 * Shows speakers in a RecyclerView, ordered by their ordering value. The constructor sorts the
 * caller's list in place, and the adapter keeps that list for counting and binding. Each row
 * inflates row_speaker into a holder that caches the avatar and three text views. Binding loads a
 * photo or the default profile image, sets the name and job title, and shows the topic line only
 * when a topic exists.
 */
package gr.callavex.next.adapter.speaker;

import android.content.Context;
import android.core.common.utils.common.string.StringUtils;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import gr.callavex.next.R;
import gr.callavex.next.network.parser.speaker.Speaker;
import gr.callavex.next.ui.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpeakersRecyclerViewAdapter extends RecyclerView.Adapter<SpeakersRecyclerViewAdapter.SpeakerViewHolder> {

    private Context context;
    private List<Speaker> speakers;

    /**
     * The list is stored by reference and sorted in place, so the caller sees the new order. A
     * null list is kept as null, and getItemCount treats it as empty.
     */
    public SpeakersRecyclerViewAdapter(Context context, List<Speaker> speakers) {
        this.context = context;
        this.speakers = speakers;
        if(this.speakers != null && !this.speakers.isEmpty()) {
            Collections.sort(this.speakers, new Comparator<Speaker>() {
                @Override
                public int compare(Speaker lhs, Speaker rhs) {
                    // Ascending by ordering, with null entries placed first. For example,
                    // orderings 3 and 5 give 3 - 5 = -2, so the speaker with 3 comes first. A null
                    // lhs returns -1, putting nulls ahead of everything.
                    return lhs == null && rhs == null
                            ? 0 : lhs == null ? -1 : rhs == null ? 1 : (int)(lhs.getOrdering() - rhs.getOrdering());
                }
            });
        }
    }

    @Override
    public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_speaker, parent, false);
        return new SpeakerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeakerViewHolder holder, int position) {
        Speaker speaker = speakers.get(position);

        // A remote image that fails to load falls back to the default profile image. A null or
        // empty URL skips the network and shows the default directly.
        if (!StringUtils.isEmptyOrNull(speaker.getSpeakerImage())) {
            Picasso.with(context).
                    load(speaker.getSpeakerImage()).
                    error(R.mipmap.ic_default_profile).
                    into(holder.iconSpeakerImageView);
        } else {
            Picasso.with(context).load(R.mipmap.ic_default_profile).into(holder.iconSpeakerImageView);
        }

        holder.nameSpeakerTextView.setText(speaker.getName());
        holder.descriptionSpeakerTextView.setText(speaker.getJobTitle());

        // Both branches set visibility because holders are recycled. Without the VISIBLE reset, a
        // row hidden for a speaker without a topic would stay hidden when it is reused for one
        // with a topic.
        if (StringUtils.isEmptyOrNull(speaker.getTopic())) {
            holder.topicSpeakerTextView.setVisibility(View.GONE);
        } else {
            holder.topicSpeakerTextView.setVisibility(View.VISIBLE);
            holder.topicSpeakerTextView.setText(speaker.getTopic());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return (speakers == null) ? 0 : speakers.size();
    }

    class SpeakerViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iconSpeakerImageView;
        AppCompatTextView nameSpeakerTextView;
        AppCompatTextView descriptionSpeakerTextView;
        AppCompatTextView topicSpeakerTextView;

        public SpeakerViewHolder(View itemView) {
            super(itemView);

            iconSpeakerImageView = itemView.findViewById(R.id.iconSpeakerImageView);
            nameSpeakerTextView = itemView.findViewById(R.id.nameSpeakerTextView);
            descriptionSpeakerTextView = itemView.findViewById(R.id.descriptionSpeakerTextView);
            topicSpeakerTextView = itemView.findViewById(R.id.topicSpeakerTextView);
        }
    }
}
