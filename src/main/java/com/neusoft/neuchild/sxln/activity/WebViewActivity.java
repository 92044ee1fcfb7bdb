/*
 * Shows page content, passed in the index_html extra, inside a WidgetViewBase. The widget is sized
 * to the largest 4:3 area that fits the screen taken in landscape. onCreate and onNewIntent both
 * read the intent extras and then call setupWidget, so a new intent replaces the shown page. The
 * resume and pause callbacks pass through to the widget, and resume also reapplies proxy
 * credentials. Script actions arrive in doJavaJsAction, where action 10004 is queued as an
 * EVENT_JS event; onEvent handles that by calling exitPage, which clears the static instance and
 * finishes the activity.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.activity.CActivityBase;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.event.JavaJsEvent;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.javajs.JavaJsApi;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget.WidgetJsDialog;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget.WidgetViewBase;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends CActivityBase implements JavaJsApi.ICallback {

    private static final String TAG = "WebViewActivity";
    private static final boolean DEBUG = false;

    /**
     * Event type for page script events. onEvent acts only on this type, and doJavaJsAction queues
     * it.
     */
    private static final int EVENT_JS = 3;

    public static final int REQUEST_CODE = 100;
    /**
     * Page content from the index_html extra, handed to the widget entity in setupWidget. It is
     * null when the extra is absent.
     */
    private String indexHtml;
    String version;

    String audioUrl;

    public AlertDialog dialog = null;
    int count = 0;

    /**
     * Set in onCreate and onNewIntent and cleared by exitPage or onDestroy, so getInstance returns
     * null before the first create and after exit.
     */
    private static WebViewActivity instance = null;
    /**
     * Created together with the activity and released in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    // 窗口
    WidgetViewBase widget = null;
    /**
     * Describes the page for the widget: its size and its content. It may arrive serialized in the
     * WidgetEntity extra. setupWidget creates one if none exists and overwrites the size and
     * content either way.
     */
    WidgetEntity widgetEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before setupWidget, which depends on indexHtml and widgetEntity.
        // Errors from setupWidget are logged, and the activity stays open.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // 读取参数
        readIntentExtras();
        initViews();

        instance = this;
        try {
            // 显示web页面
            setupWidget();
        } catch (Exception e) {
            LogUtils.error(TAG, "onCreate Error|ex=" + e);
        }
    }

    /**
     * 显示网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWidget() {
        widget = (WidgetViewBase) findViewById(R.id.webview);
        // 设置WebViewClient
        widget.setWebViewClient(webViewClient);
        // 设置宽和高
        int width, height;
        int screenWidth = AppUtils.getScreenWidth();
        int screenHeight = AppUtils.getScreenHeight();
        // The screen is taken in landscape: the longer side becomes the width and the shorter side
        // the height.
        if (screenWidth < screenHeight) {
            width = screenHeight;
            height = screenWidth;
        } else {
            width = screenWidth;
            height = screenHeight;
        }
        // 按4:3计算显示区域
        int scaledHeight = width * 3 / 4;
        if (scaledHeight > height) {
            width = height * 4 / 3;
        } else {
            height = scaledHeight;
        }

        // The cast requires the widget's parent to be a LinearLayout.
        LinearLayout.LayoutParams rLayoutParams = (LinearLayout.LayoutParams) widget
                .getLayoutParams();
        rLayoutParams.height = height;
        rLayoutParams.width = width;

        widget.setLayoutParams(rLayoutParams);
        // 设置网页的属性
        WebSettings webSettings = widget.getSettings();
        // 是否可以访问本地文件
        webSettings.setAllowFileAccess(true);
        // 是否可以支持缩放
        webSettings.setSupportZoom(true);
        // 是否显示缩放按钮
        webSettings.setBuiltInZoomControls(true);
        // 设置与JS交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 创建并初始化对象
        if (widgetEntity == null) {
            widgetEntity = new WidgetEntity();
        }
        widgetEntity.setIntHeight(height);
        widgetEntity.setIntWidth(width);
        widgetEntity.setStrContent(indexHtml);
        if (widget != null) {
            // 初始化
            widget.initWidget(this, widgetEntity);
            // 画面加载
            widget.loadWidget();
        }
    }

    /**
     * 读取参数并初始化
     */
    private void readIntentExtras() {
        // 获取传递来的参数
        indexHtml = getIntent().getStringExtra("index_html");
        version = getIntent().getStringExtra("ver");
        audioUrl = getIntent().getStringExtra("audio");
        widgetEntity = (WidgetEntity) getIntent().getSerializableExtra("WidgetEntity");
        // The Handler is bound to the calling thread. Because this method runs on every create and
        // every new intent, each call schedules another DelayedStartRunnable 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new DelayedStartRunnable(this), 500);

    }

    private void initViews() {
    }

    /**
     * 事件处理
     *
     * @param type event type
     * @param obj  may be null
     */
    @Override
    public boolean onEvent(int type, int containerID, int param, Object obj) {
        // Returns true when the base class handles the event. Otherwise it returns false, even
        // after handling a script event here.
        boolean ret = true;
        if (super.onEvent(type, containerID, param, obj)) {
            return ret;
        }
        ret = false;
        // The object is cast to JavaJsEvent, so EVENT_JS events must carry one.
        if (EVENT_JS == type && obj != null) {
            // Js事件
            JavaJsEvent event = (JavaJsEvent) obj;
            switch (event.getAction()) {
                case 10004:
                    // 由Js返回
                    exitFromJs();
                    break;
                default:
                    LogUtils.error(TAG, "handlerEvent Error|find error event");
                    break;
            }
        } else {
            LogUtils.error(TAG, "handlerEvent Error|find error event");
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        instance = this;
        // Extras of the new intent are re-read, so setupWidget shows the new page.
        setIntent(intent);
        readIntentExtras();
        try {
            // 显示web页面
            setupWidget();
        } catch (Exception e) {
            LogUtils.error(TAG, "onNewIntent Error|ex=" + e);
        }
    }

    /**
     * 关闭窗口
     */
    final void closeWidget() {
        // Close failures are logged and ignored. Both references are dropped regardless, so
        // further calls do nothing more.
        if (widget != null) {
            try {
                widget.close();
            } catch (Exception e) {
                LogUtils.error(TAG, "widgetClose Error|ex=" + e);
            }
        }
        widget = null;
        widgetEntity = null;
    }

    private void exitFromJs() {
        exitPage(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 界面切换
        DialogUtils.setCurrentActivity(this);
        // 显示对话框
        WidgetJsDialog.showDialog();
        try {
            // 重新设置帐号密码
            HttpClientUtil.ProxyInfo proxyInfo = HttpClientUtil
                    .getCurrentProxyInfo();
            // Credentials are applied only when proxy info exists, the widget is set and the host
            // is non-empty. An empty string is passed as the realm.
            if (proxyInfo != null && widget != null) {
                String host = proxyInfo.getHost();
                String username = proxyInfo.getUser();
                String password = proxyInfo.getPasswd();
                if (host != null && host.length() > 0) {
                    widget.setHttpAuthUsernamePassword(host, "", username,
                            password);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "onResume Error|ex=" + e);
        }
        if (widget != null) {
            try {
                // 窗口显示
                widget.onWidgetResume();
            } catch (Exception e) {
                LogUtils.error(TAG, "onPause Error|ex=" + e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            try {
                // 窗口暂停
                widget.onWidgetPause();
            } catch (Exception e) {
                LogUtils.error(TAG, "onPause Error|ex=" + e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static instance is cleared only if it still points to this activity, so a newer
        // instance set in onCreate is kept.
        if (instance == this) {
            instance = null;
        }
        mediaPlayer.release();
        if (widget != null) {
            // 隐藏页面，等缩放控件超时后再执行后续处理
            widget.getSettings().setBuiltInZoomControls(true);
            widget.setVisibility(View.GONE);
            // The follow-up TimerMessageTask is delayed by the platform's zoom controls timeout.
            long timeInterval = ViewConfiguration.getZoomControlsTimeout();
            System.out.println("time==" + timeInterval);
            final Timer timer = new Timer();
            final TimerTask messageTask = new TimerMessageTask(this);
            // The wrapper cancels its timer in finally, so the timer thread ends even if the task
            // throws.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        messageTask.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, timeInterval);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Receives page script actions and always returns 0. Only 10004 is acted on: it is queued as
     * an EVENT_JS event, so the exit goes through onEvent. 10006 clears the event's return string,
     * and the other listed actions are accepted without effect. Exceptions are logged.
     */
    public int doJavaJsAction(JavaJsEvent event) {
        int ret = 0;
        try {
            switch (event.getAction()) {
                case 10004:
                    putEvent(EVENT_JS, 0, 0, event, 0);
                    break;
                case 10002:
                    break;
                case 10005:
                    break;
                case 10007:
                    break;
                case 10006:
                    event.setStrRet(null);
                    break;
                default:
                    LogUtils.error(TAG, "doJavaJsAction Error|find error event");
                    break;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "doJavaJsAction Error|ex=" + e);
        }

        return ret;
    }

    /**
     * 退出
     */
    public void exitPage(boolean isExitNow) {
        // 清除单例
        instance = null;
        // 禁用事件
        if (isExitNow) {
            // This runs only when isExitNow is true. With false, the call just clears the static
            // instance, leaving events enabled and the activity running.
            enableEvent(false);
        }
        // 结束当前界面
        if (isExitNow) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 退出页面
        exitPage(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeated back presses are ignored, and the key event is still passed to the base
        // class afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // 促发onBackPressed，退出
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Field initializers run at construction, before onCreate, so the client already exists when
     * setupWidget installs it.
     */
    private final WebViewClient webViewClient = new WebViewActivityClient(this);

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        showDialog(true, 401);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Only id 205 builds a new dialog, a disk-full alert. Whatever dialog is returned gets
        // keyListener as its key listener.
        switch (id) {
            case 205:
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.info).setTitle("空间不足")
                        .setMessage(R.string.str_disk_full).create();
                break;
            default:
                break;
        }
        if (dialog != null) {
            dialog.setOnKeyListener(this.keyListener);
        }
        return dialog;
    }

    public static WebViewActivity getInstance() {
        return instance;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new WebViewHandler(this);

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the bytes with the platform
     * default charset. On an IOException the trace is printed and the bytes read so far are
     * returned. The input stream is closed only when reading succeeds.
     */
    String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int length = is.read(buffer);
            while (length != -1) {
                bo.write(buffer, 0, length);
                length = is.read(buffer);
            }
            bo.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bo.toString();
    }

    /**
     * Combines the dialog click, dismiss and key callbacks with a page event hook, so one object
     * can serve as a dialog's listener.
     */
    interface PageKeyListener extends DialogInterface.OnClickListener,
            DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
        void onPageEvent(Object content);
    }

    /**
     * Installed as the key listener on dialogs returned from onCreateDialog.
     */
    PageKeyListener keyListener = new WebViewDialogListener(this);


}
