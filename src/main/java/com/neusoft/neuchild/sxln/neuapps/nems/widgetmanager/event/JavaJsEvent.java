/*
 * Carries one JS-to-host call as plain mutable state. It holds the ids, three argument arrays
 * sized once in the constructor, and a string result that stays null until setStrRet. Each index
 * accessor checks its bounds, so an out-of-range slot never throws.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.event;

/**
 * One call between a widget page and the host: action and event ids, the calling JS object,
 * fixed-size int, string and object argument slots, and a string return value.
 */
public class JavaJsEvent {

	private int m_iEventId = 0;
	private int m_iAction = 0;
	private int m_iObjectId = 0;
	private int m_iObjectName = 0;

	/**
	 * Lengths are fixed at construction; no method grows these arrays.
	 */
	private int[] m_aIntArgs;
	private String[] m_aStrArgs;
	private Object[] m_aObjArgs;

	private String m_sStrRet = null;

	/**
	 * @param iIntArgCount int参数个数
	 * @param iStrArgCount String参数个数
	 * @param iObjArgCount Object参数个数
	 */
	public JavaJsEvent(int iIntArgCount, int iStrArgCount, int iObjArgCount) {
		// Negative counts become 0. Example: JavaJsEvent(2, -1, 0) has two int slots and no string
		// or object slots, so every getStrArg returns null.
		m_aIntArgs = new int[Math.max(0, iIntArgCount)];
		m_aStrArgs = new String[Math.max(0, iStrArgCount)];
		m_aObjArgs = new Object[Math.max(0, iObjArgCount)];
	}

	public int getEventId() {
		return m_iEventId;
	}

	public void setEventId(int iEventId) {
		m_iEventId = iEventId;
	}

	public int getAction() {
		return m_iAction;
	}

	public void setAction(int iAction) {
		m_iAction = iAction;
	}

	public int getObjectId() {
		return m_iObjectId;
	}

	public void setObjectId(int iObjectId) {
		m_iObjectId = iObjectId;
	}

	public int getObjectName() {
		return m_iObjectName;
	}

	public void setObjectName(int iObjectName) {
		m_iObjectName = iObjectName;
	}

	// 超出参数个数的下标读取为默认值，写入被忽略
	public int getIntArg(int iIndex) {
		return (iIndex >= 0 && iIndex < m_aIntArgs.length) ? m_aIntArgs[iIndex] : 0;
	}

	public void setIntArg(int iIndex, int iValue) {
		if (iIndex >= 0 && iIndex < m_aIntArgs.length) {
			m_aIntArgs[iIndex] = iValue;
		}
	}

	public String getStrArg(int iIndex) {
		return (iIndex >= 0 && iIndex < m_aStrArgs.length) ? m_aStrArgs[iIndex] : null;
	}

	public void setStrArg(int iIndex, String sValue) {
		if (iIndex >= 0 && iIndex < m_aStrArgs.length) {
			m_aStrArgs[iIndex] = sValue;
		}
	}

	public Object getObjArg(int iIndex) {
		return (iIndex >= 0 && iIndex < m_aObjArgs.length) ? m_aObjArgs[iIndex] : null;
	}

	public void setObjArg(int iIndex, Object oValue) {
		if (iIndex >= 0 && iIndex < m_aObjArgs.length) {
			m_aObjArgs[iIndex] = oValue;
		}
	}

	public String getStrRet() {
		return m_sStrRet;
	}

	public void setStrRet(String sStrRet) {
		m_sStrRet = sStrRet;
	}
}
