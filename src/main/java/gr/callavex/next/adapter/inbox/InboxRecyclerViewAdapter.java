/*
 * Shows inbox messages in a RecyclerView with the newest first. The constructor sorts the caller's
 * list in place by date, and the adapter keeps that same list for all later reads. Each row
 * inflates row_inbox into a holder that caches its four views. Binding chooses an icon by message
 * type, then fills in the title, the content and the formatted date.
 */
package gr.callavex.next.adapter.inbox;

import android.content.Context;
import android.core.common.utils.date.DateUtils;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import gr.callavex.next.R;
import gr.callavex.next.network.parser.inbox.InboxResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InboxRecyclerViewAdapter extends RecyclerView.Adapter<InboxRecyclerViewAdapter.InboxViewHolder> {

    private Context context;
    private List<InboxResponse> messages;

    /**
     * The list is stored by reference and sorted in place, so the caller's list is reordered too.
     * A null or empty list is stored as given without sorting.
     */
    public InboxRecyclerViewAdapter(Context context,  List<InboxResponse> messages) {
        this.context = context;
        this.messages = messages;
        if(this.messages != null && !this.messages.isEmpty()) {
            Collections.sort(this.messages, new Comparator<InboxResponse>() {
                @Override
                public int compare(InboxResponse lhs, InboxResponse rhs) {
                    // Sorts newest first, with null entries moved to the end. For example, with
                    // dates 100 and 200, Long.compare(200, 100) returns 1, so the entry dated 100
                    // is placed after the one dated 200. A null lhs returns 1, which sends it
                    // behind any non-null entry.
                    return lhs == null && rhs == null
                            ? 0 : lhs == null ? 1 : rhs == null ? -1 : Long.compare(rhs.getDate(), lhs.getDate());
                }
            });
        }
    }

    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_inbox, parent, false);
        return new InboxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {
        InboxResponse inbox = messages.get(position);

        // Only type 1 gets the food icon; every other type value falls through to the keynote
        // icon.
        if (inbox.getInboxType() == 1) {
            Picasso.with(context).load(R.mipmap.ic_food).into(holder.iconImageView);

        } else {
            Picasso.with(context).load(R.mipmap.ic_keynote).into(holder.iconImageView);
        }

        holder.titleTextView.setText(inbox.getTitle());
        holder.descriptionTextView.setText(inbox.getContent());
        // The pattern gives a year-month-day date followed by a 24-hour time.
        holder.dateTextView.setText(DateUtils.format(inbox.getDate(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Each view is looked up once when the holder is built, so binding a recycled row skips the
     * findViewById search.
     */
    class InboxViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iconImageView;
        AppCompatTextView titleTextView;
        AppCompatTextView descriptionTextView;
        AppCompatTextView dateTextView;

        public InboxViewHolder(View itemView) {
            super(itemView);

            iconImageView = itemView.findViewById(R.id.iconImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
        }
    }
}
