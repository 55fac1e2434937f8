/*
 * Stand-in for the Baidu location SDK (com.baidu.location): native code no registry serves.
 * Only the privacy consent switch is called; it is remembered.
 */
package com.baidu.location;

public class LocationClient {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean isAgreePrivacy() {
        return agreePrivacy;
    }
}
