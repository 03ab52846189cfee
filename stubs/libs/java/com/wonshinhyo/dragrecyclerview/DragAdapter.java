// Stand-in for the wonshinhyo DragRecyclerView library (DragAdapter), written for this app.
package com.wonshinhyo.dragrecyclerview;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list of items that a {@link DragRecyclerView} lets the user reorder. It works on
 * the very list it is given: a drag moves the item within that list (onItemMove) and a swipe
 * removes it (onItemDismiss), so a subclass may keep reading the same list. Long-press drag is on
 * by default; swipe is off until enabled.
 *
 * @param <T> the item type
 */
public abstract class DragAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<T> data;
    private boolean longPressDragEnabled = true;
    private boolean swipeEnabled;
    private int changedFrom = -1;
    private int changedTo = -1;

    public DragAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /** Subclasses call super; the rows name no drag handle here, so there is nothing to wire. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /** Handle drag needs a handle view, which no row here has: long press is what drags. */
    public void setHandleDragEnabled(boolean enabled) {
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** Moves the item at fromPosition to toPosition in the list and tells the view. */
    public void onItemMove(int fromPosition, int toPosition) {
        data.add(toPosition, data.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /** Removes the item at position from the list and tells the view. */
    public void onItemDismiss(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /** Drives ItemTouchHelper from this adapter's switches and list. */
    class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(drag, swipeEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                return false;
            }
            onItemMove(from, to);
            int low = Math.min(from, to);
            int high = Math.max(from, to);
            changedFrom = changedFrom < 0 ? low : Math.min(changedFrom, low);
            changedTo = Math.max(changedTo, high);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemDismiss(position);
            }
        }

        @Override
        public void clearView(final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (changedFrom < 0) {
                return;
            }
            // Rows bound before the drag still show their old positions; rebind the moved span
            // once the drop has settled.
            final int from = changedFrom;
            final int count = changedTo - changedFrom + 1;
            changedFrom = -1;
            changedTo = -1;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeChanged(from, count);
                }
            });
        }
    }
}
