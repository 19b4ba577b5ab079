package com.galtetec.lrsmallsdk.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.utils.UIManager;
import com.galtetec.lrsmallsdk.widget.MWebView;

/**
 * Wraps a WebView in an inflated layout with a title bar (back, refresh, title, close). An overlay
 * covers the page while it loads and when it fails.
 */
public class BarWebView {
    private Context context;
    private View barWebView;
    private FrameLayout flContent;
    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private ImageView ivRefresh;
    private ImageView ivClose;
    private ImageView ivEmptyPic;
    private TextView tvTitle;
    private TextView tvEmptyHide;
    private TextView tvEmptyReload;
    private ProgressBar pbEmptyLoad;
    private WebView mWebView;
    private View emptyView;
    private MWebView webView;


    /**
     * Read only inside setAdapter, so setIsEmptyView must be called before it. Changing it later
     * leaves an overlay that is already attached in place.
     */
    private boolean isEmptyView = true;

    //0全局、1加载中、2异常页
    private int loadState = 0;

    private OnAcitonListener onAcitonListener;

    //是否隐藏状态栏，0否、1隐藏
    private int isHideBar;

    public BarWebView(Context context) {
        this(context, 0);
    }

    public BarWebView(Context context, int isHideBar) {
        this.context = context;
        this.isHideBar = isHideBar;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        // Inflated without a parent, so the caller must attach getContentView and give it layout
        // params.
        barWebView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BR.layout.barwebview), null);
        rlTitle = barWebView.findViewById(UIManager.getID(context, BR.id.rl_title));
        flContent = barWebView.findViewById(UIManager.getID(context, BR.id.fl_content));
        ivBack = barWebView.findViewById(UIManager.getID(context, BR.id.iv_back));
        ivClose = barWebView.findViewById(UIManager.getID(context, BR.id.iv_close));
        ivRefresh = barWebView.findViewById(UIManager.getID(context, BR.id.iv_update));
        tvTitle = barWebView.findViewById(UIManager.getID(context, BR.id.tv_title));

        //异常页
        emptyView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BR.layout.web_emptyview), null);
        tvEmptyHide = emptyView.findViewById(UIManager.getID(context, BR.id.tv_empty_hide));
        tvEmptyReload = emptyView.findViewById(UIManager.getID(context, BR.id.tv_empty_reload));
        ivEmptyPic = emptyView.findViewById(UIManager.getID(context, BR.id.iv_empty_pic));
        pbEmptyLoad = emptyView.findViewById(UIManager.getID(context, BR.id.pb_empty_load));

        if (isHideBar == 1) {
            rlTitle.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAcitonListener != null) {
                    onAcitonListener.close();
                }
            }
        });
        // Refresh and back act on the WebView directly. Close and the error page reload go through
        // onAcitonListener and do nothing while it is unset.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    mWebView.goBack();
                }
            }
        });
        tvEmptyReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAcitonListener != null) {
                    onAcitonListener.reload();
                }
            }
        });
    }

    /**
     * A plain WebView gets no progress listener, so the overlay is added but stays hidden, unless
     * an MWebView was set on this object before.
     */
    public void setAdapter(WebView mWebView) {
        this.mWebView = mWebView;
        this.mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Clears earlier content, including a previously added overlay, before adding the new
        // pair.
        flContent.removeAllViews();
        flContent.addView(this.mWebView);
        addEmptyView();
    }

    public void setAdapter(MWebView webView) {
        this.webView = webView;
        mWebView = this.webView.getWebView();
        this.mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.removeAllViews();
        flContent.addView(this.mWebView);
        addEmptyView();
    }

    private void addEmptyView() {
        if (isEmptyView) {
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Added after the WebView so it draws on top of it. It starts hidden until a load
            // begins.
            flContent.addView(emptyView);
            emptyView.setVisibility(View.GONE);
            addWebLoadListener();
        }
    }

    private void addWebLoadListener() {
        if (webView != null && mWebView != null) {
            webView.setOnProgressListener(new MWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    loadState = 1;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyLoad();

                    // Clears the old title while a new page loads.
                    if (BarWebView.this.webView != null && BarWebView.this.webView.getWebView().getTitle() != null) {
                        tvTitle.setText("");
                    }
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    // Skipped after an error so the error overlay and reload button stay visible.
                    if (loadState != 2) {
                        loadState = 0;

                        if (BarWebView.this.webView != null && BarWebView.this.webView.getWebView().getTitle() != null) {
                            tvTitle.setText(BarWebView.this.webView.getWebView().getTitle());
                        }
                    }
                }

                @Override
                public void onPageRealFinish(WebView webView) {
                    if (loadState != 2) {
                        loadState = 0;
                        // Only this callback hides the overlay; onPageFinished only updates the
                        // title.
                        emptyView.setVisibility(View.GONE);

                        if (BarWebView.this.webView != null && BarWebView.this.webView.getWebView().getTitle() != null) {
                            tvTitle.setText(BarWebView.this.webView.getWebView().getTitle());
                        }
                    }
                }

                @Override
                public void onPageError(WebView webView) {
                    // Error and timeout show the same error page with a reload button.
                    loadState = 2;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyError();
                }

                @Override
                public void onPageTimeOut() {
                    loadState = 2;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyError();
                }
            });
        }
    }

    public void showEmptyLoad() {
        tvEmptyHide.setText(UIManager.getText(BR.string.web_loading_now));
        tvEmptyReload.setVisibility(View.GONE);
        ivEmptyPic.setVisibility(View.GONE);
        pbEmptyLoad.setVisibility(View.VISIBLE);
    }

    public void showEmptyError() {
        tvEmptyHide.setText(UIManager.getText(BR.string.web_loading_error));
        tvEmptyReload.setVisibility(View.VISIBLE);
        ivEmptyPic.setVisibility(View.VISIBLE);
        pbEmptyLoad.setVisibility(View.GONE);
    }

    /**
     * 获取主布局view
     *
     * @return
     */
    public View getContentView() {
        return barWebView;
    }

    /**
     * 状态栏，返回键、刷新键、标题、关闭键 全部显示/隐藏
     *
     * @param isShow
     */
    public void setBarState(boolean isShow) {
        if (rlTitle == null) {
            return;
        }
        rlTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 返回键显示/隐藏
     *
     * @param isShow
     */
    public void setBackState(boolean isShow) {
        if (ivBack == null) {
            return;
        }
        ivBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题状态显示/隐藏
     *
     * @param isShow
     */
    public void setTitleState(boolean isShow) {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新键显示/隐藏
     *
     * @param isShow
     */
    public void setUpdateState(boolean isShow) {
        if (ivRefresh == null) {
            return;
        }
        ivRefresh.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 关闭键显示/隐藏
     *
     * @param isShow
     */
    public void setCloseState(boolean isShow) {
        if (ivClose == null) {
            return;
        }
        ivClose.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否有异常页
     *
     * @param isEmptyView
     */
    public void setIsEmptyView(boolean isEmptyView) {
        this.isEmptyView = isEmptyView;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置页面动作监听器
     *
     * @param onAcitonListener
     */
    public void setOnAcitonListener(OnAcitonListener onAcitonListener) {
        this.onAcitonListener = onAcitonListener;
    }

    /**
     * 页面动作监听器
     */
    public interface OnAcitonListener {
        /**
         * 关闭键
         */
        void close();

        /**
         * 刷新键（异常页）
         */
        void reload();
    }
}
