/*
 * Queues JavaScript alert, confirm and prompt requests from widget web views and shows them one at
 * a time as Android AlertDialogs on the current WidgetActivityBase. The static create methods
 * append an instance to a shared pending list, and showDialog takes the head, drops it if its view
 * is no longer active, and otherwise shows it. Each dialog's button, cancel and dismiss listeners
 * settle the JsResult or JsPromptResult and then call close. close clears the view's
 * dialog-showing flag and drops every reference. setResultToDefault supplies the fallback answer:
 * cancel for confirm and prompt, confirm for alert.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;

public class WidgetJsDialog {

	private static final boolean LOG = false;
	private static final String TAG = "WidgetJsDialog";

	private static final int C_TYPE_ALERT = 0;
	private static final int C_TYPE_CONFIRM = 1;
	private static final int C_TYPE_PROMPT = 2;

	/**
	 * Requests in arrival order, shared by all widget views; entries leave the list only inside
	 * showDialog.
	 */
	private static ArrayList<WidgetJsDialog> m_oPendingJsDialog = new ArrayList<WidgetJsDialog>(); // 待显示对话框列表

	private int m_iType = C_TYPE_ALERT;
	private WidgetActivityBase m_oCurrentActivity = null; // 当前Activity
	private WidgetViewBase m_oWidgetViewBase = null; // WidgetView

	// 通用
	private String m_sUrl = null; // Url
	private String m_sMessage = null; // 信息

	// JS-Alert/Confirm
	JsResult m_oResult = null; // JS返回结果

	// JS-Prompt
	EditText m_oEditText = null; // 显示编辑框
	private String m_sDefaultValue = null; // 编辑框缺省值
	JsPromptResult m_oJsPromptResult = null; // 返回结果

	/**
	 * The WebView must be a WidgetViewBase, otherwise this cast throws ClassCastException out of
	 * the create method.
	 */
	private WidgetJsDialog(int iType, WebView oWebView, String sUrl, String sMessage, String sDefaultValue, JsResult oJsResult, JsPromptResult oJsPromptResult) {
		// 成员变量
		m_iType = iType;
		m_oWidgetViewBase = (WidgetViewBase) oWebView;

		m_sUrl = sUrl;
		m_sMessage = sMessage;

		m_oResult = oJsResult;

		m_oEditText = null;
		m_sDefaultValue = sDefaultValue;
		m_oJsPromptResult = oJsPromptResult;
	}

	/**
	 * Returns the result of ArrayList.add, which is true, and the WebChromeClient passes it back
	 * to WebView as "handled".
	 */
	public static boolean createAlertDialog(WebView oWebView, String sUrl, String sMessage, JsResult oJsResult) {
		return m_oPendingJsDialog.add(new WidgetJsDialog(C_TYPE_ALERT, oWebView, sUrl, sMessage, null, oJsResult, null));
	}

	public static boolean createConfirmDialog(WebView oWebView, String sUrl, String sMessage, JsResult oJsResult) {
		return m_oPendingJsDialog.add(new WidgetJsDialog(C_TYPE_CONFIRM, oWebView, sUrl, sMessage, null, oJsResult, null));
	}

	public static boolean createPromptDialog(WebView oWebView, String sUrl, String sMessage, String sDefaultValue, JsPromptResult oJsPromptResult) {
		return m_oPendingJsDialog.add(new WidgetJsDialog(C_TYPE_PROMPT, oWebView, sUrl, sMessage, sDefaultValue, null, oJsPromptResult));
	}

	/**
	 * Shows at most one dialog per call. Example: queue [A on a closed view, B, C] removes and
	 * closes A, shows and removes B, then returns true because C is still waiting for a later
	 * call.
	 */
	public static boolean showDialog() {
		while (null != m_oPendingJsDialog && m_oPendingJsDialog.size() > 0) {
			WidgetJsDialog oWidgetJsDialog = m_oPendingJsDialog.get(0); // 获得一个待显示对话框实例
			if (null == oWidgetJsDialog) {
				break;
			}

			if (!oWidgetJsDialog.isActive()) {
				// Window已失效
				m_oPendingJsDialog.remove(0);
				oWidgetJsDialog.close();
				continue;
			}

			// With no current activity the head entry stays queued and the loop stops without
			// showing anything.
			WidgetActivityBase oCurrentActivity = WidgetActivityBase.getCurrentActivity();
			if (null != oCurrentActivity) {
				m_oPendingJsDialog.remove(0);
				// Dialog显示
				AlertDialog oAlertDialog = oWidgetJsDialog.show(oCurrentActivity);
				// show returns null when creating or showing the dialog threw, so the pending
				// JavaScript call is answered with the default here instead.
				if (null == oAlertDialog) {
					// 显示错误
					LogUtils.error("WidgetJsDialog", "showDialog Error|dialog show issue !");
					oWidgetJsDialog.setResultToDefault();
					oWidgetJsDialog.close();
				}
			}
			break;
		}

		return (null != m_oPendingJsDialog && m_oPendingJsDialog.size() > 0);
	}

	private static void setDialogShowing(WidgetViewBase oWidgetViewBase, boolean bDialogShowing) {
		if (null != oWidgetViewBase) {
			oWidgetViewBase.setDialogShowing(bDialogShowing);
		}
	}

	/**
	 * 方法功能说明：关闭对话框管理器（回收）
	 * 
	 */
	public void close() {
		// Must run before m_oWidgetViewBase is nulled, since setDialogShowing skips a null view.
		setDialogShowing(m_oWidgetViewBase, false);

		// 缺省
		m_iType = C_TYPE_ALERT;
		m_oCurrentActivity = null;
		m_oWidgetViewBase = null;

		m_sUrl = null;
		m_sMessage = null;

		m_oResult = null;

		m_oEditText = null;
		m_oJsPromptResult = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * False once close has run, because the view reference is then null.
	 */
	public boolean isActive() {
		return (null != m_oWidgetViewBase ? m_oWidgetViewBase.isActive() : false);
	}

	/**
	 * Answers only while the result is set and the view is still active. After close both checks
	 * fail, so repeated calls from several listeners answer at most once.
	 */
	public void setResultToDefault() {
		if (C_TYPE_PROMPT == m_iType) {
			// JsPromptResult
			if (null != m_oJsPromptResult && isActive()) {
				m_oJsPromptResult.cancel();
			}
		} else if (C_TYPE_CONFIRM == m_iType) {
			// JsResult-Confirm
			JsResult oJsResult = m_oResult;
			if (null != oJsResult && isActive()) {
				oJsResult.cancel();
			}
		} else {
			// JsResult-Alert
			JsResult oJsResult = m_oResult;
			if (null != oJsResult && isActive()) { // JsResult-Alert
				oJsResult.confirm();
			}
		}
	}

	/**
	 * Remembers the activity, builds the dialog for the request type and shows it; returns null
	 * for a null activity or when building or showing throws.
	 */
	private AlertDialog show(WidgetActivityBase oActivity) {
		AlertDialog oAlertDialog = null;

		// 显示对话框
		if (null != oActivity) {
			m_oCurrentActivity = oActivity;

			try {
				if (C_TYPE_PROMPT == m_iType) {
					// JsPromptResult
					m_oEditText = new EditText(m_oCurrentActivity);
					m_oEditText.setText(m_sDefaultValue);
					// The prompt title is the page URL and the edit box starts with the page's
					// default value; OK confirms with the typed text.
					oAlertDialog = new AlertDialog.Builder(m_oCurrentActivity).setTitle(m_sUrl).setMessage(m_sMessage).setView(m_oEditText).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int sum) {
							String sUserText = null;
							EditText oEditText = m_oEditText;
							if (null != oEditText) {
								Editable oEditable = oEditText.getText();
								if (null != oEditable) {
									sUserText = oEditable.toString();
								}
							}

							JsPromptResult oJsPromptResult = m_oJsPromptResult;
							if (null != oJsPromptResult && null != sUserText && isActive()) {
								oJsPromptResult.confirm(sUserText);
							}
							close();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int sum) {
							setResultToDefault();
							close();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dlg) {
							setResultToDefault();
							close();
						}
					}).create();
				} else if (C_TYPE_CONFIRM == m_iType) {
					// JsResult-Confirm
					oAlertDialog = new AlertDialog.Builder(m_oCurrentActivity).setTitle(m_sUrl).setMessage(m_sMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int sum) {
							JsResult oJsResult = m_oResult;
							if (null != oJsResult) { // JsResult-Confirm
								oJsResult.confirm();
							}
							close();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int sum) {
							setResultToDefault();
							close();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dlg) {
							setResultToDefault();
							close();
						}
					}).create();
				} else {
					// JsResult-Alert
					oAlertDialog = new AlertDialog.Builder(m_oCurrentActivity).setTitle(m_sUrl).setMessage(m_sMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int sum) {
							setResultToDefault();
							close();
						}
					}).setCancelable(false).create();
				}

				if (null != oAlertDialog) {
					// Every way out ends here. After a button has already answered and closed, the
					// fields are null, so this second setResultToDefault and close do nothing.
					oAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dlg) {
							setResultToDefault();
							close();
						}
					});
					oAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Consumes the search and menu keys so they never reach the dialog;
							// other keys, including back, keep their default handling.
							return ((KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_MENU == keyCode));
						}
					});

					// The flag is set before show so the view reports a showing dialog for the
					// whole time it is on screen.
					setDialogShowing(m_oWidgetViewBase, true);
					oAlertDialog.show();
				} else {
					oAlertDialog = null;
				}
			} catch (Exception ex) {
				// Any failure returns null, and showDialog then answers the request with its
				// default.
				LogUtils.error("WidgetJsDialog", "show Error|ex=" + ex);
				oAlertDialog = null;
			}

		}

		return oAlertDialog;
	}
}
