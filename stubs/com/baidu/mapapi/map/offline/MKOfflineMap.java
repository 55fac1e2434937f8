/*
 * Stand-in for the Baidu map SDK's offline maps (com.baidu.mapapi.map.offline): native code and a
 * download service no registry serves. Plain: it offers the small city list below as its data, a
 * started download is done at once and reported to the listener on the main looper, and the
 * downloaded maps are kept for the process (the device's storage in the real SDK).
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private static final Object[][] CITIES = {
            {1, "北京市", 61_865_984L},
            {2, "上海市", 48_758_784L},
            {3, "广州市", 35_651_584L},
            {4, "深圳市", 30_408_704L},
            {5, "杭州市", 27_262_976L},
    };
    private static final Map<Integer, MKOLUpdateElement> downloaded = new LinkedHashMap<>();

    private MKOfflineMapListener listener;

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (Object[] city : CITIES) {
            list.add(new MKOLSearchRecord((Integer) city[0], (String) city[1], (Long) city[2]));
        }
        return list;
    }

    /** Starts a city's download; false for an unknown city. */
    public boolean start(final int cityID) {
        for (Object[] city : CITIES) {
            if ((Integer) city[0] == cityID) {
                synchronized (downloaded) {
                    // Stored as already finished (ratio 100) and reported with one callback, where
                    // the real SDK sends several updates as the ratio climbs.
                    downloaded.put(cityID, new MKOLUpdateElement(cityID, (String) city[1], 100));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    /** Removes a downloaded city; false if it was not downloaded. */
    public boolean remove(int cityID) {
        synchronized (downloaded) {
            return downloaded.remove(cityID) != null;
        }
    }

    /** The downloaded maps. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (downloaded) {
            return new ArrayList<>(downloaded.values());
        }
    }

    public void destroy() {
        listener = null;
    }
}
