/*
 * Reverse-geocodes a coordinate pair through the platform Geocoder and builds a display string
 * from the first match: the first one or two address lines, then that address's longitude and
 * latitude on their own lines. If the lookup throws, a long toast is shown and the exception is
 * printed. If nothing was appended, the method returns a fixed "no such address" text instead of
 * an empty string.
 */
package com.tallatro.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class GetAddressUtil {

    Context context;

    public GetAddressUtil(Context context) {
        this.context = context;
    }

    /**
     * Parameters arrive longitude first, but getFromLocation takes latitude first, so they are
     * swapped in the call below.
     */
    public String getAddress(double longitude, double latitude) {
        Geocoder geocoder = new Geocoder(context);
        Geocoder.isPresent();
        StringBuilder builder = new StringBuilder();
        try {
            List<Address> fromLocation = geocoder.getFromLocation(latitude, longitude, 1);
            Log.e("thistt", fromLocation.toString());
            if (fromLocation.size() > 0) {
                Address address = fromLocation.get(0);
                // getMaxAddressLineIndex() is the last valid index, so it is inclusive
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    // With one address line (max index 0), the output starts "line0-" with a
                    // trailing dash. With two or more lines, it starts "line0-line1\n" and the
                    // loop stops, so any later lines are never used.
                    if (i==0){
                        builder.append(address.getAddressLine(i)).append("-");
                    }
                    if (i==1){
                        builder.append(address.getAddressLine(i)).append("\n");
                        break;
                    }
                }

                builder.append("经度："+address.getLongitude()).append("\n");
                builder.append("纬度："+address.getLatitude());
            }
        } catch (Exception e) {
            Toast.makeText(context, "报错", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(builder.toString())){
            builder.append("没有该地址");
        }

        return builder.toString();
    }


}
