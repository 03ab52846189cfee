// Stand-in for the wonshinhyo DragRecyclerView library (DragHolder), written for this app.
package com.wonshinhyo.dragrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Row holder of a {@link DragAdapter}. */
public class DragHolder extends RecyclerView.ViewHolder {

    public DragHolder(View itemView) {
        super(itemView);
    }
}
