package com.galtetec.lrsmallsdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * sdk接口类,包括sdk提供的所有相关接口回调
 */
public interface LrMediaApi {
	/**
	 * 媒体接入的时候调用
	 *
	 * @param context
	 */
	void init(Context context);

	/**
	 * 设置用户唯一ID
	 *
	 * @param activity
	 * @param userUniqueId
	 */
	void setUserUniqueId(Activity activity, String userUniqueId);

	/**
	 * 注册后回调
	 *
	 * @param activity
	 */
	void onRegister(Activity activity);

	/**
	 * 支付回调
	 *
	 * @param activity
	 * @param orderId     唯一订单号
	 * @param productId   pid或者skuid
	 * @param revenue     支付金额
	 * @param currency    货币单位（如：人民币CNY，美元USD等）
	 * @param quantity    购买数量
	 */
	void onPurchase(Activity activity, String orderId, String productId, int revenue, String currency, int quantity);

	/**
	 * 广告观看奖励回调
	 *
	 * @param activity
	 */
	void onAdReward(Activity activity);

	/**
	 * 记录自定义参数
	 *
	 * @param activity
	 * @param logParams
	 */
	void onLogEvent(Activity activity, String eventName, JSONObject logParams);

	/**
	 * 恢复回调
	 *
	 * @param activity
	 */
	void onResume(Activity activity);

	/**
	 * 暂停后台回调
	 *
	 * @param activity
	 */
	void onPause(Activity activity);

}
