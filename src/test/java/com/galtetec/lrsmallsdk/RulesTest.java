/*
 * Checks the rules other SDK calls rest on: how BaseModel signs parameters, how the uid is built
 * from the device hash and cached per package, how the device id is kept and deleted, how offline
 * time is measured from encrypted server times, and how ActionBus runs a chain. SECRET and
 * server.aes come from SdkTestBase. Several tests read state that initGame leaves behind, such as
 * the SmallManager uid and the StatisticsSdk baseline.
 */
package com.galtetec.lrsmallsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Environment;
import android.util.Base64;

import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrsmallsdk.base.BaseModel;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.statistics.StatisticsSdk;
import com.galtetec.lrsmallsdk.utils.ActionBus;
import com.galtetec.lrsmallsdk.utils.DeviceInfoManager;
import com.galtetec.lrsmallsdk.utils.DeviceInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The rules the calls rest on: request signs, the uid's check byte and cache, the device id, offline
 * time, action order.
 */
public class RulesTest extends SdkTestBase {

    /**
     * Keys are sorted, each pair is written as key^value with null shown as "null", the pairs are
     * joined, SECRET is appended and the result is hashed with MD5. So {b:2, a:"1", c:null} signs
     * "a^1b^2c^null" + SECRET, and an empty map signs SECRET alone.
     */
    @Test
    public void signJoinsSortedPairsThenTheSecret() {
        initGame();
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", "1");
        params.put("c", null);
        assertEquals(HashUtils.md5("a^1b^2c^null" + SECRET), BaseModel.getSign(params));
        assertEquals(HashUtils.md5(SECRET), BaseModel.getSign(new HashMap<>()));
    }

    /**
     * The uid is 'a' followed by URL-safe unpadded base64 of 17 bytes: the 16-byte hash of the
     * device UUID, then one check byte. The cache file keeps, under "10001", an array of package
     * and uid entries.
     */
    @Test
    public void uidIsTheDeviceHashWithItsWeightedCheckByteAndIsCached() throws Exception {
        String userFile = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/user");
        // Seeds an entry for another package, so the test can see it kept first and this package
        // appended after it.
        FileUtils.saveJsonToFile(userFile, "10001", "[{\"packgeName\":\"com.other.game\",\"uid\":\"aOther\"}]");
        initGame();
        String uid = SmallManager.getInstance().getUid();
        assertEquals('a', uid.charAt(0));
        byte[] packed = Base64.decode(uid.substring(1), Base64.URL_SAFE | Base64.NO_PADDING);
        byte[] hash = HashUtils.md516(DeviceInfoManager.getInstance().getDeviceUUID());
        assertArrayEquals(hash, Arrays.copyOf(packed, 16));
        String[] keys = Constant.SMALL_UID_KEYS.split(",");
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            // & 0xff reads each hash byte as 0–255, so a byte of −1 contributes 255 times its
            // weight.
            sum += Integer.parseInt(keys[i]) * (hash[i] & 0xff);
        }
        // Because the weighted sum is taken mod 255, the check byte is always in 0–254.
        assertEquals(sum % 255, packed[16] & 0xff);
        assertEquals(uid, SmallManager.getInstance().setUid(game));
        JSONArray cached = new JSONArray(FileUtils.getJsonFormFile(userFile, "10001"));
        assertEquals("aOther", cached.getJSONObject(0).getString("uid"));
        assertEquals(game.getPackageName(), cached.getJSONObject(1).getString("packgeName"));
        assertEquals(uid, cached.getJSONObject(1).getString("uid"));
    }

    @Test
    public void theDeviceIdIsKeptOnTheCardUnderThisDevicesKeyAndCanBeDeleted() throws Exception {
        initGame();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the package a signing certificate before any device id is read.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        DeviceInfoModel model = DeviceInfoModel.getInstance();
        ShadowBuild.setManufacturer("Xiaomi");
        String miuiId = model.getDeviceID(game);
        assertEquals(miuiId, model.getDeviceID(game));
        // After deletion, the copy on the card reads as the empty string.
        model.delSdCardData(game, DeviceInfoModel.DEVICE_ID);
        assertEquals("", model.getSdCardDeviceID(game));

        ShadowBuild.setManufacturer("Google");
        String id = model.getDeviceID(game);
        assertEquals(id, model.getDeviceID(game));
    }

    /**
     * getLeaveTime decrypts a server time and returns the seconds since the last baseline, and the
     * baseline only moves forward. Worked: now+1600 after now+1000 gives 600. now+1500 is earlier,
     * so it gives 0 and the baseline stays at now+1600, which makes now+1700 give 100. Empty or
     * undecryptable input gives 0.
     */
    @Test
    public void offlineTimeIsCountedFromTheLastBaselineOnlyForward() throws Exception {
        initGame();
        StatisticsSdk statistics = StatisticsSdk.getInstance();
        long now = System.currentTimeMillis() / 1000;
        long first = statistics.getLeaveTime(server.aes(String.valueOf(now + 1000)));
        // Compared within 5 s, because the starting baseline is not read at the same instant as
        // now.
        assertEquals(1000, first, 5);
        assertEquals(600, statistics.getLeaveTime(server.aes(String.valueOf(now + 1600))));
        assertEquals(0, statistics.getLeaveTime(server.aes(String.valueOf(now + 1500))));
        assertEquals(100, statistics.getLeaveTime(server.aes(String.valueOf(now + 1700))));
        assertEquals(0, statistics.getLeaveTime(""));
        assertEquals(0, statistics.getLeaveTime("not-aes"));
    }

    /**
     * Actions run synchronously in the order they were added, and each must call bus.next() to
     * reach the next one. An action that never calls next ends the chain, skipping every later
     * action and the finish.
     */
    @Test
    public void actionsRunInTheOrderAddedUntilOneStops() {
        List<String> ran = new ArrayList<>();
        ActionBus.build().addAction(bus -> { ran.add("a"); bus.next(); })
                .addAction(bus -> { ran.add("b"); bus.next(); })
                .addFinish(() -> ran.add("finish")).start();
        ActionBus.build().addAction(bus -> ran.add("c"))
                .addAction(bus -> ran.add("never"))
                .addFinish(() -> ran.add("never")).start();
        assertEquals(List.of("a", "b", "finish", "c"), ran);
    }
}
