/*
 * Stand-in for the Baidu location SDK (com.baidu.location): native code no registry serves.
 * Only the privacy consent switch is called; with no location service behind it, it does nothing.
 */
package com.baidu.location;

public class LocationClient {

    public static void setAgreePrivacy(boolean agree) {
    }
}
