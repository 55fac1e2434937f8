/*
 * Shows place search results as text rows of name, address, longitude and latitude. A tap passes
 * the whole result item to the SearchClick supplied at construction, and that receiver decides
 * what to do with the chosen place.
 */
package com.tallatro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatro.model.SearchItemZk;
import com.tallatro.quickmock.R;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter <SearchListAdapter.SearchHolder> {

    Context mContext;
    /**
     * Held by reference; getItemCount reads its current size, so changes to this list need a
     * notify call from the owner before rows update.
     */
    List<SearchItemZk> searchItemZkList;
    SearchClick searchClick;

    public SearchListAdapter(Context mContext, List<SearchItemZk> searchItemZkList,SearchClick searchClick) {
        this.mContext = mContext;
        this.searchItemZkList = searchItemZkList;
        this.searchClick = searchClick;
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.poi_search_item, parent, false);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {

        final SearchItemZk searchItemZk = searchItemZkList.get(position);
        holder.poi_addr.setText(searchItemZk.getAddress());
        holder.poi_name.setText(searchItemZk.getName());
        // Coordinates go through String.valueOf, so they appear in Java's default number text
        // rather than at a fixed number of decimals.
        holder.poi_longitude.setText(String.valueOf(searchItemZk.getLng()));
        holder.poi_latitude.setText(String.valueOf(searchItemZk.getLat()));

        // The item captured at bind time is passed, so the receiver gets the same object this row
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                searchClick.clickSearch(searchItemZk);

            }
        });


    }

    @Override
    public int getItemCount() {
        return this.searchItemZkList.size();
    }

    class SearchHolder extends RecyclerView.ViewHolder {

        TextView poi_name;
        TextView poi_addr;
        TextView poi_longitude;
        TextView poi_latitude;

        public SearchHolder(View itemView) {
            super(itemView);
            poi_name = itemView.findViewById(R.id.poi_name);
            poi_addr = itemView.findViewById(R.id.poi_addr);
            poi_longitude = itemView.findViewById(R.id.poi_longitude);
            poi_latitude = itemView.findViewById(R.id.poi_latitude);
        }

    }

    /**
     * Implemented by the screen that owns the result list.
     */
    public interface SearchClick{
        void clickSearch(SearchItemZk searchItemZk);
    }



}
