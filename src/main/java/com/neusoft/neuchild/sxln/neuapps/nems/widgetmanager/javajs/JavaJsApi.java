/*
 * Connects a WebView to a named JavaScript bridge and serves the page's numeric action requests.
 * Install, quit, exec and get/set-value requests become JavaJsEvent objects passed to an
 * ICallback, and folder listings are answered directly from the file system. Download and upload
 * requests are routed to one task per (objectId, objectName) pair. Task progress and results come
 * back through the setXxxOnYyy methods, are queued on a Handler, and are relayed to the page by
 * handlerEvent. Expected order: construct, set the path roots and callback, call init, call
 * loadJavaScript after each page load, and finally call close.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.javajs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.event.JavaJsEvent;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.handlerImpl.JavaJsDownloadHandlerImpl;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.handlerImpl.JavaJsUploadHandlerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class JavaJsApi {

	private static final boolean LOG = false;
	private static final String TAG = JavaJsApi.class.getSimpleName();

	/**
	 * Created by initWebView and released by close; while it is null, loadJavaScript and the relay
	 * of task events to the page do nothing.
	 */
	private JavaJsBridge m_oJavaJsBridge = null;

	private WebView m_oWebView = null;
	private String m_sJsName = null;
	/**
	 * Bound to the looper of the thread that called init, so handlerEvent and the bridge's callJs
	 * run on that thread even when tasks report from elsewhere.
	 */
	private Handler m_oHandler = null;
	/**
	 * While unset, install, quit, exec and setValue return "-1" and getValue returns null.
	 */
	private ICallback m_oCallback = null;

	/**
	 * Holds at most one task per (objectId, objectName) pair; tasks are reused across requests and
	 * removed only by close.
	 */
	private ArrayList<JavaJsDownloadHandlerImpl> m_oDownloadTasks = new ArrayList<JavaJsDownloadHandlerImpl>();
	private ArrayList<JavaJsUploadHandlerImpl> m_oUploadTasks = new ArrayList<JavaJsUploadHandlerImpl>();

	/**
	 * Roots used for the "system:", "package:", "widget:" and "sdcard:" prefixes and for the
	 * folder checks; the getters read null as an empty string.
	 */
	private String m_sSystemPath = null;
	private String m_sPackagePath = null;
	private String m_sPackageWidgetPath = null;
	private String m_sPackageWidgetDownloadPath = null;
	private String m_sSdCardPath = null;

	public JavaJsApi(WebView webView, String jsName) {
		this.m_sJsName = jsName;
		this.m_oWebView = webView;
	}

	/**
	 * The handler is built first; if that fails the bridge is never created. It also returns false
	 * for a null WebView or an empty JS name.
	 */
	public boolean init() {
		return (initHandler())?(initWebView()):(false);
	}

	/**
	 * 页面加载完成后重新加载NEMS对象的脚本
	 */
	public void loadJavaScript() {
		// Copies the field to a local first so a concurrent close cannot null it between the check
		// and the call.
		JavaJsBridge javaJsBridge = m_oJavaJsBridge;
		if (javaJsBridge != null) {
			javaJsBridge.loadJavaScript();
		}
	}

	/**
	 * Returns "0" only when the path is an existing, readable regular file and the callback
	 * accepts the event; any other outcome, including an exception, gives "-1".
	 */
	public String installWidget(int objectId, int objectName, String widgetFileName) {
		int ret = -1;

		try {
			if (widgetFileName != null && widgetFileName.length() > 0) {
				File file = new File(widgetFileName);
				if (file != null && file.exists() && file.isFile() && file.canRead()) {
					ICallback callback = m_oCallback;
					if (callback != null) {
						// In every call in this class, the three constructor arguments match the
						// number of int, string and object arguments set afterwards.
						JavaJsEvent event = new JavaJsEvent(0, 1, 0);
						event.setEventId(10002);
						event.setAction(10002);
						event.setStrArg(0, widgetFileName);
						if (callback.doJavaJsAction(event) == 0) {
							ret = 0;
						}
					}
				}
			}
		} catch (Exception e) {
		}

		return ret+"";
	}

	public String getFolderFileNames(int objectId, int objectName, String folderName) {
		String opt = "";

		File folder = null;
		// Expands prefixes; a null name maps to the package root and an empty one to the widget
		// root.
		folderName = getAbsolutePath(folderName);
		try {
			if (folderName != null && folderName.length() > 0) {
				folder = new File(folderName);
				if (folder != null && folder.exists()) {
					if (folder.isFile()) {
						opt += folder.getAbsolutePath();
						opt += '*';
						opt += '0';
					} else {
						File[] files = folder.listFiles();
						// listFiles can return null, for example on an I/O error, so the loop
						// guard covers that case and yields "".
						for (int i = 0; (null != files) && (i < files.length); i++) {
							if (files[i] == null || !files[i].exists()) {
								continue;
							}
							// A separator is added only before the second and later entries, so
							// the result never starts with '*'.
							if (opt.length() > 0) {
								opt += '*';
							}
							opt += files[i].getAbsolutePath();
							opt += '*';
							opt += ((files[i].isFile())?('0'):('1'));
						}
					}
				}
			}
		} catch (Exception e) {
			opt = "";
		}

		return opt;
	}

	public String quitWidget(int objectId, int objectName) {
		int ret = -1;

		WebView webView = m_oWebView;
		ICallback callback = m_oCallback;
		if (callback != null && webView != null) {
			JavaJsEvent event = new JavaJsEvent(0, 0, 1);
			event.setEventId(10004);
			event.setAction(10004);
			// The WebView itself is handed over as the object argument so the callback can act on
			// it.
			event.setObjArg(0, webView);
			if (callback.doJavaJsAction(event) == 0) {
				ret = 0;
			}
		}

		return ret+"";
	}

	public String exec(int objectId, int objectName, String program) {
		int ret = -1;

		ICallback callback = m_oCallback;
		if (callback != null) {
			JavaJsEvent event = new JavaJsEvent(0, 1, 0);
			event.setEventId(10005);
			event.setAction(10005);
			event.setStrArg(0, program);
			if (callback.doJavaJsAction(event) == 0) {
				ret = 0;
			}
		}

		return ret+"";
	}

	/**
	 * Returns null when there is no callback or it reports failure; the bridge wrapper turns that
	 * null into "" for the page.
	 */
	public String getValue(int objectId, int objectName, String optId, String optType) {
		String ret = null;

		ICallback callback = m_oCallback;
		if (callback != null) {
			JavaJsEvent event = new JavaJsEvent(0, 2, 0);
			event.setEventId(10006);
			event.setAction(10006);
			event.setStrArg(0, optId);
			event.setStrArg(1, optType);
			if (callback.doJavaJsAction(event) == 0) {
				ret = event.getStrRet();
			}
		}

		return ret;
	}

	public String setValue(int objectId, int objectName, String optId, String optType, String optValue) {
		int ret = -1;

		ICallback callback = m_oCallback;
		if (callback != null) {
			JavaJsEvent event = new JavaJsEvent(0, 3, 0);
			event.setEventId(10007);
			event.setAction(10007);
			event.setStrArg(0, optId);
			event.setStrArg(1, optType);
			event.setStrArg(2, optValue);
			if (callback.doJavaJsAction(event) == 0) {
				ret = 0;
			}
		}

		return ret+"";
	}

	/**
	 * Resolves the target path before starting a task. A null client name means the package root
	 * and an empty one the widget download folder. Any other name must lie inside the download
	 * folder or the SD card root. A folder gets the file name taken from the URL, an existing file
	 * is overwritten, and an absolute path is accepted only if its parent folder exists.
	 */
	public String downloadFile(int objectId, int objectName, String serverFileName, String clientFileName) {
		int ret = -1;

		String url = null;
		String out = null;

		try {
			if (serverFileName != null && serverFileName.length() > 0) {
				out = clientFileName;
				if (out == null) {
					out = getPackagePath();
					if (!out.endsWith("/")) {
						out += "/";
					}
				} else if (out.length() == 0) {
					out = getPackageWidgetDownloadPath();
					if (!out.endsWith("/")) {
						out += "/";
					}
				}
				File file = new File(out);
				// Only an explicitly given name is checked against the two allowed roots; the
				// default folders chosen for null or empty names skip this check.
				if (clientFileName != null && clientFileName.length() > 0 && !isInFolder(file, getPackageWidgetDownloadPath()) && !isInFolder(file, getSdCardPath())) {
					file = null;
				}
				if (file != null && file.isDirectory()) {
					if (!out.endsWith("/")) {
						out += "/";
					}
					String folder = out;
					String fileName = URLUtil.guessFileName(serverFileName, null, null);
					if (fileName != null && fileName.length() > 0) {
						String tmp = folder + fileName;
						File file2 = new File(tmp);
						// Creates an empty placeholder file; if it can neither be created nor
						// already exists, the name falls back to "download.wgt" in the same
						// folder.
						out = ((file2 != null && (file2.createNewFile() || file2.exists()))?(tmp):(null));
					} else {
						out = null;
					}
					if (out == null) {
						out = folder + "download.wgt";
					}
				} else if (file != null && file.isFile()) {
					// an existing file is used as the target as is
				} else if (file != null && file.isAbsolute()) {
					String parent = file.getParent();
					if (parent != null && parent.length() > 0) {
						File parent2 = new File(parent);
						out = ((parent2 == null || !parent2.isDirectory())?(null):(out));
					} else {
						out = null;
					}
				} else {
					out = null;
				}
				url = serverFileName.replaceAll(" ", "%20");
				out = ((out == null || out.length() <= 0)?(null):(out));
			}
		} catch (Exception e) {
			out = null;
		}

		ArrayList<BasicNameValuePair> postParam = null;
		HashMap<String, String> head = null;
		if (url != null && out != null) {
			postParam = new ArrayList<BasicNameValuePair>();
			head = new HashMap<String, String>();
			head.put("User-Agent", "NEMS Android");
			// Cancelling first makes a new request for the same pair replace any transfer already
			// running; "0" needs both init and start to succeed.
			JavaJsDownloadHandlerImpl task = getDownloadTask(objectId, objectName);
			if (task != null) {
				task.cancel();
				if (task.init(url, out, head, postParam) && task.start()) {
					ret = 0;
				}
			}
		}

		return ret+"";
	}

	public String downloadFileCancel(int objectId, int objectName) {
		int ret = -1;

		JavaJsDownloadHandlerImpl task = getDownloadTask(objectId, objectName);
		if (task != null) {
			task.cancel();
			ret = 0;
		}

		return ret+"";
	}

	/**
	 * Sends a readable regular file lying under the widget, download or SD card root. For example,
	 * "/sd/x/12345/photo.jpg" gives the headers file-name "photo.jpg" and file-imei "12345", the
	 * name of the parent folder.
	 */
	public String uploadFile(int objectId, int objectName, String uploadUrl, String clientFileName, String responseUrl) {
		int ret = -1;

		int err = -1;
		String fileName = null;
		String imei = null;

		try {
			if (clientFileName != null && uploadUrl != null && clientFileName.length() > 0 && uploadUrl.length() > 0) {
				File file = new File(clientFileName);
				// Only the widget's own, downloaded or SD card files are sent, never the app's private data.
				boolean shared = isInFolder(file, getPackageWidgetPath()) || isInFolder(file, getPackageWidgetDownloadPath()) || isInFolder(file, getSdCardPath());
				if (file != null && shared && file.exists() && file.isFile() && file.canRead()) {
					fileName = file.getName();
					File folder = new File(file.getParent());
					imei = ((folder == null)?(null):(folder.getName()));
					err = 0;
				}
			}
		} catch (Exception e) {
			err = -1;
		}

		if (err == 0) {
			fileName = (fileName == null)?(""):(fileName.trim());
			imei = (imei == null)?(""):(imei.trim());
			// The value is always "" here, because this block runs only when err is 0.
			String messageId = (err == 0)?(""):(null);
			messageId = (messageId == null)?(""):(messageId.trim());
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("User-Agent", "NEMS Android");
			extra.put("file-name", fileName);
			extra.put("file-imei", imei);
			extra.put("message-id", messageId);
			JavaJsUploadHandlerImpl task = getUploadTask(objectId, objectName);
			if (task != null) {
				// As with downloads, any running upload for the same pair is cancelled before the
				// task is reused.
				task.cancel();
				if (task.init(uploadUrl, clientFileName, responseUrl, extra) && task.start()) {
					ret = 0;
				}
			}
		}

		return ret+"";
	}

	public String uploadFileCancel(int objectId, int objectName) {
		int ret = -1;

		JavaJsUploadHandlerImpl task = getUploadTask(objectId, objectName);
		if (task != null) {
			task.cancel();
			ret = 0;
		}

		return ret+"";
	}

	/**
	 * Synchronized with the task lookups so the lists do not change during teardown. The task
	 * lists are emptied but kept, while the handler, bridge and callback are nulled. Afterwards,
	 * callback requests return "-1" and task reports return false.
	 */
	public synchronized void close() {
		int ii = 0;

		ArrayList<JavaJsDownloadHandlerImpl> downloadTasks = m_oDownloadTasks;
		if (downloadTasks != null) {
			for (ii = 0; ii < downloadTasks.size(); ii++) {
				JavaJsDownloadHandlerImpl task = downloadTasks.get(ii);
				if (task != null) {
					task.finish();
				}
			}
			downloadTasks.clear();
		}
		ArrayList<JavaJsUploadHandlerImpl> uploadTasks = m_oUploadTasks;
		if (uploadTasks != null) {
			for (ii = 0; ii < uploadTasks.size(); ii++) {
				JavaJsUploadHandlerImpl task = uploadTasks.get(ii);
				if (task != null) {
					task.finish();
				}
			}
			uploadTasks.clear();
		}

		JavaJsBridge javaJsBridge = m_oJavaJsBridge;
		if (javaJsBridge != null) {
			javaJsBridge.close();
		}
		m_oJavaJsBridge = null;

		m_oWebView = null;
		m_sJsName = null;
		m_oHandler = null;
		m_oCallback = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private boolean initHandler() {
		boolean ret = false;

		Handler handler = null;
		// Falls back to the main looper when the calling thread has none.
		Looper looper = Looper.myLooper();
		looper = (looper == null)?(Looper.getMainLooper()):(looper);
		if (looper != null) {
			handler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					if (msg == null) {
						return;
					}
					// The message's what and arg fields are always 0; handlerEvent reads the real
					// identifiers from the event object.
					handlerEvent(msg.what, msg.arg1, msg.arg2, (JavaJsEvent)msg.obj);
				}
			};
			ret = true;
		}

		m_oHandler = handler;

		return ret;
	}

	private boolean initWebView() {
		boolean ret = false;

		WebView webView = m_oWebView;
		String jsName = (m_sJsName==null)?(""):(m_sJsName);
		if (webView != null && jsName != null && jsName.length() > 0) {
			JavaJsBridge javaJsBridge = null;
			// The @JavascriptInterface annotation is what exposes doJsAction to page scripts on
			// newer Android versions. Null results are sent to the page as "".
			javaJsBridge = new JavaJsBridge(webView, jsName) {
				@Override
				@JavascriptInterface
				public String doJsAction(int objectId, int objectName, int action, String firstString, String secondString, String thirdString) {
					String jsRet = doJavascriptAction(objectId, objectName, action, firstString, secondString, thirdString);
					return ((jsRet == null)?(""):(jsRet));
				}
			};
			if (javaJsBridge != null) {
				ret = javaJsBridge.init();
			}
			m_oJavaJsBridge = javaJsBridge;
		}

		return ret;
	}

	/**
	 * The first three parameters are ignored; the ids and the action come from the event. Progress
	 * ints are converted to text, so 42 becomes "42". For failures, only the message string is
	 * forwarded and the int error code is dropped. Unknown actions are discarded.
	 */
	final void handlerEvent(int eventId, int objectId, int objectName, JavaJsEvent event) {
		if (event != null) {
			int objectId1 = event.getObjectId();
			int objectName1 = event.getObjectName();
			int eventId1 = event.getAction();
			String firstString = null;
			String secondString = null;
			String thirdString = null;

			switch (eventId1) {
			case 20004:// download progress
				firstString = event.getIntArg(0)+"";
				break;
			case 20005:// download complete
				firstString = event.getStrArg(0);
				break;
			case 20006:// download failed
				firstString = event.getStrArg(0);
				break;
			case 30004:// upload progress
				firstString = event.getIntArg(0)+"";
				break;
			case 30005:// upload complete
				firstString = event.getStrArg(0);
				break;
			case 30006:// upload failed
				firstString = event.getStrArg(0);
				break;
			default:
				eventId1 = -1;
				break;
			}

			JavaJsBridge javaJsBridge = m_oJavaJsBridge;
			if (-1 != eventId1 && javaJsBridge != null) {
				javaJsBridge.callJs(objectId1, objectName1, eventId1, firstString, secondString, thirdString);
			}
		}

		return;
	}

	/**
	 * Maps page action codes to the public methods, replacing null strings with "" first; an
	 * unknown code returns "-1".
	 */
	final String doJavascriptAction(int objectId, int objectName, int eventId, String firstString, String secondString, String thirdString) {
		String ret = "-1";

		String path = null;

		switch (eventId) {
		case 20002://原生注册下载事件。
			path = (firstString==null)?(""):(firstString);
			// Because a null client name becomes "" here, downloads started from the page always
			// use the widget download folder or an explicit path, never the package-root default.
			ret = downloadFile(objectId, objectName, path, secondString = ((secondString==null)?(""):(secondString)));
			break;
		case 20003://原生注册取消下载事件。
			ret = downloadFileCancel(objectId, objectName);
			break;
		case 30002://原生注册上传事件。
			path = (firstString==null)?(""):(firstString);
			if (secondString == null) {
				secondString = "";
			}
			if (thirdString == null) {
				thirdString = "";
			}
			ret = uploadFile(objectId, objectName, path, secondString, thirdString);
			break;
		case 30003://原生注册取消上传事件。
			ret = uploadFileCancel(objectId, objectName);
			break;
		case 10002://安装widget。
			path = (firstString==null)?(""):(firstString);
			ret = installWidget(objectId, objectName, path);
			break;
		case 10003://获得某一目录下的文件列表
			path = (firstString==null)?(""):(firstString);
			ret = getFolderFileNames(objectId, objectName, path);
			break;
		case 10004://原生退出webview。
			ret = quitWidget(objectId, objectName);
			break;
		case 10005://原生exec请求。
			path = (firstString==null)?(""):(firstString);
			ret = exec(objectId, objectName, path);
			break;
		case 10006://原生读取参数。
			path = (firstString==null)?(""):(firstString);
			secondString = (secondString==null)?(""):(secondString);
			ret = getValue(objectId, objectName, path, secondString);
			break;
		case 10007://原生修改参数。
			path = (firstString==null)?(""):(firstString);
			secondString = (secondString==null)?(""):(secondString);
			thirdString = (thirdString==null)?(""):(thirdString);
			ret = setValue(objectId, objectName, path, secondString, thirdString);
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Called by the transfer tasks, which are given this object; the event is queued rather than
	 * relayed directly, so callJs runs on the handler's thread. Returns true once queued and false
	 * after close.
	 */
	public boolean setDownloadOnProgress(int objectId, int objectName, int percent) {
		boolean ret = false;
		JavaJsEvent event = new JavaJsEvent(1, 0, 0);

		if (event != null) {
			event.setEventId(20004);
			event.setObjectId(objectId);
			event.setObjectName(objectName);
			event.setAction(20004);
			event.setIntArg(0, percent);
			Handler handler = m_oHandler;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, 0, 0, event));
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * The status string is relayed unchanged as the first string argument of action 20005.
	 */
	public boolean setDownloadOnComplete(int objectId, int objectName, String status) {
		boolean ret = false;
		JavaJsEvent event = new JavaJsEvent(0, 1, 0);

		if (event != null) {
			event.setEventId(20005);
			event.setObjectId(objectId);
			event.setObjectName(objectName);
			event.setAction(20005);
			event.setStrArg(0, status);
			Handler handler = m_oHandler;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, 0, 0, event));
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * The int error code is stored in the event, but handlerEvent forwards only errMsg to the
	 * page.
	 */
	public boolean setDownloadOnFailed(int objectId, int objectName, int err, String errMsg) {
		boolean ret = false;
		JavaJsEvent event = new JavaJsEvent(1, 1, 0);

		if (event != null) {
			event.setEventId(20006);
			event.setObjectId(objectId);
			event.setObjectName(objectName);
			event.setAction(20006);
			event.setIntArg(0, err);
			event.setStrArg(0, errMsg);
			Handler handler = m_oHandler;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, 0, 0, event));
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Same queuing path as the download progress report, under action 30004.
	 */
	public boolean setUploadOnProgress(int objectId, int objectName, int percent) {
		boolean ret = false;
		JavaJsEvent event = new JavaJsEvent(1, 0, 0);

		if (event != null) {
			event.setEventId(30004);
			event.setObjectId(objectId);
			event.setObjectName(objectName);
			event.setAction(30004);
			event.setIntArg(0, percent);
			Handler handler = m_oHandler;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, 0, 0, event));
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * The server response text reaches the page as the first string of action 30005.
	 */
	public boolean setUploadOnComplete(int objectId, int objectName, String serverResponse) {
		boolean ret = false;
		JavaJsEvent event = new JavaJsEvent(0, 1, 0);

		if (event != null) {
			event.setEventId(30005);
			event.setObjectId(objectId);
			event.setObjectName(objectName);
			event.setAction(30005);
			event.setStrArg(0, serverResponse);
			Handler handler = m_oHandler;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, 0, 0, event));
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * As with download failures, only errMsg reaches the page.
	 */
	public boolean setUploadOnFailed(int objectId, int objectName, int err, String errMsg) {
		boolean ret = false;
		JavaJsEvent event = new JavaJsEvent(1, 1, 0);

		if (event != null) {
			event.setEventId(30006);
			event.setObjectId(objectId);
			event.setObjectName(objectName);
			event.setAction(30006);
			event.setIntArg(0, err);
			event.setStrArg(0, errMsg);
			Handler handler = m_oHandler;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, 0, 0, event));
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Canonical paths resolve ".." and symlinks, so "/sd/../data/x" is not accepted under "/sd".
	 * The appended "/" lets "/sdcard/a" match the root "/sdcard" while "/sdcard2/a" does not. An
	 * empty or unset root matches nothing.
	 */
	private boolean isInFolder(File file, String folder) {
		try {
			if (file == null || folder == null || folder.length() == 0) {
				return false;
			}
			String base = new File(folder).getCanonicalPath();
			String path = file.getCanonicalPath();
			return (path.equals(base) || path.startsWith((base.endsWith("/"))?(base):(base + "/")));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Plain concatenation with no separator added; with the SD root "/mnt/sd", "sdcard:/a.txt"
	 * becomes "/mnt/sd/a.txt". Strings without a known prefix are returned unchanged.
	 */
	private String getAbsolutePath(String fileName) {
		if (fileName == null) {
			fileName = getPackagePath();
		} else if (fileName.length() == 0) {
			fileName = getPackageWidgetPath();
		} else if (fileName.startsWith("system:")) { 
			fileName = getSystemPath() + fileName.substring("system:".length());
		} else if (fileName.startsWith("package:")) { 
			fileName = getPackagePath() + fileName.substring("package:".length());
		} else if (fileName.startsWith("widget:")) { 
			fileName = getPackageWidgetPath() + fileName.substring("widget:".length());
		} else if (fileName.startsWith("sdcard:")) { 
			fileName = getSdCardPath() + fileName.substring("sdcard:".length());
		}
		return fileName;
	}

	/**
	 * Implementations return 0 for success; any other value turns the request into "-1", or null
	 * for getValue.
	 */
	public static interface ICallback {
		public int doJavaJsAction(JavaJsEvent event);
	}

	public void setCallback(ICallback callback) {
		this.m_oCallback = callback;
	}

	/**
	 * Linear search by pair. When nothing matches, a new task is created and registered, so
	 * cancelling an unknown pair also adds a task and returns "0".
	 */
	private synchronized JavaJsDownloadHandlerImpl getDownloadTask(int objectId, int objectName) {
		JavaJsDownloadHandlerImpl task = null;
		ArrayList<JavaJsDownloadHandlerImpl> downloadTasks = m_oDownloadTasks;
		if (downloadTasks != null) {
			for (int ii = 0; ii < downloadTasks.size(); ii++) {
				task = downloadTasks.get(ii);
				if (task != null && objectId == task.getObjectId() && objectName == task.getObjectName()) {
					break;
				}
				task = null;
			}
			if (task == null) {
				task = new JavaJsDownloadHandlerImpl(objectId, objectName, this);
				if (task != null) {
					downloadTasks.add(task);
				}
			}
		}
		return task;
	}

	/**
	 * Same lookup-or-create rule as the download list, kept separate so a pair can have one
	 * download and one upload at a time.
	 */
	private synchronized JavaJsUploadHandlerImpl getUploadTask(int objectId, int objectName) {
		JavaJsUploadHandlerImpl task = null;
		ArrayList<JavaJsUploadHandlerImpl> uploadTasks = m_oUploadTasks;
		if (uploadTasks != null) {
			for (int ii = 0; ii < uploadTasks.size(); ii++) {
				task = uploadTasks.get(ii);
				if (task != null && objectId == task.getObjectId() && objectName == task.getObjectName()) {
					break;
				}
				task = null;
			}
			if (task == null) {
				task = new JavaJsUploadHandlerImpl(objectId, objectName, this);
				if (task != null) {
					uploadTasks.add(task);
				}
			}
		}
		return task;
	}

	public void setSystemPath(String path) {
		m_sSystemPath = path;
	}

	/**
	 * Empty when unset, which makes "system:" paths resolve relative to the working folder.
	 */
	private String getSystemPath() {
		return (m_sSystemPath == null)?(""):(m_sSystemPath);
	}

	public void setPackagePath(String path) {
		m_sPackagePath = path;
	}

	private String getPackagePath() {
		return (m_sPackagePath == null)?(""):(m_sPackagePath);
	}

	public void setPackageWidgetPath(String path) {
		m_sPackageWidgetPath = path;
	}

	/**
	 * Empty when unset, so uploads from this root are refused by isInFolder.
	 */
	private String getPackageWidgetPath() {
		return (m_sPackageWidgetPath == null)?(""):(m_sPackageWidgetPath);
	}

	public void setPackageWidgetDownloadPath(String path) {
		m_sPackageWidgetDownloadPath = path;
	}

	/**
	 * Empty when unset, which leaves only the SD card root for explicit download targets.
	 */
	private String getPackageWidgetDownloadPath() {
		return (m_sPackageWidgetDownloadPath == null)?(""):(m_sPackageWidgetDownloadPath);
	}

	public void setSdCardPath(String path) {
		m_sSdCardPath = path;
	}

	private String getSdCardPath() {
		return (m_sSdCardPath == null)?(""):(m_sSdCardPath);
	}
}
