// Stand-in for the wonshinhyo DragRecyclerView library (DragRecyclerView), written for this app.
package com.wonshinhyo.dragrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that, given a {@link DragAdapter}, attaches an ItemTouchHelper driven by that
 * adapter: rows are reordered by dragging (long press) and, if the adapter
 * allows it, removed by swiping.
 */
public class DragRecyclerView extends RecyclerView {

    private ItemTouchHelper touchHelper;

    public DragRecyclerView(Context context) {
        super(context);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("rawtypes") // RecyclerView declares it with the raw type
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        if (adapter instanceof DragAdapter) {
            DragAdapter<?> dragAdapter = (DragAdapter<?>) adapter;
            touchHelper = new ItemTouchHelper(dragAdapter.new TouchCallback());
            touchHelper.attachToRecyclerView(this);
        }
    }
}
