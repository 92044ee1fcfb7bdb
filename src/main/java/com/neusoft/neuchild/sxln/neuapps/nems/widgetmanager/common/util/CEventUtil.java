package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Event queue for one receiver: putEvent posts an event to the main looper (optionally delayed)
 * and it is handed to the receiver's onEvent while events are enabled.
 */
public class CEventUtil {

	/**
	 * 事件接收接口
	 */
	public interface IEvent {
		boolean enableEvent(boolean bEnable);

		boolean putEvent(int iMessageType, int iMessageCode, int iParam, Object oParam, int iDelayMs);

		boolean onEvent(int iMessageType, int iMessageCode, int iParam, Object oParam);
	}

	private final IEvent m_oEvent;
	private volatile boolean m_bEnable = false;
	private final Handler m_oHandler;

	public CEventUtil(IEvent oEvent) {
		m_oEvent = oEvent;
		m_oHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 禁用后队列中的事件被丢弃
				if (m_bEnable && m_oEvent != null) {
					m_oEvent.onEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
				}
			}
		};
	}

	/**
	 * Disabling also drops the events still queued.
	 */
	public boolean enableEvent(boolean bEnable) {
		m_bEnable = bEnable;
		if (!bEnable) {
			m_oHandler.removeCallbacksAndMessages(null);
		}
		return true;
	}

	public boolean putEvent(int iMessageType, int iMessageCode, int iParam, Object oParam, int iDelayMs) {
		if (!m_bEnable) {
			return false;
		}
		Message msg = m_oHandler.obtainMessage(iMessageType, iMessageCode, iParam, oParam);
		return m_oHandler.sendMessageDelayed(msg, (iDelayMs > 0) ? iDelayMs : 0);
	}
}
