/*
 * Shows a confirmation dialog with a text area and one or two buttons, built from a layout looked
 * up through UIManager. The constructor inflates the view and creates the AlertDialog once.
 * setData fills the text and decides whether the left button appears, and show sizes the window.
 * Button taps go to the single OnClickListener. A tap does not close the dialog, so the listener
 * or caller must call dissmiss.
 */
package com.galtetec.lrsmallsdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.utils.DisplayUtils;
import com.galtetec.lrsmallsdk.utils.UIManager;

public class HintDialog {
    private Context context;
    private TextView tvConetnt;
    private Button btnLeft;
    private Button btnRght;
    private View contentView;
    /**
     * May be null, and taps are then ignored. It is read at tap time, so it can be set before or
     * after show.
     */
    private OnClickListener onClickListener;

    private AlertDialog alertDialog;

    public HintDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        initView();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setView(contentView);
        alertDialog = builder.create();
        // Neither the back key nor a touch outside closes the dialog.
        alertDialog.setCancelable(false);
    }

    private void initView() {
        contentView = (LayoutInflater.from(context).inflate(UIManager.getLayout(context, BR.layout.dialog_hint), null));
        tvConetnt = contentView.findViewById(UIManager.getID(context, BR.id.tv_content));
        btnLeft = contentView.findViewById(UIManager.getID(context, BR.id.btn_left));
        btnRght = contentView.findViewById(UIManager.getID(context, BR.id.btn_right));

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.clickLeft();
                }
            }
        });

        btnRght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.clickRight();
                }
            }
        });
    }

    /**
     * Two-button form. The left button is made visible again in case the one-button form hid it
     * earlier.
     */
    public void setData(CharSequence content, String left, String right) {
        tvConetnt.setText(content);
        btnLeft.setText(left);
        btnRght.setText(right);
        btnLeft.setVisibility(View.VISIBLE);
    }

    /**
     * One-button form: only the right button remains, and GONE removes the left button from the
     * layout.
     */
    public void setData(CharSequence content, String right) {
        tvConetnt.setText(content);
        btnRght.setText(right);
        btnLeft.setVisibility(View.GONE);
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
            // The size is set after show() so it applies to the created window: 360 dp converted
            // to pixels wide, and as tall as the content.
            alertDialog.getWindow().setLayout(DisplayUtils.dp2px(context, 360f), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clearing this flag lets the soft keyboard appear for the dialog's window.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void dissmiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public boolean isShow() {
        if (alertDialog == null) {
            return false;
        }
        return alertDialog.isShowing();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void clickLeft();
        void clickRight();
    }
}
