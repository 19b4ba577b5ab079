/*
 * Covers the real-name form that init opens under the "verify_name" tag, and VnController, which
 * starts the same check directly. It tests the form's texts, field checks reported through toasts,
 * an adult passing, a minor receiving the notice, and the cases that need no form. Controller
 * outcomes are recorded as "code msg" strings by listener, so each test compares one ordered list.
 * ADULT_ID and MINOR_ID come from SdkTestBase.
 */
package com.galtetec.lrsmallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetec.example.Play;
import com.galtetec.lrsmallsdk.small.entity.InitEntity;
import com.galtetec.lrsmallsdk.verifyname.VerifiNameFragment;
import com.galtetec.lrsmallsdk.verifyname.VnController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The real-name check that init starts when the server asks for it.
 */
public class RealNameTest extends SdkTestBase {

    /**
     * Waits for the dialog, then for its view to contain edt_name, because the dialog can exist
     * before its inner form is laid out.
     */
    private DialogFragment form() {
        initGame();
        Play.waitFor("the real-name dialog", () -> game.getFragmentManager().findFragmentByTag("verify_name") != null);
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("verify_name");
        Play.waitFor("the form", () -> dialog.getView() != null && Play.view(dialog.getView(), BR.id.edt_name) != null);
        return dialog;
    }

    /**
     * Fills the name and id-card fields, then presses btn_sure.
     */
    private void submit(DialogFragment dialog, String name, String idCard) {
        ((EditText) Play.view(dialog.getView(), BR.id.edt_name)).setText(name);
        ((EditText) Play.view(dialog.getView(), BR.id.edt_code)).setText(idCard);
        Play.view(dialog.getView(), BR.id.btn_sure).performClick();
    }

