/*
 * Drives the purchase flow end to end in Robolectric against the test server from SdkTestBase. A
 * buy opens the fragment tagged "pay". Confirming it creates a server order and opens a nested
 * "payweb" WebView page. A paid order then reaches the game by polling, by a repair or by
 * sendProduct. The helpers openPayDialog and confirm must run in that order, because confirm
 * clicks inside the dialog's view and searches its child fragment manager. Results are read from
 * game.answers strings such as "buy -> <status> <json>" and from the server's order records.
 */
package com.galtetec.lrsmallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetec.example.Play;
import com.galtetec.lrsmallsdk.buy.QueryOrderHandler;
import com.galtetec.lrsmallsdk.buy.WebPayDialogFragment;
import com.galtetec.lrsmallsdk.buy.entity.OrderResultEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.entity.PayRequestEntity;
import com.galtetec.lrsmallsdk.buy.manager.PayHelper;
import com.galtetec.lrsmallsdk.config.StatusCode;
import com.galtetec.lrsmallsdk.database.data.PayOrderService;
import com.galtetec.lrsmallsdk.small.SmallSdk;
import com.galtetec.lrsmallsdk.utils.UIManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Buying through the pay dialog, the web pay page and the order polling; repairing and delivering
 * orders.
 */
public class BuyTest extends SdkTestBase {

    /**
     * Returns the dialog found under the "pay" tag after a fresh initGame and one buyCoins call,
     * so every test that uses it starts from a newly initialised game.
     */
    private DialogFragment openPayDialog() {
        initGame();
        game.buyCoins();
        Play.waitFor("the pay dialog", () -> game.getFragmentManager().findFragmentByTag("pay") != null);
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("pay");
    }

    /**
     * Clicking OK places the order. The helper then waits for the child fragment tagged "payweb"
     * and returns the WebView held as the first child of its fl_content container. Once this
     * returns, server.lastOrderSn names the order just created.
     */
    private WebView confirm(DialogFragment pay) {
        Play.view(pay.getView(), BR.id.btn_ok).performClick();
        Play.waitFor("the web pay page", () -> pay.getChildFragmentManager().findFragmentByTag("payweb") != null);
        DialogFragment web = (DialogFragment) pay.getChildFragmentManager().findFragmentByTag("payweb");
        return (WebView) ((ViewGroup) Play.view(web.getView(), BR.id.fl_content)).getChildAt(0);
    }

    /**
     * Checks the texts of the product and pay-way rows, that clicking a row swaps its check image,
     * and that confirming creates the matching server order.
     */
    @Test
    public void payDialogShowsTheOrderAndItsTwoWays() {
        DialogFragment pay = openPayDialog();
        assertEquals("60金币", ((TextView) Play.view(pay.getView(), BR.id.tv_product_name)).getText().toString());
        assertEquals("6.0", ((TextView) Play.view(pay.getView(), BR.id.tv_product_amount)).getText().toString());
        assertEquals("支付宝", ((TextView) Play.view(pay.getView(), BR.id.tv_ali_text)).getText().toString());
        assertEquals("微信", ((TextView) Play.view(pay.getView(), BR.id.tv_wx_text)).getText().toString());
        ImageView ali = Play.view(pay.getView(), BR.id.iv_ali_buyment_select);
        // Drawable ids are resolved by name through UIManager, so they are compared with the
        // resource id Robolectric records as each drawable's source.
        int selected = UIManager.getDrawable(game, BR.drawable.buy_select);
        assertEquals(UIManager.getDrawable(game, BR.drawable.buy_unselect), shadowOf(ali.getDrawable()).getCreatedFromResId());
        // Clicking the row turns its image from buy_unselect to buy_select.
        Play.view(pay.getView(), BR.id.rl_buy_alipay).performClick();
        assertEquals(selected, shadowOf(ali.getDrawable()).getCreatedFromResId());

        confirm(pay);
        // The dialog shows 6.0 while the server stores 600, so the amount is sent scaled by 100:
        // 6.0 × 100 = 600.
        assertEquals("600", server.order(server.lastOrderSn()).get("money").getAsString());
        assertEquals("coins_60", server.order(server.lastOrderSn()).get("commodity_id").getAsString());
        assertNotNull(pay.getChildFragmentManager().findFragmentByTag("payweb"));
    }

