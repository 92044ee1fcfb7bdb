/*
 * Connects a widget page shown in a WebView to Java media, widget and phone services. Each
 * instance adds itself to a static list when it is built. init() must run before page scripts can
 * reach the Java objects: on the first call it sets up the shared context, and on every call it
 * inflates the video layout into the WebView and registers the JavaScript interface objects. After
 * each page load, loadJavaScript() injects the global Widget object and the callback functions
 * that wrap those interfaces with argument checks. The Java side drives a page by loading
 * "javascript:" URLs, on one instance or across all live instances through the static
 * sendMsgToWebView. The layout and view ids, the inflater and the screen receiver are static and
 * shared by every instance, so the static setters must run before init(). close() undoes the
 * registration and drops all references.
 */
package com.neusoft.neuchild.sxln.neuapps.API.JSBridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.AccountInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.ConfigJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.DataNetworkInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.DeviceInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.DeviceJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.DeviceStateInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.NeusoftWidget;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.PowerInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.RadioInfoJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.SMSreceiver;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.mServiceReceiver;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.AudioPlayerJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.CameraJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.MultimediaJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.SoundPoolJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Multimedia.VideoPlayerJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.AlertReceiver;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Telephony.TelephonyJS;
import com.neusoft.neuchild.sxln.neuapps.API.WidgetManager.WidgetManager;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;

/**
 * Api实现封装
 */
public class ApiJsBridge {
	// -----------------------------------------------
	
	// 全功能开关
	private static final boolean FULL_FUNCTION_ENABLE = false;
	/**
	 * Gates the debug prints in the screen receiver and the scroll handler; while it is the
	 * constant false those branches never run.
	 */
	private static final boolean LOG = false;
	private static final String TAG = "ApiJsBridge";
	
	// -----------------------------------------------
	
	// 调用广播用
	private static final String m_CalendarEvent_ACTION = "android.intent.action.EVENT_REMINDER";
	private static final String mACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	
	// -----------------------------------------------
	
	private static ArrayList<ApiJsBridge> m_oApiJsBridgeList = new ArrayList<ApiJsBridge>();
	
	// 布局解析器
	private static LayoutInflater m_oLayoutInflater = null;
	// WebView视图ID
	static int m_iWebviewId = -1;
	// 标题栏视图ID
	private static int m_iTitleViewId = -1;
	/**
	 * Resource id of the layout that init() inflates. It stays -1 until setLayoutId is called, and
	 * it is shared by every bridge instance.
	 */
	private static int m_iLayoutId = -1;
	// 视频播放视图ID
	private static int m_iVideoViewId = -1;
	/**
	 * Created and registered only by the first init() that finds Dummy.context null, so there is
	 * at most one per process.
	 */
	private static BroadcastReceiver m_oScreenReceiver = null;
	/**
	 * These static holders are shared by all bridges; loadJavaScript copies them into locals
	 * before building its scripts.
	 */
	private static AccountInfo m_oAccountInfo = null;
	private static PowerInfo m_oPowerInfo = null;
	private static DeviceStateInfo m_oDeviceStateInfo = null;
	private static ConfigJS m_ConfigJS = null;
	private static DeviceInfo m_oDeviceInfo = null;
	private static DataNetworkInfo m_oDataNetworkInfo = null;
	private static RadioInfoJS m_oRadioInfoJS = null;
	
	/** 电话监听的前一个状态 */
	private static int m_iPrecallstate = TelephonyManager.CALL_STATE_IDLE;
	
	/**
	 * Only stored and returned by the two accessors below; nothing else in this class reads it.
	 */
	private boolean m_bFullScreen = false;
	/**
	 * Cleared by close(). A null here makes init() and addApiJsInterface() return early.
	 */
	private Activity m_oActivity = null;
	// WebView
	private WebView m_oWebView = null;
	// Widget信息
	private WidgetEntity m_oWidgetEntity = null;
	// 窗口WidgetAPI
	NeusoftWidget m_oNeusoftWidget = null;
	//设备API
	private DeviceJS m_oDevice = null;
	/**
	 * Only created when FULL_FUNCTION_ENABLE is true; otherwise it stays null.
	 */
	private WidgetManager m_oWidgetManager = null;
	// 电话相关
	private TelephonyManager m_oTelephonyManager = null;
	/**
	 * Registered with m_oTelephonyManager for call-state changes in addApiJsInterface, and
	 * detached in close() by passing LISTEN_NONE.
	 */
	private MyphoneCallListener m_oPhoneCallListener = null;
	/**
	 * Receives the call events worked out by MyphoneCallListener. While it is null the listener
	 * returns without doing anything.
	 */
	private TelephonyJS m_oTelephonyJS = null;
	
	/**
	 * Besides being exposed to the page, it is read by onWidgetScrollChanged for the video surface
	 * position and is forwarded pause and resume events.
	 */
	private VideoPlayerJS m_oVideoPlayer = null;
	private CameraJS m_oCamera = null;
	private AudioPlayerJS m_oAudioPlayer = null;
	private SoundPoolJS m_oSoundPool = null;
	private MultimediaJS m_oMultimedia = null;
		
	//发送短信广播
	private mServiceReceiver m_oSmsSendReceiver = null;
	//短信送达广播
	private mServiceReceiver m_oSmsDeliveredReceiver = null;

	//接收短信广播
	private SMSreceiver m_oSMSreceiver = null;
	// 日历广播 
	private AlertReceiver m_oCALEVENTreceiver = null;
	
	// WebView聚焦响应
	private View.OnFocusChangeListener m_oFocusListener = null;
	
