/*
 * Stand-in for the MultiItem library (com.freelib.multiitem): no registry serves it. Written
 * from how this project calls it: one manager per item class, registered with
 * BaseItemAdapter.register; it inflates getItemLayoutId() and binds one item of type T.
 */
package com.freelib.multiitem.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolderManager<T> {

    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return new BaseViewHolder(itemView);
    }

    public abstract void onBindViewHolder(BaseViewHolder holder, T data);

    protected abstract int getItemLayoutId();

    protected <V extends View> V getView(BaseViewHolder holder, int id) {
        return holder.getView(id);
    }
}
