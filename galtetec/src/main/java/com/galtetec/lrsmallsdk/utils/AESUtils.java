package com.galtetec.lrsmallsdk.utils;

import android.util.Base64;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrsmallsdk.small.SmallManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's times come as Base64 of AES/ECB/PKCS5Padding, keyed with the MD5 of the app secret.
 */
public class AESUtils {

    public static String decode(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HashUtils.md516(SmallManager.getInstance().getSecret()), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
