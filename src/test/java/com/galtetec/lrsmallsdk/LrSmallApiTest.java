/*
 * Exercises the public LrSmallApi calls a game makes (init, client info, login and logout, exit,
 * browser, events and ads) plus two placement helpers, with the test server and ad network from
 * SdkTestBase behind them. Results arrive either on Answer objects, read through code, data and
 * await, or as "name -> status json" strings in game.answers. Calls made while no channel is set,
 * or after a failed init, throw a RuntimeException with "sdk not init", while the lifecycle
 * forwards do not.
 */
package com.galtetec.lrsmallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galtetec.example.GameActivity;
import com.galtetec.example.Play;
import com.galtetec.lrsmallsdk.config.Constants;
import com.galtetec.lrsmallsdk.config.StatusCode;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a game calls, through LrApplication's start, SmallChannel and SmallSdk.
 */
public class LrSmallApiTest extends SdkTestBase {

    /**
     * The uid is 24 characters: one prefix letter plus 23 unpadded base64 characters for the 17
     * bytes checked in RulesTest (136 bits / 6 rounds up to 23).
     */
    @Test
    public void initAnswersWithTheClientsIdentity() throws Exception {
        initGame();
        assertTrue(game.last("init"), game.last("init").startsWith("init -> 0 "));
        JSONObject data = new JSONObject(game.last("init").substring("init -> 0 ".length()));
        assertEquals("10001", data.getString("app_id"));
        assertEquals(24, data.getString("uid").length());
        assertEquals("0", data.getString("offline_time"));
        assertEquals(0, data.getInt("is_pad"));
        assertEquals("初始化成功", data.getString("msg"));
    }

    /**
     * With the server stopped, init answers -1 instead of throwing.
     */
    @Test
    public void initFailsWhenTheServerIsDown() {
        server.stop();
        initGame();
        assertTrue(game.last("init"), game.last("init").startsWith("init -> -1 "));
    }

    /**
     * The channel field is cleared by reflection, so init must throw while onResume and onStop
     * return quietly.
     */
    @Test
    public void callsWithoutAChannelThrowButLifecycleForwardsDoNothing() throws Exception {
        grantPermissions();
        // get() without create() builds the activity but runs none of its lifecycle callbacks.
        game = Robolectric.buildActivity(GameActivity.class).get();
        set(LrSmallApi.class, null, "channelInterface", null);
        try {
            LrSmallApi.init(game, new Answer());
            fail("init without a channel");
        } catch (RuntimeException e) {
            assertEquals("sdk not init", e.getMessage());
        }
        LrSmallApi.onResume(game);
        LrSmallApi.onStop(game);
    }

    /**
     * init has failed here, so an ad call throws the same message a missing channel gives.
     */
    @Test
    public void callsBeforeInitSucceededThrow() {
        server.stop();
        initGame();
        try {
            LrSmallApi.loadRewardVideoAd(game, "reward_main", "", new Answer());
            fail("ad before init");
        } catch (RuntimeException e) {
            assertEquals("sdk not init", e.getMessage());
        }
    }

    /**
     * The login Answer carries the uid from getClientInfo. A token the server issued logs in
     * quickly, and logout both clears the user and answers on the logout Answer.
     */
    @Test
    public void clientInfoLoginAndLogout() throws Exception {
        initGame();
        Answer info = new Answer();
        LrSmallApi.getClientInfo(info);
        assertEquals(StatusCode.STATUS_OK, (int) info.code);
        assertEquals("official", info.data.getString("channel"));
        String uid = info.data.getString("uid");

        Answer login = new Answer();
        Answer logout = new Answer();
        LrSmallApi.login(game, login, logout);
        assertEquals(uid, login.await().data.getString("uid"));

        // A token the server did not issue leaves LoginModel.userInfo null.
        LrSmallApi.onLoginRsp(game, "not-a-token");
        assertNull(LoginModel.userInfo);
        String token = server.issueToken(uid);
        LrSmallApi.onLoginRsp(game, token);
        Play.waitFor("the quick login", () -> LoginModel.userInfo != null);
        assertEquals(token, LoginModel.userInfo.getToken());

        LrSmallApi.logout(game);
        // The logout result lands on the Answer given to login earlier, not on a new one.
        assertEquals(StatusCode.STATUS_LOGOUT, (int) logout.await().code);
        assertNull(LoginModel.userInfo);
    }

    /**
     * The negative button answers STATUS_EXIT_CANCEL and the positive one answers 0, both with
     * null data. A second quit opens a fresh dialog.
     */
    @Test
    public void exitAsksFirst() {
        initGame();
        game.quit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Play.waitFor("the continue answer", () -> game.last("exit") != null);
        assertEquals("exit -> " + StatusCode.STATUS_EXIT_CANCEL + " null", game.last("exit"));

        game.quit();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.waitFor("the exit answer", () -> game.last("exit") != null);
        assertEquals("exit -> 0 null", game.last("exit"));
    }

    /**
     * The browser call starts an ACTION_VIEW intent for the address. Three postEvent forms each
     * reach the server under the current uid, and app_id is added to every event.
     */
    @Test
    public void browserAndEventsReachTheLogServer() {
        initGame();
        LrSmallApi.gotoBrowser(game, "https://game.example/news");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://game.example/news", intent.getDataString());
        LrSmallApi.postEvent(game, "level_up", "3");
        LrSmallApi.postEvent(game, "enter_server", Map.of(Constants.ROLE_ID, "role_1", Constants.SERVER_ID, "s1"));
        // A null map still posts an event and counts toward the three awaited.
        LrSmallApi.postEvent(game, "no_params", (Map<String, Object>) null);
        String uid = SmallManager.getInstance().getUid();
        Play.waitFor("three events", () -> server.events(uid).size() == 3);
        Map<String, String> entered = server.events(uid).stream()
                .filter(e -> "enter_server".equals(e.get("event"))).findFirst().get();
        assertEquals("role_1", entered.get(Constants.ROLE_ID));
        assertEquals("s1", entered.get(Constants.SERVER_ID));
        assertEquals("10001", entered.get("app_id"));
    }

