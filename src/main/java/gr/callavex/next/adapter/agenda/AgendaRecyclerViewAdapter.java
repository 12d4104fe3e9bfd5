/*
 * Renders agenda entries as rows that show a title, a "from - to" time range and an icon chosen by
 * event type. The constructor holds the given list as is, and onBindViewHolder reads it by
 * position. getItemCount returns the list's size, so the list must not be null. Event type 0 shows
 * the speaker image, loaded by Picasso into the circular view. Types 1 to 4 hide that view and
 * load a fixed icon into the plain image view instead.
 */
package gr.callavex.next.adapter.agenda;

import android.content.Context;
import android.core.common.utils.common.string.StringUtils;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import gr.callavex.next.R;
import gr.callavex.next.network.parser.agenda.AgendaResponse;
import gr.callavex.next.ui.CircleImageView;

import java.util.List;

public class AgendaRecyclerViewAdapter extends RecyclerView.Adapter<AgendaRecyclerViewAdapter.ViewHolder> {
    private List<AgendaResponse> agendaList;
    private Context mContext;
    public AgendaRecyclerViewAdapter(Context mContext, List<AgendaResponse> agendaList) {
        this.mContext = mContext;
        this.agendaList = agendaList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_agenda, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameAgendaTextView.setText(StringUtils.getContent(agendaList.get(position).getTitle()));
        // The start and end times are joined by " - ", so a row reads as a range such as "09:00 -
        // 10:30".
        holder.dateAgendaTextView.setText(StringUtils.getContent(agendaList.get(position).getTimeFrom()) + " - " + StringUtils.getContent(agendaList.get(position).getTimeTo()));
        // Any event type outside 0 to 4 matches no case, so both icon views keep the visibility
        // and image from the entry this recycled holder last showed.
        switch (agendaList.get(position).getEventType()) {
            case 0:
                // Every case sets both visibilities because holders are reused. Without that, a
                // row that last showed a speaker would keep the speaker view visible next to the
                // new icon.
                holder.iconSpeakerImageView.setVisibility(View.VISIBLE);
                holder.iconImageView.setVisibility(View.GONE);
                // Picasso loads the speaker image asynchronously into the circular view, keyed to
                // this holder's view.
                Picasso.with(mContext).load(agendaList.get(position).getSpeakerImage()).into(holder.iconSpeakerImageView);
                break;
            case 1:
                holder.iconSpeakerImageView.setVisibility(View.GONE);
                holder.iconImageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.mipmap.ic_lunch_break).into(holder.iconImageView);
                break;
            case 2:
                holder.iconSpeakerImageView.setVisibility(View.GONE);
                holder.iconImageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.mipmap.ic_date_icon_agenda).into(holder.iconImageView);
                break;
            case 3:
                holder.iconSpeakerImageView.setVisibility(View.GONE);
                holder.iconImageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.mipmap.ic_cocktail_icon_agenda).into(holder.iconImageView);
                break;
            case 4:
                holder.iconSpeakerImageView.setVisibility(View.GONE);
                holder.iconImageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.mipmap.ic_coffee).into(holder.iconImageView);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return agendaList.size();
    }

    /**
     * Caches the four row views, looked up once for each inflated row, so binding does not search
     * the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

       AppCompatTextView nameAgendaTextView;
        AppCompatTextView dateAgendaTextView;
        AppCompatImageView iconImageView;
        CircleImageView iconSpeakerImageView;

        private ViewHolder(View row) {
            super(row);
            nameAgendaTextView = row.findViewById(R.id.nameAgendaTextView);
            dateAgendaTextView = row.findViewById(R.id.dateAgendaTextView);
            iconImageView = row.findViewById(R.id.iconImageView);
            iconSpeakerImageView = row.findViewById(R.id.iconSpeakerImageView);
        }
    }

}
