/*
 * Maps the game-facing ChannelInterface onto SmallSdk and SmallManager. Most calls are forwarded
 * as they are, and most results come back through ICallBack wrappers that turn SmallSdk codes into
 * StatusCode values for the game's ILrCallback. Ad loads and shows share one path that first
 * records the Activity on SmallManager. Login state passes between login, onLoginRsp and logout
 * through LoginModel's static fields. Orders delivered by a purchase or found by a repair query
 * are confirmed back to SmallSdk with sendProduct.
 */
package com.galtetec.lrsmallsdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galtetec.lrsmallsdk.Constant;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.config.StatusCode;
import com.galtetec.lrsmallsdk.inter.ChannelInterface;
import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.galtetec.lrsmallsdk.small.ICallBack;
import com.galtetec.lrsmallsdk.small.OnRepairOrderListener;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.small.SmallSdk;
import com.galtetec.lrsmallsdk.small.entity.RepairOrderEntity;
import com.galtetec.stub.AdNetworkStub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's own channel: LrSmallApi's calls handed to SmallSdk, its results turned into
 * StatusCode statuses. The game's manifest names it in LR_CHANNEL_CLASS.
 */
public class SmallChannel implements ChannelInterface {

    /**
     * Every SDK call in this class goes through this lookup, and no reference is kept in a field.
     */
    private SmallSdk sdk() {
        return SmallSdk.getInstance();
    }

    /**
     * Code 1 becomes STATUS_OK, anything else STATUS_ERROR; the data is passed on.
     */
    private ICallBack status(final ILrCallback callback) {
        return new ICallBack() {
            @Override
            public void result(int code, JSONObject jobj) {
                callback.callback(code == Constant.CODE_SUCCESS ? StatusCode.STATUS_OK : StatusCode.STATUS_ERROR, jobj);
            }
        };
    }

    @Override
    public void init(final Activity activity, final ILrCallback callback) {
        // SmallSdk.init runs only inside this callback, after a successful permission result. A
        // failed or refused request reaches the game as STATUS_ERROR with the permission step's
        // data, and init is never called.
        sdk().onRequestRunPermission(activity, null, new ICallBack() {
            @Override
            public void result(int code, JSONObject jobj) {
                if (code != Constant.CODE_SUCCESS) {
                    callback.callback(StatusCode.STATUS_ERROR, jobj);
                    return;
                }
                // On success the game is answered by init's own result through status, not by the
                // permission step.
                sdk().init(activity, null, status(callback));
            }
        });
    }

    /**
     * AD_* codes become StatusCode's ad statuses; an error, or any other code, STATUS_ERROR.
     */
    private ICallBack adStatus(final ILrCallback callback) {
        return new ICallBack() {
            @Override
            public void result(int code, JSONObject jobj) {
                // STATUS_ERROR is the default, so an error code, or an AD_* code not matched
                // below, reaches the game as an error rather than being dropped.
                int status = StatusCode.STATUS_ERROR;
                if (code == Constant.AD_LOAD) {
                    status = StatusCode.STATUS_AD_LOADED;
                } else if (code == Constant.AD_SHOW) {
                    status = StatusCode.STATUS_AD_SHOW;
                } else if (code == Constant.AD_ENCOURAGE) {
                    status = StatusCode.STATUS_AD_VIDEO_REWARD;
                } else if (code == Constant.AD_CLOSE || code == Constant.AD_SKIP) {
                    status = StatusCode.STATUS_AD_CLOSE;
                } else if (code == Constant.AD_CLICK) {
                    status = StatusCode.STATUS_AD_CLICK;
                }
                callback.callback(status, jobj);
            }
        };
    }

    /**
     * Every ad load and show goes through here. It writes extra and type into the caller's map,
     * then stores the Activity on SmallManager as the load or show context before calling
     * loadingAd or showAd, so the context is already set when the request is made.
     */
    private void ad(Activity activity, boolean load, String placementId, String extra, String type, HashMap<String, Object> params, ILrCallback callback) {
        // These two puts overwrite any entries the map already held under EXTRA or AD_TYPE.
        params.put(Constant.EXTRA, extra);
        params.put(Constant.AD_TYPE, type);
        if (load) {
            SmallManager.getInstance().setLoadAdContext(activity);
            sdk().loadingAd(placementId, params, adStatus(callback));
        } else {
            SmallManager.getInstance().setShowAdContext(activity);
            sdk().showAd(placementId, params, adStatus(callback));
        }
    }

