/*
 * Relays foreground and background switches to one registered listener, sending 1 when the app
 * goes to the background and 2 when it comes back. Setting a listener replaces the previous one,
 * and with none set the notifications are dropped.
 */
package com.galtetec.lrsmallsdk.utils;

public class GameHelper {

	private static volatile GameHelper gameHelper;
	private OnSelectHomeListener onSelectHomeListener;

	public static GameHelper getInstance() {
		if (gameHelper == null) {
			synchronized (GameHelper.class) {
				if (gameHelper == null) {
					gameHelper = new GameHelper();
				}
			}
		}
		return gameHelper;
	}

	/**
	 * 设置前后台切换监听
	 */
	public void setOnSelectHomeListener(OnSelectHomeListener onSelectHomeListener) {
		this.onSelectHomeListener = onSelectHomeListener;
	}


	/**
	 * 前后台切换的回调接口，采用观察者模式实现
	 */
	public interface OnSelectHomeListener {
		/***
		 * @param type type为1代表用户进入后台，2代表用户进入前台(通过判断切换状态，再做操作)
		 */
		void onSelect(int type);
	}

	/**
	 * 用户进入后台  type为1
	 */
	public void goAppToHome() {
		if (onSelectHomeListener != null) {
			onSelectHomeListener.onSelect(1);
		}
	}

	/**
	 * 用户进入前台 type为2
	 */
	public void backAppFromHome() {
		if (onSelectHomeListener != null) {
			onSelectHomeListener.onSelect(2);
		}
	}
}
