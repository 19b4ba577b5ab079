package com.galtetec.lrsmallsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrsmallsdk.base.BaseModel;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.statistics.StatisticsSdk;
import com.galtetec.lrsmallsdk.utils.ActionBus;
import com.galtetec.lrsmallsdk.utils.DeviceInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The rules the jobs rest on: request signs, the uid's check byte, offline time, action order.
 */
public class RulesTest extends SdkTestBase {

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

    @Test
    public void uidIsTheDeviceHashWithItsWeightedCheckByteAndIsCached() {
        initGame();
        String uid = SmallManager.getInstance().getUid();
        assertEquals('a', uid.charAt(0));
        byte[] packed = Base64.decode(uid.substring(1), Base64.URL_SAFE | Base64.NO_PADDING);
        byte[] hash = HashUtils.md516(DeviceInfoManager.getInstance().getDeviceUUID());
        assertArrayEquals(hash, Arrays.copyOf(packed, 16));
        String[] keys = Constant.SMALL_UID_KEYS.split(",");
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            sum += Integer.parseInt(keys[i]) * (hash[i] & 0xff);
        }
        assertEquals(sum % 255, packed[16] & 0xff);
        assertEquals(uid, SmallManager.getInstance().setUid(game));
    }

    @Test
    public void offlineTimeIsCountedFromTheLastBaselineOnlyForward() throws Exception {
        initGame();
        StatisticsSdk statistics = StatisticsSdk.getInstance();
        long now = System.currentTimeMillis() / 1000;
        long first = statistics.getLeaveTime(server.aes(String.valueOf(now + 1000)));
        assertEquals(1000, first, 5);
        assertEquals(600, statistics.getLeaveTime(server.aes(String.valueOf(now + 1600))));
        assertEquals(0, statistics.getLeaveTime(server.aes(String.valueOf(now + 1500))));
        assertEquals(100, statistics.getLeaveTime(server.aes(String.valueOf(now + 1700))));
        assertEquals(0, statistics.getLeaveTime(""));
        assertEquals(0, statistics.getLeaveTime("not-aes"));
    }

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
