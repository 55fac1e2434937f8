/*
 * Gathers shared constants: the server base, SharedPreferences keys, broadcast actions, the WeChat
 * app id, the channel name and the endpoint URLs. Each endpoint is SERVER plus a fixed path,
 * computed once when the class is initialised, so every request in a run goes to the same base.
 */
package com.tallatro.net;

/**
 * SERVER comes from the system property quickmock.server, with a built-in fallback. The value must
 * end in / because paths are appended with no separator: a base ending in api would turn userInfo
 * into apiuserInfo. Setting the property after this class has loaded changes nothing.
 */
public class Constants {

    /*服务器地址，以 / 结尾*/
    public static final String SERVER = System.getProperty("quickmock.server", "https://quickmock.example.invalid/");

    /*SharedPreferences 的键*/
    public static final String USER_TOKEN = "user_token";
    /**
     * Key strings must keep their exact text, or values stored under the old text are no longer
     * found.
     */
    public static final String USER_INFO_ID = "user_info_id";
    public static final String APP_IS_TEST = "app_is_test";
    public static final String APP_IS_VIP = "app_is_vip";
    public static final String device_oaid = "device_oaid";

    /*广播 action*/
    public static final String USER_LOGIN = "com.tallatro.quickmock.USER_LOGIN";
    /**
     * A receiver must register for the very same action text to get these broadcasts.
     */
    public static final String USER_OUT = "com.tallatro.quickmock.USER_OUT";
    public static final String WX_PAY_OVER = "com.tallatro.quickmock.WX_PAY_OVER";
    public static final String APP_UPDATE = "com.tallatro.quickmock.APP_UPDATE";

    /*微信 appid*/
    public static final String APP_ID = "wx0000000000000000";
    /*渠道名*/
    public static final String UM_CHANNEL = "quickmock";

    /*接口*/
    public static final String api_scenicspot = SERVER + "api_scenicspot";
    /**
     * Each endpoint is already a full URL; MocLocActivity passes userInfo straight to enqueuePost
     * without adding a path.
     */
    public static final String api_getweather = SERVER + "api_getweather";
    public static final String search_address = SERVER + "search_address";
    public static final String checkUpdate = SERVER + "checkUpdate";
    public static final String api_sms = SERVER + "api_sms";
    public static final String userLogin = SERVER + "userLogin";
    public static final String userInfo = SERVER + "userInfo";
    public static final String api_addtravelteam = SERVER + "api_addtravelteam";
    public static final String api_gettravelteam = SERVER + "api_gettravelteam";
    public static final String api_addtravelmember = SERVER + "api_addtravelmember";
    public static final String api_deltravelmember = SERVER + "api_deltravelmember";
    public static final String priceList = SERVER + "priceList";
    public static final String payOrder = SERVER + "payOrder";
    public static final String payOrderWx = SERVER + "payOrderWx";
    public static final String ylzfbh5 = SERVER + "ylzfbh5";
    public static final String ylwxh5 = SERVER + "ylwxh5";
}
