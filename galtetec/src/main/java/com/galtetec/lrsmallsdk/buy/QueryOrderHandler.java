/*
 * Tracks payment results for orders, on the looper it is given. WHAT_QUERY checks one order on the
 * server, and the callback posts WHAT_FRIST_RESULT, so the result is handled back on this thread.
 * An order not yet confirmed is added to orderQueue. A timed chain of WHAT_RQUEST_AGAIN ticks then
 * re-reads the full order list, and its results come back as WHAT_RQUEST_RESULT. Those results
 * confirm matched orders with PAY_SUCCESS, drop orders that waited too long with PAY_UNKNOW, and
 * schedule the next tick. orderQueue is used only from handleMessage paths, so only this handler's
 * thread reads or changes it.
 */
package com.galtetec.lrsmallsdk.buy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.Constant;
import com.galtetec.lrsmallsdk.buy.entity.PayRequestEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.galtetec.lrsmallsdk.buy.model.PayModel;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderHandler extends Handler {

    /**
     * One polling tick.
     */
    public static final int LOOP_TIME = 10 * 1000;//10秒
    public static final int WHAT_QUERY = 1;//请求订单
    public static final int WHAT_FRIST_RESULT = 2;//处理第一次查询的结果
    public static final int WHAT_RQUEST_AGAIN = 3;//请求失败，再次请求
    public static final int WHAT_RQUEST_RESULT = 4;//处理查询的结果

    /**
     * While this is non-empty, one chain of delayed ticks keeps running. Adding the first entry
     * starts the chain, and a tick that finds the queue empty ends it.
     */
    private List<PayRequestEntity> orderQueue;

    public QueryOrderHandler(Looper looper) {
        super(looper);
        orderQueue = new ArrayList<>();
    }

    private void showLog(String msg) {
        SmallLog.show("QueryOrderHandler", msg);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case WHAT_QUERY:
                if (msg.obj instanceof PayRequestEntity) {
                    PayRequestEntity payRequestEntity = (PayRequestEntity) msg.obj;
                    query(payRequestEntity);
                }
                break;
            case WHAT_FRIST_RESULT:
                if (msg.obj instanceof QueryResultEntity) {
                    QueryResultEntity queryResultEntity = (QueryResultEntity) msg.obj;
                    queryOrderFristResult(queryResultEntity);
                }
                break;
            case WHAT_RQUEST_AGAIN:
                queryFailOrder();
                break;
            case WHAT_RQUEST_RESULT:
                if (msg.obj instanceof QueryResultEntity) {
                    QueryResultEntity queryResultEntity = (QueryResultEntity) msg.obj;
                    queryOrdersResult(queryResultEntity);
                }
                break;
        }
    }

    /**
     * A null request is ignored. A request with no order number is reported as PAY_UNKNOW through
     * callBackError.
     */
    private void query(PayRequestEntity payRequestEntity) {
        if (payRequestEntity == null) {
            return;
        }
        if (payRequestEntity.getOrderResultEntity() == null || TextUtils.isEmpty(payRequestEntity.getOrderResultEntity().getOrder_sn())) {
            callBackError(payRequestEntity, "获取订单号失败");
            return;
        }
        queryOrder(payRequestEntity);
    }

    private void queryOrder(PayRequestEntity payRequestEntity) {
        String orderId = payRequestEntity.getOrderResultEntity().getOrder_sn();
        PayModel payModel = new PayModel();
        // The callback only wraps and posts its result, so the result is processed on this
        // handler's thread whatever thread PayModel calls back on.
        payModel.queryOrder(orderId, new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String message, List<PayResultEntity> datas) {
                showLog("query order result " + code);
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, message, payRequestEntity, datas);
                sendMessage(obtainMessage(WHAT_FRIST_RESULT, queryResultEntity));
            }
        });
    }

    /**
     * A returned order_sn equal to this order's reports success at once, on this handler's
     * thread. Anything else, including a failed request, queues the order for polling.
     */
    private void queryOrderFristResult(QueryResultEntity queryResultEntity) {
        try {
            if (queryResultEntity == null || queryResultEntity.payRequestEntity == null) {
                return;
            }
            if (queryResultEntity.code == 1) {
                List<PayResultEntity> data = queryResultEntity.results;
                if (data != null && !data.isEmpty()) {
                    for (int i = 0; i < data.size(); i++) {
                        // Entries with no order number are skipped, so equals is never called on
                        // null.
                        if (data.get(i).getOrder_sn() == null) {
                            continue;
                        }
                        if (data.get(i).getOrder_sn().equals(queryResultEntity.payRequestEntity.getOrderResultEntity().getOrder_sn())) {
                            queryResultEntity.payRequestEntity.updateOrderData(data.get(i));
                            queryResultEntity.payRequestEntity.getOnPayListener().result(Constant.PAY_SUCCESS
                                    , "支付成功"
                                    , queryResultEntity.payRequestEntity.getPayResultEntity());
                            return;
                        }
                    }
                }
            }
            orderQueue.add(queryResultEntity.payRequestEntity);
            // Only the first entry starts a tick. Later entries join the running chain. Example:
            // order A is queued at 0 s and its tick fires at 10 s; order B, queued at 5 s, is
            // checked at that same 10 s tick.
            if (orderQueue.size() == 1) {
                sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any exception while matching or queueing is reported as an unknown result rather
            // than silently dropped.
            queryResultEntity.payRequestEntity.getOnPayListener().result(Constant.PAY_UNKNOW
                    , "查询订单错误"
                    , queryResultEntity.payRequestEntity.getPayResultEntity());
        }
    }

    /**
     * Each tick adds one to every queued order's counter. One request for the full order list is
     * made if any order is due, and that request checks all queued orders. Counts 1 to 12 are due
     * on every tick, which is every 10 s. After that, only multiples of 6 are due: 18, 24, 30 and
     * so on, which is every 60 s.
     */
    private void queryFailOrder() {
        if (orderQueue == null || orderQueue.isEmpty()) {
            showLog("the fail order is null");
            return;
        }
        boolean doNextRequest = false;
        try {
            for (int i = 0; i < orderQueue.size(); i++) {
                PayRequestEntity payRequestEntity = orderQueue.get(i);
                payRequestEntity.addLoopTimes();
                if (payRequestEntity.getLoopTimes() <= 12) {//前12次每十秒请求一次
                    doNextRequest = true;
                } else {//之后每一分钟请求一次
                    if (payRequestEntity.getLoopTimes() % 6 == 0) {
                        doNextRequest = true;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // No order is due, so the chain just waits another tick without calling the server.
        if (!doNextRequest) {
            sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
            return;
        }
        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String message, List<PayResultEntity> datas) {
                showLog("query order result " + code);
                // The request covers the whole queue, not one order, so there is no request entity
                // here.
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, message, null, datas);
                sendMessage(obtainMessage(WHAT_RQUEST_RESULT, queryResultEntity));
            }
        });
    }

    /**
     * A failed request skips matching but still runs the expiry check and schedules the next tick.
     * After a successful request, each returned order that matches a queued order_sn reports
     * PAY_SUCCESS and leaves the queue; the break stops at the first match.
     */
    private void queryOrdersResult(QueryResultEntity queryResultEntity) {
        if (queryResultEntity == null) {
            return;
        }
        if (queryResultEntity.code == 1) {
            if (orderQueue == null || orderQueue.isEmpty()) {
                showLog("the fail orders is null");
                return;
            }
            List<PayResultEntity> results = queryResultEntity.results;
            if (results != null && !results.isEmpty()) {
                for (int i = 0; i < results.size(); i++) {
                    for (int j = 0; j < orderQueue.size(); j++) {
                        String orderId = null;
                        // A queued entry with no order result gives a null orderId, and equals
                        // never matches that, so such entries are left to expire.
                        if (orderQueue.get(j) != null && orderQueue.get(j).getOrderResultEntity() != null) {
                            orderId = orderQueue.get(j).getOrderResultEntity().getOrder_sn();
                        }
                        if (results.get(i) == null || !results.get(i).getOrder_sn().equals(orderId)) {
                            continue;
                        }
                        PayRequestEntity payRequestEntity = orderQueue.get(j);
                        payRequestEntity.updateOrderData(results.get(i));
                        PayResultEntity payResultEntity = payRequestEntity.getPayResultEntity();
                        payRequestEntity.getOnPayListener().result(Constant.PAY_SUCCESS, "支付成功", payResultEntity);
                        orderQueue.remove(payRequestEntity);
                        break;
                    }
                }
            }
        }
        if (orderQueue == null || orderQueue.isEmpty()) {
            return;
        }
        try {
            for (int i = 0; i < orderQueue.size(); i++) {
                PayRequestEntity payRequestEntity = orderQueue.get(i);
                // 90 is a multiple of 6, so the 90th tick makes a request and reaches this check.
                // That is about 90 × 10 s, or 15 minutes, after the first tick.
                if (payRequestEntity.getLoopTimes() >= 90) {//轮询90次仍查询不到，认定请求失败
                    payRequestEntity.getOnPayListener().result(Constant.PAY_UNKNOW, "订单查询失败", payRequestEntity.getPayResultEntity());
                    orderQueue.remove(i);
                    // Stepping back one keeps the next entry from being skipped after the list
                    // shifts left.
                    i--;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The queue is non-empty here, so the chain goes on.
        sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
    }

    /**
     * Unlike the success callbacks, which run on this handler's thread, this error is posted to
     * the main looper. A null listener is skipped.
     */
    private void callBackError(final PayRequestEntity payRequestEntity, final String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (payRequestEntity.getOnPayListener() != null) {
                    payRequestEntity.getOnPayListener().result(Constant.PAY_UNKNOW, msg, payRequestEntity.getPayResultEntity());
                }
            }
        });
    }

    /**
     * Carries a PayModel callback's result inside a Message. payRequestEntity is set for a
     * single-order first query and is null for a full-list poll.
     */
    public static class QueryResultEntity {

        int code;
        String msg;
        PayRequestEntity payRequestEntity;
        List<PayResultEntity> results;

        public QueryResultEntity(int code, String msg, PayRequestEntity payRequestEntity, List<PayResultEntity> results) {
            this.code = code;
            this.msg = msg;
            this.payRequestEntity = payRequestEntity;
            this.results = results;
        }
    }

}
