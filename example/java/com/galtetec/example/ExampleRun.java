/*
 * Plays one scripted session of the example game under Robolectric against SdkServerStub. The
 * activity is driven from start-up through the real-name form, a purchase paid on the web page,
 * the repair listener, client info, a rewarded video and exit. After each step, Play.waitFor spins
 * the main looper until GameActivity records the matching answer or the SDK's fragment appears or
 * goes away.
 */
package com.galtetec.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.BR;
import com.galtetec.stub.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * One session of the example game against the server stand-in, run by ExampleMain.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        // The server and the permission grants are set up before the activity is built, because
        // GameActivity.onCreate already calls LrSmallApi.init.
        SdkServerStub server = new SdkServerStub("example-secret-2026");
        server.pointSdkHere();
        System.out.println("server stand-in at " + server.baseUrl());
        // the player allows the SDK's permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so init is already under
        // way when this returns.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // the server asks for the real-name check: the player, an adult, fills it in
        Play.waitFor("init's answer", () -> game.last("init") != null);
        // The form is found by its fragment tag; the cast below fails if that fragment is not a
        // DialogFragment.
        Play.waitFor("the real-name dialog", () -> game.getFragmentManager().findFragmentByTag("verify_name") != null);
        DialogFragment verify = (DialogFragment) game.getFragmentManager().findFragmentByTag("verify_name");
        // The fragment can be added before its view is inflated, so this waits for both the view
        // and the name field.
        Play.waitFor("the real-name form", () -> verify.getView() != null
                && Play.view(verify.getView(), BR.id.edt_name) != null);
        ((EditText) Play.view(verify.getView(), BR.id.edt_name)).setText("张三");
        ((EditText) Play.view(verify.getView(), BR.id.edt_code)).setText("110105199003071239");
        Play.view(verify.getView(), BR.id.btn_sure).performClick();
        // The answer counts as arrived once the dialog's fragment has been removed.
        Play.waitFor("the real-name answer", () -> game.getFragmentManager().findFragmentByTag("verify_name") == null);
        System.out.println("real-name check done");

        game.buyCoins();
        Play.waitFor("the pay dialog", () -> game.getFragmentManager().findFragmentByTag("pay") != null);
        DialogFragment pay = (DialogFragment) game.getFragmentManager().findFragmentByTag("pay");
        System.out.println("pay dialog open: " + ((TextView) Play.view(pay.getView(), BR.id.tv_product_name)).getText()
                + " " + ((TextView) Play.view(pay.getView(), BR.id.tv_product_amount)).getText() + " yuan");
        Play.view(pay.getView(), BR.id.btn_ok).performClick();
        // The web page is a child of the pay dialog, so it is looked up in that dialog's child
        // fragment manager.
        Play.waitFor("the web pay page", () -> pay.getChildFragmentManager().findFragmentByTag("payweb") != null);
        String orderSn = server.lastOrderSn();
        System.out.println("order " + orderSn + " created, pay page open");

        // the player pays on the web page (the stand-in only hears it from us); the page then
        // closes itself through the SDK's own link, and the SDK polls the order
        server.markPaid(orderSn);
        DialogFragment web = (DialogFragment) pay.getChildFragmentManager().findFragmentByTag("payweb");
        // The page is taken to be the first child of the fl_content container.
        WebView page = (WebView) ((ViewGroup) Play.view(web.getView(), BR.id.fl_content)).getChildAt(0);
        // Calls the page's WebViewClient directly with the link, as the page would when it
        // navigates.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://pclose/1");
        // String.valueOf never gives a leading zero, so the prefix "buy -> 0" matches status 0
        // only.
        Play.waitFor("the paid order", () -> game.last("buy") != null && game.last("buy").startsWith("buy -> 0"));

        game.watchRepairs();
        Play.waitFor("the repair answer", () -> game.last("repair") != null);
        game.showClientInfo();
        // The show step runs only after loading succeeds, so this waits for the show answer rather
        // than the load answer.
        game.watchRewardVideo();
        Play.waitFor("the rewarded video to close", () -> game.last("showRewardVideo") != null
                && game.last("showRewardVideo").startsWith("showRewardVideo -> 201"));
        game.quit();
        // The cast assumes that quit's exit call has shown an AlertDialog and that it is the
        // latest dialog; the positive button confirms the exit.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.waitFor("the exit answer", () -> game.last("exit") != null);
        server.stop();
    }
}
