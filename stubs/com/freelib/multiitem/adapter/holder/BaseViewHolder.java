/*
 * Stand-in for the MultiItem library (com.freelib.multiitem): no registry serves it. Written
 * from how this project calls it: the RecyclerView holder of BaseItemAdapter, giving an item
 * view's children by id.
 */
package com.freelib.multiitem.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }
}