    /**
     * The second waitFor passes only if a new pay dialog opens after the close has answered
     * STATUS_PAY_CANCEL.
     */
    @Test
    public void closingThePayDialogCancelsAndAllowsAnotherBuy() {
        DialogFragment pay = openPayDialog();
        Play.view(pay.getView(), BR.id.iv_close).performClick();
        Play.waitFor("the cancel", () -> game.last("buy") != null);
        assertTrue(game.last("buy"), game.last("buy").startsWith("buy -> " + StatusCode.STATUS_PAY_CANCEL + " "));
        game.buyCoins();
        Play.waitFor("a second pay dialog", () -> game.getFragmentManager().findFragmentByTag("pay") != null);
    }

    @Test
    public void anOrderWithoutAProductNameIsRefused() {
        initGame();
        // With several of these string arguments empty, the SDK answers status -1 with a msg
        // starting with the order-failure text, and the test waits for no dialog.
        LrSmallApi.buy(game, "cp1", 100, "p1", "", 1, "", "r", "n", "1", "0", "s", "s1", "", 0, "", "", new Answer() {
            @Override
            public void callback(int status, JSONObject object) {
                game.answers.add("buy -> " + status + " " + object);
            }
        });
        Play.waitFor("the refusal", () -> game.last("buy") != null);
        assertTrue(game.last("buy"), game.last("buy").startsWith("buy -> -1 {\"msg\":\"下单失败"));
    }

    @Test
    public void thePagesCloseLinkFinishesThenPollingFindsThePaidOrder() {
        WebView page = confirm(openPayDialog());
        String orderSn = server.lastOrderSn();
        // This feeds the close link to the page's WebViewClient as a navigation would. The SDK
        // then reports STATUS_PAY_FINISH before the order is known to be paid.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://pclose");
        Play.waitFor("the finished pay", () -> game.last("buy") != null);
        assertTrue(game.last("buy"), game.last("buy").startsWith("buy -> " + StatusCode.STATUS_PAY_FINISH + " "));

        // not paid yet at the first query: the order is polled every 10 s
        Looper pay = payLooper();
        // The order is marked paid only after the first query has been counted, so only a later
        // poll can see it paid.
        Play.waitFor("the first query", () -> server.queries() == 1);
        server.markPaid(orderSn);
        // Each round moves the main clock by one 10 s poll interval, then drains the pay thread's
        // queue. Both loopers are idled because the polling crosses them. It stops once a buy
        // answer with status 0 arrives.
        Play.waitFor("the paid order", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            shadowOf(pay).idle();
            return game.last("buy").startsWith("buy -> 0 ");
        });
        assertTrue(game.last("buy"), game.last("buy").contains("\"pay_oid\":\"" + orderSn + "\""));

