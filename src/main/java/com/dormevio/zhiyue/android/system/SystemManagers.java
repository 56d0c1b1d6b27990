/*
 * Collects device and app facts from Android system services around one Context: screen size,
 * network state, version info, cache directories and a lasting device id. The constructor reads
 * display metrics and the external storage state once. The directory methods all build on
 * getAppCacheDir, which relies on those storage flags. Service managers are fetched lazily through
 * getManager and kept in fields. calcDeviceId tries several sources in turn and saves the first
 * acceptable id in UserSettings, so later calls return the saved value.
 */
package com.dormevio.zhiyue.android.system;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dormevio.zhiyue.android.utils.AppSettings;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class SystemManagers {


    final Context context;
    final UserSettings userSettings;


    String appId;
    DisplayMetrics displayMetrics;
    /**
     * Default that getDeviceId hands back when nothing is stored; invalidDeviceId rejects it,
     * along with errorDeviceId2.
     */
    private static final String errorDeviceId = "errorDeviceId";
    private static final String errorDeviceId2 = "DeviceId";

    LocationManager locationManager;
    TelephonyManager telephony;
    WifiManager wifi;
    ConnectivityManager connectivity;

    static final String TAG="SystemManagers";


    /**
     * Written only by checkExternalStorage, which only the constructor calls.
     */
    private boolean mExternalStorageAvailable = false;
    private boolean mExternalStorageWriteable = false;

    public SystemManagers(Context context, UserSettings userSettings, String appId){
        this.context=context;
        this.userSettings=userSettings;
        this.appId=appId;
        // With a null context nothing is set up and displayMetrics stays null, so methods that
        // read the context or displayMetrics need a non-null context.
        if(context!=null){
            displayMetrics=new DisplayMetrics();
            WindowManager wm = (WindowManager) getManager(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int tmpWidth, tmpHeight;
            // Width and height are swapped so that width is the shorter side; for example,
            // 1920x1080 in landscape is stored as width 1080 and height 1920.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                tmpWidth = displayMetrics.heightPixels;
                tmpHeight = displayMetrics.widthPixels;
                displayMetrics.heightPixels = tmpHeight;
                displayMetrics.widthPixels = tmpWidth;
            }
            if (context != null) {
                checkExternalStorage();
            }
        }
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public DisplayMetrics getDisplayMetrics(){
        return displayMetrics;
    }

    private void checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }


    public String getMacAddress(){
        WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
        // Returns "" when there is no connection info.
        return wifiInfo==null ? "" : wifiInfo.getMacAddress();
    }

    public boolean isWifiConnected(){
        ConnectivityManager manager=getConnectivityManager();
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo counts as not connected.
        NetworkInfo.State state=info==null ? null : info.getState();
        return NetworkInfo.State.CONNECTED.equals(state);
    }

    public LocationManager getLocationManager(){
        // Lazy cache: if getManager returns null, null is stored and the lookup is tried again on
        // the next call.
        return locationManager==null ? locationManager=(LocationManager)getManager(Context.LOCATION_SERVICE) : locationManager;
    }

    public boolean netWorkable() {
        ConnectivityManager conection = getConnectivityManager();
        NetworkInfo info = conection.getActiveNetworkInfo();
        // Counts only an active network that is both available and connected.
        return info!=null&&info.isAvailable()&&info.isConnected();
    }

    public TelephonyManager getTelephonyManager(){
        return telephony==null ? telephony=(TelephonyManager)getManager(Context.TELEPHONY_SERVICE) : telephony;
    }

    public WifiManager getWifiManager(){
        return wifi==null ? wifi=(WifiManager)getManager(Context.WIFI_SERVICE) : wifi;
    }

    public ConnectivityManager getConnectivityManager(){
        return connectivity==null ? connectivity=(ConnectivityManager)getManager(Context.CONNECTIVITY_SERVICE) : connectivity;
    }

    public int getVerCode() {
        return getVerCode(context);
    }

    public static int getVerCode(Context context) {
        // Stays -1 when the package name is blank or the package lookup fails; getVerName returns
        // "" in the same cases.
        int verCode = -1;
        try {
            String packageName = context.getPackageName();
            if (StringUtils.isNotBlank(packageName))
                verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public String getVerName() {
        return getVerName(context);
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            String packageName = context.getPackageName();
            if (StringUtils.isNotBlank(packageName))
                verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public boolean is3GConnected(){
        ConnectivityManager connectivity=getConnectivityManager();
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if(info!=null&&info.isAvailable()&&info.getType()== ConnectivityManager.TYPE_MOBILE&&info.isConnected()){
            int subType=info.getSubtype();
            // Only the EVDO rev 0, EVDO rev A, HSDPA and UMTS subtypes count, so other mobile
            // subtypes return false even when connected.
            return subType== TelephonyManager.NETWORK_TYPE_EVDO_0||subType==TelephonyManager.NETWORK_TYPE_EVDO_A||subType==TelephonyManager.NETWORK_TYPE_HSDPA||subType==TelephonyManager.NETWORK_TYPE_UMTS;
        }

        return false;
    }

    public Object getManager(String connectivityService) {
        // Accepts any system service name, despite the parameter name, and returns null when there
        // is no context.
        return context!=null ? context.getSystemService(connectivityService) : null;
    }

    /**
     * External path is cutt/com.dormevio.zhiyue.android.app<appId> when mounted writable, otherwise
     * internal cache. The flags are only set in the constructor, so later mount changes are not
     * seen. Synchronized so concurrent callers do not race on delete and mkdirs.
     */
    public synchronized File getAppCacheDir() {
        File target;
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
           File path= Environment.getExternalStoragePublicDirectory("cutt");
            target=new File(path, "com.dormevio.zhiyue.android.app"+appId);
        } else {
            target = context.getCacheDir();
        }
        if (target != null) {
            if (!target.exists()) target.mkdirs();
            else if (!target.isDirectory()) {
                target.delete();
                target.mkdirs();
            }
        }
        return target;
    }

    public long getAppCacheUsageSize(){
        // Measures the whole cache directory as FileUtils.getLength reports it, and creates the
        // directory first if needed.
        return FileUtils.getLength(getAppCacheDir());
    }

    public File getAppGalleryDir(){
        return getDir(AppSettings.CONTRIB_GALLERY_DIR);
    }

    public File getAppImageDir(){
        return getDir(".images");
    }

    public File getAppAudioDir(){
        return getDir("audios");
    }

    public File getDownloadDir(){
        return getDir("download");
    }

    public Context getContext() {
        return context;
    }

    /**
     * Creates the named subfolder under getAppCacheDir when it is missing. It locks the same
     * instance as getAppCacheDir, so directory creation is serialized.
     */
    private synchronized File getDir(String str) {
        File f = getAppCacheDir();
        if(f!=null){
            f=new File(f, str);
            if(!f.exists()) f.mkdirs();
        }
        return f;
    }

    public int getStatBarHeight(){
        int statusBarHeight=0;
        try {
            // Reads the internal status_bar_height resource id by reflection. On any failure it
            // falls back to 25 dp; at density 1.5 that is ceil(37.5) = 38 px.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = (int)Math.ceil(25.f*displayMetrics.density);
        }
        return statusBarHeight;
    }

    public int getUserFrameHeight(){
        // Screen height after the vendor bottom-bar adjustment, minus the status bar; for example,
        // 1920 − 0 − 75 = 1845 px.
        return fixScreenHeightPixel(context, displayMetrics.heightPixels)-getStatBarHeight();
    }

    public int getDimensionPixelSize(int key) {
        return context.getResources().getDimensionPixelSize(key);
    }

    public static int getDimensionPixelSize(Context context, int key) {
        return context.getResources().getDimensionPixelSize(key);
    }

    /**
     * StaticLayout wraps the text at widthConstraint, and the height of one line from the font
     * metrics (bottom − top + leading) is multiplied by the line count. If one line measures 30 px
     * and the text wraps to 3 lines, the result is 90.
     */
    public static int getTextHeight(String text,float textSize,int widthConstraint){
        TextPaint paint=new TextPaint();
        paint.setTextSize(textSize);
        StaticLayout layout=new StaticLayout(text,paint,widthConstraint,Layout.Alignment.ALIGN_NORMAL,1f,0f,false);
        Paint.FontMetricsInt metrics=paint.getFontMetricsInt();
        return (metrics.bottom-metrics.top+metrics.leading)*layout.getLineCount();
    }

    /**
     * Returns the unwrapped single-line advance width of the text, truncated to an int.
     */
    public static int getTextLength(String text,int textSize,int widthConstraint){
        Paint paint=new Paint();
        paint.setTextSize(textSize);
        paint.setColor(widthConstraint);
        return (int)paint.measureText(text);
    }

    public static boolean intentCanBeHandled(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // True only when at least one activity matches with MATCH_DEFAULT_ONLY.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && activities.size() > 0;
    }

    public static int sdkVersion() {
        // Parses the legacy string form of the SDK level and returns -1 if it is not numeric.
        String str = Build.VERSION.SDK;
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int fixScreenHeightPixel(Context context, int originHeight) {
        int screenHeight = originHeight;
        // Flyme 2.x and later reserve space for a bottom bar
        if (Build.DISPLAY.contains("Flyme")) {
            try {
                // Takes the second space-separated token of Build.DISPLAY and keeps the part
                // before its first dot. A token "3.5.1" gives 3, which is at least 2, so 48 dp is
                // subtracted. A missing token or a non-number throws and leaves the height
                // unchanged.
                String flymeVersion = Build.DISPLAY.trim().split(" ")[1].split("\\.")[0];
                int version = Integer.parseInt(flymeVersion);
                if (version >= 2) {
                    screenHeight -= DensityUtil.dp2px(context, 48f);
                }
            } catch (Exception e) {
            }
        }
        return screenHeight;
    }

    public UserSettings getUserSettings(){
        return userSettings;
    }


    /**
     * 得到序列号
     */
    public static String getSerialNumber() {
        String serialNumber = null;
        try {
            // Calls the hidden static SystemProperties.get by reflection for the ro.serialno
            // property; any failure leaves null.
            Class<?> mClass = Class.forName("android.os.SystemProperties");
            Method mMethod = mClass.getMethod("get", String.class);
            serialNumber = (String) mMethod.invoke(mClass, "ro.serialno");
        } catch (Exception e) {
        }
        return serialNumber;
    }

    public String calcDeviceId() {
        // Either the stored id or the errorDeviceId default.
        String deviceId = getUserSettings().getDeviceId(errorDeviceId);
        // Fallback order: stored id, telephony device id, serial number, ANDROID_ID, Wi-Fi MAC
        // without colons, then a random UUID. Each candidate must pass invalidDeviceId before the
        // search stops.
        if (invalidDeviceId(deviceId)) {
            deviceId = null;
            TelephonyManager manager = getTelephonyManager();
            if (manager != null) deviceId = manager.getDeviceId();
            if (invalidDeviceId(deviceId)) {
                deviceId = getSerialNumber();
                if (invalidDeviceId(deviceId)) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (invalidDeviceId(deviceId)) {
                        deviceId = trimMacAddress(getMacAddress());
                        // A UUID with its dashes removed is 32 hex characters, so it is long
                        // enough to pass the length check.
                        if (invalidDeviceId(deviceId)) deviceId = UUID.randomUUID().toString().replace("-", "");
                    }
                }
            }
            // Saved only when the stored value was rejected, so an accepted stored id is returned
            // without being rewritten.
            userSettings.setDeviceId(deviceId); // 一旦算出deviceId，就固化下来，永久不变
        }
        return deviceId;
    }

    private String trimMacAddress(String macAddress) {
        return macAddress == null ? null : macAddress.replace(":", "");
    }

    /**
     * Rejects null, strings shorter than 8, the two error defaults, and anything starting with
     * "unknow". It also rejects ids made only of '0' and the first character. "10000000" is
     * rejected because every character is '1' or '0', while "12000000" is accepted once the loop
     * reaches '2'.
     */
    private static boolean invalidDeviceId(String deviceId) {
        // 00000、000000、111111这些都不能用做标识，所以要排除这类情况
        if (null == deviceId || deviceId.length() < 8 || deviceId.equals(errorDeviceId) || deviceId.equals(errorDeviceId2) || deviceId.indexOf("unknow") == 0) return true;
        char firstChar = deviceId.charAt(0);
        for (int i = 0; i < deviceId.length(); i++) {
            char currentChar = deviceId.charAt(i);
            if (currentChar != '0' && currentChar != firstChar) return false;
        }
        return true;
    }

    public static String getPortalDeviceId(String portalId, String deviceId) {
        // For example, getPortalDeviceId("42", "abc") returns "P_42_abc".
        return "P_" + portalId + "_" + deviceId;
    }

    /**
     * Returns null when the context or key is null, the package is not found, there is no
     * meta-data, or the key is missing. Bundle.getString also yields null when the stored value is
     * not a String, such as a numeric meta-data value.
     */
    public static String getMetaValue(Context label, String metaKey) {
        Bundle metaData=null;
        String apiKey=null;
        if(label!=null && metaKey != null) {
            ApplicationInfo ai;
            try {
                ai = label.getPackageManager().getApplicationInfo(label.getPackageName(), PackageManager.GET_META_DATA);
                if(ai!=null) {
                    metaData = ai.metaData;
                }
                if (null != metaData) {
                    apiKey = metaData.getString(metaKey);
                }
            } catch (PackageManager.NameNotFoundException e) {

            }

        }
        return apiKey;
    }
}
