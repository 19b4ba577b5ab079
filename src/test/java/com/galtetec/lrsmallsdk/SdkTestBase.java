/*
 * Resets the SDK's static state by reflection before each test, then starts a new SdkServerStub
 * keyed with SECRET and points the SDK at it. The server is stopped after the test. initGame
 * grants the SDK's two runtime permissions, builds GameActivity and blocks until the game has
 * logged an "init" answer. Answer records one callback from either SmallSdk or LrSmallApi and lets
 * a test block until it arrives.
 */
package com.galtetec.lrsmallsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.galtetec.example.GameActivity;
import com.galtetec.example.Play;
import com.galtetec.lrsmallsdk.buy.PaySdk;
import com.galtetec.lrsmallsdk.cache.PerCacheManager;
import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.small.ICallBack;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.small.SmallSdk;
import com.galtetec.lrsmallsdk.statistics.StatisticsSdk;
import com.galtetec.lrsmallsdk.utils.CpDownloadHelper;
import com.galtetec.lrsmallsdk.utils.GameHelper;
import com.galtetec.lrsmallsdk.utils.MiitHelper;
import com.galtetec.lrsmallsdk.utils.PermissionManager;
import com.galtetec.lrsmallsdk.utils.QueueFileManager;
import com.galtetec.lrsmallsdk.verifyname.VerifyName;
import com.galtetec.lrsmallsdk.widget.LoadingDialog;
import com.galtetec.stub.SdkServerStub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts from a fresh SDK process state (Robolectric keeps static singletons between
 * tests) and its own server stand-in; the example game is the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String SECRET = "example-secret-2026";
    protected static final String ADULT_ID = "110105199003071239";
    protected static final String MINOR_ID = "110105201503071235";

    protected SdkServerStub server;
    protected GameActivity game;

    @Before
    public void freshProcess() throws Exception {
        // Each listed class loses its static self-typed fields. PermissionManager is not in this
        // list, so its permission list is emptied on the existing instance instead.
        for (Class<?> type : new Class<?>[]{SmallSdk.class, SmallManager.class, PaySdk.class, PerCacheManager.class,
                StatisticsSdk.class, QueueFileManager.class, LoadingDialog.class, VerifyName.class, MiitHelper.class,
                CpDownloadHelper.class, GameHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final fields whose declared type is the class itself are
                // cleared, so other static values in these classes stay. Final fields are skipped
                // because reflection cannot set static finals.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        set(LrSmallApi.class, null, "isInit", false);
        set(PermissionManager.class, PermissionManager.getInstance(), "permissionLists", new ArrayList<String>());
        // LoginModel keeps the logged-in user and the logout callback in static fields, so both
        // are cleared by hand as well.
        LoginModel.userInfo = null;
        LoginModel.logoutCallback = null;
        server = new SdkServerStub(SECRET);
        // Runs before any SDK call of the test, so every request the test makes reaches this
        // test's server.
        server.pointSdkHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Uses getDeclaredField, so the field must be declared on type itself, not inherited. Pass a
     * null target for static fields.
     */
    protected static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    protected void grantPermissions() {
        // Grants on the application shadow, so this must run before the activity is built for the
        // permission check at creation to pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The game started, as a player who allows the SDK's permissions; init has answered. */
    protected GameActivity initGame() {
        grantPermissions();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Polls until the game has logged an answer under "init"; setup alone returns before that
        // answer exists.
        Play.waitFor("init's answer", () -> game.last("init") != null);
        return game;
    }

    /** Takes one SmallSdk or LrSmallApi answer. */
    protected static class Answer implements ICallBack, ILrCallback {
        /**
         * Volatile because the SDK may answer on a different thread from the one polling in await.
         * A non-null code marks the answer as arrived.
         */
        public volatile Integer code;
        public volatile JSONObject data;

        @Override
        public void result(int code, JSONObject jobj) {
            // Data is written before code, so once await sees code set, data is already visible.
            this.data = jobj;
            this.code = code;
        }

        @Override
        public void callback(int status, JSONObject object) {
            result(status, object);
        }

        public Answer await() {
            Play.waitFor("an answer", () -> code != null);
            return this;
        }

        public String msg() {
            // Returns null when no data object came back; an object without "msg" gives an empty
            // string.
            return data == null ? null : data.optString("msg");
        }
    }
}
