/*
 * encode_RC4 encrypts and hex-encodes. decode_RC4 turns hex back into bytes and runs the same
 * keystream XOR, which undoes encode_RC4 when the key is the same.
 */
package com.galtetec.lrsmallsdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * RC4 keyed with the app secret, as the server protocol uses it. Strings travel as hex of the
 * encrypted UTF-8 bytes.
 */
public class RC4 {

    public static String encode_RC4(String data, String key) {
        byte[] bytes = rc4(data.getBytes(StandardCharsets.UTF_8), key);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xff keeps negative bytes positive, so each byte becomes exactly two lowercase hex
            // digits; -1 becomes ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String decode_RC4(String hex, String key) {
        return decry_RC4(hexToBytes(hex), key);
    }

    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last digit, and a pair that is not hex throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String decry_RC4(byte[] data, String key) {
        return new String(rc4(data, key), StandardCharsets.UTF_8);
    }

    private static byte[] rc4(byte[] data, String key) {
        // An empty key makes k.length zero, so the modulo below throws ArithmeticException.
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // s is rebuilt and i and j restart on every call, so each message is encrypted from the
        // start of its key's keystream.
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
