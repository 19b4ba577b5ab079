/*
 * Acts as a host activity that drives LrSmallApi. Every lifecycle callback first runs the
 * platform's own handling, then forwards the same arguments to the SDK. The public methods each
 * start one SDK call. Each reply comes through a callback from print, which appends "call ->
 * status object" to answers and prints it; ExampleRun polls those entries with last.
 */
package com.galtetec.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galtetec.lrsmallsdk.LrSmallApi;
import com.galtetec.lrsmallsdk.config.StatusCode;
import com.galtetec.lrsmallsdk.inter.ILrCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's only screen: it forwards its lifecycle to LrSmallApi, starts the SDK, and
 * offers the calls a game makes. Each answer is printed and kept as "call -> status data".
 */
public class GameActivity extends Activity {

    /**
     * Answers are kept in arrival order and never removed, so one call can appear several times.
     */
    public final List<String> answers = new ArrayList<>();

    /** The last answer to call, or null before there is one. */
    public String last(String call) {
        // Scanning from the end returns the newest answer. The prefix includes " -> ", so
        // last("load") does not match "loadRewardVideo -> 200 ...".
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (answers.get(i).startsWith(call + " -> ")) {
                return answers.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK gets onCreate before init is requested.
        LrSmallApi.onCreate(this, savedInstanceState);
        LrSmallApi.init(this, print("init"));
    }

    public void buyCoins() {
        // The CP order id takes the current milliseconds, so each purchase sends a different id.
        LrSmallApi.buy(this, "cp" + System.currentTimeMillis(), 600, "coins_60", "60金币", 1, "60 coins",
                "role_1", "玩家一", "10", "0", "一服", "s1", "", 0, "", "example", print("buy"));
    }

    public void watchRepairs() {
        LrSmallApi.setOnRepairListener(this, print("repair"));
    }

    public void showClientInfo() {
        LrSmallApi.getClientInfo(print("clientInfo"));
    }

    /** Loads a rewarded video and shows it once it is loaded. */
    public void watchRewardVideo() {
        final ILrCallback loaded = print("loadRewardVideo");
        LrSmallApi.loadRewardVideoAd(this, "reward_main", "bonus", new ILrCallback() {
            @Override
            public void callback(int status, JSONObject object) {
                loaded.callback(status, object);
                // Only STATUS_AD_LOADED leads to showing; any other load status is only recorded.
                if (status == StatusCode.STATUS_AD_LOADED) {
                    // GameActivity.this is needed because plain this here would be the anonymous
                    // callback.
                    LrSmallApi.showRewardVideoAd(GameActivity.this, "reward_main", "bonus", print("showRewardVideo"));
                }
            }
        });
    }

    public void quit() {
        LrSmallApi.exit(this, print("exit"));
    }

    private ILrCallback print(final String call) {
        return new ILrCallback() {
            @Override
            public void callback(int status, JSONObject object) {
                // A null object is concatenated as text, giving for example "init -> 0 null".
                answers.add(call + " -> " + status + " " + object);
                System.out.println(call + " -> " + status + " " + object);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        LrSmallApi.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LrSmallApi.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LrSmallApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LrSmallApi.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LrSmallApi.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LrSmallApi.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LrSmallApi.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LrSmallApi.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LrSmallApi.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LrSmallApi.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LrSmallApi.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LrSmallApi.onBackPressed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LrSmallApi.onSaveInstanceState(this, outState);
    }
}
