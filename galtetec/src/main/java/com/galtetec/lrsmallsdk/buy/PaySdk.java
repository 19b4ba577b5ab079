/*
 * Runs payments and recovers orders through one shared instance. pay opens a payment dialog, and
 * isPaying makes sure only one dialog runs at a time. queryOrderAfterPay passes a paid order to
 * QueryOrderHandler on the "pay" thread, which then polls for the result. repairOrder fetches the
 * server's order list and reports, with code 2, the orders the local store does not hold. A repair
 * that arrives before repairOrderFromInit is held in lazyRepairState and runs once init happens.
 * While a query is running, queryState makes any repeat request fail at once with code 1.
 */
package com.galtetec.lrsmallsdk.buy;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.Constant;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.entity.PayRequestEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.galtetec.lrsmallsdk.buy.model.PayModel;
import com.galtetec.lrsmallsdk.database.data.PayOrderService;
import com.galtetec.lrsmallsdk.small.OnRepairOrderListener;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.small.entity.RepairOrderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PaySdk {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static PaySdk paySdk;
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so all of its queue work runs on that one background
     * thread.
     */
    private QueryOrderHandler queryOrderHandler;
    /**
     * Set to 1 by queryOrder and back to 0 by endQueryOrder, on success and on failure alike.
     */
    private int queryState = 0;
    /**
     * Set to 1 when repairOrder arrives before init, so that repairOrderFromInit runs the deferred
     * query.
     */
    private int lazyRepairState = 0;
    private boolean isInit;
    private AtomicBoolean isPaying = new AtomicBoolean(false);
    /**
     * Each repair request replaces this one field, so only the latest listener gets results.
     */
    private OnRepairOrderListener onRepairOrderListener;

    public static PaySdk getInstance() {
        if (paySdk == null) {
            synchronized (PaySdk.class) {
                if (paySdk == null) {
                    paySdk = new PaySdk();
                }
            }
        }
        return paySdk;
    }

    private void showLog(String msg) {
        SmallLog.show("PaySdk", msg);
    }

    /**
     * The constructor is private, so an instance exists only through getInstance.
     */
    private PaySdk() {
        handlerThread = new HandlerThread("pay");
        handlerThread.start();
        queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
    }

    /**
     * Rebuilds the thread and handler if they are null, then queues a WHAT_QUERY message. The
     * query itself runs later on the "pay" thread.
     */
    public void queryOrderAfterPay(PayRequestEntity payRequestEntity) {
        if (queryOrderHandler == null) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("pay");
                handlerThread.start();
            }
            queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
        }
        queryOrderHandler.sendMessage(queryOrderHandler.obtainMessage(QueryOrderHandler.WHAT_QUERY, payRequestEntity));
    }

    public void repairOrder(OnRepairOrderListener onRepairOrderListener) {
        showLog("will repair order");
        // This busy check runs outside the lock, so a query already in flight is refused with code
        // 1 before the listener is replaced.
        if (queryState != 0) {
            showLog("repair order now");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询", null);
            return;
        }
        // Locks the singleton, the same monitor repairOrderFromInit uses, so the listener and the
        // deferred flag change together.
        synchronized (paySdk) {
            this.onRepairOrderListener = onRepairOrderListener;
            if (!isInit) {
                showLog("repair order not init, will start lazy");
                lazyRepairState = 1;
                // The listener is kept, so repairOrderFromInit can report to it later.
                return;
            }
            queryOrder();
        }
    }

    /**
     * Marks init as done even when no listener is set. A later repairOrder then queries straight
     * away instead of deferring.
     */
    public void repairOrderFromInit() {
        isInit = true;
        if (onRepairOrderListener == null) {
            showLog("repair from init cancel, no setting listener");
            return;
        }
        if (queryState != 0) {
            showLog("repair order not init, will start lazy");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询", null);
            return;
        }
        synchronized (paySdk) {
            if (lazyRepairState == 1) {
                // The flag is cleared before the query starts, so a deferred repair runs only
                // once.
                lazyRepairState = 0;
                queryOrder();
            }
        }
    }

    private void queryOrder() {
        showLog("will start query order");
        // queryState is set before the async call, so a repair request made during the round trip
        // is refused.
        queryState = 1;
        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String message, List<PayResultEntity> datas) {
                // Success needs both code 1 and a non-null list. Any other outcome resets
                // queryState and passes the server message on with code 1.
                if (code == 1 && datas != null) {
                    showLog("will filter order");
                    filterOrder(datas);
                } else {
                    endQueryOrder();
                    showLog("query order error " + message);
                    if (onRepairOrderListener != null) {
                        onRepairOrderListener.onRepair(1, message, null);
                    }
                }
            }
        });
    }

    private void endQueryOrder() {
        queryState = 0;
    }

    /**
     * Reports server orders whose order_sn is not in the locally stored order list. Example:
     * server A, B, C and local B give A and C. Code 2 is sent even when the list is empty.
     */
    private void filterOrder(List<PayResultEntity> datas) {
        Context context = SmallManager.getInstance().getApplicationContext();
        List<String> orders = PayOrderService.getOrderList(context);
        List<RepairOrderEntity> results = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            boolean theSame = false;
            for (int j = 0; j < orders.size(); j++) {
                String itemOid = orders.get(j);
                if (datas.get(i) == null || datas.get(i).getOrder_sn().equals(itemOid)) {
                    theSame = true;
                    break;
                }
            }
            if (!theSame) {
                RepairOrderEntity repairOrderEntity = new RepairOrderEntity();
                repairOrderEntity.setOId(datas.get(i).getOrder_sn());
                repairOrderEntity.setCpOId(datas.get(i).getCp_trade_sn());
                repairOrderEntity.setProductId(datas.get(i).getCommodity_id());
                repairOrderEntity.setMoney(datas.get(i).getMoney());
                results.add(repairOrderEntity);
            }
        }
        // queryState is reset before the callback runs, so onRepair may start a new repair at
        // once.
        endQueryOrder();
        if (onRepairOrderListener != null) {
            onRepairOrderListener.onRepair(2, "获取订单成功", results);
        }
    }

    /**
     * With no listener, it returns without any feedback. Amount, product name and product id must
     * all be non-empty.
     */
    public void pay(PayOrderInfo orderInfo, OnPayListener onPayListener) {
        if (onPayListener == null) {
            return;
        }
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getAmount())
                || TextUtils.isEmpty(orderInfo.getProductName())
                || TextUtils.isEmpty(orderInfo.getProductID())) {
            showLog("pay error, data has null");
            onPayListener.result(Constant.PAY_ERROR, "下单失败，请检查参数是否正确", null);
            return;
        }
        // Only the caller that flips false to true goes on. A second pay while the dialog is open
        // gets PAY_ERROR.
        if (!isPaying.compareAndSet(false, true)) {
            showLog("pay error, pay now");
            onPayListener.result(Constant.PAY_ERROR, "当前正在支付，请勿重复支付", null);
            return;
        }
        PayRequestEntity payRequestEntity = new PayRequestEntity(orderInfo, onPayListener);
        try {
            showLog("will show pay dialog");
            // The pay context must be an Activity. If the cast or the dialog fails, the catch
            // below releases isPaying.
            FragmentManager fragmentManager = ((Activity) SmallManager.getInstance().getPayContexy()).getFragmentManager();
            PayDialogFragment payDialogFragment = PayDialogFragment.newInstance();
            payDialogFragment.setData(payRequestEntity);
            payDialogFragment.setOnCloseListener(new PayDialogFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    showLog("will close pay dialog");
                    // Closing the dialog is the normal way isPaying is released.
                    isPaying.compareAndSet(true, false);
                }
            });
            payDialogFragment.show(fragmentManager, "pay");
        } catch (Exception e) {
            e.printStackTrace();
            showLog("show pay dialog error " + e.getMessage());
            // Without this release, every later pay call would be refused as a duplicate.
            isPaying.compareAndSet(true, false);
            if (onPayListener != null) {
                onPayListener.result(Constant.PAY_ERROR, "打开支付页面失败，请稍后重试", null);
            }
        }
    }

}
