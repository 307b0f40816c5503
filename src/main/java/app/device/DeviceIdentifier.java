/*
 * Builds a stable client ID for the device and caches it in memory and in SharedPreferences.
 * getClientId checks the static cache first, then stored preferences, and only then calls
 * generateClientId. That method tries an OAID through OaidHelper, then getDeviceId's chain of
 * IMEI, serial, ANDROID_ID and MAC sources, which depends on the API level. Its last resort is a
 * composite of getprop output and a MAC or build signature. Whichever raw value wins is MD5-hashed
 * to 32 hex characters before it is saved, and each step is recorded in the log field that getLog
 * returns.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备ID获取类.
 */
public class DeviceIdentifier {
    private static final String PREFS_NAME = "AUCLENT";
    private static final String KEY_CLIENT_ID = "client_id_2";
    private static volatile DeviceIdentifier instance = null;
    /**
     * Trace text for ID generation; it is reset when an OAID lookup starts and appended to by
     * later steps.
     */
    private String log = "";
    /**
     * Static, so the first resolved ID is shared by every caller for the rest of the process and
     * later calls skip preferences entirely.
     */
    private static String clientId;

    private DeviceIdentifier() {

    }

    private static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Formats each byte as two uppercase hex digits joined by colons, e.g. {0x00, 0x1A, 0xFF}
     * becomes "00:1A:FF"; empty or null input gives null.
     */
    private static String formatMacAddress(byte[] macBytes) {
        if (macBytes == null || macBytes.length == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (byte b : macBytes) {
            result.append(String.format("%02X:", b));
        }

        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * Concatenates the last decimal digit of the length of 13 Build fields into a 13-character
     * string. Because the expression starts with "", each % result is appended as text rather than
     * summed. For example, BRAND "google" (length 6) contributes "6" and a MODEL of length 12
     * contributes "2".
     */
    public static String getBuildSignature() {
        String macSerial = null;
        try {
            String signature;

            signature = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10 + (Build.HOST.length() % 10)
                    + (Build.ID.length() % 10)
                    + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                    + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                    + (Build.USER.length() % 10); // 13 位
            return signature;

        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(macSerial)) {
            macSerial = md5(String.valueOf(System.currentTimeMillis()));
        }
        return macSerial;
    }

    /**
     * Tries sources in falling order of preference and hashes whichever one produced a value, so
     * the result is 32 hex characters or "" if hashing fails.
     */
    private String generateClientId(Context mContext, boolean isUseOaid) {
        String id = "";
        // 如果允许获取OAID，则优先获取OAID
        if (isUseOaid) {
            try {
                OaidHelper oaidHelper = new OaidHelper(mContext);
                id = oaidHelper.getOaid(mContext);
            } catch (Exception ignore) {
            }
            log = "ClientId 1-->" + id + "\n";
        }
        // An empty OAID, or the all-zero one some devices report, is treated as absent and falls
        // back to hardware identifiers.
        if (TextUtils.isEmpty(id) || id.equals("00000000-0000-0000-0000-000000000000")) {
            // 获取设备ID
            id = getDeviceId(mContext);
        }
        log = log + "ClientId 2-->" + id + "\n";
        // Reached when no hardware ID exists or it reads "unknown" in any letter case; the result
        // then combines a MAC or the build signature with two system properties.
        if (TextUtils.isEmpty(id) || id.toLowerCase().equals("unknown")) {
            String version = getSystemProperty("gsm.version.baseband");
            String fingerprint = getSystemProperty("ro.build.fingerprint");

            String wlan = getNetworkInterfaceMac();

            id = (TextUtils.isEmpty(wlan) ? getBuildSignature() : wlan) + version + fingerprint;
        }
        log = log + "ClientId 3-->" + id + "\n";
        return md5(id);
    }

    /**
     * Needs READ_PHONE_STATE, otherwise returns "". Any failure, including in the reflective
     * lookups, is swallowed and returns whatever was gathered so far.
     */
    private String getImei(Context mContext) {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) return "";
        String deviceId = "";

        try {
            if (hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                // On newer releases it tries getImei, then getMeid, then getDeviceId, stopping at
                // the first non-empty value.
                if (Build.VERSION.SDK_INT > 26) {
                    Class<?> classType = Class.forName("android.telephony.TelephonyManager");
                    Method getImeiMethod = classType.getMethod("getImei", int.class);
                    String imei = (String) getImeiMethod.invoke(manager, 0);
                    // 获取不到则从 getMeid 尝试拿
                    if (TextUtils.isEmpty(imei)) {
                        Method getMeidMethod = classType.getMethod("getMeid", int.class);
                        imei = (String) getMeidMethod.invoke(manager, 0);
                        if (TextUtils.isEmpty(imei)) {
                            imei = manager.getDeviceId();
                        }
                    }
                    deviceId = imei;
                } else {
                    deviceId = manager.getDeviceId();
                }
            }
        } catch (Throwable ignored) {
        }
        return deviceId;
    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still missing.
     */
    public static DeviceIdentifier getInstance() {
        if (instance == null) {
            synchronized (DeviceIdentifier.class) {
                if (instance == null) {
                    instance = new DeviceIdentifier();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the 16-byte digest as 32 lowercase hex characters; a null argument or a missing
     * algorithm returns "".
     */
    private static String md5(String text) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(text.getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest();

            // 字节可能为负数，需与 0xFF 按位与后再转十六进制

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Pads single-digit bytes, e.g. 0x0A gives "a" and is written as "0a", so every
                // byte takes exactly two characters.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & digest[i]));
                }
            }

            return buf.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 获取wifi mac地址
     */
    private String getWifiMacAddress(Context mContext) {
        try {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            boolean permission = hasPermission(mContext, Manifest.permission.ACCESS_WIFI_STATE);

            if (permission) {
                String mac = wifi.getConnectionInfo().getMacAddress();
                return "02:00:00:00:00:00".equals(mac) ? "" : mac;
            }

        } catch (Throwable e) {
        }
        return "";
    }


    /**
     * 通过wlan0或者eth0获取本机mac地址
     */
    private String getNetworkInterfaceMac() {
        // Stops at the first interface named wlan0 or eth0; if none matches or enumeration fails
        // the result is null.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if ("wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName())) {
                    byte[] addr = networkInterface.getHardwareAddress();

                    if (addr == null || addr.length == 0) {
                        return null;
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    // Lowercased, e.g. "00:1A:2B" becomes "00:1a:2b", in the default locale.
                    return buf.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }


    /**
     * Runs getprop in a plain shell; each line of output ends with a newline, and the value is
     * null if the command could not be run.
     */
    private String getSystemProperty(String key) {
        return ShellUtils.execCommand("getprop " + key, false).successMsg;
    }

    /**
     * 获取手机设备的序列号
     */
    private String getSerialNumber() {
        // Reads Build.SERIAL before O and Build.getSerial reflectively from O on; any failure
        // leaves "".
        String serial = "";
        if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> buildClass = Class.forName("android.os.Build");
                Method get = buildClass.getMethod("getSerial");
                serial = (String) get.invoke(buildClass);
            } catch (Throwable e) {

            }
        }
        return serial;
    }

    /**
     * apply writes asynchronously, and the in-memory field already serves later calls in the
     * meantime.
     */
    private void saveClientId(String clientId, SharedPreferences preference) {
        preference.edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    /**
     * 获取 deviceId，缓存至内存和 {@link SharedPreferences} 中
     * <p>
     * 使用顺序： 1、内存；2、{@link SharedPreferences}；3、{@link #generateClientId(Context, boolean)}
     *
     * @param context Context.
     * @return A unique Id of a device.
     */
    public String getClientId(Context context, boolean isUseOaid) {
        // A non-empty cached ID short-circuits everything, so changing isUseOaid after the first
        // call has no effect.
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        }

        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = preference.getString(KEY_CLIENT_ID, null);
        // A stored value equal to this one fixed hash is not accepted and is regenerated instead.
        if (!TextUtils.isEmpty(id) && !id.equals("9f89c84a559f573636a47ff8daed0d33")) {
            clientId = id;
        } else {
            // A fresh ID is generated only when nothing usable was stored, then it is persisted so
            // later process starts reuse it.
            clientId = generateClientId(context, isUseOaid);
            log = log + "ClientId -->" + clientId;
            saveClientId(clientId, preference);
        }
        return clientId;
    }

    /**
     * Picks a fallback chain by API level and returns the first non-empty value, which may still
     * be "" or null when every source fails.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("MissingPermission")
    public String getDeviceId(Context context) {
        String deviceId = "";

        if (Build.VERSION.SDK_INT < 23) { // 低于 6.0 无需动态权限
            deviceId = getImei(context);

            if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(deviceId)) {
                deviceId = (Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID));
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getSerialNumber();
                }
            }
        } else if (Build.VERSION.SDK_INT == 23) {
            // API 23 tries IMEI, interface MAC, Wi-Fi MAC, ANDROID_ID and serial, in that order.
            deviceId = getImei(context);

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getNetworkInterfaceMac();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getWifiMacAddress(context);
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getSerialNumber();
                }
            }
        } else {
            // Above 23 it tries IMEI then serial; ANDROID_ID and the MACs are consulted only below
            // O.
            deviceId = getImei(context);

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getSerialNumber();

                if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    deviceId = Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getNetworkInterfaceMac();
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getWifiMacAddress(context);
                    }
                }
            }
        }
        return deviceId;
    }

    /**
     * Returns the accumulated trace, which is empty until an ID has been generated in this
     * process.
     */
    public String getLog() {
        return log;
    }
}
