/*
 * Manages offline city maps through Baidu's MKOfflineMap. The top list shows the cities the SDK
 * offers, and the bottom list shows the maps on the device. A tap on a city starts its download;
 * the SDK reports progress through onGetOfflineMapState, which reloads the bottom list, and a
 * remove button deletes a map and reloads the list as well. One ListAdapter class serves both
 * lists and picks its row contents by item type. mOffline lives from onCreate to onDestroy.
 */
package com.tallatro.quickmock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.tallatro.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图：地图 SDK 提供的离线城市（点击下载），已下载的地图（可删除）
 */
public class OfflineMapActivity extends AppCompatActivity implements MKOfflineMapListener {
    private MKOfflineMap mOffline;
    private final List<MKOLSearchRecord> cities = new ArrayList<>();
    private final List<MKOLUpdateElement> localMaps = new ArrayList<>();
    private TextView noOfflineMap;
    private ListAdapter localAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_map);
        mOffline = new MKOfflineMap();
        // init registers this activity as the listener for download state.
        mOffline.init(this);
        // The city list is read once here and never refreshed.
        cities.addAll(mOffline.getOfflineCityList());
        noOfflineMap = findViewById(R.id.no_offline_map);

        ListView cityList = findViewById(R.id.city_list_view);
        cityList.setAdapter(new ListAdapter(cities, R.layout.offline_city_item));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MKOLSearchRecord city = cities.get(position);
                // When start returns false the download hasn't begun, and no toast appears.
                if (mOffline.start(city.cityID)) {
                    CommonUtils.showToast("开始下载：" + city.cityName);
                }
            }
        });

        ListView localList = findViewById(R.id.localmaplist);
        localAdapter = new ListAdapter(localMaps, R.layout.local_map_item);
        localList.setAdapter(localAdapter);
        updateLocalMaps();
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Only TYPE_DOWNLOAD_UPDATE events refresh the list, and each one rebuilds it in full.
        if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
            updateLocalMaps();
        }
    }

    private void updateLocalMaps() {
        localMaps.clear();
        // Cleared and refilled from the SDK, so removed maps disappear and progress values update.
        localMaps.addAll(mOffline.getAllUpdateInfo());
        // The empty-state text shows only when no map is on the device.
        noOfflineMap.setVisibility(localMaps.isEmpty() ? View.VISIBLE : View.GONE);
        localAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOffline.destroy();
    }

    /**
     * Keeps a reference to the activity's list, so refilling that list and calling
     * notifyDataSetChanged updates the view. A city layout must contain CityNameText and
     * CitySizeText; a local-map layout must contain CityNameText, ratio and remove.
     */
    private class ListAdapter extends BaseAdapter {
        private final List<?> items;
        private final int layoutId;

        ListAdapter(List<?> items, int layoutId) {
            this.items = items;
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row; each ListView has one adapter with one layout, so a recycled
            // row always matches layoutId.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(layoutId, parent, false);
            TextView name = view.findViewById(R.id.CityNameText);
            Object item = items.get(position);
            // Any item that is not an MKOLSearchRecord is treated as an MKOLUpdateElement.
            if (item instanceof MKOLSearchRecord) {
                MKOLSearchRecord city = (MKOLSearchRecord) item;
                // The size line divides dataSize by 1048576, treating it as bytes, so 5242880
                // shows as 5.0M.
                name.setText(city.cityName);
                ((TextView) view.findViewById(R.id.CitySizeText)).setText(String.format("%.1fM", city.dataSize / 1048576.0));
            } else {
                final MKOLUpdateElement map = (MKOLUpdateElement) item;
                // ratio is shown as a percentage, so 42 becomes 42%.
                name.setText(map.cityName);
                ((TextView) view.findViewById(R.id.ratio)).setText(map.ratio + "%");
                // The listener is set on every bind, so a recycled row removes the map it now
                // shows.
                view.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOffline.remove(map.cityID);
                        CommonUtils.showToast("已删除：" + map.cityName);
                        updateLocalMaps();
                    }
                });
            }
            return view;
        }
    }
}
