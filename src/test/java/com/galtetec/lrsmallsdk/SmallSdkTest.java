/*
 * Drives SmallSdk's own calls in a game process, mostly after initGame. It covers saving and
 * reading game data, server time, network state, vibration, home and offline listeners across
 * lifecycle steps, an APK download to the installer, and LoginModel's account flows against the
 * test's server. Two tests build the activity without granted permissions. One walks the
 * denied-permission dialog before init answers; the other hits the checks calls make before the
 * SDK is initialized.
 */
package com.galtetec.lrsmallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.galtetec.example.GameActivity;
import com.galtetec.example.Play;
import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrsmallsdk.cache.PerCacheManager;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.login.UserInfo;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.small.SmallSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * SmallSdk's own public calls, on a game that has started the SDK.
 */
public class SmallSdkTest extends SdkTestBase {

    private static SmallSdk sdk() {
        return SmallSdk.getInstance();
    }

    @Test
    public void deniedPermissionsAskAgainThenInitGoesOn() {
        // Built without grantPermissions, so creating the game makes the SDK ask for its two
        // permissions.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String[] sdkPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both permissions must be asked for, in this order, in a single request.
        assertEquals(List.of(sdkPermissions), List.of(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        int denied = PackageManager.PERMISSION_DENIED;
        // Replays the player denying both, which brings up the failed-permission dialog instead of
        // init.
        game.onRequestPermissionsResult(1, sdkPermissions, new int[]{denied, denied});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("获取权限失败", shadowOf(dialog).getTitle().toString());
        assertEquals("去设置", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button asks again and closes the dialog, but init still has not answered.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.waitFor("the second request", () -> !dialog.isShowing());
        assertNull(game.last("init"));

        // Grants are set before the granted result is replayed, so the app's permission state
        // matches the result it is given.
        grantPermissions();
        int granted = PackageManager.PERMISSION_GRANTED;
        game.onRequestPermissionsResult(1, sdkPermissions, new int[]{granted, granted});
        Play.waitFor("init's answer", () -> game.last("init") != null);
        // Once permissions are in, init's logged answer starts with code 0.
        assertTrue(game.last("init"), game.last("init").startsWith("init -> 0 "));
    }

    @Test
    public void gameDataIsReadLocallyFirstUnlessItWasForcedUp() throws Exception {
        initGame();
        Answer saved = new Answer();
        sdk().saveGameData("level=3", saved);
        assertEquals("保存游戏数据成功", saved.await().msg());
        Answer local = new Answer();
        sdk().getGameData(local);
        // The first plain read returns the locally saved "level=3".
        assertEquals("level=3", local.await().data.getString("data"));

        Answer forced = new Answer();
        // The forced upload goes to the server, and getSerivceGameData reads it back with code 1.
        sdk().forceUpGameData("", "", "level=9", forced);
        assertEquals("上传持久化数据成功", forced.await().msg());
        Answer fromServer = new Answer();
        sdk().getSerivceGameData("", "", fromServer);
        assertEquals(1, (int) fromServer.await().code);
        assertEquals("level=9", fromServer.data.getString("data"));

        sdk().saveGameData("level=4", new Answer());
        Answer afterForce = new Answer();
        // After forcing "level=9" and then saving "level=4", the next read still gives "level=9";
        // only the read after it gives "level=4". A forced value therefore wins for one read.
        sdk().getGameData(afterForce);
        assertEquals("level=9", afterForce.await().data.getString("data"));
        Answer next = new Answer();
        sdk().getGameData(next);
        assertEquals("level=4", next.await().data.getString("data"));
        assertEquals("获取游戏数据成功", next.msg());

        // Forced through PerCacheManager with no callback, so its end cannot be awaited. The loop
        // polls reads until "level=7" shows, even though "level=8" was saved after it.
        PerCacheManager.getInstance().forceUpGameData("", "", "level=7", null);
        sdk().saveGameData("level=8", new Answer());
        Play.waitFor("the forced upload without a callback", () -> {
            Answer read = new Answer();
            sdk().getGameData(read);
            return "level=7".equals(read.await().data.optString("data"));
        });
    }

    @Test
    public void emptyGameDataIsRefused() {
        initGame();
        Answer saved = new Answer();
        sdk().saveGameData("", saved);
        // An empty string is refused with code 0.
        assertEquals(0, (int) saved.await().code);
        assertEquals("保存游戏数据失败，数据为空", saved.msg());
    }

    @Test
    public void serverTimeNetworkStateAndShake() throws Exception {
        initGame();
        Answer time = new Answer();
        sdk().sdkGetServiceTime(time);
        long now = System.currentTimeMillis() / 1000;
        // Server time is in epoch seconds and must be within 5 of the local clock.
        assertTrue(time.await().data.toString(), Math.abs(time.data.getLong("time") - now) < 5);
        // The same check is repeated with sgVerision set to 0.
        SmallManager.getInstance().sgVerision = 0;
        Answer decodedTime = new Answer();
        sdk().sdkGetServiceTime(decodedTime);
        assertTrue(decodedTime.await().data.toString(), Math.abs(decodedTime.data.getLong("time") - now) < 5);

        Answer network = new Answer();
        sdk().sdkNetworkState(game, network);
        // Robolectric's default network counts as connected, so the state is "1".
        assertEquals("1", network.await().data.getString("state"));

        sdk().shake(100, "3");
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // shake(100, "3") vibrates for 100 ms; the second argument is not checked here.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void homeAndOfflineListenersHearTheGameLeaveAndComeBack() throws Exception {
        // The controller is kept so the test can drive pause, stop and restart itself.
        ActivityController<GameActivity> controller;
        grantPermissions();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        Play.waitFor("init's answer", () -> game.last("init") != null);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = game.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Reports the game's process as foreground to the ActivityManager shadow for the lifecycle
        // steps below.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        List<String> home = new ArrayList<>();
        sdk().setOnSelectHomeListener((code, json) -> home.add(code + " " + json.optString("msg")));
        Answer offline = new Answer();
        sdk().setOnOfflineListener(offline);

        // A full stop and restart makes the offline listener answer code 1 with a non-negative
        // time.
        controller.pause().stop();
        controller.restart().start().resume();
        assertEquals(1, (int) offline.await().code);
        assertTrue(offline.data.toString(), offline.data.getLong("time") >= 0);
        controller.pause().resume();
        // Over both lifecycle rounds, the home listener hears exactly one leave (code 1) and then
        // one return (code 2).
        assertEquals(List.of("1 应用从前台进入后台", "2 应用从后台回到前台"), home);
    }

    @Test
    public void downloadReportsProgressAndHandsTheApkToTheInstaller() throws Exception {
        initGame();
        // Synchronized because download answers may arrive on another thread while the test reads
        // the list.
        List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        HashMap<String, Object> params = new HashMap<>();
        // The path asks the server for a file checked below to be 5000 bytes long.
        String url = server.baseUrl() + "/download/5000";
        params.put("url", url);
        params.put("dl_type", "apk");
        sdk().easyDownload(game, params, (code, json) -> codes.add(code));
        // Stops on either the installer start or a code 0 failure, so a failed download ends the
        // wait instead of hanging it.
        Play.waitFor("the installer", () -> shadowOf(game).peekNextStartedActivity() != null || codes.contains(0));
        assertEquals(Integer.valueOf(1), codes.get(0));
        assertTrue(codes.contains(2));
        // The download is saved under the external "update" folder, named by the MD5 of its URL.
        File file = new File(game.getExternalFilesDir("update"), HashUtils.md5(url));
        assertEquals(5000, file.length());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the example's file provider, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.galtetec.example.fileProvider", install.getData().getAuthority());

        Answer noUrl = new Answer();
        sdk().easyDownload(game, new HashMap<>(), noUrl);
        // Parameters without "url" are refused at once with code 0.
        assertEquals(0, (int) noUrl.code);
    }

    @Test
    public void callsThatStopEarlyStillAnswerTheirChecks() throws Exception {
        // Permissions are not granted and init is not awaited, so the SDK is not initialized in
        // this test.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Answer noId = new Answer();
        // The empty-id check answers even before the SDK is initialized.
        sdk().loadingAd("", null, noId);
        assertEquals("广告位id不能为空", noId.msg());
        HashMap<String, Object> params = new HashMap<>();
        params.put("extra", "e1");
        Answer notInit = new Answer();
        sdk().loadingAd("rw_1", params, notInit);
        assertEquals(0, (int) notInit.code);
        assertEquals("SDK未初始化", notInit.msg());
        // The not-initialized answer echoes the ad id and the caller's "extra".
        assertEquals("rw_1", notInit.data.getString("ad_id"));
        assertEquals("e1", notInit.data.getString("extra"));
        Answer show = new Answer();
        sdk().showAd("rw_1", params, show);
        assertEquals("SDK未初始化", show.msg());
        Answer share = new Answer();
        sdk().share("x", share);
        assertEquals("SDK未初始化", share.msg());
        // share before init still returns the "extra" key in its data.
        assertNotNull(share.data.getString("extra"));
    }

    @Test
    public void accountsRegisterLogInByPasswordOrByThePhonesCodeAndBindAPhone() {
        initGame();
        LoginModel login = new LoginModel();
        List<String> got = new ArrayList<>();
        List<UserInfo> users = new ArrayList<>();
        // Logs "code msg token" for every answer and keeps each user, so users.get(3) below is the
        // phone login's user.
        LoginModel.LoginCallBack record = (code, msg, user) -> {
            users.add(user);
            got.add(code + " " + msg + " " + (user == null ? null : user.getToken()));
        };
        login.regist("player_one", "pass-1", record);
        Play.waitFor("the register", () -> got.size() == 1);
        login.loginByAccount("player_one", "pass-1", record);
        Play.waitFor("the log in", () -> got.size() == 2);
        assertTrue(got.toString(), got.get(0).startsWith("1 注册成功 ") && got.get(1).startsWith("1 登录成功 "));
        login.loginByAccount("player_one", "wrong", record);
        Play.waitFor("the wrong password", () -> got.size() == 3);
        // A wrong password gives code 0, the server's 400 message and no user.
        assertEquals("0 [400] 账号或密码错误 null", got.get(2));

        List<String> sent = new ArrayList<>();
        login.getCode("13800000000", "login", (code, msg) -> sent.add(code + " " + msg));
        Play.waitFor("the code", () -> !sent.isEmpty());
        assertEquals("1 验证码已发送", sent.get(0));
        // codeFor returns the code the server issued for that number in the getCode call above.
        login.loginByPhone("13800000000", server.codeFor("13800000000"), record);
        Play.waitFor("the phone login", () -> got.size() == 4);
        assertTrue(got.get(3), got.get(3).startsWith("1 登录成功 ") && !got.get(3).endsWith(" null"));

        // bindPhone runs with the phone login's user as the static current user.
        LoginModel.userInfo = users.get(3);
        login.getCode("13900000000", "bind", (code, msg) -> sent.add(code + " " + msg));
        Play.waitFor("the bind code", () -> sent.size() == 2);
        login.bindPhone("13900000000", server.codeFor("13900000000"), (code, msg) -> sent.add(code + " " + msg));
        Play.waitFor("the bind", () -> sent.size() == 3);
        assertEquals("1 绑定成功", sent.get(2));

        LoginModel.userInfo = null;
        // With no current user, the heartbeat answers 401.
        login.online(record);
        Play.waitFor("the refused heartbeat", () -> got.size() == 5);
        assertTrue(got.get(4), got.get(4).startsWith("401 "));
    }
}