        // the channel confirmed the delivery of the order it reported as paid
        game.watchRepairs();
        Play.waitFor("the repair", () -> game.last("repair") != null);
        // The repair answer must not carry the order that polling already handed over.
        assertFalse(game.last("repair"), game.last("repair").contains(orderSn));
        // Delivery is awaited rather than asserted, since the server flag may be set after the
        // repair answer.
        Play.waitFor("the delivery", () -> server.order(orderSn).get("delivered").getAsBoolean());
    }

    @Test
    public void aPayPageWhoseAddressIsEncodedIsRetriedOnceThenFails() {
        initGame();
        WebPayDialogFragment web = WebPayDialogFragment.newInstance();
        // The query part of the address is percent-encoded; that encoded form is the case under
        // test.
        web.setData(server.baseUrl() + "/pay/SN1?name=60%E9%87%91%E5%B8%81");
        List<Integer> results = new ArrayList<>();
        web.setOnPayDialogResult((result, msg) -> results.add(result));
        web.show(game.getFragmentManager(), "payweb");
        Play.waitFor("the web pay page", () -> web.getView() != null);
        WebView page = (WebView) ((ViewGroup) Play.view(web.getView(), BR.id.fl_content)).getChildAt(0);
        // The first load error yields no result, which is the single retry the test name refers
        // to. The second error yields exactly one PAY_ERROR.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "no network", page.getUrl());
        assertTrue(results.isEmpty());
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "no network", page.getUrl());
        Play.waitFor("the failed pay", () -> !results.isEmpty());
        assertEquals(List.of(WebPayDialogFragment.PAY_ERROR), results);
    }

    /**
     * Searches every live thread for a HandlerThread named "pay" and returns its looper. If no
     * such thread is running, it fails the test with an AssertionError, so callers must run after
     * the pay flow has started that thread.
     */
    private static Looper payLooper() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "pay".equals(thread.getName())) {
                return ((HandlerThread) thread).getLooper();
            }
        }
        throw new AssertionError("no pay thread");
    }

    @Test
    public void payUrlsAreRoutedByTheirScheme() {
        List<String> routes = new ArrayList<>();
        PayHelper.OnSwitchPayCallBack record = new PayHelper.OnSwitchPayCallBack() {
            public void onCallBack(String[] strings) { routes.add("sdk:" + String.join(",", strings)); }
            public void onHttpCallBack(String url) { routes.add("http:" + url); }
            public void onWxCallBack(String url) { routes.add("wx:" + url); }
            public void onOtherCallBack(String url) { routes.add("other:" + url); }
            public void error(String error) { routes.add("error:" + error); }
        };
        for (String url : new String[]{"https://pay.example/1", "http://pay.example/2", "weixin://wxpay/3",
                "f23ed13e://pclose", "f23ed13e://fly/https%3A%2F%2Fpay.example", "f23ed13e:x", "alipays://x", "nocolon", ""}) {
            PayHelper.switchPay(url, record);
        }
        assertEquals(List.of("http:https://pay.example/1", "http:http://pay.example/2", "wx:weixin://wxpay/3",
                "sdk:f23ed13e,pclose", "sdk:f23ed13e,fly,https%3A%2F%2Fpay.example", "other:f23ed13e:x",
                "other:alipays://x", "error:支付链接格式错误", "error:不存在回调链接"), routes);
    }

    /**
     * Worked schedule at 10 s per tick: every tick 1–12 asks, covering the first 120 s. After that
     * only multiples of 6 ask (18, 24 … 90), once per 60 s. That is 12 + 13 = 25 queries, ending
     * at tick 90.
     */
    @Test
    public void pollingAsksEveryTickForTwoMinutesThenEveryMinuteAndGivesUpAt90() throws Exception {
        initGame();
        List<Integer> codes = new ArrayList<>();
        PayRequestEntity order = new PayRequestEntity(new PayOrderInfo(), (code, msg, result) -> codes.add(code));
        OrderResultEntity created = new OrderResultEntity();
        created.setOrder_sn("SN-never-paid");
        order.setOrderResultEntity(created);
        QueryOrderHandler handler = new QueryOrderHandler(Looper.getMainLooper());
        handler.sendMessage(handler.obtainMessage(QueryOrderHandler.WHAT_QUERY, order));
        // Once WHAT_QUERY is handled, loopTimes is 0 and a WHAT_RQUEST_AGAIN message waits for the
        // next tick.
        Play.waitFor("the first query", () -> order.getLoopTimes() == 0 && handler.hasMessages(QueryOrderHandler.WHAT_RQUEST_AGAIN));
        List<Integer> asked = new ArrayList<>();
        for (int tick = 1; tick <= 90; tick++) {
            int before = server.queries();
            // Moving the clock 10 s releases exactly one pending retry message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            int t = tick;
            // Each tick must raise loopTimes to the tick number, and then either schedule the next
            // retry or have delivered a final code.
            Play.waitFor("tick " + tick, () -> order.getLoopTimes() == t
                    && (handler.hasMessages(QueryOrderHandler.WHAT_RQUEST_AGAIN) || !codes.isEmpty()));
            if (server.queries() > before) {
                asked.add(tick);
            }
        }
        List<Integer> expected = new ArrayList<>();
        for (int tick = 1; tick <= 90; tick++) {
            // Encodes the schedule: ticks up to 12, then every sixth tick.
            if (tick <= 12 || tick % 6 == 0) {
                expected.add(tick);
            }
        }
        assertEquals(expected, asked);
        // Since the server never marks this order paid, the callback receives a single code 8, at
        // tick 90.
        assertEquals(Collections.singletonList(8), codes);
        // the empty queue ends the chain at the next tick, without asking
        int before = server.queries();
        // A tick with nothing left to ask neither reschedules nor sends a query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(handler.hasMessages(QueryOrderHandler.WHAT_RQUEST_AGAIN));
        assertEquals(before, server.queries());
    }

    /**
     * Two orders are created and both marked paid, but only the second is put in the local store.
     * Of two overlapping repair calls, one is refused and the other lists only the first order,
     * which is then delivered.
     */
    @Test
    public void repairListsPaidOrdersNotInTheLocalStore() throws Exception {
        DialogFragment pay = openPayDialog();
        confirm(pay);
        String first = server.lastOrderSn();
        Play.view(pay.getView(), BR.id.iv_close).performClick();
        game.buyCoins();
        Play.waitFor("another pay dialog", () -> game.getFragmentManager().findFragmentByTag("pay") != null
                && ((DialogFragment) game.getFragmentManager().findFragmentByTag("pay")).getView() != null);
        confirm((DialogFragment) game.getFragmentManager().findFragmentByTag("pay"));
        String second = server.lastOrderSn();
        // paid after the game's own pay flows asked for it: only a repair hands it over
        server.markPaid(first);
        server.markPaid(second);
        // Storing the second order locally is what keeps it out of the repair list.
        PayOrderService.insertAll(game, second);

        game.watchRepairs();
        // The second call, made while the first is still running, is refused with -1 and an empty
        // orders array.
        game.watchRepairs();
        Play.waitFor("both answers", () -> game.answers.stream().filter(a -> a.startsWith("repair")).count() == 2);
        assertTrue(game.last("repair"), game.answers.contains("repair -> -1 {\"msg\":\"订单正在查询，请勿重复查询\",\"orders\":[]}"));
        assertTrue(game.last("repair"), game.last("repair").startsWith("repair -> 0 "));
        assertTrue(game.last("repair"), game.last("repair").contains(first));
        assertFalse(game.last("repair"), game.last("repair").contains(second));
        Play.waitFor("the repaired order's delivery", () -> server.order(first).get("delivered").getAsBoolean());
    }

    @Test
    public void sendProductDeliversAndClearsTheLocalStore() {
        initGame();
        game.buyCoins();
        Play.waitFor("the pay dialog", () -> game.getFragmentManager().findFragmentByTag("pay") != null);
        confirm((DialogFragment) game.getFragmentManager().findFragmentByTag("pay"));
        String orderSn = server.lastOrderSn();
        server.markPaid(orderSn);
        SmallSdk.getInstance().sendProduct(game, orderSn);
        // Asserted right after the call, so sendProduct must record the order locally before its
        // delivery request completes. The list empties once delivery succeeds.
        assertEquals(List.of(orderSn), PayOrderService.getOrderList(game));
        Play.waitFor("the delivery", () -> PayOrderService.getOrderList(game).isEmpty());
        assertTrue(server.order(orderSn).get("delivered").getAsBoolean());
    }
}
