/*
 * Lists categories as selectable rows, followed by one footer row supplied by the caller, and
 * reports taps through OnCategoryClickCallback. The item count is the category count plus one.
 * getItemViewType uses isFooter to give the last position the footer type, and for that type
 * onCreateViewHolder wraps the supplied footer view instead of inflating a row. Selection lives in
 * each CategoryModel as selectedPosition 1 or 0. A tap clears all of them, marks the tapped one,
 * calls the callback and rebinds every row. Icons are chosen by row position. Selected rows get a
 * fixed image with no tint, and unselected rows get a state drawable tinted with a multiply color
 * filter.
 */
package gr.callavex.next.adapter.category;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.callavex.next.R;
import gr.callavex.next.callbacks.category.OnCategoryClickCallback;
import gr.callavex.next.model.CategoryModel;

import java.util.ArrayList;

public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder> {
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;

    private OnCategoryClickCallback onCategoryCallback;
    private ArrayList<CategoryModel> categoryList;
    private Context mContext;
    /**
     * This single caller-supplied view is reused as the footer row and is never inflated by the
     * adapter.
     */
    private View footer;

    public CategoryRecyclerViewAdapter(Context mContext, View footer, ArrayList<CategoryModel> categoryList) {
        this.categoryList = categoryList;
        this.mContext = mContext;
        this.footer = footer;
    }

    /**
     * Must be set before any row is tapped, because the click listener calls the callback
     * directly.
     */
    public void setCategoryCallbacks(OnCategoryClickCallback onCategoryCallback) {
        this.onCategoryCallback = onCategoryCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryRecyclerViewAdapter.ViewHolder holder;

        if(viewType == ITEM_VIEW_TYPE_FOOTER) {
            holder = new ViewHolder(footer);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_category, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        // The footer position gets no text, icon or listener; it shows the supplied view as it is.
        if (!isFooter(position)) {
            holder.nameOfCategoryTextView.setText(categoryList.get(position).getName());

            // The listener captures the position from this bind and uses it as the index into the
            // list and for the callback.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag before marking one keeps at most one category selected.
                    // notifyDataSetChanged then rebinds all rows, so the old selection loses its
                    // highlight.
                    unselectAllCategories();
                    categoryList.get(position).setSelectedPosition(1);
                    onCategoryCallback.onCategoryClick(position);
                    notifyDataSetChanged();
                }
            });

            // Example: after row 2 is tapped, row 2 reads 1 here and gets the white background and
            // its pressed icon. Rows 0, 1, 3, 4 and 5 read 0 and go through the tinted branch.
            if (categoryList.get(position).getSelectedPosition() == 1) {
                holder.nameOfCategoryTextView.setTextColor(mContext.getResources().getColor(R.color.color_navigation_ic_drawer));
                holder.itemView.setBackgroundResource(android.R.color.white);
                // The holder may have been bound as unselected before, with its tint.
                holder.iconOfCategoryImageView.clearColorFilter();
                // Icons follow row positions, not category content; any position past 5 reuses the
                // position 0 image.
                switch (position) {
                    case 0:
                        holder.iconOfCategoryImageView.setImageResource(R.mipmap.ic_alert_error_pressed);
                        break;
                    case 1:
                        holder.iconOfCategoryImageView.setImageResource(R.mipmap.ic_action_view_stream_pressed);
                        break;
                    case 2:
                        holder.iconOfCategoryImageView.setImageResource(R.mipmap.ic_social_group_pressed);
                        break;
                    case 3:
                        holder.iconOfCategoryImageView.setImageResource(R.mipmap.ic_social_notifications_pressed);
                        break;
                    case 4:
                        holder.iconOfCategoryImageView.setImageResource(R.mipmap.ic_filter_icon_pressed);
                        break;
                    case 5:
                        // mutate gives this drawable its own state, so a color filter applied to
                        // it does not change other drawables loaded from the same resource.
                        holder.iconOfCategoryImageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_question).mutate());
                        break;

                    default:
                        holder.iconOfCategoryImageView.setImageResource(R.mipmap.ic_alert_error_pressed);
                        break;
                }

            } else {
                // Background, text color and tint are all reset here, so a holder last bound as
                // selected shows none of that state.
                holder.itemView.setBackgroundResource(R.color.colorDrawerBackground);
                holder.nameOfCategoryTextView.setTextColor(mContext.getResources().getColor(R.color.category_screen_text_color));
                switch (position) {
                    case 0:
                        holder.iconOfCategoryImageView.setImageResource(R.drawable.drawable_info_state);
                        break;
                    case 1:
                        holder.iconOfCategoryImageView.setImageResource(R.drawable.drawable_agenda_state);
                        break;
                    case 2:
                        holder.iconOfCategoryImageView.setImageResource(R.drawable.drawable_speakers_state);
                        break;
                    case 3:
                        holder.iconOfCategoryImageView.setImageResource(R.drawable.drawable_alert_state);
                        break;
                    case 4:
                        holder.iconOfCategoryImageView.setImageResource(R.drawable.drawable_filter_state);
                        break;
                    case 5:
                        holder.iconOfCategoryImageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_question).mutate());
                        break;

                    default:
                        holder.iconOfCategoryImageView.setImageResource(R.drawable.drawable_info_state);
                        break;
                }
                // MULTIPLY blends the icon with the tint color; the selected branch clears this
                // filter again.
                holder.iconOfCategoryImageView.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.category_screen_tint_color), PorterDuff.Mode.MULTIPLY));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty category list still shows one row.
        return categoryList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ITEM;
    }

    public void unselectAllCategories() {
        // Only the model flags change here; the caller must notify the adapter for the rows to
        // redraw.
        for (int i = 0; i < categoryList.size(); i++) {
            categoryList.get(i).setSelectedPosition(0);

        }
    }

    /**
     * True for the slot just past the last category; a null list makes every position the footer.
     */
    public  boolean isFooter(int position) {
        return categoryList == null || position == categoryList.size();
    }

    /**
     * Holds a row's name and icon views. For the footer holder they are looked up in the footer
     * view but are never used when binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameOfCategoryTextView;
        ImageView iconOfCategoryImageView;

        public ViewHolder(View row) {
            super(row);
            nameOfCategoryTextView = row.findViewById(R.id.nameOfCategoryTextView);
            iconOfCategoryImageView = row.findViewById(R.id.iconOfCategoryImageView);
        }
    }
}