    /**
     * A reward video answers load 200, then show 203, 204 and 201, in that order. An interstitial
     * that was never loaded fails, and a native ad answers show and close on one Answer and cannot
     * be shown twice from one load.
     */
    @Test
    public void adsAnswerEachEventThroughTheAdNetwork() throws Exception {
        initGame();
        game.watchRewardVideo();
        List<String> played = new ArrayList<>();
        for (String answer : game.answers) {
            if (answer.contains("RewardVideo -> ")) {
                // Keeps only the "name -> status" head of each reward video answer by cutting at
                // the JSON's opening brace.
                played.add(answer.substring(0, answer.indexOf(" {")));
            }
        }
        assertEquals(Arrays.asList("loadRewardVideo -> 200", "showRewardVideo -> 203", "showRewardVideo -> 204",
                "showRewardVideo -> 201"), played);
        // The 204 answer sits second to last, just before 201, and its JSON holds the reward.
        JSONObject reward = new JSONObject(game.answers.get(game.answers.size() - 2).split(" -> 204 ")[1]);
        assertEquals("rw_10001_main", reward.getString("ad_id"));
        assertEquals("bonus", reward.getString("extra"));
        assertEquals("广告奖励", reward.getString("msg"));

        Answer interstitial = new Answer();
        LrSmallApi.showInterstitialAd(game, "never_loaded", "", interstitial);
        assertEquals(StatusCode.STATUS_ERROR, (int) interstitial.await().code);

        // a native ad stays shown until it is closed, and its load is used up
        LrSmallApi.loadInfoNativeAd(game, "native_main", "", 300, 100, Constants.UNIT_PX, new Answer());
        Answer nativeAd = new Answer();
        LrSmallApi.showInfoNativeAd(game, "native_main", "", 300, 100, 0, 0, Constants.UNIT_PX, nativeAd);
        assertEquals(StatusCode.STATUS_AD_SHOW, (int) nativeAd.await().code);
        LrSmallApi.closeInfoStreamAd(game);
        // The code is read without await, because the close is expected to be set by the time
        // closeInfoStreamAd returns.
        assertEquals(StatusCode.STATUS_AD_CLOSE, (int) nativeAd.code);
        Answer again = new Answer();
        LrSmallApi.showInfoNativeAd(game, "native_main", "", 300, 100, 0, 0, Constants.UNIT_PX, again);
        assertEquals(StatusCode.STATUS_ERROR, (int) again.await().code);
    }

    /**
     * A key found in the manifest gives its own id. An unknown key or an empty key falls back to
     * the BuildConfig default for the ad type.
     */
    @Test
    public void adPlacementsComeFromTheManifestOrTheDefaults() {
        initGame();
        assertEquals("rw_10001_main", LrSdkInfo.getAdCodeId(game, "reward_main", StatusCode.TYPE_REWARDVIDEO));
        assertEquals(BuildConfig.DEFAULT_NATIVE_AD_ID, LrSdkInfo.getAdCodeId(game, "no_such_key", StatusCode.TYPE_NATIVE));
        assertEquals(BuildConfig.DEFAULT_INTER_AD_ID, LrSdkInfo.getAdCodeId(game, "", StatusCode.TYPE_INTERSTITIAL));
    }

    /**
     * Worked example for a 1000 × 2000 px screen in percent units. Width is 500 and height is 200.
     * CENTER gives x = (1000 − 500) / 2 = 250. END with offsetY −1 gives y = 2000 − 200 − 20 =
     * 1780, because the offset is a percentage of the height. In dp units each value becomes
     * round(value × density). START places x at offsetX, so setX(10) is not used.
     */
    @Test
    public void nativePlacementIsWorkedOutInPixels() {
        initGame();
        int w = game.getResources().getDisplayMetrics().widthPixels;
        int h = game.getResources().getDisplayMetrics().heightPixels;
        float density = game.getResources().getDisplayMetrics().density;

        AdPlaceInfo percent = new AdPlaceInfo().setWidth(50).setHeight(10).setHorizontal(Constants.CENTER)
                .setVertical(Constants.END).setOffsetY(-1).setUnit(Constants.UNIT_PER);
        UIHelper.dealPlaceInfo(game, percent);
        assertEquals(w / 2, percent.getWidth());
        assertEquals(h / 10, percent.getHeight());
        assertEquals((w - w / 2) / 2, percent.getX());
        assertEquals(h - h / 10 - h / 100, percent.getY());

        AdPlaceInfo dp = new AdPlaceInfo().setWidth(100).setHeight(50).setX(10).setY(20)
                .setHorizontal(Constants.START).setOffsetX(8).setUnit(Constants.UNIT_DP);
        UIHelper.dealPlaceInfo(game, dp);
        assertEquals((int) (100 * density + 0.5f), dp.getWidth());
        assertEquals((int) (8 * density + 0.5f), dp.getX());
        assertEquals((int) (20 * density + 0.5f), dp.getY());

        // With no unit given, x and y pass through unchanged and the width defaults to 500.
        AdPlaceInfo px = new AdPlaceInfo().setX(7).setY(9);
        UIHelper.dealPlaceInfo(game, px);
        assertEquals(500, px.getWidth());
        assertEquals(7, px.getX());
        assertEquals(9, px.getY());
        assertFalse(game.isFinishing());
    }
}
