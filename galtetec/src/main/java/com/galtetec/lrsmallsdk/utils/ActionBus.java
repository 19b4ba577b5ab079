/*
 * Runs a chain of callbacks one at a time: each action receives the bus and must call next() to
 * hand control on. Once the queue is empty, start or next runs the finish callback, if one is set.
 */
package com.galtetec.lrsmallsdk.utils;

import java.util.LinkedList;

public class ActionBus{
	private LinkedList<OnActionListener> actions;
	private OnActionFinish onActionFinish;

	public ActionBus() {
		actions = new LinkedList<>();
	}

	public static ActionBus build() {
		return new ActionBus();
	}

	public ActionBus addAction(OnActionListener onActionListener) {
		// push adds at the head while start and next take from the tail, so actions run in the
		// order they were added.
		actions.push(onActionListener);
		return this;
	}

	public ActionBus addFinish(OnActionFinish onActionFinish) {
		this.onActionFinish = onActionFinish;
		return this;
	}

	public void next() {
		if (actions != null && !actions.isEmpty()) {
			actions.pollLast().onAction(this);
		} else {
			finish();
		}
	}

	public void start() {
		if (actions != null && !actions.isEmpty()) {
			actions.pollLast().onAction(this);
		} else {
			finish();
		}
	}

	private void finish() {
		if (onActionFinish != null) {
			onActionFinish.onFinish();
		}
	}

	public interface OnActionListener {
		void onAction(ActionBus actionBus);
	}

	public interface OnActionFinish {
		void onFinish();
	}
}
