/*
 * Shows a payment dialog where the user picks one of two channels, sees the order's product name
 * and price, and drives the purchase from order submission to a final result. The confirm button
 * calls pay(), which submits the order through PayModel; on success PayHelper.switchPay examines
 * the returned URL and routes to an in-app web dialog, an external app launch, or an error.
 * Outcomes go through three terminators, callBackError, cancelPay and queryPayResult, which reset
 * payState to 0, notify the listeners, hide the shared loading dialog and call onClose. Launches
 * to other apps set intentWxState or intentOutState, and onResume or onActivityResult clear those
 * flags to decide between querying the payment and cancelling it. setData must be called before
 * the view is initialised, because setDataToView reads the request only during init.
 */
package com.galtetec.lrsmallsdk.buy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.Constant;
import com.galtetec.lrsmallsdk.base.BaseDialogFragment;
import com.galtetec.lrsmallsdk.base.Dialog;
import com.galtetec.lrsmallsdk.buy.entity.PayRequestEntity;
import com.galtetec.lrsmallsdk.buy.manager.PayHelper;
import com.galtetec.lrsmallsdk.buy.model.PayModel;
import com.galtetec.lrsmallsdk.utils.NativeDailyUtils;
import com.galtetec.lrsmallsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.utils.UIManager;
import com.galtetec.lrsmallsdk.widget.LoadingDialog;

import java.net.URLDecoder;
import java.util.List;

public class PayDialogFragment extends BaseDialogFragment {

    private Button btnOk;
    private TextView tvName;
    private TextView tvAmount;
    private TextView tvAliTxt;
    private TextView tvWxTxt;
    private ImageView ivAli;
    private ImageView ivWx;
    private ImageView ivClose;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWx;
    /**
     * Selected channel: 1 and 2 are the two selectable rows, and pay() rejects any other value; it
     * starts at 2, so that row is preselected.
     */
    private int payType = 2;

    private OnCloseListener onCloseListener;
    //0 初始状态  1 正在支付
    private int payState;
    /**
     * Overwritten with the flag PayModel reports after a successful order submission.
     */
    private boolean isNative = true;

    private PayRequestEntity payRequestEntity;

    /**
     * Set to 1 just before the external channel app is launched, so that the next return to this
     * screen queries the payment result.
     */
    private int intentWxState = 0;
    /**
     * Set to 1 before the generic external-URL launch, so that the next onResume treats the return
     * as a cancellation.
     */
    private int intentOutState = 0;

