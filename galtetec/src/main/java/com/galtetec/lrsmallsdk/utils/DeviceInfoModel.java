/*
 * Produces a device identifier cached in a JSON file on external storage, and offers generic read,
 * write and delete of values in that file. getDeviceID first asks getSdCardDeviceID for a cached
 * id. Failing that, it derives one from telephony ids and the Android ID, and as a last resort
 * uses a random UUID, saving any new id through savaSdCardData. The file is named by the MD5 of
 * deviceInfo under the SDK data folder and holds one top-level JSON object whose sections map a
 * type name to a value. On MIUI the section key is the MD5 of the app's signing-certificate MD5
 * plus its package name; elsewhere it is default.
 */
package com.galtetec.lrsmallsdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.BuildProperties;
import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.small.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoModel {

    /**
     * Created eagerly; the class keeps no state of its own, and all data lives in the file.
     */
    private final static DeviceInfoModel instance = new DeviceInfoModel();

    public static DeviceInfoModel getInstance() {
        return instance;
    }

    public final static String DEVICE_INFO = "deviceInfo";
    public final static String DEFAULT = "default";
    public final static String DEVICE_ID = "device_id";

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";


    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;

        // Returns true at once for a Xiaomi manufacturer or brand, compared case-sensitively.
        // Otherwise the presence of any of three MIUI system properties counts, and a failure to
        // read properties counts as not MIUI.
        if (manufacturer.equals("Xiaomi") || brand.equals("Xiaomi")) {
            return true;
        }

        try {
            BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取deviceID
     */
    public String getDeviceID(Context context) {
        String device_id = "";

        try {
            // A cached id wins; the telephony route runs only when none is stored in this app's
            // section.
            device_id = getSdCardDeviceID(context);
            if (TextUtils.isEmpty(device_id)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (tm != null) {
                    String tmDevice = "";
                    String tmSerial = "";

                    // Each telephony read is wrapped separately because it can throw, for example
                    // without phone-state permission; a failure just leaves that part empty.
                    try {
                        tmDevice = Objects.toString(tm.getDeviceId(), "");
                    } catch (Exception e) {
                    }

                    try {
                        tmSerial = Objects.toString(tm.getSimSerialNumber(), "");
                    } catch (Exception e) {
                    }

                    String androidId = Objects.toString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");

                    String package_name = context.getPackageName();
                    // The UUID's high 64 bits are the Android ID's hash, sign-extended from int.
                    // The low 64 bits hold the device id hash in the top half and the SIM serial
                    // hash in the bottom half. The mask stops the serial hash from sign-extending:
                    // a hash of -1 contributes 0x00000000FFFFFFFF instead of all 64 bits set,
                    // which would wipe out the device id part.
                    UUID deviceUuid = new UUID(androidId.hashCode(), (long) tmDevice.hashCode() << 32 | (tmSerial.hashCode() & 0xffffffffL));
                    device_id = deviceUuid.toString();
                    // Appending the package name before hashing gives each app a different
                    // 32-character hex id from the same hardware ids.
                    device_id = encryptionMD5((device_id + package_name).getBytes());
                    // The derived id is kept only when all three sources were non-empty; otherwise
                    // it is discarded and the random fallback below takes over.
                    if (TextUtils.isEmpty(tmDevice)
                            || TextUtils.isEmpty(tmSerial)
                            || TextUtils.isEmpty(androidId)) {
                        device_id = "";
                    }
                    if (!TextUtils.isEmpty(device_id)) {
                        SmallLog.show("DeviceInfoModel", "getSystem DeviceID Success , DeviceID : " + device_id);
                        savaSdCardData(context, DEVICE_ID, device_id);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when nothing was cached and the derived id was unavailable, or when any step
        // threw. The random id is saved so later calls find it in the file, provided storage is
        // mounted.
        if (TextUtils.isEmpty(device_id)) {
            device_id = UUID.randomUUID().toString();
            SmallLog.show("DeviceInfoModel", "Random DeviceID Success , DeviceID : " + device_id);
            savaSdCardData(context, DEVICE_ID, device_id);
        }
        return device_id;
    }

    /**
     * 根据包名和签名md5作为key通过sdcard获取Device_id
     */
    public String getSdCardDeviceID(Context context) {
        String device_id = "";
        try {
            JSONObject timeData = getSdCardData(DEVICE_ID);
            if (timeData != null) {
                // Saved data sits under this app's key on MIUI and under DEFAULT elsewhere.
                String key = isMIUI() ? encryptionMD5((getSignMd5Str(context) + context.getPackageName()).getBytes()) : DEFAULT;
                if (timeData.has(key)) {
                    SmallLog.show("DeviceInfoModel", "isMIUI = tue , md5 : " + key);
                    // Each section is stored as a JSON string inside the top-level object, so it
                    // is parsed a second time here.
                    JSONObject gameData = new JSONObject(timeData.optString(key, ""));
                    device_id = gameData.optString(DEVICE_ID);
                }
                SmallLog.show("DeviceInfoModel", "SD Card Data , device_id : " + device_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_id;
    }

    /**
     * 通过type读取其对应sdcard的数据
     */
    public JSONObject getSdCardData(String type) {
        // The type argument appears only in log output; the whole file is read and returned
        // regardless. null comes back when the file is missing, unreadable or not valid JSON.
        try {
            StringBuilder sb = new StringBuilder();

            String filaPath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/data");

            File file = new File(filaPath + "/" + HashUtils.md5(DEVICE_INFO));
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {//构造一个BufferedReader类来读取文件
                String line = "";
                // Lines are joined without separators, which is harmless for the single-line JSON
                // this class writes.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            SmallLog.show("DeviceInfoModel", "get " + type + " Data Success");
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("DeviceInfoModel", "get SD Card : " + type + " File Fail , Data Exception");
        }
        return null;
    }

    /**
     * 通过type保存其相应数据到sdcard
     */
    public void savaSdCardData(Context context, String type, Object data) {
        try {
            JSONObject typeJB = new JSONObject();

            SmallLog.show("DeviceInfoModel", "start Sava " + type + " Data");
            //判断sd Card是否有读写权限
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                SmallLog.show("DeviceInfoModel", "No Permission Read SD Card , " + type + " Sava Data Fail");
                return;
            }
            // Starting from the existing file keeps the other sections. A missing or unparsable
            // file yields a new empty object, so its previous content is replaced.
            JSONObject timeInfo = getSdCardData(type);

            String key = isMIUI() ? encryptionMD5((getSignMd5Str(context) + context.getPackageName()).getBytes()) : DEFAULT;
            if (timeInfo != null) {
                if (timeInfo.has(key)) {
                    SmallLog.show("DeviceInfoModel", "isMIUI = tue , md5 : " + key);
                    // Within this app's section the new value is added to the types already there;
                    // putting an existing type replaces its value.
                    typeJB = new JSONObject(timeInfo.optString(key));
                }
            } else {
                timeInfo = new JSONObject();
            }

            typeJB.put(type, data);
            // On other devices key already equals DEFAULT, so both branches write the same
            // section.
            if (isMIUI()) {
                timeInfo.put(key, typeJB.toString());
            } else {
                timeInfo.put(DEFAULT, typeJB.toString());
            }

            String filePath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/data");

            File destDir = new File(filePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // FileWriter truncates, so the whole file is rewritten with the merged object each
            // time.
            FileWriter fw = new FileWriter(destDir + "/" + HashUtils.md5(DEVICE_INFO));
            fw.flush();
            fw.write(timeInfo.toString());
            fw.close();
            SmallLog.show("DeviceInfoModel", type + " Data Sava SD Card Success");
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("DeviceInfoModel", " Sava SD Card Fail , " + type + " Data Exception");
        }
    }

    /**
     * 根据type删除其相应的sd卡数据
     */
    public void delSdCardData(Activity activity, String type) {
        try {
            SmallLog.show("DeviceInfoModel", "start Del " + type + " Data");
            //判断sd Card是否有读写权限
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                SmallLog.show("DeviceInfoModel", "No Permission Read SD Card , " + type + " Del Data Fail");
                return;
            }
            JSONObject timeInfo = getSdCardData(type);
            if (timeInfo != null) {
                // Deletion starts from the default section and, on MIUI, switches to this app's
                // section when it exists. On MIUI without one, the default section's entries minus
                // the type are written under the app's key.
                JSONObject typeJB = new JSONObject(timeInfo.optString(DEFAULT, "{}"));

                String key = encryptionMD5((getSignMd5Str(activity) + activity.getPackageName()).getBytes());
                if (isMIUI() && timeInfo.has(key)) {
                    SmallLog.show("DeviceInfoModel", "isMIUI = tue , md5 : " + key);
                    typeJB = new JSONObject(timeInfo.optString(key));
                }

                if (typeJB.has(type)) {
                    SmallLog.show("DeviceInfoModel", "Del " + type + " Success");
                    typeJB.remove(type);
                }
                if (isMIUI()) {
                    // The section goes back as a nested object rather than a string. Readers still
                    // work because optString turns it back into its JSON text.
                    timeInfo.put(key, typeJB);
                } else {
                    timeInfo.put(DEFAULT, typeJB);
                }

                String filaPath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/data");
                File destDir = new File(filaPath);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                FileWriter fw = new FileWriter(destDir + "/" + HashUtils.md5(DEVICE_INFO));
                fw.flush();

                fw.write(timeInfo.toString());
                fw.close();
                SmallLog.show("DeviceInfoModel", type + " Data Del SD Card Success");
            } else {
                SmallLog.show("DeviceInfoModel", type + " Data Del Fail , Data Does Not Exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("DeviceInfoModel", "Del SD Card Data Fail , " + type + " Data Exception");
        }
    }

    /**
     * 获取app的签名md5
     */
    public String getSignMd5Str(Context context) {
        try {
            @SuppressLint("PackageManagerGetSignatures")
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signature is hashed, giving the 32-character MD5 hex of its bytes; an
            // empty string comes back when the package lookup fails.
            Signature sign = signs[0];
            return encryptionMD5(sign.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 加密（32位md5）
     */
    public String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();

            // Each byte becomes two lowercase hex digits, with a leading zero for single-digit
            // values: 0x0A gives 0a, so a 16-byte digest gives 32 characters. If MD5 is
            // unavailable, the result is empty.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (Exception e) {
        }
        return md5StrBuff.toString();
    }
}
