/*
 * Static helpers for a Wi-Fi scanner app: map 2.4 GHz frequencies to channel numbers, turn RSSI
 * into a percentage, and keep many settings and login records in the app's default
 * SharedPreferences. Two network probes share one preference: detectPortalState reads the redirect
 * from a captive portal and may write the gateway address under "gateway_configure".
 * isServerReachable reads that value back through getGatewayAddress, so calling the probe first
 * lets the reachability check target the gateway the portal reported. Every setter writes with a
 * synchronous commit, and each getter supplies its own default when the key is missing.
 */
package com.ralvalix.wifiscanner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralvalix.wifiscanner.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 提供有关wifi 功能函数，自动登录等
 * 
 */
public final class WifiUtils {

    /**
     * Screen size cache; -1 means not yet measured. After the first measurement, later calls
     * return that value even if a different Activity or a rotated display would report another
     * size.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    /**
     * Calculating channel index
     *
     * @param frequency
     *            the frequency
     * @return the channel
     */
    public static int findChannelIndex(int frequency) {
        // indexOf gives the channel number straight away because slot 0 holds a placeholder 0. So
        // 2412 returns 1, 2437 returns 6 and 2484 returns 14. A frequency not in the list, such as
        // a 5 GHz one, returns -1, and passing 0 returns 0.
        return channelFrequencies.indexOf(frequency);
    }

