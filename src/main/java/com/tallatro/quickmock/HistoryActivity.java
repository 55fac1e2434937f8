/*
 * Lists the rows of the HistoryLocation table in a RecyclerView and lets the user reuse or delete
 * one. onCreate opens a writable database that stays open until onDestroy. load reads every row
 * into the list and refreshes the adapter, and it runs again after each delete. The adapter calls
 * back into clickList and operHis.
 */
package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatro.model.HisBean;
import com.tallatro.service.HistoryDBHelper;
import com.tallatro.views.adapter.HisListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The mock-location history, newest first. A tap hands the point back to MocWebActivity
 * ("position" as "lng&lat" and "address", result MocWebActivity.RESULT_VER); a long press offers
 * to delete the row.
 */
public class HistoryActivity extends AppCompatActivity implements HisListAdapter.OperHisList {

    /**
     * Opened once in onCreate and closed in onDestroy; load and the delete dialog both use it in
     * between.
     */
    private SQLiteDatabase db;
    /**
     * Filled only by load, which clears it first so rows never appear twice.
     */
    private final List<HisBean> list = new ArrayList<>();
    private HisListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        ((TextView) findViewById(R.id.title)).setText("历史记录");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A writable handle is needed because operHis deletes rows.
        db = new HistoryDBHelper(getApplicationContext()).getWritableDatabase();
        RecyclerView rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HisListAdapter(list, this, this);
        rcv.setAdapter(adapter);
        load();
    }

    private void load() {
        list.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Newest TimeStamp comes first, and among rows with the same TimeStamp the higher ID comes
        // first.
        Cursor cursor = db.query("HistoryLocation", null, null, null, null, null, "TimeStamp DESC, ID DESC");
        while (cursor.moveToNext()) {
            HisBean bean = new HisBean();
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column,
            // instead of reading index -1.
            bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
            bean.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("Location")));
            bean.setLng(cursor.getDouble(cursor.getColumnIndexOrThrow("WGS84Longitude")));
            bean.setLat(cursor.getDouble(cursor.getColumnIndexOrThrow("WGS84Latitude")));
            // TimeStamp holds seconds, and multiplying by 1000 gives the milliseconds Date
            // expects; for example, 90 becomes 90000.
            bean.setCreatetime(format.format(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("TimeStamp")) * 1000)));
            bean.setWgsinfo("经度：" + bean.getLng() + " 纬度：" + bean.getLat());
            list.add(bean);
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickList(HisBean hisBean) {
        Intent intent = new Intent();
        // Longitude comes first: lng 116.5 and lat 39.9 give "116.5&39.9".
        intent.putExtra("position", hisBean.getLng() + "&" + hisBean.getLat());
        intent.putExtra("address", hisBean.getAddress());
        setResult(MocWebActivity.RESULT_VER, intent);
        finish();
    }

    @Override
    public void operHis(final HisBean hisBean) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("删除这条记录？\n" + hisBean.getAddress())
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by primary key through a bound argument, then re-reads the whole
                        // table instead of removing one list item.
                        db.delete("HistoryLocation", "ID = ?", new String[]{String.valueOf(hisBean.getId())});
                        load();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate.
        db.close();
    }
}
