/*
 * Covers the SDK's web layer. It checks how WebViewClient sends each link to one of its
 * intercepts, FullscreenWebDialog's title, loading and error views and its close and reshow,
 * MWebView's page timeout, LoadingDialog's delayed showing, and resources packed with the SDK.
 * Links are passed straight to shouldOverrideUrlLoading, and the timed parts advance the main
 * looper by hand with idleFor.
 */
package com.galtetec.lrsmallsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtetec.example.Play;
import com.galtetec.lrbasecompose.utils.AssetUtils;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.utils.UIManager;
import com.galtetec.lrsmallsdk.widget.LoadingDialog;
import com.galtetec.lrsmallsdk.widget.MWebView;
import com.galtetec.lrsmallsdk.widget.webview.FullscreenWebDialog;
import com.galtetec.lrsmallsdk.widget.webview.WebHttpIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebOtherIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebViewClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The web dialogs and the routing of the links their pages open.
 */
public class WebTest extends SdkTestBase {

    @Test
    public void linksAreRoutedBySchemeAndFileEnding() {
        initGame();
        List<String> routes = new ArrayList<>();
        WebViewClient client = new WebViewClient(game);
        client.setWebIntercept(data -> routes.add("sdk:" + String.join(",", data)));
        client.setWebExternalIntercept((key, url) -> routes.add("external:" + key));
        client.setWebHttpIntercept(new WebHttpIntercept() {
            // Returning false lets the page load the link, which is why that https link answers
            // false.
            public boolean httpInterceptResult(String url) { routes.add("http:" + url); return false; }
            public void httpFileEndResult(String url) { routes.add("file:" + url); }
        });
        client.setWebOtherIntercept(new WebOtherIntercept() {
            public void telInterceptResult(String phone) { routes.add("tel:" + phone); }
            public void otherInterceptResult(String url) { routes.add("other:" + url); }
        });
        // The SDK link answers true. The .apk ending goes to the file route and answers true,
        // while plain https goes to the http route and answers false. weixin goes external, tel
        // gets the whole "tel:10086", and alipays goes to other; all three answer true.
        assertTrue(client.shouldOverrideUrlLoading(null, "f23ed13e://pclose/1"));
        assertTrue(client.shouldOverrideUrlLoading(null, "https://cdn.example/game.apk"));
        assertFalse(client.shouldOverrideUrlLoading(null, "https://pay.example/page"));
        assertTrue(client.shouldOverrideUrlLoading(null, "weixin://wap/pay"));
        assertTrue(client.shouldOverrideUrlLoading(null, "tel:10086"));
        assertTrue(client.shouldOverrideUrlLoading(null, "alipays://platformapi"));
        // A link without a colon is consumed but reaches no intercept. An empty one is neither
        // consumed nor routed, so eight links give six routes.
        assertTrue(client.shouldOverrideUrlLoading(null, "nocolon"));
        assertFalse(client.shouldOverrideUrlLoading(null, ""));
        assertEquals(List.of("sdk:f23ed13e,pclose,1", "file:https://cdn.example/game.apk", "http:https://pay.example/page",
                "external:weixin", "tel:tel:10086", "other:alipays://platformapi"), routes);
    }

