/*
 * Shows pay amounts with a select icon. The selection lives in each PayInfo's own isSelect flag,
 * not in the adapter. A tap only forwards the row position to PayMoneySelect. The adapter never
 * changes flags or refreshes itself, so the receiver must update the flags and notify the adapter
 * for the highlight to move.
 */
package com.tallatro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatro.model.PayInfo;
import com.tallatro.quickmock.R;

import java.util.List;

public class PayinfoAdapter extends RecyclerView.Adapter <PayinfoAdapter.PayinfoHolder> {

    PayMoneySelect payMoneySelect;
    Context context;
    List<PayInfo> payInfos;

    public PayinfoAdapter(List<PayInfo> payInfos,Context context, PayMoneySelect payMoneySelect) {
        this.context = context;
        this.payInfos = payInfos;
        this.payMoneySelect = payMoneySelect;
    }


    @NonNull
    @Override
    public PayinfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payinfo, parent, false);
        return new PayinfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PayinfoHolder holder, int position) {

        final PayInfo payInfo = payInfos.get(position);
        // The amount is followed by the ￥ sign, e.g. 30 becomes "30￥".
        holder.tv_money.setText(payInfo.getPay_money()+"￥");
        holder.tv_tip.setText(payInfo.getTips());

        // Selected rows get the select icon and red text; others get select_no and the content
        // colour. Both branches set all three views, so recycled rows never keep an earlier style.
        if (payInfo.isSelect()){
            holder.iv_select.setImageDrawable(context.getResources().getDrawable(R.mipmap.select));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_tip.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            holder.iv_select.setImageDrawable(context.getResources().getDrawable(R.mipmap.select_no));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.item_content_font));
            holder.tv_tip.setTextColor(context.getResources().getColor(R.color.item_content_font));

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the row position.
                payMoneySelect.payMoneySelect(position);
            }
        });



    }

    @Override
    public int getItemCount() {
        return this.payInfos.size();
    }

    /**
     * Receives the tapped row's position, which the receiver uses to index its own PayInfo list.
     */
    public interface PayMoneySelect{
        void payMoneySelect(int position);
    }

    class PayinfoHolder extends RecyclerView.ViewHolder {

        ImageView iv_select;
        TextView tv_money;
        TextView tv_tip;

        public PayinfoHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_tip = itemView.findViewById(R.id.tv_tip);

        }

    }


}