    /**
     * Only the latest toast is checked, so a toast is missed if another replaces it before the
     * wait polls.
     */
    private static void toast(String text) {
        Play.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFormShowsItsTextsAndAnAdultPasses() {
        DialogFragment dialog = form();
        View root = dialog.getView();
        assertEquals("实名认证", ((TextView) Play.view(root, BR.id.tv_title)).getText().toString());
        assertEquals(View.GONE, Play.view(root, BR.id.iv_close).getVisibility());
        assertEquals("请输入姓名", ((EditText) Play.view(root, BR.id.edt_name)).getHint().toString());
        assertEquals("退出游戏", ((Button) Play.view(root, BR.id.btn_close)).getText().toString());
        assertEquals("确认", ((Button) Play.view(root, BR.id.btn_sure)).getText().toString());
        // The dialog hosts a child fragment under the same tag, and that child's tv_title holds
        // the form message, not the dialog title.
        View form = dialog.getChildFragmentManager().findFragmentByTag("verify_name").getView();
        assertEquals("完成实名认证后方可进行游戏。", ((TextView) Play.view(form, BR.id.tv_title)).getText().toString());
        VerifiNameFragment hinted = VerifiNameFragment.newInstance();
        hinted.setHintMessage("充值前请先实名");
        // commitNow attaches the fragment synchronously, so its view can be read on the next line.
        game.getFragmentManager().beginTransaction().add(hinted, "hinted").commitNow();
        assertEquals("充值前请先实名", ((TextView) Play.view(hinted.getView(), BR.id.tv_title)).getText().toString());

        submit(dialog, "张三", ADULT_ID);
        toast("实名认证成功。");
        assertNull(game.getFragmentManager().findFragmentByTag("verify_name"));
    }

    /**
     * Each failed submit keeps the same dialog open, so the three attempts run in sequence on one
     * form.
     */
    @Test
    public void emptyFieldsAndABadCardKeepTheFormOpen() {
        DialogFragment dialog = form();
        // A single space counts as no name.
        submit(dialog, " ", ADULT_ID);
        toast("请输入姓名");
        submit(dialog, "张三", "");
        toast("请输入身份证号码");
        // This card number is refused by the check, so the form reports failure and stays added.
        submit(dialog, "张三", "110105199003071230");
        toast("实名认证失败，请稍后重试。");
        assertTrue(dialog.isAdded());
    }

    @Test
    public void aMinorIsShownTheNoticeAndReportedAsMinor() {
        List<String> results = new ArrayList<>();
        initGame();
        InitEntity.RealName minor = new InitEntity.RealName();
        minor.setState(1);
        // init's own form stays untouched (its minor path ends the process); this one is newer
        Play.waitFor("init's form", () -> game.getFragmentManager().findFragmentByTag("verify_name") != null);
        Object initsForm = game.getFragmentManager().findFragmentByTag("verify_name");
        // The new controller opens a newer form under the same tag. The wait compares against
        // init's form so it picks up the new one.
        VnController controller = new VnController(minor);
        controller.start(game, listener(results));
        Play.waitFor("the form", () -> game.getFragmentManager().findFragmentByTag("verify_name") != initsForm
                && ((DialogFragment) game.getFragmentManager().findFragmentByTag("verify_name")).getView() != null);
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("verify_name");
        Play.waitFor("the inner form", () -> Play.view(dialog.getView(), BR.id.edt_name) != null);
        submit(dialog, "李四", MINOR_ID);
        Play.waitFor("the minor notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("抱歉，您未满18周岁，无法进行游戏！",
                ((TextView) notice.findViewById(com.galtetec.lrsmallsdk.utils.UIManager.getID(game, BR.id.tv_content))).getText().toString());
        assertEquals(View.GONE, notice.findViewById(com.galtetec.lrsmallsdk.utils.UIManager.getID(game, BR.id.btn_left)).getVisibility());
        // The notice hides its left button. Pressing the right button reports code 2 to this
        // controller's listener.
        notice.findViewById(com.galtetec.lrsmallsdk.utils.UIManager.getID(game, BR.id.btn_right)).performClick();
        assertEquals(List.of("2 当前用户未成年。"), results);
    }

    /**
     * Worked list: state unset, and a null config called twice, each answer 0 with no form needed.
     * A verified adult answers that the account is already verified. A verified minor shows the
     * notice at once, and its second start is refused while the first waits on that notice.
     */
    @Test
    public void stateOffOrNoConfigAndVerifiedUsersNeedNoForm() {
        initGame();
        List<String> results = new ArrayList<>();
        InitEntity.RealName off = new InitEntity.RealName();
        new VnController(off).start(game, listener(results));
        VnController noConfig = new VnController(null);
        noConfig.start(game, listener(results));
        noConfig.start(game, listener(results));

        InitEntity.RealName adult = new InitEntity.RealName();
        adult.setState(1);
        adult.setIs_realname(1);
        adult.setAdult(1);
        VnController busy = new VnController(adult);
        busy.start(game, listener(results));

        InitEntity.RealName minor = new InitEntity.RealName();
        minor.setState(1);
        minor.setIs_realname(1);
        VnController child = new VnController(minor);
        child.start(game, listener(results));
        // This second start arrives while the first still waits on the notice, so it answers 0
        // with the already-running message. The following click then answers 2.
        child.start(game, listener(results));
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(
                com.galtetec.lrsmallsdk.utils.UIManager.getID(game, BR.id.btn_right)).performClick();
        assertEquals(List.of("0 不需要进行实名认证。", "0 不需要进行实名认证。", "0 不需要进行实名认证。", "0 该账号已实名，请勿重复实名认证。",
                "0 当前正在实名认证，请勿重复执行实名认证操作。", "2 当前用户未成年。"), results);
    }

    /**
     * Ignores onStart and appends each result as "code msg".
     */
    private static com.galtetec.lrsmallsdk.verifyname.VerifyNameImpl.OnVerifyNameListener listener(List<String> results) {
        return new com.galtetec.lrsmallsdk.verifyname.VerifyNameImpl.OnVerifyNameListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
    }
}