    @Test
    public void fullscreenDialogShowsItsBarLoadingAndErrorThenClosesOnTheSdkLinkAndShowsAgain() {
        initGame();
        FullscreenWebDialog dialog = FullscreenWebDialog.newInstance();
        dialog.setData(server.baseUrl() + "/pay/page");
        dialog.show(game.getFragmentManager(), "web");
        Play.waitFor("the web dialog", () -> dialog.getView() != null);
        View root = dialog.getView();
        // This dialog shows its title bar.
        assertEquals(View.VISIBLE, Play.view(root, BR.id.rl_title).getVisibility());
        View bar = ((ViewGroup) Play.view(root, BR.id.fl_content)).getChildAt(0);
        ViewGroup content = Play.view(bar, BR.id.fl_content);
        WebView page = (WebView) content.getChildAt(0);
        TextView hint = Play.view(root, BR.id.tv_empty_hide);

        // Page start shows the loading text and spinner. The error after it swaps in the failure
        // text and a reload button.
        shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
        assertEquals("页面加载中…", hint.getText().toString());
        assertEquals(View.VISIBLE, Play.view(root, BR.id.pb_empty_load).getVisibility());
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "no network", page.getUrl());
        assertEquals("页面加载失败", hint.getText().toString());
        TextView reload = Play.view(root, BR.id.tv_empty_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals("点击重新加载", reload.getText().toString());

        // Makes unresolved activity starts throw, as on a device; the tel link below must still be
        // consumed.
        shadowOf(game.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://pclose");
        // The SDK link closes the dialog, removing its "web" fragment.
        Play.waitFor("the dialog to close", () -> game.getFragmentManager().findFragmentByTag("web") == null);
        dialog.show(game.getFragmentManager(), "web");
        Play.waitFor("the same dialog shown again", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        // Shown again, the same instance keeps its root view.
        assertEquals(root, dialog.getView());
    }

    @Test
    public void aPageTimesOutOnlyWhenItsLastStartDoesNotFinishInTime() {
        List<String> events = new ArrayList<>();
        MWebView web = new MWebView(RuntimeEnvironment.getApplication());
        web.setTimeOut(1000);
        web.setOnProgressListener(new MWebView.OnProgressListener() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) { }
            public void onPageFinished(WebView view, String url) { }
            public void onPageRealFinish(WebView view) { events.add("finished"); }
            public void onPageError(WebView view) { }
            public void onPageTimeOut() { events.add("timed out"); }
        });
        web.onPageStarted(web.getWebView(), "https://a.example", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Page a starts at 0 ms and b at 600 ms. At 1100 ms, a's 1000 ms have passed without a
        // timeout, so each start restarts the timer, and the finish then logs "finished".
        web.onPageStarted(web.getWebView(), "https://b.example", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        web.onPageRealFinish(web.getWebView());
        web.onPageStarted(web.getWebView(), "https://c.example", null);
        // Page c starts at 1100 ms and times out after its full 1000 ms. The finish after that
        // logs nothing, so the list ends with one event of each kind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        web.onPageRealFinish(web.getWebView());
        assertEquals(List.of("finished", "timed out"), events);
    }

    @Test
    public void loadingDialogShowsItsTextAfterHalfASecond() {
        initGame();
        LoadingDialog.getInstance().show(game, "正在认证");
        Play.waitFor("the loading dialog", () -> game.getFragmentManager().findFragmentByTag("loading_dialog") != null);
        View root = ((android.app.DialogFragment) game.getFragmentManager().findFragmentByTag("loading_dialog")).getView();
        assertEquals("正在认证", ((TextView) Play.view(root, BR.id.tv_content)).getText().toString());
        // The dialog is added but hidden until 500 ms of main-looper time have passed.
        assertEquals(View.GONE, root.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, root.getVisibility());
        // Dismissing removes the "loading_dialog" fragment.
        LoadingDialog.getInstance().dismiss();
        Play.waitFor("the loading dialog to close", () -> game.getFragmentManager().findFragmentByTag("loading_dialog") == null);
    }

    @Test
    public void fileEndingsAndThePermissionConfigShipWithTheSdk() throws Exception {
        initGame();
        assertArrayEquals(new String[]{"apk", "zip", "rar", "7z"},
                game.getResources().getStringArray(UIManager.getArray(game, BR.array.file_endings)));
        // The permission config asset lists the same two permissions that initGame grants.
        assertEquals("[\"android.permission.READ_PHONE_STATE\",\"android.permission.WRITE_EXTERNAL_STORAGE\"]",
                AssetUtils.getAssetContent(game, Constant.PATH_PERMISSION_CONFIG).trim());
        // The game has logged no "exit" answer.
        assertNull(game.last("exit"));
    }
}
