/*
 * Stand-in for the MultiItem library (com.freelib.multiitem): no registry serves it. Written
 * from how this project calls it: the RecyclerView holder of BaseItemAdapter, giving an item
 * view's children by id.
 */
package com.freelib.multiitem.adapter.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