    /**
     * The list is ordered so that each frequency's position equals its channel number. Adding or
     * reordering entries shifts every result of findChannelIndex.
     */
    private static final ArrayList<Integer> channelFrequencies = new ArrayList<Integer>(
            Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447,
                    2452, 2457, 2462, 2467, 2472, 2484));

    public static int getScreenWidth(Activity context) {
        // Measured only on the first call, from the Activity's default display; the Activity is
        // not used on later calls.
        if (WifiUtils.screenWidth == -1)
            WifiUtils.screenWidth = context.getWindowManager()
                    .getDefaultDisplay().getWidth();
        return WifiUtils.screenWidth;
    }

    public static int getScreenHeight(Activity context) {
        // Same lazy caching as getScreenWidth, kept in its own field, so width and height may come
        // from different calls.
        if (WifiUtils.screenHeight == -1)
            WifiUtils.screenHeight = context.getWindowManager()
                    .getDefaultDisplay().getHeight();
        return WifiUtils.screenHeight;
    }

    public static String buildGeocoderUrl(double latitude, double longitude) {
        // Latitude comes before longitude in the location parameter, and both use Java's default
        // double-to-string form. For example, 39.9 and 116.4 give "location=39.9,116.4".
        return "http://api.map.baidu.com/geocoder?output=json&key=YOUR_BAIDU_MAP_API_KEY"
                + "&location=" + latitude + "," + longitude;
    }

    public static String localizeSsidName(String ssid) {
        String localized = ssid;
        // Matching is exact and case-sensitive. Any other SSID, including null, is returned
        // unchanged.
        if (TextUtils.equals(ssid, "CMCC"))
            localized = "中国移动免费热点";
        else if (TextUtils.equals(ssid, "ChinaNet"))
            localized = "中国电信免费热点";
        else if (TextUtils.equals(ssid, "ChinaUnicom"))
            localized = "中国联通免费热点";
        return localized;
    }

    public static long getLastApSyncDate(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Returns 0 when no sync has been recorded, so a caller comparing against the current time
        // sees it as very old.
        return pref.getLong("last_ap_sync_date", 0L);
    }

    public static void setLastApSyncDate(Context context, long date) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putLong("last_ap_sync_date", date);
        // commit writes synchronously and returns a success flag, which is ignored here and in the
        // other setters.
        editor.commit();
    }

    public static long getSyncServerTime(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getLong("sync_server_time", 0L);
    }

    public static void setSyncServerTime(Context context, long time) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putLong("sync_server_time", time);
        editor.commit();
    }

    public static String getLastApPassword(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Returns an empty string, not null, when nothing is stored.
        return pref.getString("last_ap_password", "");
    }

    public static void setLastApPassword(Context context, String password) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("last_ap_password", password);
        editor.commit();
    }

    public static void setLastLatitude(Context context, double latitude) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        // Stored as a float, which keeps about seven significant digits. A latitude between 16 and
        // 32 degrees keeps a precision of about 2 micro-degrees, so the value read back can differ
        // slightly from the one passed in.
        editor.putFloat("last_latitude", (float) latitude);
        editor.commit();
    }

    public static double getLastLatitude(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The float is widened back to double; 0.0 means nothing was stored. It cannot be told
        // apart from a real zero coordinate.
        return pref.getFloat("last_latitude", 0.0f);
    }

    public static void setLastLongitude(Context context, double longitude) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        // Narrowed to float like the latitude, losing the same precision.
        editor.putFloat("last_longitude", (float) longitude);
        editor.commit();
    }

    public static double getLastLongitude(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getFloat("last_longitude", 0.0f);
    }

    public static void setLoginStatus(Context context, int errCode) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        // The stored code is the same one getStatusMessageResId turns into a message.
        editor.putInt("login_status", errCode);
        editor.commit();
    }

    public static int getLoginStatus(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The default of 1 makes a fresh install report as logged out through
        // getStatusMessageResId.
        return pref.getInt("login_status", 1);
    }

    public static void setLastLoginTime(Context context, long time) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putLong("last_login_time", time);
        editor.commit();
    }

    /**
     * get the last time when user login
     */
    public static long getLastLoginTime(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // -1 marks that no login time has been recorded.
        return pref.getLong("last_login_time", -1L);
    }

    public static String getLastSsid(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Empty string when nothing is stored.
        return pref.getString("last_ssid", "");
    }

    public static void setLastSsid(Context context, String ssid) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("last_ssid", ssid);
        editor.commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Null when no user name is stored or after clearCredentials removed it.
        return prefs.getString("user_name", null);
    }

    public static String getWifiUserMail(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getString("wifi_user_mail", null);
    }

    public static void setWifiUserMail(Context context, String mail) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("wifi_user_mail", mail);
        editor.commit();
    }

    public static void setUserName(Context context, String userName) {
        // Goes through putString; the commit result it returns is dropped.
        WifiUtils.putString(context, "user_name", userName);
    }

    public static String getPassword(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Null when no password is stored or after clearCredentials removed it.
        return prefs.getString("password", null);
    }

    public static void setPassword(Context context, String password) {
        WifiUtils.putString(context, "password", password);
    }

    public static boolean isAutoLoginEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Auto login counts as enabled until the preference is set to false.
        return prefs.getBoolean("enable_auto_login", true);
    }

    public static void setServiceUpdateEnabled(Context context, boolean isEnabled) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putBoolean("is_service_update", isEnabled);
        editor.commit();
    }

    public static boolean isServiceUpdateEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Off unless setServiceUpdateEnabled(true) has been called.
        return prefs.getBoolean("is_service_update", false);
    }

    public static boolean isRssiShown(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getBoolean("show_rssi", false);
    }

    public static boolean isChannelShown(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getBoolean("show_channel", false);
    }

    public static boolean isNotificationEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getBoolean("enable_notification", true);
    }

    public static String getUpdateUrl(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The default is a fixed non-URL marker rather than null, so callers must compare against
        // it before using the value.
        return prefs.getString("update_url", "wrong_url");
    }

    public static void setUpdateUrl(Context context, String url) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("update_url", url);
        editor.commit();
    }

    public static String getGatewayAddress(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getString("gateway_configure", "10.1.0.1:3660");
    }

    public static void setLoginError(Context context, String error) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("LOGIN_ERROR", error);
        editor.commit();
    }

    /**
     * get error message of login failed
     */
    public static String getLoginErrorMessage(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The default equals the key itself and serves as a marker for "nothing stored". Both a
        // missing key and a stored value equal to that string lead to the unknown-reason message.
        String loginError = pref.getString("LOGIN_ERROR", "LOGIN_ERROR");
        String message = "";
        if (TextUtils.equals(loginError, "LOGIN_ERROR"))
            message = context.getResources().getString(
                    R.string.wifi_login_failure_unkown_reason);
        else
            message = context.getResources().getString(
                    R.string.wifi_login_failure_with_reason) + loginError;
        return message;
    }

    public static void setDataTraffic(Context context, long overBytes) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putLong("data_traffic", overBytes);
        editor.commit();
    }

    /**
     * get user data traffic overview
     *
     * @return -1: wrong data
     */
    public static long getDataTraffic(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // -1 when no traffic figure has been stored.
        return pref.getLong("data_traffic", -1L);
    }

    public static void setAppList(Context context, String apps) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("app_list", apps);
        editor.commit();
    }

    public static String getAppList(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Null when no list has been stored.
        return pref.getString("app_list", null);
    }

    public static void setHotWord(Context context, String hotWord) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("hot_word", hotWord);
        editor.commit();
    }

    public static String getHotWord(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Null until a hot word has been stored.
        return pref.getString("hot_word", null);
    }

    public static void setHotWordTime(Context context, long time) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putLong("hot_word_time", time);
        editor.commit();
    }

    public static long getHotWordTime(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // 0 when no time has been stored.
        return pref.getLong("hot_word_time", 0L);
    }

    public static boolean isHotwordShown(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Shown by default until the preference is set to false.
        return prefs.getBoolean("show_hotword", true);
    }

    public static void setWifiFilterMode(Context context, int mode) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putInt("wifi_filter_mode_int", mode);
        editor.commit();
    }

    public static int getWifiFilterMode(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // 0 is the mode used when none has been chosen.
        return pref.getInt("wifi_filter_mode_int", 0);
    }

    private static String parseGatewayAddress(String uriStr) {
        // A redirect may carry the real portal URL URL-encoded inside a loginurl parameter. In
        // that case everything after it is cut out and decoded, so that its own uamip and uamport
        // parameters become readable.
        if (uriStr.contains("loginurl=")) {
            // 9 is the length of "loginurl=", so the substring starts at the encoded value itself.
            uriStr = uriStr.substring(uriStr.indexOf("loginurl=") + 9);
            try {
                uriStr = URLDecoder.decode(uriStr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Returning null makes detectPortalState keep the stored gateway address.
                return null;
            }
        }
        // When there is no loginurl parameter, the redirect URL itself is searched for uamip and
        // uamport.
        return WifiUtils.parseUamAddress(uriStr);
    }

    private static String parseUamAddress(String uriStr) {
        StringBuilder address = new StringBuilder();
        String uamip = null;
        String uamport = null;
        try {
            // A string that is not a valid URI throws URISyntaxException. Both values then stay
            // null, and the method returns null.
            URI uri = new URI(uriStr);
            List<NameValuePair> pairs = URLEncodedUtils.parse(uri, "utf-8");
            for (NameValuePair pair : pairs) {
                if (TextUtils.equals(pair.getName(), "uamip"))
                    uamip = pair.getValue();
                if (TextUtils.equals(pair.getName(), "uamport"))
                    uamport = pair.getValue();
            }
            // The builder is filled even when a value is missing and would then read "null". The
            // return below discards it in that case.
            address.append(uamip).append(":").append(uamport);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        // Without both parameters there is no gateway address; the caller then keeps the stored one.
        return uamip == null || uamport == null ? null : address.toString();
    }

    /**
     * A utility function contains non-UI interaction stuff
     *
     * @param context
     * @return true is server is reachable
     */
    public static boolean isServerReachable(Context context) {
        boolean reachable = false;
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL("http://" + WifiUtils.getGatewayAddress(context));
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("http.keepAlive", "false");
            // Both timeouts are 10 s, so an unreachable gateway blocks the calling thread for at
            // most about 10 s per phase. Callers should not run this on the UI thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int respCode = conn.getResponseCode();
            // A temporary redirect counts as reachable, because a captive-portal gateway typically
            // answers with one instead of a page.
            if ((respCode == HttpURLConnection.HTTP_OK)
                    || (respCode == HttpURLConnection.HTTP_MOVED_TEMP))
                reachable = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Timeouts and connection failures end up here and leave the result false.
            e.printStackTrace();
        } finally {
            // The connection is released on every path, including after an exception.
            if (conn != null)
                conn.disconnect();
        }
        return reachable;
    }

    /**
     * detect login state with baidu page
     *
     * @return -1 unknown, 1 redirected to the 591wifi portal, 2 other portal,
     *         9 baidu page reached
     */
    public static int detectPortalState(Context context) {
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        // -1 stays the answer if the request fails, if reading the body throws, or for status
        // codes handled by neither branch below.
        int portalState = -1;
        try {
            url = new URL("http://baidu.com?portalfrom=app");
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // Redirects must not be followed. Otherwise the 302 from a portal would be replaced by
            // the portal's own page, and the Location header checked below would never be seen.
            conn.setInstanceFollowRedirects(false);
            conn.setDoInput(true);
            conn.connect();
            int respCode = conn.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                String response = WifiUtils.readStream(is);
                // A 200 whose body holds the expected marker means the open internet was reached.
                // Any other 200 body is taken as a portal that serves its page directly.
                if (response.contains("www.baidu.com"))
                    portalState = 9;
                else
                    portalState = 2;
            } else
                portalState = -1;
            // A 302 goes through the first branch as -1 and is classified here. A redirect with an
            // empty or missing Location stays -1.
            if (respCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    if (location.contains("591wifi.com")) {
                        // Only a redirect to the known portal host is parsed for a gateway. Any
                        // other redirect target is classified as 2 without touching preferences.
                        portalState = 1;
                        String gatewayAddress = WifiUtils
                                .parseGatewayAddress(location);
                        if (gatewayAddress != null) {
                            SharedPreferences prefs = PreferenceManager
                                    .getDefaultSharedPreferences(context);
                            Editor editor = prefs.edit();
                            // This overwrites the key getGatewayAddress reads, so later
                            // isServerReachable calls target this gateway. When parsing fails, the
                            // previous value is kept.
                            editor.putString("gateway_configure",
                                    gatewayAddress);
                            editor.commit();
                        }
                    } else
                        portalState = 2;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before disconnecting. A failure to close is only logged, so the
            // connection is still released.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
        return portalState;
    }

    public static int getStatusMessageResId(int errorCode) {
        // Any code not listed below, including values other than -1 through 5, maps to the
        // unknown-status string.
        int resId = R.string.wifi_login_unknow_status;
        switch (errorCode) {
            case 5 ://login fail cause of unknow reason
                resId = R.string.wifi_login_fail_status;
                break;
            case 4 :
                resId = R.string.wifi_no_wifi_status;
                break;
            case 2 :
                resId = R.string.wifi_cannot_login_status;
                break;
            case 3 :
                resId = R.string.wifi_not_need_login_status;
                break;
            case -1 :
                resId = R.string.wifi_no_connection_satus;
                break;
            case 0 :
                resId = R.string.wifi_login_successfully_status;
                break;
            case 1 :
                resId = R.string.wifi_logout_successfully_status;
                break;
        }
        return resId;
    }

    static String readStream(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        // The stream is read in 4096-byte chunks until read returns -1. Each chunk is decoded with
        // the platform default charset.
        int len = 4096;
        byte[] buf = new byte[len];
        int numRead = 0;
        while ((numRead = is.read(buf)) != -1)
            sb.append(new String(buf, 0, numRead));
        return sb.toString();
    }

    public static void clearCredentials(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Both credentials are removed in one commit. Other keys, such as last_ap_password and
        // wifi_user_mail, are left in place.
        Editor editor = prefs.edit();
        editor.remove("user_name");
        editor.remove("password");
        editor.commit();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Also true while the link is still being established, so a caller may see true before
        // traffic can flow. A missing Wi-Fi NetworkInfo counts as not connected.
        return wifiInfo != null && wifiInfo.isConnectedOrConnecting();
    }

    private static boolean putString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // Unlike the other setters, this returns commit's success flag.
        return editor.commit();
    }

    public static int signalStrengthToPercent(int rssi) {
        final int WIFI_LEVEL_MAX = 100;
        final int WIFI_LEVEL_MIN = 0;
        int percent = 0;
        // Values above -50 dBm saturate at 100 and values below -100 dBm at 0. Between them the
        // mapping is linear at 2 percent per dB: -50 gives 100, -75 gives 50 and -100 gives 0.
        if (rssi > -50)
            percent = WIFI_LEVEL_MAX;
        else if (rssi < -100)
            percent = WIFI_LEVEL_MIN;
        else
            percent = 2 * (rssi + 100);
        return percent;
    }

    public static boolean isDownloadDirWritable() {
        File f = new File(Environment.getExternalStorageDirectory()
                + "/android/Downloads/WifiScanner/");
        // The result of mkdirs is not checked. If creation fails, canWrite on the missing
        // directory reports false.
        if (!f.exists())
            f.mkdirs();
        return f.canWrite();
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        // A missing file makes this return silently, without any feedback to the caller.
        if (!file.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The flag lets the installer start even when the context is not an Activity, such as a
        // Service or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
