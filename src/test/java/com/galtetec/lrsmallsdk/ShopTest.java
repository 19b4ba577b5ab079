/*
 * Runs SmallSdk's shop calls on a started game against the test's server and checks each success
 * answer. After stopping the server, it checks the failure answer too. The shop and top-up pages
 * are checked by finding the WebView inside the "shopping" dialog and feeding links to its client
 * by hand.
 */
package com.galtetec.lrsmallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtetec.example.Play;
import com.galtetec.lrsmallsdk.buy.entity.ProductInfo;
import com.galtetec.lrsmallsdk.buy.iapi.ProductCallBack;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.small.SmallSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * SmallSdk's shop calls: the product list, subscriptions, the shop and top-up pages, sharing.
 */
public class ShopTest extends SdkTestBase {

    private static SmallSdk sdk() {
        return SmallSdk.getInstance();
    }

    /** The page inside the shop dialog the SDK opened. */
    private WebView shopPage() {
        // Also waits for the dialog's view, since a fragment can be added before its view is
        // created.
        Play.waitFor("the shop dialog", () -> game.getFragmentManager().findFragmentByTag("shopping") != null
                && ((DialogFragment) game.getFragmentManager().findFragmentByTag("shopping")).getView() != null);
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("shopping");
        // The dialog's fl_content holds a bar view, and the bar's own fl_content holds the WebView
        // as its first child. A layout change in either breaks this lookup.
        ViewGroup bar = (ViewGroup) ((ViewGroup) Play.view(dialog.getView(), BR.id.fl_content)).getChildAt(0);
        return (WebView) ((ViewGroup) Play.view(bar, BR.id.fl_content)).getChildAt(0);
    }

    @Test
    public void productListComesWithItsDiscountAndStopTimeOrFails() throws Exception {
        initGame();
        List<Object> got = new ArrayList<>();
        ProductCallBack callBack = new ProductCallBack() {
            // Success is stored as a three-item list and failure as a "code reason" string, so the
            // type of each entry shows which path ran.
            public void onSuccess(String discount, String stopTime, JSONArray data) { got.add(List.of(discount, stopTime, data)); }
            public void onFail(int failCode, String failReason) { got.add(failCode + " " + failReason); }
        };
        sdk().getProductList(game, callBack);
        Play.waitFor("the product list", () -> !got.isEmpty());
        List<?> list = (List<?>) got.get(0);
        assertEquals("0.8", list.get(0));
        // The stop time is in epoch seconds, so it is compared with the clock divided by 1000 and
        // must lie in the future.
        assertTrue(Long.parseLong((String) list.get(1)) > System.currentTimeMillis() / 1000);
        JSONArray data = (JSONArray) list.get(2);
        assertEquals(3, data.length());
        // Exact string compare, so key order and the price's two decimals both matter.
        assertEquals("{\"cp_pid\":\"coins_60\",\"ga_pid\":\"store.coins_60\",\"price\":\"6.00\"}", data.get(0).toString());

        server.stop();
        sdk().getProductList(game, callBack);
        Play.waitFor("the failure", () -> got.size() == 2);
        // With the server down, the second request fails with code 0.
        assertTrue(got.get(1).toString(), got.get(1).toString().startsWith("0 "));
    }

    @Test
    public void subscriptionsOfTheAskedProductsAreAnsweredAndKept() throws Exception {
        initGame();
        String uid = SmallManager.getInstance().getUid();
        // Expiration 30 days ahead in epoch seconds: now plus 2,592,000.
        long nextMonth = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        server.subscribe(uid, "vip_month", nextMonth);
        // Expiration at second 1000 after the epoch, long past, to give an expired subscription.
        server.subscribe(uid, "vip_week", 1000);
        Answer answer = new Answer();
        // coins_60 has no subscription, so only vip_month comes back in SUB_INFO.
        sdk().getSubProductInfo(List.of("vip_month", "coins_60"), answer);
        assertEquals(Constant.QUERY_SUB_SUCCESS, (int) answer.await().code);
        JSONObject subInfo = answer.data.getJSONObject(Constant.SUB_INFO);
        assertEquals(1, subInfo.length());
        assertEquals(String.valueOf(nextMonth), subInfo.getJSONObject("vip_month").getString("expiration_time"));
        assertEquals("0", subInfo.getJSONObject("vip_month").getString("is_expiration"));
        // vip_week was not asked for, yet ProductInfo keeps it, marked expired with "1".
        assertEquals("1", ProductInfo.getInstance().getSubProductInfo().getJSONObject("vip_week").getString("is_expiration"));

        server.stop();
        Answer failed = new Answer();
        sdk().getSubProductInfo(List.of("vip_month"), failed);
        assertEquals(Constant.QUERY_SUB_ERROR, (int) failed.await().code);
    }

    @Test
    public void theShopAnswersItsLoginLinkAndItsCloseOrThatItCannotOpen() throws Exception {
        initGame();
        List<String> answers = new ArrayList<>();
        sdk().openShopping(game, server.baseUrl() + "/pay/shop", (code, data) -> answers.add(code + " " + data));
        WebView page = shopPage();
        assertEquals(server.baseUrl() + "/pay/shop", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://login/tok-42");
        // The login link is answered at once with the token taken from its path, so no wait is
        // needed.
        assertEquals(List.of(Constant.SHOP_LOGIN + " {\"token\":\"tok-42\"}"), answers);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://pclose");
        // The close answer arrives later, hence the wait. It carries no data.
        Play.waitFor("the close", () -> answers.size() == 2);
        assertEquals(Constant.SHOP_COLOSE + " null", answers.get(1));

        Answer error = new Answer();
        // A null activity is refused at once with SHOP_ERROR, before any page opens.
        sdk().openShopping(null, server.baseUrl() + "/pay/shop", error);
        assertEquals(Constant.SHOP_ERROR, (int) error.code);
    }

    @Test
    public void addMoneyOpensTheTopUpPageForThisUser() {
        initGame();
        Answer answer = new Answer();
        sdk().addMoney(game, "30", answer);
        WebView page = shopPage();
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // Clearing the query leaves the recharge address, which is compared separately from its
        // parameters.
        assertEquals(server.baseUrl() + "/v1/recharge", url.buildUpon().clearQuery().build().toString());
        assertEquals(SmallManager.getInstance().getUid(), url.getQueryParameter("uid"));
        assertEquals("10001", url.getQueryParameter("app_id"));
        assertEquals("30", url.getQueryParameter("money"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://pclose");
        // Closing the top-up page answers the addMoney callback with SHOP_COLOSE.
        assertEquals(Constant.SHOP_COLOSE, (int) answer.await().code);
    }

    @Test
    public void shareHandsTheTextToTheSystemShareSheet() throws Exception {
        initGame();
        Answer answer = new Answer();
        sdk().share("来玩这个游戏", answer);
        // Share answers at once with code 1 and echoes the text in "extra".
        assertEquals(1, (int) answer.code);
        assertEquals("来玩这个游戏", answer.data.getString("extra"));
        assertEquals("分享成功", answer.msg());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("来玩这个游戏", send.getStringExtra(Intent.EXTRA_TEXT));
        // Opening the share sheet must leave the game running.
        assertFalse(game.isFinishing());
    }
}