	/**
	 * 	Api JS 桥
	 */
	public ApiJsBridge(Activity oActivity, WebView oWebView, WidgetEntity oWidgetEntity) {
		//添加到列表
		m_oApiJsBridgeList.add(this);
		
		// 赋值
		m_oActivity = oActivity;
		// init() reads these three fields and fails if any of them is null.
		m_oWebView = oWebView;
		m_oWidgetEntity = oWidgetEntity;
		
		// 生成WebView聚焦响应实体
		m_oFocusListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 获焦
				if (hasFocus) {
					// Calls the page function widgetFocusCallback, which loadJavaScript defines.
					// If focus arrives before that injection, or after a new page has loaded, the
					// name is undefined and the call fails inside the page only.
					m_oWebView.loadUrl("javascript:widgetFocusCallback();");
				}
			}
		};
	}
	
	/**
	 * 是否全屏
	 * 
	 * @return true:全屏 false:不是全屏
	 */
	public boolean isFullScreen() {
		return m_bFullScreen;
	}
	
	/**
	 * 	设置是否全屏
	 * 
	 * @param bFullFlag
	 */
	public void setFullScreen(boolean bFullFlag) {
		m_bFullScreen = bFullFlag;
	}
	
	/**
	 * 	 设置WebviewId
	 */
	public static void setWebviewId(int webviewId) {
		// Static, so the value applies to every bridge; set it before the first init().
		m_iWebviewId = webviewId;
	}
	
	/**
	 * 设置标题栏Id
	 * 
	 * @param TitleViewId 标题栏ID
	 */
	public static void setTitleViewId(int TitleViewId) {
		// Read by onWidgetScrollChanged to find the title TextView among the WebView's children.
		m_iTitleViewId = TitleViewId;
	}
	
	/**
	 * 设置布局Id
	 */
	public static void setLayoutId(int LayoutId) {
		// Must be set before init(), which inflates this layout.
		m_iLayoutId = LayoutId;
	}
	
	/**
	 * 设置视频播放视图Id
	 */
	public static void setVideoViewId(int VideoViewId) {
		// Must be set before init(). The view with this id is pulled out of the inflated layout
		// and added to the WebView, and later it is also cast to AbsoluteLayout in
		// onWidgetScrollChanged.
		m_iVideoViewId = VideoViewId;
	}
	
	/**
	 * 初始化
	 * 
	 * @return  true成功 false失败
	 */
	public boolean init() {
		// Copies the fields into locals so each check and each use sees the same references.
		Activity oActivity = m_oActivity;
		WebView oWebView = m_oWebView;
		WidgetEntity oWidgetEntity = m_oWidgetEntity;
		
		// 为空直接返回
		if (oActivity == null || oWebView == null || oWidgetEntity == null) {
			// Returns false with no side effects, for example when it is called after close() has
			// nulled these fields.
			return false;
		}
		
		try {
			
			// Dummy.context is shared process-wide. Only the first init() to find it null fills it
			// in, creates the inflater and registers the screen receiver; later instances reuse
			// all three.
			Context oContext = Dummy.context;
			
			// 初始化Dummy
			if (oContext == null) {
				//初始化
				Dummy.context = oActivity.getApplicationContext();
				//获得上下文
				oContext = Dummy.context;
				// If the application context is null, the inflater stays null, no view is found,
				// and init() returns false below.
				if (oContext != null) {
					// 获取布局解析器
					m_oLayoutInflater = (LayoutInflater)oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					//监听屏幕点亮广播
					m_oScreenReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							String strAction = intent.getAction();
							// The filter only lists ACTION_SCREEN_ON, so other actions should not
							// arrive; both paths only log, and only when LOG is true.
							if (!strAction.equals(Intent.ACTION_SCREEN_ON)) {
								if (LOG) {
									LogUtils.info(TAG, "BroadcastReceiver Intent");
								}
								return;
							}
							
							if (LOG) {
								LogUtils.info(TAG, "ACTION_SCREEN_ON");
							}
						}
					};
					IntentFilter oIntentFilter = new IntentFilter();
					oIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
					// Registered on the application context, so its lifetime follows the
					// application rather than any single activity.
					oContext.registerReceiver(m_oScreenReceiver, oIntentFilter);
				}
			}
						
			// 带参数加载布局
			View oView = null;
			if (m_oLayoutInflater != null) {
				// Inflated with a null parent, so the whole layout is not attached anywhere; only
				// the view with m_iVideoViewId is taken from it.
				ViewGroup oViewGroup = (ViewGroup)m_oLayoutInflater.inflate(m_iLayoutId, null);
				if (oViewGroup != null) {
					// findViewById also checks the root itself, so m_iVideoViewId may be the id of
					// the layout's root view.
					oView = oViewGroup.findViewById(m_iVideoViewId);
				}
			}
			
			// 初始化视频播放窗口
			if (oView != null) {
				// 绑定视频播放窗口
				oWebView.addView(oView);
			} else {
				// Without the video view, no JavaScript interfaces are registered and the bridge
				// is left unusable.
				return false;
			}
			
			// 添加接口
			addApiJsInterface();
			
			// 必要的js函数在页面加载完成后加载（WidgetViewBase.onWidgetPageFinished），加载前注入的会随新页面丢失
			
			return true;
		} catch (Exception e) {
			// Any exception during setup is printed and init() falls through to return false.
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 获取Activity
	 * @return 
	 */
	public Activity getActivity() {
		return m_oActivity;
	}
	
	/**
	 * 获取Widget信息
	 * @return 
	 */
	public WidgetEntity getWidgetEntity() {
		return m_oWidgetEntity;
	}
	
	/**
	 * 获取视频播放接口
	 * 
	 * @return VideoPlayerJS
	 */
	public VideoPlayerJS getVideoPlayer() {
		return m_oVideoPlayer;
	}
	
	/**
	 * 获取相机接口
	 * 
	 * @return CameraJS
	 */
	public CameraJS getCamera() {
		return m_oCamera;
	}
	
	/**
	 * 获取音频播放接口
	 * 
	 * @return AudioPlayerJS
	 */
	public AudioPlayerJS getAudioPlayer() {
		return m_oAudioPlayer;
	}
	
	/**
	 * 获取SoundPool播放接口
	 * 
	 * @return SoundPoolJS
	 */
	public SoundPoolJS getSoundPool() {
		return m_oSoundPool;
	}
	
	/**
	 * @param iId
	 * @return
	 */
	public View findViewById(int iId) {
		// The lookup runs through the WebView's own children, such as the video layout added in
		// init(). It returns null after close().
		WebView oWebView = m_oWebView;
		View oView = null;
		if (oWebView != null) {
			oView = oWebView.findViewById(iId);
		}
		
		return oView;
	}
	
	/**
	 * 发送同步消息到WebView
	 */
	public void sendMsgToWebView(String strMsg) {
		WebView oWebView = m_oWebView;
		
		// A closed bridge or a null message is ignored.
		if (oWebView == null || strMsg == null) {
			return;
		}
		
		try {
			// A "javascript:..." string runs in the current page; any other URL makes the WebView
			// navigate to it.
			oWebView.loadUrl(strMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送消息到WebView
	 * 
	 * @param strUuid 发送到目标窗口ID
	 * @param strUrl 调用消息，必须为js函数
	 */
	public static void sendMsgToWebView(String strUuid, String strUrl) {
		ArrayList<ApiJsBridge> oApiJsBridgeList = m_oApiJsBridgeList;
		
		try {
			if (oApiJsBridgeList == null || strUrl == null) {
				return;
			}
			
			ApiJsBridge oApiJsBridge = null;
			WidgetEntity oWidgetEntity = null;
			WebView oWebView = null;
			// The size is read once and the loop walks by index over the static list of every
			// bridge that has been built and not yet closed.
			int iListLenth = oApiJsBridgeList.size();
			for(int i = 0; i < iListLenth; ++i) {				
				oApiJsBridge = oApiJsBridgeList.get(i);
				if (oApiJsBridge != null) {
					oWebView = oApiJsBridge.m_oWebView;
					if (oWebView != null) {
						// 指定了目标窗口时只发送给该窗口
						if (strUuid != null) {
							oWidgetEntity = oApiJsBridge.m_oWidgetEntity;
							if (oWidgetEntity == null || !strUuid.equals(oWidgetEntity.getStrUuid())) {
								continue;
							}
						}
						oWebView.loadUrl(strUrl);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭并释放资源
	 */
	public void close() {
		//从链表中删除
		m_oApiJsBridgeList.remove(this);
		// The instance has already been removed from the list, so static broadcasts no longer
		// reach it. Each unregister sits in its own try, so one failure does not skip the others.
		Activity oActivity = m_oActivity;
		if (oActivity != null) {
			if (m_oSmsSendReceiver != null) {
				try {
					oActivity.unregisterReceiver(m_oSmsSendReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (m_oSmsDeliveredReceiver != null) {
				try {
					oActivity.unregisterReceiver(m_oSmsDeliveredReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (m_oSMSreceiver != null) {
				try {
					oActivity.unregisterReceiver(m_oSMSreceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (m_oCALEVENTreceiver != null) {
				try {
					oActivity.unregisterReceiver(m_oCALEVENTreceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// LISTEN_NONE stops all callbacks for this listener.
		if (m_oTelephonyManager != null) {
			if (m_oPhoneCallListener != null) {
				try {
					LogUtils.debug("m_oTelephonyJS", this + "   m_oTelephonyJS e = " + m_oTelephonyJS);
					m_oTelephonyManager.listen(m_oPhoneCallListener, PhoneStateListener.LISTEN_NONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// stop and release are in separate try blocks, so release still runs when stop throws.
		if (m_oAudioPlayer != null) {
			try {
				m_oAudioPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				m_oAudioPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (m_oSoundPool != null) {
			try {
				m_oSoundPool.DestoryAPI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stops playback; the true argument is passed straight to the player.
		if (m_oVideoPlayer != null) {
			try {
				m_oVideoPlayer.stopVideo(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both calls share one try, so if destroyCamera throws, releaseMediaRecorder is skipped.
		if (m_oCamera != null) {
			try {
				m_oCamera.destroyCamera();
				m_oCamera.releaseMediaRecorder();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The focus listener dereferences m_oWebView, which is nulled just below, so the listener
		// is removed first to keep a later focus change from reaching it.
		if (m_oWebView != null) {
			try {
				m_oWebView.setOnFocusChangeListener(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// With every reference nulled, later calls on this instance return early, and a second
		// close() only repeats null checks.
		m_oActivity = null;
		m_oWebView = null;
		m_oWidgetEntity = null;
		m_oNeusoftWidget = null;
		m_oDevice = null;
		m_oWidgetManager = null;
		m_oPhoneCallListener = null;
		m_oTelephonyManager = null;
		m_oTelephonyJS = null;
		m_oVideoPlayer = null;
		m_oCamera = null;
	    m_oAudioPlayer = null;
	    m_oSoundPool = null;
	    m_oMultimedia = null;
	    m_oSmsSendReceiver = null;
		m_oSmsDeliveredReceiver = null;
		m_oSMSreceiver = null;
		m_oCALEVENTreceiver = null;
		m_oFocusListener = null;
	}
	
	/**
	 * Does no cleanup of its own; all resources are released only in close().
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * 窗口滚动响应
	 * 
	 * @param l
	 * @param t
	 * @param oldl
	 * @param oldt
	 */
	public void onWidgetScrollChanged(int l, int t, int oldl, int oldt) {
		WebView oWebView = m_oWebView;
		
		if (oWebView != null) {
			//绝对布局
			AbsoluteLayout.LayoutParams layoutParams1 = null;
			// The video view from init() doubles as the absolute-layout container whose children
			// are repositioned here.
			AbsoluteLayout oAbsoluteLayout = (AbsoluteLayout) m_oWebView.findViewById(m_iVideoViewId);
			try {
				// Puts the video surface back at the player's stored x, y and size; the scroll
				// offsets are not used for it. Any exception in this block is swallowed, so the
				// blocks that follow still run.
				SurfaceView oSurfaceView = m_oVideoPlayer.getSurfaceView();
				if (oSurfaceView != null) {
					//设置视频窗体坐标
					int xPos = m_oVideoPlayer.x;
					int yPos = m_oVideoPlayer.y;
					//窗体尺寸
					int widthPix = m_oVideoPlayer.mVideoWidth;
					int heightPix = m_oVideoPlayer.mVideoHeight;
					layoutParams1 = new AbsoluteLayout.LayoutParams(widthPix,heightPix,xPos,yPos);
					oAbsoluteLayout.updateViewLayout(oSurfaceView, layoutParams1);
				}
			} catch (Exception e) {
				if (LOG) {
					e.printStackTrace();
				}
			}
			
			try {
				// The camera only exists with the full-function switch on, hence the null guard
				// here.
				SurfaceView oSurfaceView = (m_oCamera == null) ? null : m_oCamera.getSurfaceView();
				if (oSurfaceView != null) {
					//设置相机窗体坐标
					int xPos = m_oCamera.x;
					int yPos = m_oCamera.y;
					//窗体尺寸
					int widthPix = m_oCamera.cameraWidth;
					int heightPix = m_oCamera.cameraHeight;
					layoutParams1 = new AbsoluteLayout.LayoutParams(widthPix,heightPix,xPos,yPos);
					oAbsoluteLayout.updateViewLayout(oSurfaceView, layoutParams1);
				}
			} catch (Exception e) {
				if (LOG) {
					e.printStackTrace();
				}
			}
			
			try {
				// Only the title bar moves with the scroll. The lookup goes through the WebView,
				// and the view is updated in the absolute layout.
				TextView oTextView = (TextView) oWebView.findViewById(m_iTitleViewId);
				
				if (oTextView != null) {
					//设置标题栏坐标
					int xPos = oTextView.getLeft() - l + oldl;
					int yPos = oTextView.getTop() - t + oldt;
					//标题栏尺寸
					int widthPix = oTextView.getWidth();
					int heightPix = oTextView.getHeight();
					layoutParams1 = new AbsoluteLayout.LayoutParams(widthPix,heightPix,xPos,yPos);
					oAbsoluteLayout.updateViewLayout(oTextView, layoutParams1);
				}
			} catch (Exception e) {
				if (LOG) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 窗口尺寸改变响应
	 * 
	 * @param l
	 * @param t
	 * @param oldl
	 * @param oldt
	 */
	public void onWidgetSizeChanged(int l, int t, int oldl, int oldt) {
		
	}
	
	/**
	 * 窗口暂停
	 */
	public void onWidgetPause() {
		// The widget object exists only after addApiJsInterface, hence the null checks; the widget
		// is told first, then the video player.
		NeusoftWidget oNeusoftWidget = m_oNeusoftWidget;
		
		if (oNeusoftWidget != null) {
			oNeusoftWidget.onPause();
		}
		
		VideoPlayerJS oVideoPlayer = m_oVideoPlayer;
		
		if (oVideoPlayer != null) {
			oVideoPlayer.onWidgetPause();
		}
	}
	
	/**
	 * 窗口恢复
	 */
	public void onWidgetResume() {		
		// Mirrors onWidgetPause in the same order: widget first, then video.
		NeusoftWidget oNeusoftWidget = m_oNeusoftWidget;
		
		if (oNeusoftWidget != null) {
			oNeusoftWidget.onResume();
		}
		
		VideoPlayerJS oVideoPlayer = m_oVideoPlayer;
		
		if (oVideoPlayer != null) {
			oVideoPlayer.onWidgetResume();
		}
	}
	
	/**
	 * 向WebView注册JS接口
	 */
	public void addApiJsInterface() {
		
		// 为空返回
		WebView oWebView = m_oWebView;
		Activity oActivity = m_oActivity;
		
		// Nothing is registered on a closed bridge.
		if (oWebView == null || oActivity == null) {
			return;
		}
		
		//************************WidgetJS*******************************
		
		// Widget js
		m_oNeusoftWidget = new NeusoftWidget(this);
		// Each object becomes window.<name> in the page. The scripts from loadJavaScript call
		// these exact names, so a rename must be made on both sides.
		oWebView.addJavascriptInterface(m_oNeusoftWidget, "NeusoftWidget");
		
		// WebView聚焦监听
		oWebView.setOnFocusChangeListener(m_oFocusListener);
		
		//************************多媒体设备*******************************
		
		// 视频播放
		m_oVideoPlayer = new VideoPlayerJS(this);
		// Interface that the injected VideoPlayer wrappers call.
		oWebView.addJavascriptInterface(m_oVideoPlayer, "NeusoftVideoPlayer");
		
		// 音频播放
		m_oAudioPlayer = new AudioPlayerJS(this);
		// Interface that the injected AudioPlayer wrappers call.
		oWebView.addJavascriptInterface(m_oAudioPlayer, "NeusoftAudioPlayer");
		
		// SoundPool
		m_oSoundPool = new SoundPoolJS(m_oActivity, m_oWidgetEntity.getStrInstalledFolder());
		// Gets the widget's install folder. The injected SoundPool wrappers call
		// window.NeusoftSoundPool, so they reach this object only when getInterfaceName returns
		// that name.
		oWebView.addJavascriptInterface(m_oSoundPool, m_oSoundPool.getInterfaceName());
		
		// 多媒体，Widget.Multimedia
		m_oMultimedia = new MultimediaJS(this);
		// Backs the shared getVolume and stopAll wrappers.
		oWebView.addJavascriptInterface(m_oMultimedia, "NeusoftMultimedia");
		
		//************************全功能接口（全功能开关打开时注册）*******************************
		
		if (FULL_FUNCTION_ENABLE) {
			// 设备，Widget.Device
			m_oDevice = new DeviceJS(this);
			// The whole block is skipped while FULL_FUNCTION_ENABLE is false, leaving the device,
			// camera, telephony and widget-manager fields null; close() and the scroll handler
			// guard against that.
			oWebView.addJavascriptInterface(m_oDevice, "NeusoftDevice");
			// 相机
			m_oCamera = new CameraJS(this);
			oWebView.addJavascriptInterface(m_oCamera, "NeusoftCamera");
			// 电话，Widget.Telephony
			m_oTelephonyJS = new TelephonyJS();
			// TelephonyJS is created before the listener is registered, so the first call-state
			// callback already finds it non-null.
			m_oTelephonyManager = (TelephonyManager) oActivity.getSystemService(Context.TELEPHONY_SERVICE);
			m_oPhoneCallListener = new MyphoneCallListener();
			m_oTelephonyManager.listen(m_oPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
			// Widget管理
			m_oWidgetManager = new WidgetManager(this);
			oWebView.addJavascriptInterface(m_oWidgetManager, "NeusoftWidgetManager");
		}
	}
	
	/**
	 * 属性函数等提前定义
	 *
	 */
	public void loadJavaScript() throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		// Reads fields into locals. It returns early when the WebView is null, but m_oWidgetEntity
		// is used without a check further down.
		WebView oWebView = m_oWebView;
		DeviceJS oDeviceJS = m_oDevice;
		DeviceInfo oDeviceInfo = m_oDeviceInfo;
		
		WidgetEntity oWidgetEntity = m_oWidgetEntity;
		
		if (oWebView == null) {
			return;
		}
		
		String strJavascript = "javascript:";
		AccountInfo oAccountInfo = m_oAccountInfo;
		PowerInfo oPowerInfo = m_oPowerInfo;
		DeviceStateInfo oDeviceStateInfo = m_oDeviceStateInfo;
		ConfigJS oConfigJs = m_ConfigJS;
		DataNetworkInfo oDataNetworkInfo = m_oDataNetworkInfo;
		
		//************************基础函数*********************************
		//列表转换数组
		strJavascript += "function JavatoArray_Common(arraylist){var arraylength=arraylist.length();var commArray = new Array();for(i=0;i<arraylength;i++){commArray[i] = {};commArray[i] = new String(arraylist.get(i));}return commArray;}";
		// Each chunk is its own javascript: URL. The top-level functions become page globals and
		// last until the next navigation, which is why this runs after every page load.
		oWebView.loadUrl(strJavascript);
		
		// 抛出异常
		strJavascript = "javascript:";
		// throwException resolves Widget only when it is called, so it may be declared before the
		// Widget object exists.
		strJavascript += "function throwException(type,message){var m_exception = new Widget.Exception();m_exception.type = type;m_exception.message = message;throw m_exception;}";
		// 文件错误码转换为异常
		strJavascript += "function fileExceptionThrow(lastError){if(lastError == -2){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'File is null.');}if(lastError == -4){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'File does not exist.');}if(lastError == -8){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'File path is not absolute path.');}if(lastError == -7){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'File exists but is a directory.');}if(lastError == -6){throwException(Widget.ExceptionTypes.SECURITY,'Destination file exists.');}if(lastError == -1){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'Failed to copy original file to destination path.');}if(lastError == -3){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'Destination file already exists.');}if(lastError == -9){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'Failed to delete original file after copy.');}if(lastError == -5){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'Failed to delete original file after copy.');}if(lastError == -10){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'Destination file\\'s parent dictionary does not exist.');}if(lastError == -11){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'Original file path and destination file path are same.');}if(lastError == -12){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'\"\\\\\" and \"*\" can not be contained in the file path.');}if(lastError == -13){throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'the file path is not absolute path, it should begin with \"/\".');}if(lastError == 0){throwException(Widget.ExceptionTypes.UNKNOWN,'Unknown error.');}}";
		// fileExceptionThrow maps codes -1 to -13 to the listed exceptions and 0 to UNKNOWN. Any
		// other value, for example a positive result, returns without throwing.
		oWebView.loadUrl(strJavascript);
		
		//************************Widget类函数********************************
		//Widget中定义对象 :WidgetJS 
		/**
		 * 获取strUuid
		 */
		String strUuid = m_oWidgetEntity.getStrUuid();
		
		// Logs the uuid that is spliced into the script below.
		LogUtils.info(TAG, "wid----------------" + strUuid);
		
		strJavascript = "javascript:";
		strJavascript += "var Widget = {"
		+"onFocus:'',"
		+"onMaximize:'',"
		+"onRestore:'',"
		+"onWakeup:'',"
		+"onPause:'',"
		+"onResume:'',"
		+"onImageSaved:'',"
		
		+"getAbsolutePath:function(){"
		+"return '" + oWidgetEntity.getStrInstalledFolder() + "';"
		+"},"
			
		//获取UUID
		+"getStrUuid:function(){"
		+"return '" + strUuid + "';"
		+"},"
		// 添加设置 传感器数据
		+"setSensorData:function(widgetId,sensorData,strData){"
		+"window.NeusoftWidget.setSensorData(widgetId,sensorData,strData);"
		+"},"
		//保存图片
		+"saveImage:function(filename,base64Data){"
		+"var path='" + oWidgetEntity.getStrInstalledFolder() + "'+filename;"
		+"window.NeusoftWidget.saveImage(path,base64Data);"
		+"},"
		//删除图片
		+"deleteImage:function(filename){"
		+"var path='" + oWidgetEntity.getStrInstalledFolder() + "'+filename;"
		+"var v=window.NeusoftWidget.deleteImage(path);"
		+"return v;"
		+"},"
		//关闭
		+"close:function(){"
		+"window.NeusoftWidget.close();"
		+"},"
		
		//打开url
		+"openURL:function(url){"
		+"if(url.indexOf('http://') != 0)"
		+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The url is invalid');"
		+ "window.NeusoftWidget.openURL(url);"
		+"},"
		+"setPreferenceForKey:function(preference,key){"
		+"if(preference.length > 512)"
		+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The preference is too long');"
		+"if(key.length > 512)"
		+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The key is too long');"
		+ "window.NeusoftWidget.setPreferenceForKey('" + strUuid + "',preference, key);"
		+"},"
		
		+"preferenceForKey:function(key){"
		+"if(key.length > 512)"
		+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The key is too long');"
		+"var v = window.NeusoftWidget.preferenceForKey('" + strUuid + "',key);"
		+"return v;"
		+"},"
		
		+"ExceptionTypes : {"
		+"INVALID_PARAMETER:'invalid_parameter',"
		+"SECURITY:'security',"
		+"UNKNOWN:'unknown',"
		+"UNSUPPORTED:'unsupported',"
		+"},"
		+"Exception:function(){"
		+"this.type = '';"
		+"this.message = '';"
		+"},"
		+""
		;
		//Widget.Multimedia(Widget中的多媒体对象)
		strJavascript += "Multimedia:"
			+"{"
			+"isAudioPlaying:false,"
			+"isVideoPlaying:false,"
			
			+"getVolume:function(){"
			+"var volume=window.NeusoftMultimedia.getVolume();"
			+"return volume;"
			+"},"
			+"stopAll:function(){"
			+"window.NeusoftMultimedia.stopAll();"
			+"},"
			//Widget.Multimedia.AudioPlayer(Widget中的音频对象)
			+"AudioPlayer:"
			+"{"
			+"onStateChange:'',"
			+"getVolume:function(){"
			+"var volume=window.NeusoftMultimedia.getVolume();"
			+"return volume;"
			+"},"
			+"stopAll:function(){"
			+"window.NeusoftMultimedia.stopAll();"
			+"},"
			+"open:function(path){"
			+"if(arguments.length != 1 )"                       // 判断输入的参数个数
			+"{"                                          
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"if( path == null || path == '' )"                 // 判断输入的参数是否为null
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is null');"
			+"}"
			+"if( typeof(path) != 'string' ) "            // 判断输入的参数类型是否正确
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
			+"}"
	        +"if( path.length > 255)"                    // 判断输入的参数长度是否合法
	        +"{"
	        +"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is too long');"
	        +"}"
	        +"var filepath = path;"
	        +"if(path.indexOf('http://') != -1 || path.indexOf('rtsp://') != -1)"
			+"var result = window.NeusoftAudioPlayer.open(filepath);"
			+"else if(path.indexOf('file://') != -1 )"
			+" filepath = '/' + path.substr('file://'.length,path.length);"
			+"else"
			+"{"
			+"var HtmlDir = window.location;"
			+"var mindex = String(HtmlDir).lastIndexOf('/');"
			+"var preDir = String(HtmlDir).substring(0,mindex);"
			+"filepath = preDir + path;"
			+"filepath =  '/' + filepath.substr('file://'.length,filepath.length);"
			+"}"
			
			
			+"var returnValue = window.NeusoftAudioPlayer.open(filepath);"
			+"if(returnValue == -1 )"
			+"{"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is invalid');"
			+"}"
			+"},"
			
			+"pause:function(){"
			+"window.NeusoftAudioPlayer.Pause();"
			+"},"
			
			+"play:function(times){"
			+"if( arguments.length != 1 )"                     // 判断输入的参数个数
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"if( times == null || times === '' )"               // 判断输入的参数是否为null或空
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is null');"
			+"}"
			+"if( typeof(times) != 'number' ) "           // 判断输入的参数类型是否正确
			+"{ "                                                  
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
			+"}"
			
			+" if(isNaN(times) || times > 65535 || times < 0 )"             // 判断输入的参数是否合法
			+"{"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is invalid');"
			+"}"
			+"var returnValue = window.NeusoftAudioPlayer.play(times);"
			+"if(returnValue == -1)"
			+"{"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is invalid');"
			+"}"
			+"},"
			
			+"release:function(){"
			+"window.NeusoftAudioPlayer.release();"
			+"},"
			
			+"resume:function(){"
			+"window.NeusoftAudioPlayer.resume();"
			+"},"
			
			+"stop:function(){"
			+"window.NeusoftAudioPlayer.stop();"
			+"}"
			+"},"
			//Widget.Multimedia.SoundPool
			+"SoundPool:"
			+"{"
			+"checkSoundID:function(soundID) {"    // 判断输入的soundID是否合法
			+"if(soundID == null || soundID === '' ) {"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input soundID is null');"	// 抛出异常
			+"}"
			+"if(typeof(soundID) != 'number') {"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
			+"}"
			+"},"
			
			+"checkStreamID:function(streamID) {"  // 判断输入的streamID是否合法
			+"if(streamID == null || streamID === '' ) {"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input streamID is null');"	// 抛出异常
			+"}"
			+"if(typeof(streamID) != 'number') {"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter streamID type is invalid');"
			+"}"
			+"if(isNaN(streamID) || streamID == 0) {"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input streamID is invalid');"
			+"}"
			+"},"
			
			+"load:function(fileUrl) {"            // 加载指定的sound文件
			+"if(arguments.length != 1){"   // 判断是否输入了正确的参数个数
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"if(fileUrl == null || fileUrl === ''){" // 判断输入的fileUrl是否为null
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is null');"
			+"}"
			+"if(typeof(fileUrl) != 'string'){" // 判断输入的parameter类型是否正确
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
			+"}"
			+"if(fileUrl.length > 255) {" // 判断输入的fileUrl长度是否合法
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is too long');"
			+"}"
			// 网络地址不支持
			+"var isHttp = (fileUrl.indexOf('http://') != -1);"
			+"var isRtsp = (fileUrl.indexOf('rtsp://') != -1);"
			+"if(isHttp == true || isRtsp == true){"
			+"throwException(Widget.ExceptionTypes.UNSUPPORTED,'The widget unsupport to this function');"
			+"}"
			+"var soundID = window.NeusoftSoundPool.load(fileUrl);"
			+"if(soundID == 0){"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The fileUrl is not exsit');"
			+"}"
			+"return soundID;"
			+"},"
			
			+"unload:function(soundID) {"              // 卸载指定的sound文件
			+"if(arguments.length != 1) {"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"Widget.Multimedia.SoundPool.checkSoundID(soundID);"      // 判断输入的soundID是否合法
			+"var ret = window.NeusoftSoundPool.unload(soundID, 0);"
			+"if(ret == true) {"
			+"}"
			+"else{"
			+"}"
			+"return ret;"
			+"},"
			
			+"play:function(soundID, loopmode) {"  // 开始播放指定soundID的sound文件
			+"if(arguments.length != 2) {"   // 判断是否输入了正确的参数个数
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"Widget.Multimedia.SoundPool.checkSoundID(soundID);"      // 判断输入的soundID是否合法
			+"if(loopmode == null || loopmode === '' ) {" // 判断输入的loopmode是否为null
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input loopmode is null');"	// 抛出异常
			+"}"
			+"if(typeof(loopmode) != 'number') {" // 判断输入的loopmode的值是否正确
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter loopmode type is invalid');"
			+"}"
			+"if(isNaN(loopmode) || loopmode < -1) {"  // 判断输入的loopmode的值是否合法
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is invalid');"
			+"}"
			+"var streamID = window.NeusoftSoundPool.play(soundID, loopmode);"
			+"if(streamID == 0){"
			+"}"
			+"else{"
			+"}"
			+"return streamID;"
			+"},"
			
			+"release:function() {window.NeusoftSoundPool.DestoryAPI();},"
			
			+"stop:function(streamID) {" // 停止播放指定的sound文件
			+"if(arguments.length != 1) {"  // 判断是否输入了正确的参数个数
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"Widget.Multimedia.SoundPool.checkStreamID(streamID);"    // 判断输入的streamID是否合法
			+"window.NeusoftSoundPool.stop(streamID, 0);"
			+"},"
			+"},"
			//Widget.Multimedia.VideoPlayer(Widget中的视频对象)
			+"VideoPlayer:"
			+"{"
			+"onStateChange:'',"
			
			+"setWindow:function(div){"
			+"if( arguments.length != 1 )"                       //判断输入的参数数量是否合法
			+"{"                                          
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"if( div == null || div == '' )"                 //判断输入参数是否为null
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter is null');"
			+"}\t"
			+"if( !(div instanceof Object) ) " //判断输入参数的类型是否合法
			+"{ "                                                  
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
			+"}"
			+"var width=div.clientWidth;var heigth=div.clientHeight;var pX=div.offsetLeft;var pY=div.offsetTop;"
			+"window.NeusoftVideoPlayer.setWindow(pX,pY,width,heigth);"
			+"},"
			
			+"getVolume:function(){"
			+"var volume=window.NeusoftMultimedia.getVolume();"
			+"return volume;"
			+"},"
			+"stopAll:function(){"
			+"window.NeusoftMultimedia.stopAll();"
			+"},"
			+"open:function(path){"
			+"if( arguments.length != 1 )"                       // 判断输入的参数个数
			+"{"                                          
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"if( path == null || path == '' )"                 // 判断输入的参数是否为null
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is null');"
			+"}"
			+"if( typeof(path) != 'string' ) "            // 判断输入的参数类型是否正确
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
			+"}"
	        +"if( path.length > 255)"                    // 判断输入的参数长度是否合法
	        +"{"
	        +"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is too long');"
	        +"}"
	        +"var filepath = path;"
	        +"if(path.indexOf('http://') != -1 || path.indexOf('rtsp://') != -1)"
			+"var result = window.NeusoftVideoPlayer.open(filepath);"
			+"else if(path.indexOf('file://') != -1)"
			+"{"
			+" filepath = '/' + path.substr('file://'.length,path.length);"
			+"}"
			+"else"
			+"{"
			+"var HtmlDir = window.location;"	
			+"var mindex = String(HtmlDir).lastIndexOf('/');"
			+"var preDir = String(HtmlDir).substring(0,mindex);"
			+"filepath = preDir + path;"
			+"filepath =  '/' + filepath.substr('file://'.length,filepath.length);"
			+"}"
			+"var result = window.NeusoftVideoPlayer.open(filepath);"
			+"if(result == -1)"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"				
			+"},"
			
			
			+"pause:function(){"
			+"window.NeusoftVideoPlayer.Pause();"
			+"},"
			
			+"play:function(repeatTimes){"
			+"if( arguments.length != 1 )"                             // 判断输入的参数个数
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
			+"}"
			+"if( repeatTimes == null || repeatTimes === '' )"             // 判断输入的参数是否为空
			+"{"                                                     
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is null');"
			+"}"
			+"if( typeof(repeatTimes) != 'number' ) "            // 判断输入的参数类型是否正确
			+"{ "                                                  
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
			+"}" 
		
			+" if(isNaN(repeatTimes) || repeatTimes > 65535 || repeatTimes < 0 )"      // 判断输入的参数是否合法
			+"{"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is invalid');"
			+"}"
			
			+"var returnValue = window.NeusoftVideoPlayer.play(repeatTimes);"
			+"if(returnValue == -1)"
			+"{"
			+"throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is invalid');"
			+"}"
			+"},"
			
			+"resume:function(){"
			+"window.NeusoftVideoPlayer.resume();"
			+"},"
			
			+"stop:function(){"
			+"window.NeusoftVideoPlayer.stop();"
			+"},"
			+"setFullScreen:function(){"
			+"window.NeusoftVideoPlayer.setFullScreen();"
			+"}"
			+"},"
			+"},"
			
		;
		strJavascript += "}";
		// The whole object is sent in a single loadUrl, and the top-level var redefines Widget on
		// every injection.
		oWebView.loadUrl(strJavascript);
		
		
		// Audio接口回调
		strJavascript ="javascript:";
		// The player callbacks set the isAudioPlaying or isVideoPlaying flag and then forward the
		// state to onStateChange only when the page has set it to a function. Audio tests for
		// 'Playing' and video for 'playing'; any other state clears the flag. onProgressChanged is
		// not declared in the object, so it stays undefined and is skipped until the page defines
		// it.
		strJavascript +="function audioplayercallback(state){"
			+ "if(state == 'Playing'){Widget.Multimedia.isAudioPlaying = true}else{Widget.Multimedia.isAudioPlaying = false}"
			+ "var a=Widget.Multimedia.AudioPlayer.onStateChange;"
			+ "if(typeof(a)=='function'){"
			+ "a(state);"
			+"}"
			+"}";
		
		// Video接口回调
		strJavascript += "function videoplayercallback(state){"
			+ "if(state == 'playing'){Widget.Multimedia.isVideoPlaying = true}else{Widget.Multimedia.isVideoPlaying = false}"
			+ "var a=Widget.Multimedia.VideoPlayer.onStateChange;"
			+ "if(typeof(a)=='function'){"
			+ "a(state);"
			+"}"
			+"}";
		// 视频播放进度
		strJavascript += "function videoplayerProgressChanged(percent){"
		+ "var a = Widget.Multimedia.VideoPlayer.onProgressChanged;"
		+ "if(typeof(a)=='function'){"
		+ "a(percent);"
		+"}"
		+"}";
		
		// Injects the three player callbacks in one script.
		oWebView.loadUrl(strJavascript);
		
		//添加系统事件监听处理函数
		strJavascript = "javascript:";
		// Target of the focus listener set in the constructor. Each of these wrappers calls the
		// handler only when the page has assigned a function to it.
		strJavascript += "function widgetFocusCallback(){"
			+ "var a = Widget.onFocus;"
			+ "if(typeof(a)=='function'){"
			+ "a();}"
			+"}";
		// 窗口恢复回调
		strJavascript += "function widgetRestoreCallback(){"
			+ "var a = Widget.onRestore;"
			+ "if(typeof(a)=='function'){"
			+ "a();}"
			+"}";
		// 窗口最大化回调
		strJavascript += "function widgetMaximizeCallback(){"
			+ "var a = Widget.onMaximize;"
			+ "if(typeof(a)=='function'){"
			+ " a();}"
			+"}";
		// Forwards to Widget.onWakeup.
		strJavascript += "function widgetOnWakeupCallback(){"
			+ "var a = Widget.onWakeup;"
			+ "if(typeof(a)=='function'){"
			+ "a();}"
			+"}";
		// Forwards to Widget.onPause.
		strJavascript += "function widgetPauseCallback(){"
			+ "var a = Widget.onPause;"
			+ "if(typeof(a)=='function'){"
			+ "a();}"
			+"}";
		// Forwards to Widget.onResume.
		strJavascript += "function widgetResumeCallback(){"
			+ "var a = Widget.onResume;"
			+ "if(typeof(a)=='function'){"
			+ "a();}"
			+"}";
		// 保存图片至本地回调函数
		strJavascript += "function widgetImageSavedCallback(saved){"
			+ "var a = Widget.onImageSaved;"
			+ "if(typeof(a)=='function'){"
			+ "a(saved);}"
			+"}";
		// 通知窗口已经进入休眠状态
		strJavascript += "function widgetOnSleepCallback(){"
			+ "var a = Widget.OnSleep;"
			+ "if(typeof(a)=='function'){"
			+ "a();}"
			+"}";
		// widgetOnSleepCallback reads Widget.OnSleep with a capital O, a name the object does not
		// declare, so it only fires when the page sets exactly that property.
		oWebView.loadUrl(strJavascript);
	}
	
	/**
	 * js临时注入函数
	 */
	public void loadJavaScript1() {
	}
	
	/**
	 * Returning false from onJsAlert lets the WebView handle alert() with its default behaviour.
	 */
	final class MyWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result)
		{
			return false;
		}
	}
	
	/**
	 * 电话状态监听
	 */
	public class MyphoneCallListener extends PhoneStateListener {
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Until TelephonyJS exists, call states are ignored, and m_iPrecallstate is not
			// updated either.
			if (m_oTelephonyJS == null) {
				LogUtils.debug("m_oTelephonyJS", ApiJsBridge.this + "   m_oTelephonyJS is null   " );
				return;
			}
			
			// m_iPrecallstate is static, so every bridge's listener reads and writes the same
			// previous state.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// 响铃
				m_iPrecallstate = TelephonyManager.CALL_STATE_RINGING;
				
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// 空闲
				if (m_iPrecallstate == TelephonyManager.CALL_STATE_RINGING) {
					/** 未接来电 */
					LogUtils.debug(TAG, "missed  " + incomingNumber);
					
					LogUtils.debug("m_oTelephonyJS", ApiJsBridge.this + "   m_oTelephonyJS m=   " + m_oTelephonyJS);
					// A missed call is RINGING followed by IDLE with no OFFHOOK in between.
					m_oTelephonyJS.onCallEvent1("Widget.Telephony.CallRecordTypes.MISSED", incomingNumber);
				}
				
				// Reset on every IDLE so that the next OFFHOOK counts as an outgoing call.
				m_iPrecallstate = TelephonyManager.CALL_STATE_IDLE;
				
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 摘机
				if (m_iPrecallstate == TelephonyManager.CALL_STATE_IDLE) {
					/** 已拨电话 */
					LogUtils.debug(TAG, "outgoing  " + incomingNumber);
					
					LogUtils.debug("m_oTelephonyJS", ApiJsBridge.this + "   m_oTelephonyJS =   " + m_oTelephonyJS);
					// An outgoing call is IDLE followed by OFFHOOK, i.e. the phone went off hook
					// without ringing first.
					m_oTelephonyJS.onCallEvent1("Widget.Telephony.CallRecordTypes.OUTGOING", incomingNumber);
				} else if (m_iPrecallstate == TelephonyManager.CALL_STATE_RINGING) {
					/** 已接来电 */
					TelephonyJS.onCallStateChange(1);
					
					LogUtils.debug(TAG, "received  " + incomingNumber);
					
					// An answered call is RINGING followed by OFFHOOK; that case also calls the
					// static TelephonyJS.onCallStateChange(1).
					m_oTelephonyJS.onCallEvent1("Widget.Telephony.CallRecordTypes.RECEIVED", incomingNumber);
				}
				
				// A further OFFHOOK while already OFFHOOK matches neither branch, so no event
				// fires.
				m_iPrecallstate = TelephonyManager.CALL_STATE_OFFHOOK;
				
				break;
			}
		}
	}
}
