package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.activity;

import android.os.Bundle;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.ActivityUtil;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.CEventUtil;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.widget.WidgetActivityBase;

/**
 * Widget activity with its own event queue: putEvent queues an event that comes back through
 * onEvent on the main thread while events are enabled. Subclasses handle what the base leaves.
 */
public class CActivityBase extends WidgetActivityBase implements CEventUtil.IEvent {

	private CEventUtil m_oEventUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_oEventUtil = new CEventUtil(this);
		m_oEventUtil.enableEvent(true);
		ActivityUtil.add(this);
	}

	@Override
	protected void onDestroy() {
		enableEvent(false);
		ActivityUtil.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean enableEvent(boolean bEnable) {
		CEventUtil oEventUtil = m_oEventUtil;
		return (oEventUtil != null) ? oEventUtil.enableEvent(bEnable) : false;
	}

	@Override
	public boolean putEvent(int iMessageType, int iMessageCode, int iParam, Object oParam, int iDelayMs) {
		CEventUtil oEventUtil = m_oEventUtil;
		return (oEventUtil != null) ? oEventUtil.putEvent(iMessageType, iMessageCode, iParam, oParam, iDelayMs) : false;
	}

	/**
	 * The base handles no event; returns true only when an event was consumed.
	 */
	@Override
	public boolean onEvent(int iMessageType, int iMessageCode, int iParam, Object oParam) {
		return false;
	}

	/**
	 * 显示或关闭对话框
	 */
	@SuppressWarnings("deprecation")
	public void showDialog(boolean bShow, int iId) {
		try {
			if (bShow) {
				showDialog(iId);
			} else {
				removeDialog(iId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
