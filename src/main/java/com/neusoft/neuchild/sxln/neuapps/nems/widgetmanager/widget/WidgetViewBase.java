/*
 * A WebView subclass that hosts one installed widget page. Every constructor calls init, which
 * performs one-time, process-wide setup of bridge resource IDs and the widget root, then
 * configures JavaScript, storage and geolocation for this instance. init also attaches a shared
 * WebChromeClient that sends page alerts, confirms and prompts into WidgetJsDialog's queue.
 * initWidget must come before loadWidget: it turns the entity's content path into a file URL,
 * replaces the two JavaScript bridge objects, and decodes encrypted widget files when the entity
 * asks for it. close marks the view inactive, releases the bridges and decoded files, and destroys
 * the WebView.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.StringUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.WidgetManagerEnvironmentUtil;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.javajs.JavaJsApi;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security.DecodeFiles;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.net.URL;

public class WidgetViewBase extends WebView {

	private static final boolean LOG = false;
	private static final String TAG = "WidgetViewBase";

	/**
	 * One static client serves every instance. Each callback queues the request, tries to show the
	 * queue head, and returns true so WebView does not show its own dialog.
	 */
	private static final WebChromeClient m_oWebChromeClient = new WebChromeClient() {
		private static final boolean ILOG = false;
		private static final String ITAG = TAG + ".WebChromeClient";

		@Override
		public boolean onJsAlert(WebView oWebView, String sUrl, String sMessage, JsResult oJsResult) {
			boolean bCreate = WidgetJsDialog.createAlertDialog(oWebView, sUrl, sMessage, oJsResult);
			WidgetJsDialog.showDialog();
			return bCreate;
		}

		@Override
		public boolean onJsConfirm(WebView oWebView, String sUrl, String sMessage, JsResult oJsResult) {
			boolean bCreate = WidgetJsDialog.createConfirmDialog(oWebView, sUrl, sMessage, oJsResult);
			WidgetJsDialog.showDialog();
			return bCreate;
		}

		@Override
		public boolean onJsPrompt(WebView oWebView, String sUrl, String sMessage, String sDefaultValue, JsPromptResult oJsPromptResult) {
			boolean bCreate = WidgetJsDialog.createPromptDialog(oWebView, sUrl, sMessage, sDefaultValue, oJsPromptResult);
			WidgetJsDialog.showDialog();
			return bCreate;
		}
	};

	// 初始化标记（一次性）
	private static boolean m_bNeedInit = true;

	/**
	 * Cleared only by close; loadUrl and WidgetJsDialog.isActive read it, so pending dialogs of a
	 * closed view are discarded.
	 */
	private boolean m_bIsActive = true;

	/**
	 * Written by WidgetJsDialog: true just before a dialog shows, false when it closes.
	 */
	private boolean m_bDialogShowing = false;

	// JavaJsApi
	private JavaJsApi m_oNemsJavaJsApi = null;

	// ApiJsBridge
	private ApiJsBridge m_oJilJavaJsApi = null;

	// DecodeFiles
	private DecodeFiles m_oDecodeFiles = null;

	// WidgetEntity
	private WidgetEntity m_oWidgetEntity = null;

	// Widget Url
	private String m_sWidgetUrl = null;

	public WidgetViewBase(Context context) {
		super(context);
		init();
	}

	public WidgetViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WidgetViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public boolean init() {
		// The static flag is unset by the first constructed view, whose context alone is used for
		// the one-time setup.
		if (m_bNeedInit) {
			// 一次性
			m_bNeedInit = false;

			ApiJsBridge.setWebviewId(R.id.webview);
			ApiJsBridge.setTitleViewId(R.id.myTitleBarTextView);
			ApiJsBridge.setLayoutId(R.layout.videolayout);
			ApiJsBridge.setVideoViewId(R.id.videoview);
			// 架构根目录（应用私有目录下的widget目录）
			SystemEnvironmentHolder.initalize(getContext().getDir("widget", 0).getPath());
		}

		// Settings
		WebSettings oWebSettings = getSettings();
		if (null != oWebSettings) {
			// 按屏幕密度选择缩放
			WebSettings.ZoomDensity oZoomDensity = WebSettings.ZoomDensity.FAR;
			// Replaces the FAR starting value in every case: low density gives CLOSE, medium gives
			// MEDIUM, high gives FAR, and any other density (for example 320 dpi) falls back to
			// MEDIUM.
			switch (getResources().getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				oZoomDensity = WebSettings.ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				oZoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				oZoomDensity = WebSettings.ZoomDensity.FAR;
				break;
			default:
				oZoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			}
			oWebSettings.setDefaultZoom(oZoomDensity); // 缩放

			oWebSettings.setSavePassword(false); // 是否记住密码
			oWebSettings.setSaveFormData(false); // 是否保存表单

			oWebSettings.setJavaScriptEnabled(true); // 是否启动JS
			oWebSettings.setSupportZoom(false); // 是否可缩放
			oWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 是否可弹出窗体

			oWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // 布局算法

			Context oContext = getContext();
			if (null != oContext) {
				// getDir with mode 0 (MODE_PRIVATE) creates the app-private directory if it is
				// missing; geolocation is enabled only when a non-empty path is obtained.
				File oGeolocationDatabasePath = oContext.getDir("geolocation", 0);
				if (null != oGeolocationDatabasePath) {
					String sGeolocationPath = oGeolocationDatabasePath.getPath();
					if (null != sGeolocationPath && sGeolocationPath.length() > 0) {
						oWebSettings.setGeolocationDatabasePath(sGeolocationPath); // 地理位置数据库路径
						oWebSettings.setGeolocationEnabled(true); // 地理位置是否可用
					}
				}

				File oDatabasePath = oContext.getDir("databases", 0);
				if (null != oDatabasePath) {
					String sDatabasePath = oDatabasePath.getPath();
					if (null != sDatabasePath && sDatabasePath.length() > 0) {
						oWebSettings.setDatabasePath(sDatabasePath); // 数据库路径
						oWebSettings.setDatabaseEnabled(true); // 数据库是否可用
					}
				}
			}

			oWebSettings.setDomStorageEnabled(true); // DOM 缓存是否可用
		}

		setScrollBarStyle(4);

		setWebChromeClient(m_oWebChromeClient); // WebChromeClient

		return true;
	}

	/**
	 * 方法功能说明：WidgetView初始化
	 * 
	 * @param oActivity
	 *          当前Activity
	 * @param oWidgetEntity
	 *          WidgetEntity类
	 */
	public void initWidget(Activity oActivity, WidgetEntity oWidgetEntity) {
		// WidgetEntity
		m_oWidgetEntity = oWidgetEntity;

		// Widget Url
		try {
			// A null entity or a bad path throws here. The error is logged and m_sWidgetUrl is
			// cleared, so loadWidget() then does nothing.
			File oWgtPathFile = new File(m_oWidgetEntity.getStrContent());
			// File.toURL yields "file:" followed by the absolute path, e.g. /data/app/w/index.html
			// becomes file:/data/app/w/index.html, which the decryption step below relies on.
			URL oWgtPathUrl = oWgtPathFile.toURL();
			m_sWidgetUrl = oWgtPathUrl.toString();
		} catch (Exception ex) {
			LogUtils.error("WidgetViewBase", "initWidget Error|ex=" + ex);
			m_sWidgetUrl = null;
		}

		// ApiJsBridge
		if (null != m_oJilJavaJsApi) {
			m_oJilJavaJsApi.close();
			m_oJilJavaJsApi = null;
		}
		if (null != m_oNemsJavaJsApi) {
			m_oNemsJavaJsApi.setCallback(null);
			m_oNemsJavaJsApi.close();
			m_oNemsJavaJsApi = null;
		}
		// The previous bridge objects were closed above, so a repeated initWidget on the same view
		// releases the old ones before creating new ones.
		ApiJsBridge oApiJsBridge = new ApiJsBridge(oActivity, this, m_oWidgetEntity);
		if (null != oApiJsBridge) {
			oApiJsBridge.init();
		}
		m_oJilJavaJsApi = oApiJsBridge;

		// NemsJavaJsApi：页面的NEMS对象，事件交给宿主Activity处理
		WidgetManagerEnvironmentUtil.createEnvironmentDirs();
		SystemEnvironmentHolder oHolder = SystemEnvironmentHolder.getInstance();
		JavaJsApi oNemsJavaJsApi = new JavaJsApi(this, "NemsJavaJsApi");
		oNemsJavaJsApi.setSystemPath(oHolder.getStrRootPath());
		oNemsJavaJsApi.setPackagePath(oHolder.getStrSystemInstalledPath());
		oNemsJavaJsApi.setPackageWidgetPath((null != m_oWidgetEntity) ? m_oWidgetEntity.getStrInstalledFolder() : null);
		oNemsJavaJsApi.setPackageWidgetDownloadPath(oHolder.getStrSystemTmpPath());
		oNemsJavaJsApi.setSdCardPath(FileUtils.appendDirSeparator(Environment.getExternalStorageDirectory().getPath()));
		// The activity receives page events only if it implements JavaJsApi.ICallback; otherwise
		// the callback stays unset.
		if (oActivity instanceof JavaJsApi.ICallback) {
			oNemsJavaJsApi.setCallback((JavaJsApi.ICallback) oActivity);
		}
		oNemsJavaJsApi.init();
		m_oNemsJavaJsApi = oNemsJavaJsApi;

		// DecodeFiles
		// 解密wgt加密文件（同步执行）
		if (null != m_oDecodeFiles) {
			// Deletes the files decoded for the previous widget before deciding whether the new
			// one needs decoding.
			m_oDecodeFiles.delFiles(); // 删除解密文件
			m_oDecodeFiles = null;
		}

		// 判断是否需要解密
		String sDecryptRequired = null;
		if (null != m_oWidgetEntity) {
			sDecryptRequired = m_oWidgetEntity.getDecrypt_required();
		}
		// Only the text "true" in any letter case enables decoding; null, "yes" or "1" leave it
		// off.
		boolean bDecryptRequired = (null != sDecryptRequired && sDecryptRequired.equalsIgnoreCase("true"));

		if (null != m_sWidgetUrl && bDecryptRequired) {
			if (m_sWidgetUrl.regionMatches(0, "file:", 0, "file:".length())) {
				// 当前仅支持文件加载模式
				String sUrlWidgetPath = m_sWidgetUrl;
				// Strips the scheme, e.g. file:/data/app/w/index.html becomes
				// /data/app/w/index.html, which is then resolved against the installed-widgets
				// path.
				sUrlWidgetPath = sUrlWidgetPath.substring("file:".length());
				// 需要解析的文件根目录
				String sWidgetRootPath = StringUtils.getWidgetRootPath(SystemEnvironmentHolder.getInstance().getStrSystemInstalledPath(), sUrlWidgetPath);

				// An empty or null root leaves m_oDecodeFiles null, so close has nothing to
				// delete.
				if (null != sWidgetRootPath && sWidgetRootPath.length() > 0) {
					m_oDecodeFiles = new DecodeFiles();
					if (null != m_oDecodeFiles) {
						m_oDecodeFiles.decode(sWidgetRootPath, "GF", null);
					}
				}
			}
		}
	}

	/**
	 * 方法功能说明：加载Widget页面
	 * 
	 */
	public void loadWidget() {
		// Does nothing if initWidget was never called or failed to build a URL, and after close
		// the loadUrl override also blocks loading.
		if (null != m_sWidgetUrl && m_sWidgetUrl.length() > 0) {
			loadUrl(m_sWidgetUrl);
		}
	}

	/**
	 * 方法功能说明：页面加载完成后加载页面的Widget对象和NEMS对象（每个新页面都重新开始脚本环境）
	 * 
	 */
	public void onWidgetPageFinished() {
		// Each bridge is loaded in its own try block, so a failure in one still lets the other
		// inject its script.
		JavaJsApi oNemsJavaJsApi = m_oNemsJavaJsApi;
		if (null != oNemsJavaJsApi) {
			try {
				oNemsJavaJsApi.loadJavaScript();
			} catch (Exception ex) {
				LogUtils.error("WidgetViewBase", "onWidgetPageFinished Error|ex=" + ex);
			}
		}
		ApiJsBridge oApiJsBridge = m_oJilJavaJsApi;
		if (null != oApiJsBridge) {
			try {
				oApiJsBridge.loadJavaScript();
			} catch (Exception ex) {
				LogUtils.error("WidgetViewBase", "onWidgetPageFinished Error|ex=" + ex);
			}
		}
	}

	@Override
	public void loadUrl(String url) {
		// Loads are silently ignored once close has marked the view inactive.
		if (m_bIsActive) {
			super.loadUrl(url);
		}
	}

	public WidgetEntity getWidgetEntity() {
		return m_oWidgetEntity;
	}

	/**
	 * 方法功能说明：关闭Widget（回收资源）
	 * 
	 */
	public void close() {
		// Marked inactive first so dialogs and loads triggered during teardown are dropped.
		m_bIsActive = false;

		// 停止加载网页
		stopLoading();

		// 清除缓存
		freeMemory();

		// NemsJavaJsApi
		JavaJsApi oNemsJavaJsApi = m_oNemsJavaJsApi;
		if (null != oNemsJavaJsApi) {
			oNemsJavaJsApi.setCallback(null);
			oNemsJavaJsApi.close();
		}
		m_oNemsJavaJsApi = null;

		if (null != m_oDecodeFiles) {
			m_oDecodeFiles.delFiles();
			m_oDecodeFiles = null;
		}

		// Jil JavaJsApi
		ApiJsBridge oJilApiJsBridge = m_oJilJavaJsApi;
		if (null != oJilApiJsBridge) {
			oJilApiJsBridge.close();
		}
		m_oJilJavaJsApi = null;

		// 移除所有子View
		removeAllViews();
		removeAllViewsInLayout();

		// 摧毁本WebView
		destroy();

		// The entity and URL are cleared last; after close the view must not be initialised or
		// loaded again.
		m_oWidgetEntity = null;
		m_sWidgetUrl = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// 滚动回调
		ApiJsBridge oApiJsBridge = m_oJilJavaJsApi;
		if (null != oApiJsBridge) {
			// Scroll changes reach the bridge before the WebView's own handling, only while a
			// bridge exists between initWidget and close.
			oApiJsBridge.onWidgetScrollChanged(l, t, oldl, oldt);
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 方法功能说明： Activity转入后台时
	 * 
	 */
	public void onWidgetPause() {
		ApiJsBridge oApiJsBridge = m_oJilJavaJsApi;
		if (null != oApiJsBridge) {
			// Forwarded only while a bridge exists, i.e. after initWidget and before close;
			// otherwise pausing does nothing.
			oApiJsBridge.onWidgetPause();
		}
	}

	/**
	 * 方法功能说明： Activity转到前台时
	 * 
	 */
	public void onWidgetResume() {
		ApiJsBridge oApiJsBridge = m_oJilJavaJsApi;
		if (null != oApiJsBridge) {
			// Same condition as pause: without a bridge, resuming does nothing.
			oApiJsBridge.onWidgetResume();
		}
	}

	public boolean isActive() {
		return m_bIsActive;
	}

	public boolean isDialogShowing() {
		return m_bDialogShowing;
	}

	public void setDialogShowing(boolean bDialogShowing) {
		m_bDialogShowing = bDialogShowing;
	}

}
