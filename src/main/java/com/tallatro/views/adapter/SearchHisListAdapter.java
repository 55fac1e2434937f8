/*
 * Lists past search keys with the time each search was made. The stored creation time is a string
 * of seconds; each bind parses it and formats it as a local date-time through timestampToDate. A
 * tap hands the entry to OperSearchHisList.clickList. A long press is consumed without any further
 * action.
 */
package com.tallatro.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatro.model.SearchHisBean;
import com.tallatro.quickmock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchHisListAdapter extends RecyclerView.Adapter <SearchHisListAdapter.HisListHolder> {

    OperSearchHisList operHisList;

    List<SearchHisBean> searchHisList;
    Context context;

    public SearchHisListAdapter(List<SearchHisBean> searchHisList, Context context, OperSearchHisList operHisList) {
        this.searchHisList = searchHisList;
        this.context = context;
        this.operHisList = operHisList;
    }

    @NonNull
    @Override
    public HisListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.search_history_item, parent, false);
        return new HisListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HisListHolder holder, int position) {
        final SearchHisBean searchHisBean = searchHisList.get(position);
        holder.address_text.setText(searchHisBean.getSearchkey());

        // createtime must be a decimal count of seconds; a null or non-numeric value makes the
        // parse error surface as an unchecked RuntimeException during binding.
        try {
            holder.time_text.setText(timestampToDate(Long.parseLong(searchHisBean.getCreatetime())));
        } catch (NumberFormatException e) {
            throw new RuntimeException(e);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                operHisList.clickList(searchHisBean);
            }
        });

        // Returns true so the long press is consumed and the tap handler does not also run.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });



    }

    @Override
    public int getItemCount() {
        return this.searchHisList.size();
    }

    /**
     * 传入秒即可
     */
    public static String timestampToDate(long timeStamp) {
        // Formats in the device's default locale and time zone, so the same value reads
        // differently across zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Seconds times 1000 gives milliseconds; e.g. 90 becomes 90000, which is "1970-01-01
        // 00:01:30" in UTC. Values above about 9.2e15 overflow the long multiplication.
        Date date = new Date(timeStamp * 1000); // 转换秒为毫秒
        return sdf.format(date);
    }


    /**
     * clickList is called on a tap; operHis receives a long-pressed entry.
     */
    public interface OperSearchHisList {
        void clickList(SearchHisBean hisBean);
        void operHis(SearchHisBean hisBean);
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
