package com.galtetec.lrsmallsdk.buy.model;

import android.content.Context;
import android.util.Base64;

import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.utils.RC4;

import org.json.JSONObject;

/**
 * The order query's packing: Base64 of the RC4 bytes, keyed with the app secret.
 */
public class QueryOrderCodec {

    /**
     * Packs uid and the order id (empty for all orders) into u_order_info.
     */
    public String encodeOrderInfo(Context context, String uid, String orderId) throws Exception {
        JSONObject info = new JSONObject();
        info.put("uid", uid);
        info.put("order_sn", orderId);
        String hex = RC4.encode_RC4(info.toString(), SmallManager.getInstance().getSecret());
        return Base64.encodeToString(RC4.hexToBytes(hex), Base64.NO_WRAP);
    }

    /**
     * Unpacks the order list that /v1/push-olog-v2 returns.
     */
    public String decodeOrderList(String data) {
        return RC4.decry_RC4(Base64.decode(data, Base64.DEFAULT), SmallManager.getInstance().getSecret());
    }
}
