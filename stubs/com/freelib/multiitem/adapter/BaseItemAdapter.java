/*
 * Stand-in for the MultiItem library (com.freelib.multiitem): no registry serves it. Written
 * from how this project calls it: a RecyclerView adapter over the list given to setDataItems
 * (kept as the same instance, so changes to it show after notifyDataSetChanged), handing each
 * item to the manager registered for its class.
 */
package com.freelib.multiitem.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;

import java.util.ArrayList;
import java.util.List;

public class BaseItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<?> dataItems = new ArrayList<>();
    private final List<Class<?>> itemClasses = new ArrayList<>();
    private final List<BaseViewHolderManager<?>> managers = new ArrayList<>();

    public <T> void register(Class<T> cls, BaseViewHolderManager<T> manager) {
        itemClasses.add(cls);
        managers.add(manager);
    }

    public void setDataItems(List<?> dataItems) {
        this.dataItems = dataItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return itemClasses.indexOf(dataItems.get(position).getClass());
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return managers.get(viewType).onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        BaseViewHolderManager<Object> manager = (BaseViewHolderManager<Object>) managers.get(holder.getItemViewType());
        manager.onBindViewHolder(holder, dataItems.get(position));
    }

    @Override
    public int getItemCount() {
        return dataItems.size();
    }
}
