/*
 * Reads a packaged asset fully into memory as UTF-8 text.
 */
package com.galtetec.lrbasecompose.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /**
     * The UTF-8 text of the asset at path. Throws when it is missing.
     */
    public static String getAssetContent(Context context, String path) throws IOException {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding happens only once every chunk is gathered, so a multi-byte character split
            // across two 1024-byte reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
