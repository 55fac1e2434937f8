/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): its renderer is native code no registry
 * serves.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    /**
     * The resource id is ignored here; the real factory builds the marker image from that
     * resource.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
