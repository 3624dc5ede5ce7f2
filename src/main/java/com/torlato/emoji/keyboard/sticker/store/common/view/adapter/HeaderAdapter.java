package com.torlato.emoji.keyboard.sticker.store.common.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List of T with an optional header in front. View type 0 is the header and 1 is every item, so
 * onCreateItemViewHolder only ever receives 1. With a header, adapter position p holds item p - 1.
 */
public abstract class HeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * optional header view, when header view is not null, then header view always display on first position
     */
    private View headerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private ArrayList<T> items;

    public Context context;

    public HeaderAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a header give 6, and without one give 5.
        return headerView == null ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            return new HeaderViewHolder(headerView);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public void addItemAt(int position, T item) {
        items.add(position, item);
        int offset = headerView != null ? 1 : 0;
        notifyItemInserted(position + offset);
        notifyItemRangeChanged(position + offset, items.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows are bound here; the header view is shown as given.
        if (getItemViewType(position) != 0) {
            // Position and item are captured at bind time, so listeners get the item index and
            // item as of this row's last bind.
            final int itemPosition = getPosition(holder);
            final T item = items.get(itemPosition);
            onBindItem(holder, itemPosition, item);

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(itemPosition, item);
                    }
                });
            }

            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemLongClickListener.onItemLongClick(itemPosition, item);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            }
        }
    }

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position, T item);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is the only manager that gets a span lookup; staggered grids are
        // handled in onViewAttachedToWindow(holder).
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header row takes gridLayoutManager.getSpanCount() spans, and every item takes 1.
                    return HeaderAdapter.this.getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Sets the optional header view shown at the first position.
     *
     * @param headerView the header view
     */
    public void setHeaderView(View headerView) {
        // A header already shown leaves its row first, so a new one or none takes its place.
        if (this.headerView != null) {
            this.headerView = null;
            notifyItemRemoved(0);
        }
        this.headerView = headerView;
        if (headerView != null) {
            notifyItemInserted(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void addItem(T item) {
        items.add(item);
        int offset = headerView != null ? 1 : 0;
        notifyItemInserted(items.size() - 1 + offset);
        notifyItemRangeChanged(items.size() - 1 + offset, items.size());
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen here.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        items.remove(item);
        int offset = headerView != null ? 1 : 0;
        notifyItemRemoved(index + offset);
        notifyItemRangeChanged(index + offset, items.size());
    }

    /**
     * in a staggered grid layout, let the view at position 0 span the full width
     *
     * @param holder holder to take the param configuration effect
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getAdapterPosition() == 0);
        }
    }

    /**
     * Compares with equals of T.
     */
    public boolean containsItem(T item) {
        return items.contains(item);
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * via this method to get item position, it's actual position in the list
     *
     * @param holder viewholder
     * @return the actual position in list
     */
    public int getPosition(RecyclerView.ViewHolder holder) {
        // Example: with a header, adapter position 3 is item 2, and the header itself gives -1;
        // without a header, position 3 is item 3.
        int position = holder.getAdapterPosition();
        return headerView != null ? position - 1 : position;
    }

    /**
     * The position is an item index, and an out-of-range index throws IndexOutOfBoundsException
     * from ArrayList.remove.
     */
    public void removeItemAt(int position) {
        items.remove(position);
        int offset = headerView != null ? 1 : 0;
        notifyItemRemoved(position + offset);
        notifyItemRangeChanged(position + offset, items.size());
    }

    /**
     * Moves the item at index from to index to; the items in between shift by one. Example:
     * [A, B, C, D] with from 0 and to 2 gives [B, C, A, D], and rows 0 to 2 are rebound.
     */
    public void moveItem(int from, int to) {
        items.add(to, items.remove(from));
        int offset = headerView != null ? 1 : 0;
        notifyItemRangeChanged(Math.min(from, to) + offset, Math.abs(from - to) + 1);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(int position, T item);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
