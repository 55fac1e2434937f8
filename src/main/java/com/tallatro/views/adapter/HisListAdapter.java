/*
 * Lists saved history entries, each with address, creation time and coordinate text. Rows whose
 * type is 1 get the primary colour for the address. A tap or a long press hands the entry to the
 * OperHisList given at construction, and the adapter leaves the action to that receiver.
 */
package com.tallatro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatro.model.HisBean;
import com.tallatro.quickmock.R;

import java.util.List;

public class HisListAdapter extends RecyclerView.Adapter <HisListAdapter.HisListHolder> {

    /**
     * Receives both tap and long-press events; it must not be null, because the listeners call it
     * without a check.
     */
    OperHisList operHisList;

    List<HisBean> hisBeanList;
    Context context;

    public HisListAdapter(List<HisBean> hisBeanList, Context context, OperHisList operHisList) {
        this.hisBeanList = hisBeanList;
        this.context = context;
        this.operHisList = operHisList;
    }

    @NonNull
    @Override
    public HisListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.history_item, parent, false);
        return new HisListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HisListHolder holder, int position) {
        final HisBean hisBean = hisBeanList.get(position);
        holder.address_text.setText(hisBean.getAddress());
        holder.time_text.setText(hisBean.getCreatetime());
        holder.wgs_text.setText(hisBean.getWgsinfo());


        // Only type 1 is highlighted; every other type value, including 0 and negatives, gets the
        // normal title colour. Both branches set a colour, so a recycled row never keeps the
        // previous entry's highlight.
        if (hisBean.getType() == 1){
            holder.address_text.setTextColor(context.getColor(R.color.colorPrimary));
        }else {
            holder.address_text.setTextColor(context.getColor(R.color.item_title_font));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                operHisList.clickList(hisBean);
            }
        });

        // Returning true consumes the long press, so the tap handler does not also fire for the
        // same touch.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                operHisList.operHis(hisBean);
                return true;
            }
        });



    }

    @Override
    public int getItemCount() {
        return this.hisBeanList.size();
    }


    /**
     * Implemented by the host screen: clickList for a tap, operHis for a long press.
     */
    public interface OperHisList {
        void clickList(HisBean hisBean);
        void operHis(HisBean hisBean);
    }


    class HisListHolder extends RecyclerView.ViewHolder {

        TextView address_text;
        TextView time_text;
        TextView wgs_text;

        public HisListHolder(View itemView) {
            super(itemView);
            address_text = itemView.findViewById(R.id.address_text);
            time_text = itemView.findViewById(R.id.time_text);
            wgs_text = itemView.findViewById(R.id.wgs_text);
        }
    }


}