    public static PayDialogFragment newInstance() {
        Bundle args = new Bundle();
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String msg){
        SmallLog.show("payDialogFragment",msg);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.dialog_pay);
    }

    Dialog dialog;

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), getTheme());
        // Back presses on the custom dialog are routed to cancelPay, so backing out reports
        // PAY_CANCEL like the close icon.
        dialog.setOnCloseListener(new Dialog.OnBackCancelinterface() {
            @Override
            public void onBack() {
                cancelPay();
            }
        });
        return dialog;
    }

    @Override
    protected void init() {
        super.init();
        initView();

    }


    private void initView() {
        // Views are looked up through UIManager and BR by name instead of R ids; contentView comes
        // from BaseDialogFragment.
        btnOk = contentView.findViewById(UIManager.getID(getActivity(), BR.id.btn_ok));
        tvName = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_product_name));
        tvAmount = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_product_amount));
        tvAliTxt = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_ali_text));
        tvWxTxt = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_wx_text));
        ivAli = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_ali_buyment_select));
        ivWx = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_wx_buyment_select));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_close));
        rlAlipay = contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_buy_alipay));
        rlWx = contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_buy_wx));


        tvAliTxt.setText("支付宝");
        tvWxTxt.setText("微信");
        btnOk.setText("确认");
        // Paints the selection icons for the initial payType before any click can change it.
        updatePayView();

        // Runs here, so it only sees a request that setData stored beforehand.
        setDataToView();


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("click cancel pay");
                cancelPay();
            }
        });

        // Both the icon and its whole row select the same channel, so tapping anywhere on a row
        // works.
        ivAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alipay");
                select(1);
            }
        });

        ivWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxpay");
                select(2);
            }
        });

        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alipay");
                select(1);
            }
        });
        rlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxpay");
                select(2);
            }
        });

    }


    public void setData(PayRequestEntity payRequestEntity) {
        this.payRequestEntity = payRequestEntity;

    }

    /**
     * Failure terminator: reports PAY_ERROR with msg when a pay listener exists, notifies the
     * close listener, hides the loading dialog and closes this dialog.
     */
    private void callBackError(String msg){
        payState = 0;
        if (payRequestEntity != null && payRequestEntity.getOnPayListener() != null){
            payRequestEntity.getOnPayListener().result(Constant.PAY_ERROR,msg,payRequestEntity.getPayResultEntity());
        }
        if (onCloseListener != null){
            onCloseListener.onClose();
        }
        LoadingDialog.getInstance().dismiss();
        onClose();
    }

    public void setDataToView() {
        // A missing request only logs, because there is no listener to report an error to.
        if (payRequestEntity == null){
            showLog("the pay request is null");
            return;
        }

        if (payRequestEntity.getOrderInfo() == null){
            callBackError("获取订单数据错误");
            return;
        }

        if (TextUtils.isEmpty(payRequestEntity.getOrderInfo().getProductName())){
            callBackError("获取商品名称失败");
            return;
        }
        // -1 doubles as the parse-failure marker, so a non-numeric amount and a literal "-1" both
        // end in the amount error.
        int amount = -1;
        try {
            amount = Integer.parseInt(payRequestEntity.getOrderInfo().getAmount());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (amount == -1){
            callBackError("获取商品金额失败");
            return;
        }
        tvName.setText(payRequestEntity.getOrderInfo().getProductName());
        // The amount is in hundredths: "1999" becomes 19.99 and "500" is shown as "5.0", since a
        // Double prints with at least one decimal.
        Double douAmount = Double.valueOf(amount) / 100;
        tvAmount.setText(douAmount + "");
    }

    /**
     * synchronized together with the payState check prevents a second submission while one is in
     * flight.
     */
    private synchronized void pay() {
        String orderPayType = "";
        // Maps the selected row to the order type string: payType 1 sends "10" and payType 2 sends
        // "20".
        if (payType == 1) {
            orderPayType = "10";
        } else if (payType == 2) {
            orderPayType = "20";
        } else {
            ToastUtils.show("请选着支付类型");
            return;
        }

        if (payState != 0) {
            ToastUtils.show("当前正在支付，请勿重复支付");
            return;
        }

        showLog("will start request order");
        NativeDailyUtils.save("[BUY] start submit order");
        // Shows the loading dialog and sets payState to 1 before the request, so repeated taps are
        // refused from here on.
        statrPay();

        PayModel payModel = new PayModel();
        payModel.pay(orderPayType, payRequestEntity,new PayModel.OnPayCallBack() {
            @Override
            public void result(int code, String msg, boolean isNative,PayRequestEntity payRequestEntity) {
                // PayModel result codes: 1 means the order was created, 2 means a server message
                // that the user must acknowledge first, anything else fails immediately.
                if (code == 1){
                    showLog("upload order success");
                    NativeDailyUtils.save("[BUY] submit order success");
                    PayDialogFragment.this.isNative = isNative;
                    // Without an order result there is no URL to route on, so this is treated as a
                    // failed submission.
                    if (payRequestEntity == null || payRequestEntity.getOrderResultEntity() == null){
                        showLog("upload order result data is null");
                        NativeDailyUtils.save("[BUY] submit order check data error");
                        callBackError("请求订单数据失败，请稍后重试");
                        return;
                    }

                    NativeDailyUtils.save("[BUY] submit order check data success");
                    payFromType(payRequestEntity.getOrderResultEntity().getUrl());
                }else if (code == 2){
                    NativeDailyUtils.save("[BUY] submit order error "+ msg);

                    // If the AlertDialog cannot be shown (for example, the activity is gone), the
                    // catch still reports the error so the flow never hangs with payState at 1.
                    try {
                        new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("支付提示")
                                .setMessage(msg)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The error is reported only after the user confirms the
                                        // message.
                                        callBackError(msg);
                                    }
                                }).show();
                    }catch (Exception e){
                        showLog("upload order show error dialog error: "+e.getMessage());
                        callBackError(msg);
                        e.printStackTrace();
                    }

                }else {
                    showLog("upload order error");
                    NativeDailyUtils.save("[BUY] submit order error "+msg);
                    callBackError(msg);
                }
            }
        });

    }

    private void payFromType(String payUrl) {
        showLog("switch channel to pay");
        // switchPay invokes exactly one of these callbacks depending on the URL it parses.
        PayHelper.switchPay(payUrl, new PayHelper.OnSwitchPayCallBack() {
            @Override
            public void error(String message) {
                showLog("switch channel error");
                NativeDailyUtils.save("[BUY] check payurl error");
                callBackError("跳转支付渠道失败");
            }

            @Override
            public void onCallBack(String[] results) {
                // results[1] carries the action keyword; "pclose" cancels, "fly" opens results[2]
                // externally, and any other keyword falls to the error below.
                switch (results[1]) {
                    case "pclose":
                        showLog("switch channel pclose");
                        cancelPay();
                        return;
                    case "fly":
                        showLog("switch channel fly");
                        if (results.length > 2) {
                            try {
                                // results[2] arrives URL-encoded and is decoded as UTF-8 before
                                // being parsed as a Uri.
                                String url = URLDecoder.decode(results[2], "utf-8");
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                // Launched for a result with INTENT_OUT, so onActivityResult
                                // cancels when the user comes back; intentOutState is left at 0
                                // for this path.
                                startActivityForResult(intent, com.galtetec.lrsmallsdk.small.Constant.INTENT_OUT);
                                return;
                            }catch (Exception e){
                                showLog("switch channel fly error "+e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        // No break: a missing results[2] or a failed launch falls through default
                        // to the error call below.
                        showLog("switch channel fly error, size < 2");
                    default:
                }

                callBackError("跳转支付渠道失败");
            }

            @Override
            public void onHttpCallBack(String url) {
                // An empty url and a launch exception both end in the same error report.
                try {
                    if (!TextUtils.isEmpty(url)) {
                        openWebView(url);
                        return;
                    }
                }catch (Exception e){
                    showLog("switch http error "+e.getMessage());
                    e.printStackTrace();
                }


                callBackError("打开支付页面错误，请稍后重试");
            }

            @Override
            public void onWxCallBack(String url) {
                intentToWx(url);
            }

            @Override
            public void onOtherCallBack(String url) {
                try {
                    // The flag is set before startActivity so onResume sees it; if the launch
                    // throws, the catch reports the error instead.
                    intentOutState = 1;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.show("打开应用失败。");
                    callBackError("打开支付页面错误，请稍后重试");
                }
            }
        });
    }


    /**
     * Starts the external channel app from the activity; intentWxState is set first so the return
     * is handled in onResume.
     */
    protected void intentToWx(String url){
        NativeDailyUtils.save("[BUY] start into wx");
        try {
            intentWxState = 1;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            NativeDailyUtils.save("[BUY] start intent to wx");
            // Started from the activity without a request code, so for this launch onResume, not
            // onActivityResult, clears intentWxState.
            getActivity().startActivity(intent);
            NativeDailyUtils.save("[BUY] end intent to wx");
        } catch (Exception e) {
            e.printStackTrace();
            NativeDailyUtils.save("[BUY] start into wx error "+e.getMessage());
            callBackError("请检查是否已安装微信APP");
            ToastUtils.show("打开微信App失败");
        }
    }




    /**
     * Scans every installed package for one hard-coded package name; returns false when the
     * package list is null.
     */
    private boolean isWxClientAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openWebView(String url) {
        showLog("will open webview");
        WebPayDialogFragment webPayDialogFragment = WebPayDialogFragment.newInstance();
        // A freshly created instance is normally not yet added, so the else branch is reached only
        // if it already is.
        if (!webPayDialogFragment.isAdded()) {
            webPayDialogFragment.setData(url);
            webPayDialogFragment.setOnPayDialogResult(new WebPayDialogFragment.OnPayDialogResult() {
                @Override
                public void onResult(int code, String message) {
                    showLog("the pay from webview result is "+code);
                    // Whatever code the web dialog reports, the outcome is resolved by querying
                    // the order.
                    queryPayResult();
                }
            });
            webPayDialogFragment.show(getChildFragmentManager(), "payweb");
        }else {
           callBackError("打开支付页面失败，请重试");
        }
    }

    /**
     * Success-path terminator: closes everything first, then reports PAY_FINISH and asks PaySdk to
     * query the order's real status.
     */
    private void queryPayResult(){
        payState = 0;
        showLog("query");
        if (onCloseListener != null){
            onCloseListener.onClose();
        }
        LoadingDialog.getInstance().dismiss();
        onClose();

        // With no request there is no order to query, so the user is only told to re-enter.
        if (payRequestEntity != null) {
            payRequestEntity.getOnPayListener().result(Constant.PAY_FINISH,"支付完成",payRequestEntity.getPayResultEntity());
            PaySdk.getInstance().queryOrderAfterPay(payRequestEntity);
        }else {
            ToastUtils.show("查询支付结果异常，请尝试重新进入游戏。");
        }
    }

    private void select(int type){
        // Re-selecting the current channel skips the redraw.
        if (type != payType){
            payType = type;
            updatePayView();
        }
    }

    /**
     * Any payType other than 1 or 2 shows both icons unselected.
     */
    private void updatePayView(){
        if (payType == 1){
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_select));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
        }else if (payType == 2){
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_select));
        }else {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        NativeDailyUtils.save("[BUY] return app");
        // The two flags are checked in order, so a pending channel-app return wins over the
        // generic external return; each is cleared before acting so a later resume does not repeat
        // it.
        if (intentWxState == 1){
            intentWxState = 0;
            showLog("wx pay finish");
            queryPayResult();
        } else if (intentOutState == 1){
            intentOutState = 0;
            showLog("out back finish");
            cancelPay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only while intentWxState is still 1, so whichever of this method and onResume runs
        // first handles the return and the other sees 0.
        if (requestCode == com.galtetec.lrsmallsdk.small.Constant.INTENT_WX && intentWxState == 1) {
            intentWxState = 0;
            showLog("微信支付完成之后");
            queryPayResult();
        } else if (requestCode == com.galtetec.lrsmallsdk.small.Constant.INTENT_OUT) {
            cancelPay();
        }
    }

    /**
     * Cancel terminator: reports PAY_CANCEL when a pay listener exists, notifies the close
     * listener, hides the loading dialog and closes.
     */
    private void cancelPay() {
        payState = 0;
        if (payRequestEntity != null && payRequestEntity.getOnPayListener() != null){
            payRequestEntity.getOnPayListener().result(Constant.PAY_CANCEL,"取消支付",payRequestEntity.getPayResultEntity());
        }
        if (onCloseListener != null){
            onCloseListener.onClose();
        }
        LoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * Must be paired with one of the terminators, since only they reset payState and dismiss the
     * loading dialog.
     */
    private void statrPay(){
        LoadingDialog.getInstance().show(getActivity(),"正在支付");
        payState = 1;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Notified by each terminator after the pay listener is told (in queryPayResult, before it),
     * so the host can clean up when the dialog finishes.
     */
    public interface OnCloseListener {
        void onClose();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
