/*
 * Declares the operations a game-facing SDK offers on top of BaseSdk: sharing, vibration, network
 * and server-time requests, listeners, opening outside apps and game data upload, with most
 * results reported through ICallBack. Ads, shop, game data and purchases are grouped in nested
 * interfaces. These are implicitly static and not inherited, so an ISmallSdk implementer need not
 * provide them, and each can be implemented on its own.
 */
package com.galtetec.lrsmallsdk.small;

import android.app.Activity;

import com.galtetec.lrsmallsdk.base.BaseSdk;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.iapi.ProductCallBack;

import java.util.HashMap;
import java.util.List;

public interface ISmallSdk extends BaseSdk {

    /**
     * Several methods take their options as one String, even where the parameter is named HashMap
     * or hashMap. The ad methods and uploadGame take a real HashMap instead, so callers must pass
     * the matching form.
     */
    void share(Activity activity, String HashMap, ICallBack callBack);

    void shake(int type, String pattern); //震动

    void sdkNetworkState(Activity activity,ICallBack callBack); //网络状态请求

    void sdkGetServiceTime(ICallBack callBack); //服务器时间请求

    void setOnSelectHomeListener(ICallBack callBack);

    void setOnOfflineListener(ICallBack callBack); //下线监听

    void openOutsideApp(Activity activity,String url);//唤起外部app
    /**
     * 广告
     */
    interface AdSdk {
        /**
         * 预加载广告
         * @param activity Activity
         * @param hashMap HashMap
         * @param callback ICallBack
         */
        void loadingAd(Activity activity, HashMap<String, Object> hashMap, ICallBack callback);

        /**
         * 展示广告
         * @param activity Activity
         * @param hashMap HashMap
         * @param callback ICallBack
         */
        void showAd(Activity activity, HashMap<String, Object> hashMap, ICallBack callback);
    }

    /**
     * 商城
     */
    interface ShopSdk {

        void openShopping(Activity activity, String HashMap, ICallBack callBack);

        void addMoney(Activity activity, String HashMap, ICallBack callBack);
    }

    /**
     * 游戏数据
     */
    interface GameDataSdk {
        void saveGameData(String hashMap, ICallBack callBack);

        void getGameData(ICallBack callBack);

        void forceUpGameData(String url,String hashMap, String HashMap, ICallBack callBack);

        void getSerivceGameData(String url,String gameId,ICallBack callBack);
    }

    /**
     * 查询,购买,修复,发货
     */
    interface BuySdk {
        void setOnRepairListener(OnRepairOrderListener onRepairListener);

        void buy(Activity activity, PayOrderInfo orderInfo, ICallBack callBack);

        void getProductList(Activity activity, ProductCallBack productCallBack);

        void getSubProductInfo(List<String> skuList, ICallBack callBack);

        void sendProduct(Activity activity, String hashMap);
    }

    void uploadGame(HashMap<String, Object> hashMap);
}
