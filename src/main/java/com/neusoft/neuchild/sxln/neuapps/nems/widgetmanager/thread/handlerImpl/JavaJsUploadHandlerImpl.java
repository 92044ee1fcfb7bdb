/*
 * Holds one upload's settings and the JavaJsApi that receives its callbacks. Call init to check
 * and store the URL, local path, MIME type and headers; it then builds a fresh UploadTask, which
 * reads them back through the getters. Call start next to hand that task to the shared ThreadPool;
 * without init, start returns false. The task reports through onProgress, onComplete and onFailed,
 * which forward to the API and return false once finish has cleared it.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.handlerImpl;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.javajs.JavaJsApi;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.ThreadPool;

import java.util.Map;

public class JavaJsUploadHandlerImpl {
    private static final String TAG = "JavaJsUploadHandlerImpl";
    private static final boolean LOG = false;
	
	private JavaJsApi m_oJavaJsApi = null;
	private int m_iObjectId = 0;
	private int m_iObjectName = 0;
	
	private JavaJsHandlerBase m_oTaskBase = null;
	private String m_sUploadUrl = null;
	private Map<String, String> m_oUploadHeader = null;
	private String m_sLocalAddress = null;
	private String m_sMimiType = null;
	
	public JavaJsUploadHandlerImpl(int oId, int oName, JavaJsApi oApi) {
		m_iObjectId = oId;
		m_iObjectName = oName;
		m_oJavaJsApi = oApi;
	}
	
	public boolean init(String oUploadUrl, String oLocalAddress, String oMimiType, Map<String, String> oHeader) {
		boolean bReturn = false;
		do {
			// A null or empty URL, path or type returns false and keeps the earlier settings and
			// task unchanged.
			if (oUploadUrl == null || oLocalAddress == null || oMimiType == null) {
				break;
			}
			
			if (oUploadUrl.length() <= 0 || oLocalAddress.length() <= 0 || oMimiType.length() <= 0) {
				break;
			}
			
			m_sUploadUrl = oUploadUrl;
			// The header map may be null. It is held by reference, and the task receives the same
			// object through getUploadHeader.
			m_oUploadHeader = oHeader;
			m_sLocalAddress = oLocalAddress;
			m_sMimiType = oMimiType;
			
			// This only sets the cancel flag on the previous task, which may still be running on
			// its pool thread while the new one is built.
			cancel();
			
			// The UploadTask constructor reads the getters, so the fields must be assigned before
			// this line.
			m_oTaskBase = new UploadTask(this);
			
			bReturn = true;
		} while (false);
		return bReturn;
	}
	
	public boolean start() {
		boolean bReturn = false;
		do {
			if (m_oTaskBase == null) {
				break;
			}
			
			// Returns true once the task is queued, not when the upload succeeds.
			ThreadPool.getInstance().execute(m_oTaskBase);
			bReturn = true;
		} while (false);
		return bReturn;
	}
	
	public void cancel() {
		do {
			if (m_oTaskBase == null) {
				break;
			}
			
			// Sets the flag only. The running task checks it between chunks and after streaming.
			m_oTaskBase.setCancel(true);
		} while (false);
	}
	
	public boolean isRunning() {
		boolean bReturn = false;
		do {
			if (m_oTaskBase == null) {
				break;
			}
			bReturn = m_oTaskBase.isRunning();
		} while (false);
		return bReturn;
	}
	
	/**
	 * The task is flagged before the references are dropped. Callbacks that arrive after this find
	 * m_oJavaJsApi null and return false.
	 */
	public void finish() {
		do {
			if (m_oTaskBase != null) {
				m_oTaskBase.setCancel(true);
			}
			
			if (m_oUploadHeader != null) {
				m_oUploadHeader.clear();
			}
			
			m_oJavaJsApi = null;
			m_iObjectId = 0;
			m_iObjectName = 0;
			m_oTaskBase = null;
			m_sUploadUrl = null;
			m_oUploadHeader = null;
			m_sLocalAddress = null;
			m_sMimiType = null;
		} while (false);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	final boolean onProgress(int objId, int objName, int objPercent) {
		boolean bReturn = false;
		do {
			if (m_oJavaJsApi == null) {
				break;
			}
			
			bReturn = m_oJavaJsApi.setUploadOnProgress(objId, objName, objPercent);
		} while (false);
		return bReturn;
	}
	
	final boolean onComplete(int objId, int objName, String jsonResult) {
		boolean bReturn = false;
		do {
			if (m_oJavaJsApi == null) {
				break;
			}
			
			bReturn = m_oJavaJsApi.setUploadOnComplete(objId, objName, jsonResult);
		} while (false);
		return bReturn;
	}
	
	final boolean onFailed(int objId, int objName, int errorId, String errorString) {
		boolean bReturn = false;
		do {
			if (m_oJavaJsApi == null) {
				break;
			}
			
			bReturn = m_oJavaJsApi.setUploadOnFailed(objId, objName, errorId, errorString);
		} while (false);
		return bReturn;
	}
	
	public String getUploadUrl() {
		// Unset values come back as "", which UploadTask's empty checks treat as missing.
		if (m_sUploadUrl == null) {
			return "";
		}
		
		return m_sUploadUrl;
	}
	
	public Map<String, String> getUploadHeader() {
		return m_oUploadHeader;
	}
	
	public String getLocalAddress() {
		if (m_sLocalAddress == null) {
			return "";
		}
		
		return m_sLocalAddress;
	}
	
	public String getMimiType() {
		if (m_sMimiType == null) {
			return "";
		}
		
		return m_sMimiType;
	}
	
	public int getObjectId() {
		return m_iObjectId;
	}
	
	public int getObjectName() {
		return m_iObjectName;
	}
}
