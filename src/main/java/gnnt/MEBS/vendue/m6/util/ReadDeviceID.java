/*
 * Produces a device identifier by trying three sources in order. First is the telephony IMEI,
 * prefixed "ad". Next is the Wi-Fi MAC address, prefixed "am", unless it is empty or the fixed
 * placeholder. Last is an ID kept in the app's shared preferences file. When no stored ID exists,
 * one is generated from the clock and a random number and saved, so later calls on the same
 * install return the same value.
 */
package gnnt.MEBS.vendue.m6.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

/**
 * 读取设备唯一标示
 */

public class ReadDeviceID {

    private static final String KEY_DEVICE_ID = "deviceID";
    /** Android 6.0 起不再向应用提供 MAC 地址，读到的都是这个固定值，不能用来区分设备 */
    private static final String NO_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * 读取设备ID
     * @param context
     * @return
     */
    public static String getReadDeviceID(Context context) {
        String deviceID;
        if (!TextUtils.isEmpty(getIMEI(context)))
            deviceID = "ad" + getIMEI(context);
        else if (!TextUtils.isEmpty(getLocalMacAddress(context)) && !NO_MAC_ADDRESS.equals(getLocalMacAddress(context)))
            deviceID = "am" + getLocalMacAddress(context);
        else {
            deviceID = readDeviceID(context);
            // readDeviceID yields "" when nothing was stored, which is the signal to create and
            // persist a new ID.
            if (TextUtils.isEmpty(deviceID)) {
                deviceID = createDeviceID();
                writeDeviceID(context, deviceID);
            }
        }
        return deviceID;
    }

    /**
     * 获取mac地址
     * @param ctx
     * @return
     */
    public static String getLocalMacAddress(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 读取IMEI编号
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 创建一个设备ID
     * @return
     */
    public static String createDeviceID() {
        Random random = new Random();
        long t1 = System.currentTimeMillis();
        // Keeps the low 31 bits of the current millis and moves them into the high half, with the
        // absolute value of a random int in the low half. E.g. t1 5 and random 7 give 5·2^32 + 7 =
        // 21474836487.
        t1 = t1 & 0x7FFFFFFF;
        long id = Math.abs(random.nextInt());
        id = id | (t1 << 32);
        return String.valueOf(id);
    }

    /**
     * 写入DeviceID
     * @param context
     * @param deviceID
     */
    public static void writeDeviceID(Context context, String deviceID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferenceUtils.NAME, Context.MODE_PRIVATE);
        // apply writes in the background. The entry lives in the same preferences file that
        // SharedPreferenceUtils.NAME names.
        sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceID).apply();
    }

    public static String readDeviceID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferenceUtils.NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_DEVICE_ID, "");
    }
}
