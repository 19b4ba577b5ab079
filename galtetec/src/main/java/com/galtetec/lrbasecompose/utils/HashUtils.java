package com.galtetec.lrbasecompose.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class HashUtils {

    /**
     * The 16 bytes of the MD5 digest of the UTF-8 text, or null if it cannot be computed.
     */
    public static byte[] md516(String str) {
        try {
            return MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lower-case hex MD5 (32 characters), or "" if it cannot be computed.
     */
    public static String md5(String str) {
        byte[] digest = md516(str);
        if (digest == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean hasKey(Map<String, ?> map, String key) {
        return map != null && map.containsKey(key);
    }
}
