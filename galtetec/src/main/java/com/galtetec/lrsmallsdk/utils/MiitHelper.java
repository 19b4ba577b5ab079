/*
 * Fetches the OAID through the MdidSdkHelper identifier SDK and reports to a callback whether the
 * SDK answered in time. getData starts the SDK and arms a 500 ms timeout on the main thread.
 * Whichever of OnSupport or the timeout first flips isResult from false to true calls the
 * callback, and the other is ignored. The id read in OnSupport stays in a field for getOaid.
 */
package com.galtetec.lrsmallsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.galtetec.lrbasecompose.utils.SmallLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class MiitHelper implements IIdentifierListener {
	private static volatile MiitHelper miitHelper;
	/**
	 * Allows one result per getData call: it is reset to false at the start of the call, then
	 * claimed by compareAndSet.
	 */
	private final AtomicBoolean isResult = new AtomicBoolean();
	private OnMiitCallBack onMiitCallBack;
	private String oaid;
	private int code;

	public static MiitHelper getInstance() {
		if (miitHelper == null) {
			synchronized (MiitHelper.class) {
				if (miitHelper == null) {
					miitHelper = new MiitHelper();
				}
			}
		}
		return miitHelper;
	}

	/**
	 * An answer to this call can store the oaid, but with no callback registered yet nothing is
	 * reported.
	 */
	public void init(Context context) {
		SmallLog.show("MiitHelper", "init");
		MdidSdkHelper.InitSdk(context, true, this);
	}

	public void getData(Context context, OnMiitCallBack onMiitCallBack) {
		SmallLog.show("MiitHelper", "start getData");
		this.onMiitCallBack = onMiitCallBack;
		try {
			isResult.set(false);
			code = MdidSdkHelper.InitSdk(context, false, this);
			SmallLog.show("MiitHelper", "get data result is " + code);

			//超时处理。当超过500ms未获取到oaid则进行回调。
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isResult.compareAndSet(false, true)) {
						SmallLog.show("MiitHelper", "get oaid overtime");
						// The timeout reports 0 but does not stop the SDK; a later OnSupport can
						// still store the oaid for getOaid.
						onMiitCallBack.result(0);
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
			if (isResult.compareAndSet(false, true)) {
				onMiitCallBack.result(0);
			}
		}
	}

	/**
	 * 接口方法
	 *
	 * @param supplier OAID的供应者
	 */
	@Override
	public void OnSupport(boolean isSupport, IdSupplier supplier) {
		SmallLog.show("MiitHelper", "callback OnSupport");
		try {
			if (supplier != null && isSupport) {
				oaid = supplier.getOAID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reports 1 whenever the SDK answers first, even if isSupport was false or no OAID was
		// read, so 1 alone does not mean getOaid returns a value.
		if (isResult.compareAndSet(false, true)) {
			SmallLog.show("MiitHelper", "get oaid success");
			if (onMiitCallBack != null) {
				onMiitCallBack.result(1);
			}
		}
	}

	public interface OnMiitCallBack {
		/***
		 * @param result 1 成功 ； 0 失败
		 */
		void result(int result);
	}

	public String getOaid() {
		try {
			// Returns an empty string instead of null while no OAID has been stored; a stored
			// value persists across later getData calls.
			if (oaid != null && oaid.length() > 0) {
				return oaid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
