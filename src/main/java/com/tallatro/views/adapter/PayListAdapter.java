/*
 * Shows pay amounts as a single-choice list. selectPos holds the highlighted row and starts at 0,
 * so the first row is preselected before any tap. A tap reports the chosen PayInfo id to
 * TixianSelect, moves selectPos to that row and rebinds every row so only one stays selected.
 */
package com.tallatro.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatro.model.PayInfo;
import com.tallatro.quickmock.R;

import java.util.List;

public class PayListAdapter extends RecyclerView.Adapter <PayListAdapter.TixianHolder> {

    FragmentActivity fragmentActivity;
    List<PayInfo> payConfigBeans;
    TixianSelect tixianSelect;

    /**
     * Public, so callers can read the chosen row position; with an empty list it still reads 0,
     * though no row exists.
     */
    public int selectPos;

    public PayListAdapter(FragmentActivity fragmentActivity, List<PayInfo> payConfigBeans, TixianSelect tixianSelect) {
        this.fragmentActivity = fragmentActivity;
        this.payConfigBeans = payConfigBeans;
        this.tixianSelect = tixianSelect;
        selectPos = 0;
    }


    @NonNull
    @Override
    public TixianHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragmentActivity).inflate(R.layout.pay_item, parent, false);
        return new TixianHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TixianHolder holder, int position) {

        final PayInfo payConfigBean = payConfigBeans.get(position);
        // The amount is shown with a ￥ prefix, e.g. 30 becomes "￥30".
        holder.tv_item.setText("￥"+payConfigBean.getPay_money());
        holder.tv_name.setText(payConfigBean.getTips());
        // The selected state is set on every bind, not only when true, so recycled rows drop an
        // old highlight.
        if (position==selectPos){
            holder.ll_content.setSelected(true);
        }else {
            holder.ll_content.setSelected(false);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The callback gets the PayInfo id, not the row position.
                tixianSelect.selectPos(payConfigBean.getId());
                // Position captured at bind time. notifyDataSetChanged rebinds all rows; e.g.
                // moving from row 0 to row 2 clears row 0 and selects row 2 in one pass.
                selectPos = position;
                notifyDataSetChanged();
            }
        });

    }



    @Override
    public int getItemCount() {
        return this.payConfigBeans.size();
    }


    class TixianHolder extends RecyclerView.ViewHolder {

        TextView tv_item;
        TextView tv_name;
        LinearLayout ll_content;

        public TixianHolder(View itemView) {
            super(itemView);
            tv_item = itemView.findViewById(R.id.tv_item);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_content = itemView.findViewById(R.id.ll_content);
        }

    }


    /**
     * The argument is the PayInfo id, not a list position.
     */
    public interface TixianSelect{
        void selectPos(int id);
    }

}
