/*
 * Stand-in for jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter (recyclerview-animators
 * 2.x, whose package name the app imports; 2.x is not served for the support RecyclerView). It
 * extends the served 1.x class jp.wasabeef.recyclerview.animators.adapters.SlideInLeftAnimationAdapter
 * (jp.wasabeef:recyclerview-animators:1.1.0) and keeps its slide-in-from-the-left animator. 1.1.0
 * lacks setFirstOnly and setInterpolator, and its wrapper passes on neither view types, item ids
 * nor the wrapped adapter's change notifications; this class adds those. A row slides in when it
 * is bound; with firstOnly only the first time its position is bound.
 */
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SlideInLeftAnimationAdapter extends jp.wasabeef.recyclerview.animators.adapters.SlideInLeftAnimationAdapter {

    private static final int DEFAULT_DURATION = 300;

    private final RecyclerView.Adapter wrapped;

    private final RecyclerView.AdapterDataObserver forwardingObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    };

    /**
     * Animators still running on each row view, cancelled when the view is bound again.
     */
    private final Map<View, Animator[]> running = new WeakHashMap<>();

    private int attachedRecyclerViews;

    private boolean firstOnly = true;

    private Interpolator interpolator = new LinearInterpolator();

    private int duration = DEFAULT_DURATION;

    /**
     * Highest position animated so far; positions up to it do not slide in again with firstOnly.
     */
    private int lastAnimatedPosition = -1;

    public SlideInLeftAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
        if (adapter == null) {
            throw new IllegalArgumentException("adapter is null");
        }
        wrapped = adapter;
        super.setHasStableIds(adapter.hasStableIds());
    }

    /**
     * True: a row slides in only the first time its position is bound. False: on every bind.
     */
    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        this.duration = duration;
    }

    @Override
    public void setStartPosition(int start) {
        super.setStartPosition(start);
        lastAnimatedPosition = start;
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        wrapped.onBindViewHolder(holder, position, payloads);
        View itemView = holder.itemView;
        Animator[] previous = running.remove(itemView);
        if (previous != null) {
            for (Animator animator : previous) {
                animator.cancel();
            }
        }
        if (!firstOnly || position > lastAnimatedPosition) {
            Animator[] animators = getAnimators(itemView);
            for (Animator animator : animators) {
                animator.setDuration(duration);
                if (interpolator != null) {
                    animator.setInterpolator(interpolator);
                }
                animator.start();
            }
            running.put(itemView, animators);
            lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        } else {
            // A recycled view may still be where a cancelled slide left it.
            itemView.setTranslationX(0f);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrapped.onViewRecycled(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return wrapped.onFailedToRecycleView(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewDetachedFromWindow(holder);
    }

    /**
     * The wrapped adapter's notifications are passed on while a RecyclerView shows this wrapper.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (attachedRecyclerViews++ == 0) {
            wrapped.registerAdapterDataObserver(forwardingObserver);
        }
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
        if (attachedRecyclerViews > 0 && --attachedRecyclerViews == 0) {
            wrapped.unregisterAdapterDataObserver(forwardingObserver);
        }
    }
}
