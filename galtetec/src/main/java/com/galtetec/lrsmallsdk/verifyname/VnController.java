/*
 * Runs one verification session at a time and reports a final code to the caller: 1 for success, 2
 * for a cancel or a minor, and 0 for a busy controller, verification not needed, verification
 * already done, or an adult who is already verified. With a null config or state 0, the run
 * reports 0 and ends. If is_realname is 1, only the adult check runs. Otherwise the verification
 * dialog opens, and on success the adult check runs using the entity's adult value. Every path
 * that ends a run calls end(), which clears the busy flag and closes the dialog.
 */
package com.galtetec.lrsmallsdk.verifyname;

import android.app.Activity;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.small.entity.InitEntity;
import com.galtetec.lrsmallsdk.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class VnController {
    /**
     * True from a successful start until end(). Code 1 without an entity and failed codes leave it
     * set while the dialog stays open.
     */
    private AtomicBoolean isStart;
    private InitEntity.RealName data;
    /**
     * The listener of the current run. A rejected start reports to its own listener and does not
     * replace this one.
     */
    private VerifyNameImpl.OnVerifyNameListener onVerifyNameListener;

    /**
     * The most recently shown dialog. It stays referenced after it is closed, so end() may call
     * onClose on it again.
     */
    private VerifyNameDialogFragment verifyNameDialogFragment;

    public VnController(InitEntity.RealName data) {
        this.data = data;
        this.isStart = new AtomicBoolean(false);
    }

    private void showLog(String msg){
        SmallLog.show("VnController",msg);
    }

    public void start(final Activity activity, final VerifyNameImpl.OnVerifyNameListener onVerifyNameListener) {
        // compareAndSet checks and sets the flag in one step. A second start before end() gets
        // code 0 and changes nothing.
        if(!isStart.compareAndSet(false,true)){
            showLog("verify name now");
            onVerifyNameListener.onResult(0,"当前正在实名认证，请勿重复执行实名认证操作。");
            return;
        }
        this.onVerifyNameListener = onVerifyNameListener;
        if(data != null){
            if(data.getState() == 0){//不开启实名
                showLog("verify name over, switch is close");
                onVerifyNameListener.onResult(0,"不需要进行实名认证。");
                end();
                return;
            }

            // An already verified adult gets 0, not 1. An already verified minor gets 2 after the
            // hint dialog is closed.
            if(data.getIs_realname() == 1){//已经实名过就处理未成年后的操作
                showLog("the user have done verify name, but child protect");
                startChildProtect(activity, data.getAdult(), new VerifyNameImpl.OnChildProtectListener() {
                    @Override
                    public void onResult(int code, String msg) {
                        showLog("the child protect result is "+code);
                        if(code == 1){
                            onVerifyNameListener.onResult(0,"该账号已实名，请勿重复实名认证。");
                        }else{
                            onVerifyNameListener.onResult(2,"当前用户未成年。");
                        }
                        end();
                    }
                });
                return;
            }else{
                openVerifyNameView(activity);
            }
        }else{//没有实名配置，按不开启实名处理
            onVerifyNameListener.onResult(0,"不需要进行实名认证。");
            end();
        }
    }

    private void openVerifyNameView(final Activity activity) {
        showLog("will start show verify name dialog");
        verifyNameDialogFragment = VerifyNameDialogFragment.newInstance();
        if(!verifyNameDialogFragment.isAdded()){
            verifyNameDialogFragment.setVerifyNameListener(new VerifyNameListener() {
                @Override
                public void result(int code, String msg, VerifyNameEnitity verifyNameEnitity) {
                    showLog("the verify name result is "+code + " "+msg);
                    // Code 1 without an entity shows a toast and keeps both the dialog and the run
                    // open, so the user can retry.
                    if(code == 1) {
                        if(verifyNameEnitity != null){
                            closeVnDialog();
                            afterVerifyName(activity, verifyNameEnitity.getAdult());
                        }else{
                            ToastUtils.show("更新实名认证信息失败，请稍后重试。");
                        }
                    }else if(code == 2){
                        onVerifyNameListener.onResult(2,"实名认证取消");
                        end();
                    }else{
                        ToastUtils.show("实名认证失败，请稍后重试。");
                    }
                }
            });
            // Shown with the platform fragment manager of the activity.
            verifyNameDialogFragment.show(activity.getFragmentManager(),"verify_name");
        }
    }


    private void afterVerifyName(Activity activity, int isAdult){
        startChildProtect(activity, isAdult, new VerifyNameImpl.OnChildProtectListener() {
            @Override
            public void onResult(int code, String msg) {
                showLog("the child protect result is "+code+" after verify name");
                if(code == 1){
                    onVerifyNameListener.onResult(1,"实名认证成功");
                    ToastUtils.show("实名认证成功。");
                }else{
                    onVerifyNameListener.onResult(2,"当前用户未成年。");
                }
                end();
            }
        });
    }

    private void startChildProtect(Activity activity, final int isAdult, final VerifyNameImpl.OnChildProtectListener onChildProtectListener) {
        // Only an exact 0 counts as a minor. Any other value, such as 1 or 2, reports 1 right away
        // without a dialog.
        if(isAdult == 0){
            ChildProtectHelper childProtectHelper = new ChildProtectHelper();
            childProtectHelper.startChildProtect(activity, new ChildProtectHelper.OnChildProtectListener() {
                @Override
                public void result() {//未成年
                    showLog("click sure from child protect");
                    onChildProtectListener.onResult(2,"用户未成年");
                }
            });
        }else{
            showLog("the user is adult");
            onChildProtectListener.onResult(1,"用户已成年");
        }
    }

    public void end() {
        showLog("verify name end");
        // Resets only from true to false, so calling it without an active run leaves the flag
        // false.
        isStart.compareAndSet(true,false);
        closeVnDialog();
    }

    private void closeVnDialog() {
        if(verifyNameDialogFragment != null){
            verifyNameDialogFragment.onClose();
        }
    }

}