    /**
     * The native ad's size, in pixels, under Constant's keys.
     */
    private HashMap<String, Object> size(int width, int height) {
        // A fresh map per call; native load and show start from it, and show then adds its
        // offsets.
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constant.WIDTH, width);
        params.put(Constant.HEIGHT, height);
        return params;
    }

    @Override
    public void loadRewardVideoAd(Activity activity, String placementId, String extra, ILrCallback callback) {
        // Reward video and interstitial requests pass an empty map, so only extra and type reach
        // the SDK.
        ad(activity, true, placementId, extra, StatusCode.TYPE_REWARDVIDEO, new HashMap<String, Object>(), callback);
    }

    @Override
    public void showRewardVideoAd(Activity activity, String placementId, String extra, ILrCallback callback) {
        ad(activity, false, placementId, extra, StatusCode.TYPE_REWARDVIDEO, new HashMap<String, Object>(), callback);
    }

    @Override
    public void loadInfoNativeAd(Activity activity, String placementId, String extra, int width, int height, ILrCallback callback) {
        ad(activity, true, placementId, extra, StatusCode.TYPE_NATIVE, size(width, height), callback);
    }

    @Override
    public void showInfoNativeAd(Activity activity, String placementId, String extra, int width, int height, int x, int y, ILrCallback callback) {
        // Example: width 600, height 300, x 0, y 100 gives four entries here, and ad adds extra
        // and type for six in all.
        HashMap<String, Object> params = size(width, height);
        params.put(Constant.OFFSET_X, x);
        params.put(Constant.OFFSET_Y, y);
        ad(activity, false, placementId, extra, StatusCode.TYPE_NATIVE, params, callback);
    }

    @Override
    public void closeInfoStreamAd(Activity activity) {
        // Goes straight to AdNetworkStub.closeNative rather than through SmallSdk.
        AdNetworkStub.closeNative();
    }

    @Override
    public void loadInterstitialAd(Activity activity, String placementId, String extra, ILrCallback callback) {
        ad(activity, true, placementId, extra, StatusCode.TYPE_INTERSTITIAL, new HashMap<String, Object>(), callback);
    }

    @Override
    public void showInterstitialAd(Activity activity, String placementId, String extra, ILrCallback callback) {
        ad(activity, false, placementId, extra, StatusCode.TYPE_INTERSTITIAL, new HashMap<String, Object>(), callback);
    }

    /**
     * Keeps the logout callback for PayModel's 401 and answers with the SDK's uid.
     */
    @Override
    public void login(Activity activity, ILrCallback callback, ILrCallback logoutCallback) {
        // Kept in a static field before answering. A later login replaces it, and logout reads it
        // from the same place.
        LoginModel.logoutCallback = logoutCallback;
        JSONObject json = new JSONObject();
        // If a put throws, the error is only printed and the game still gets STATUS_OK with
        // whatever the object holds.
        try {
            json.put(Constant.UID, SmallManager.getInstance().getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // There is no login screen or request: login answers at once with the uid SmallManager
        // already holds.
        callback.callback(StatusCode.STATUS_OK, json);
    }

    @Override
    public void onLoginRsp(Activity activity, String token) {
        // The game's token is exchanged through LoginModel.quickLogin, and only a success stores
        // the user in the static LoginModel.userInfo. Nothing is reported to the game either way,
        // so a failure leaves any earlier userInfo in place.
        new LoginModel().quickLogin(token, new LoginModel.LoginCallBack() {
            @Override
            public void result(int code, String msg, UserInfo userInfo) {
                if (code == Constant.CODE_SUCCESS) {
                    LoginModel.userInfo = userInfo;
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // The user is cleared before notifying, so a game reacting to STATUS_LOGOUT already finds
        // no signed-in user. If no logout callback was registered, nothing is sent.
        LoginModel.userInfo = null;
        if (LoginModel.logoutCallback != null) {
            LoginModel.logoutCallback.callback(StatusCode.STATUS_LOGOUT, null);
        }
    }

    /**
     * Code 2 becomes STATUS_OK with the orders as {"msg", "orders": [{pay_oid, pay_cp_oid,
     * pay_pid, money}]}; anything else STATUS_ERROR with the message. Each order handed to the
     * game is confirmed as delivered.
     */
    @Override
    public void setOnRepairListener(final Activity activity, final ILrCallback callback) {
        // One listener is registered, and each onRepair call from SmallSdk produces one callback
        // to the game.
        sdk().setOnRepairListener(new OnRepairOrderListener() {
            @Override
            public void onRepair(int code, String msg, List<RepairOrderEntity> orders) {
                JSONObject json = new JSONObject();
                try {
                    json.put(Constant.MESSAGE, msg);
                    JSONArray list = new JSONArray();
                    // A null list is handled like an empty one, giving "orders": [].
                    if (orders != null) {
                        for (RepairOrderEntity order : orders) {
                            // Each order is confirmed before its entry is built. If a put throws,
                            // the loop stops, later orders are neither confirmed nor listed, and
                            // json is sent without orders.
                            sdk().sendProduct(activity, order.getOId());
                            list.put(new JSONObject().put(Constant.PAY_OID, order.getOId())
                                    .put(Constant.PAY_CP_OID, order.getCpOId())
                                    .put(Constant.PAY_PID, order.getProductId())
                                    .put(Constant.MONEY, order.getMoney()));
                        }
                    }
                    json.put("orders", list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Compared with the literal 2, not a Constant name; any other code gives
                // STATUS_ERROR, with msg still in json.
                callback.callback(code == 2 ? StatusCode.STATUS_OK : StatusCode.STATUS_ERROR, json);
            }
        });
    }

    /**
     * Pay codes 2 paid, 4 cancelled, 10 finished become STATUS_OK, STATUS_PAY_CANCEL and
     * STATUS_PAY_FINISH; 1 and 8 STATUS_ERROR. A paid order is confirmed as delivered.
     */
    @Override
    public void buy(final Activity activity, String cpOrderNo, int totalCharge, String productId, String productName, int productAmount,
                    String productDesc, String roleId, String roleName, String roleLevel, String vipLevel, String serverName,
                    String serverId, String unionName, int banlance, String asyncCallbackUrl, String extra, final ILrCallback callback) {
        // Only the values set below go into PayOrderInfo; the other parameters are not passed to
        // SmallSdk.
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setCpOrderID(cpOrderNo);
        orderInfo.setAmount(String.valueOf(totalCharge));
        orderInfo.setProductID(productId);
        orderInfo.setProductName(productName);
        orderInfo.setServerID(serverId);
        orderInfo.setRoleID(roleId);
        orderInfo.setRoleName(roleName);
        orderInfo.setNotifyUrl(asyncCallbackUrl);
        orderInfo.setExtend(extra);
        sdk().buy(activity, orderInfo, new ICallBack() {
            @Override
            public void result(int code, JSONObject jobj) {
                // Any code not listed below, not only 1 and 8, leaves STATUS_ERROR.
                int status = StatusCode.STATUS_ERROR;
                if (code == Constant.PAY_SUCCESS) {
                    status = StatusCode.STATUS_OK;
                    // jobj must be non-null on a paid result, because the order id is read from it
                    // before the game is told.
                    sdk().sendProduct(activity, jobj.optString(Constant.PAY_OID));
                } else if (code == Constant.PAY_CANCEL) {
                    status = StatusCode.STATUS_PAY_CANCEL;
                } else if (code == Constant.PAY_FINISH) {
                    status = StatusCode.STATUS_PAY_FINISH;
                }
                callback.callback(status, jobj);
            }
        });
    }

    @Override
    public void postEvent(Activity activity, String type, String data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constant.EVENT, type);
        // The data string goes under Constant.DATE beside the event type, and both go to
        // uploadGame in one map.
        params.put(Constant.DATE, data);
        sdk().uploadGame(params);
    }

    @Override
    public void postEvent(Activity activity, String type, Map<String, Object> map) {
        // Copying leaves the game's own map untouched when EVENT is added. A null map becomes an
        // empty one, and an EVENT key the game set is replaced by type.
        HashMap<String, Object> params = map == null ? new HashMap<String, Object>() : new HashMap<>(map);
        params.put(Constant.EVENT, type);
        sdk().uploadGame(params);
    }

    /**
     * EXIT_SUCCESS becomes STATUS_OK; "continue" (any other code) STATUS_EXIT_CANCEL.
     */
    @Override
    public void exit(Activity activity, final ILrCallback callback) {
        sdk().exit(activity, new ICallBack() {
            @Override
            public void result(int code, JSONObject jobj) {
                callback.callback(code == Constant.EXIT_SUCCESS ? StatusCode.STATUS_OK : StatusCode.STATUS_EXIT_CANCEL, jobj);
            }
        });
    }

    /**
     * The client's own identifiers: uid, app_id, channel, sdk_version and game_version.
     */
    @Override
    public void getClientInfo(ILrCallback callback) {
        // Reads SmallManager's values as they stand at the call, never waits for init or login,
        // and always answers STATUS_OK.
        SmallManager manager = SmallManager.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put(Constant.UID, manager.getUid());
            json.put(Constant.APPID, manager.getAppId());
            // These three keys are literals, not Constant entries; renaming them changes what the
            // game reads.
            json.put("channel", manager.getJunhaiChannel());
            json.put("sdk_version", manager.getSdkVersion());
            json.put("game_version", manager.getGameVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.callback(StatusCode.STATUS_OK, json);
    }

    @Override
    public void gotoBrowser(Activity activity, String url) {
        sdk().openOutsideApp(activity, url);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // These hooks reach SmallSdk only when the game calls them from its Activity; each passes
        // the Activity to the SmallSdk method of the same name.
        sdk().onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        sdk().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        sdk().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        sdk().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        sdk().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        sdk().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        sdk().onStart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        sdk().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdk().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Configuration changes, back presses and saved state are not passed to SmallSdk.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        sdk().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
