/*
 * Lazily created singleton, using double-checked locking on a volatile field, that owns one
 * VnController. init builds the controller from the first config only and ignores later calls.
 * startVerifyName and endVerifyName delegate to the controller and do nothing before init; in that
 * case the listener is never called.
 */
package com.galtetec.lrsmallsdk.verifyname;

import android.app.Activity;

import com.galtetec.lrsmallsdk.small.entity.InitEntity;

public class VerifyName implements VerifyNameImpl{

    private static volatile VerifyName verifyName = null;
    private VnController vnController;

    public VerifyName() {
    }

    public static VerifyName getInstance(){
        if(verifyName == null){
            synchronized (VerifyName.class){
                if(verifyName == null){
                    verifyName = new VerifyName();
                }
            }
        }
        return verifyName;
    }

    public void init(InitEntity.RealName data){
        if(vnController == null){
            vnController = new VnController(data);
        }
    }

    @Override
    public void startVerifyName(Activity activity, OnVerifyNameListener onVerifyNameListener) {
        if(vnController != null){
            vnController.start(activity,onVerifyNameListener);
        }
    }

    @Override
    public void endVerifyName() {
        if(vnController != null){
            vnController.end();
        }
    }
}
