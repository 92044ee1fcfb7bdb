/*
 * Downloads one URL to a local file and reports progress, completion and failure for an object id
 * and name to a JavaJsApi. init checks the target path and builds an anonymous JavaJsHandlerBase
 * whose hooks write the HTTP stream into a temporary file beside the target, one buffer per step,
 * and rename that file to the target once the byte count matches the content length. start submits
 * the task to the shared ThreadPool; cancel and finish set its cancel flag, and finish also drops
 * this handler's state.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.handlerImpl;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.javajs.JavaJsApi;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.ThreadPool;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 下载实现类
 */
public class JavaJsDownloadHandlerImpl{
	
	private static final boolean LOG = false;
	private static final String TAG = "JavaJsDownloadHandlerImpl";

	private JavaJsApi m_oJavaJsApi = null;
	private int m_iObjectId = 0;
	private int m_iObjectName = 0;
	private JavaJsHandlerBase m_oTaskBase = null;
	
	private String m_sDownloadUrl = null;
	private Map<String, String> m_oDownloadHeader = null;
	private ArrayList<BasicNameValuePair> m_oDownloadEntity = null;
	private String m_sLocalAddress = null;
	
	/**
	 * -1 is a value no real percentage takes, so onProgress always forwards the first report, 0.
	 */
	private int m_iPercent = -1;
	
	public JavaJsDownloadHandlerImpl(int iObjectId, int iObjectName, JavaJsApi JavaJsApi) {
		
		m_iObjectId = iObjectId;
		m_iObjectName = iObjectName;
		m_oJavaJsApi = JavaJsApi;
	}
	
	public boolean init(String sDownloadUrl, 
			String sLocalAddress, 
			Map<String, String> oDownloadHeader, 
			ArrayList<BasicNameValuePair> oDownloadEntity) {
		boolean bRet = false;
		
		// The local path must canonically lie under the system root; otherwise nothing is stored
		// and false is returned.
		if(sDownloadUrl != null && sLocalAddress != null 
				&& sDownloadUrl.length() > 0 && sLocalAddress.length() > 0
				&& isInsideRootPath(sLocalAddress)) {
			// The fields are set before the task object is built because its field initializers
			// read them through the getters.
			m_sDownloadUrl = sDownloadUrl;
			m_oDownloadHeader = oDownloadHeader;
			m_oDownloadEntity = oDownloadEntity;
			m_sLocalAddress = sLocalAddress;
			
			// Cancels a task left from an earlier init before it is replaced, and resets the
			// percent so the new download's 0 is reported.
			m_iPercent = -1;
			cancel();
			
			m_oTaskBase = new JavaJsHandlerBase() {
				
				// These copies are taken once, in init, so finish does not change the running
				// task's URL or path; the header map and entity list are shared objects, however.
				private String mHttpUrl = getDownloadUrl();
				private Map<String, String> mHttpHeader = getDownloadHeader();
				private ArrayList<BasicNameValuePair> mHttpEntity = getDownloadEntity();
				private HttpClientUtil mHttpClient = null;
				private InputStream mInputStream = null;
				private String mLocalUrl = JavaJsDownloadHandlerImpl.this.getLocalAddress();
				private File mLocalFile = null;
				private FileOutputStream mOutputStream = null;
				
				private int mTotalSum = 0;
				private int mReceiveSum = 0;
				private int mCurrentsum = 0;
				private byte[] mDataBuffer = null;
				
				@Override
				protected int onStart() {
					int iRet = 0;
					
					LogUtils.debug("DownloadTask", "DownloadTask|Start");
					
					if(mLocalUrl != null && mHttpUrl != null 
							 && mLocalUrl.length() > 0 && mHttpUrl.length() > 0) {
					
						try {
					        // The temporary file is created in the target's directory so the final
					        // rename stays within one directory; any failure leaves mOutputStream
					        // null, and the checks below then return -1.
					        mLocalFile = File.createTempFile("download.", ".tmp", 
					        		(new File(mLocalUrl)).getParentFile());
					        mOutputStream = new FileOutputStream(mLocalFile);
					    } catch(Exception oException) {
					    	;
					    }
					}
					
					if(mOutputStream != null) {
						onProgress(getObjectId(), getObjectName(), 0);
						
						try {
							mHttpClient = new HttpClientUtil();
							mInputStream = mHttpClient.processGetInputStream(mHttpUrl, mHttpHeader, mHttpEntity);
						} catch(Exception oException) {
							;
						}
					}
					
					if(mInputStream != null) {
						int iContentLength = mHttpClient.getContentLength();
						// A missing or zero content length, or a size that
						// FileUtils.vaildateDownloadSize rejects, fails the start, so later steps
						// have a positive total to check against.
						if(iContentLength > 0 && FileUtils.vaildateDownloadSize(iContentLength)) {
							mTotalSum = iContentLength;
							mDataBuffer = new byte[10240];
						} else {
							iRet = -1;
						}
					} else {
						iRet = -1;
					}
					
					if(iRet == 0) {
						onProgress(getObjectId(), getObjectName(), 10);
					} else {
						getError();
					}
					
					return iRet;
				}
			
				@Override
				protected int onStep() {
					int iRet = 0;
					
					boolean bSuccess = false;
					boolean bWrited = false;
					
					if(mInputStream != null) {
						bSuccess = false;
						try {
							// Set to -2 before reading so a read that throws neither leaves the
							// previous count nor looks like the -1 end of stream.
							mCurrentsum = -2;
							mCurrentsum = mInputStream.read(mDataBuffer);
							bSuccess = true;
						} catch(Exception oException) {
							iRet = -1;
						}
					}
					
					// A read of 0 bytes writes nothing and returns 0, so the next step simply
					// reads again.
					if(bSuccess && mCurrentsum > 0) {
						bWrited = false;
						try {
							mReceiveSum += mCurrentsum;
							mOutputStream.write(mDataBuffer, 0, mCurrentsum);
							
							bWrited = true;
						} catch(Exception oException) {
							iRet = -1;
						}
					} else {
						bWrited = false;
					}
					
					try {
						if(bWrited && mTotalSum > 0 && mReceiveSum < mTotalSum) {
							// Progress runs from 10 to 99 while data arrives. For example, 5000 of
							// 20000 bytes gives 10 + 5000*90/20000 = 32. The product is computed
							// as a long, so it does not overflow for large files.
							onProgress(getObjectId(), getObjectName(), 10 + (int) ((long) mReceiveSum * 90 / mTotalSum));
						} else if(-1 == mCurrentsum){
							// 读到流末尾，校验下载是否完整
							bSuccess = true;
							
							// With a known total, success needs exactly that many bytes: 19990 of
							// 20000 fails. When the count reaches 20000, the last data step sends
							// no progress, and the value jumps to 100 below.
							if(mTotalSum > 0) {
								if(mReceiveSum != mTotalSum)
									bSuccess = false; 
							} else {
								if(-1 == HttpClientUtil.isNetAvailable(false)) {
									bSuccess = false;
								}
							}
							
							if(bSuccess) {
								// The output is flushed and closed before renaming, so all
								// buffered bytes are in the file and it is no longer held open.
								closeStream();
								if(mLocalFile.renameTo(new File(mLocalUrl))) {
									// Clearing the reference after a successful rename leaves the
									// cancel and error hooks no temporary file to delete.
									mLocalFile = null;
									onProgress(getObjectId(), getObjectName(), 100);
									
									setDone(true);
								} else {
									iRet = -1;
								}
							} else {
								iRet = -1;
							}							
						}
					} catch(Exception oException) {
						iRet = -1;
					}
					
					if(iRet != 0) {
						getError();
					}
					
					return iRet;
				}
			
				@Override
				protected int onDone() {
					int iRet = 0;
					
					JavaJsDownloadHandlerImpl.this.onComplete(getObjectId(), 
							getObjectName(), getLocalAddress());
					
					return iRet;
				}
			
				@Override
				protected int onCancel() {
					int iRet = 0;
					
					closeStream();
						
					FileUtils.deleteFile(mLocalFile);
					mLocalFile = null;
					
					return iRet;
				}
			
				@Override
				protected int onError(int iCode, String sMessage) {
					int iRet = 0;
					
					// The failure is reported to the API first; then the streams are closed and
					// the partial temporary file is removed.
					JavaJsDownloadHandlerImpl.this.onFailed(getObjectId(), 
							getObjectName(), iCode, sMessage);
					
					closeStream();
					
					FileUtils.deleteFile(mLocalFile);
					mLocalFile = null;
					
					return iRet;
				}
			
				@Override
				protected int onFinish() {
					int iRet = 0;
					
					// The header map and entity list are the objects the caller passed to init, so
					// clearing them here empties them for the caller too.
					if(mHttpHeader != null) mHttpHeader.clear();
					if(mHttpEntity != null) mHttpEntity.clear();
					
					mHttpUrl = null;
					mHttpHeader = null;
					mHttpEntity = null;
					mHttpClient = null;
					mInputStream = null;
					mLocalUrl = null;
					mLocalFile = null;
					mOutputStream = null;
					
					mTotalSum = 0;
					mReceiveSum = 0;
					mCurrentsum = 0;
					mDataBuffer = null;
					
					LogUtils.debug("DownloadTask", "DownloadTask|Finish");
					
					return iRet;
				}
				
				// Each close runs in its own try so one failure does not skip the rest, and each
				// reference is nulled so a second call does nothing.
				private void closeStream() {
					if(mOutputStream != null) {
						try {
							mOutputStream.flush();
						} catch(Exception oException) {
							;
						}
						try {
							mOutputStream.close();
						} catch(Exception oException) {
							;
						}
						mOutputStream = null;
					}
					
					if(mHttpClient != null) {
						try {
							mHttpClient.shutdown();
						} catch(Exception oException) {
							;
						}
						mHttpClient = null;
					}
					
					if(mInputStream != null) {
						try {
							mInputStream.close();
						} catch(Exception oException) {
							;
						}
						mInputStream = null;
					}
				}
				
			};
			
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * With no root configured, every path passes. Canonical paths resolve ".." and symbolic links.
	 * The separator appended to the root stops a sibling such as "/data/app2/x" from matching root
	 * "/data/app", and the root itself also fails. Errors while resolving reject the path.
	 */
	private static boolean isInsideRootPath(String sPath) {
		SystemEnvironmentHolder oHolder = SystemEnvironmentHolder.getInstance();
		String sRoot = (oHolder != null) ? oHolder.getStrRootPath() : null;
		if(sRoot == null || sRoot.length() == 0) {
			return true;
		}
		try {
			String sBase = new File(sRoot).getCanonicalPath();
			String sTarget = new File(sPath).getCanonicalPath();
			String sPrefix = sBase.endsWith(File.separator) ? sBase : sBase + File.separator;
			return sTarget.startsWith(sPrefix);
		} catch(IOException oException) {
			return false;
		}
	}
	
	/**
	 * Returns true whenever init has built a task, without checking what ThreadPool.execute
	 * returned; if every pool thread is busy, the task runs on the calling thread.
	 */
	public boolean start() {
		boolean bRet = false;
		if(m_oTaskBase != null) {
			ThreadPool.getInstance().execute(m_oTaskBase);
			bRet = true;
		}
		return bRet;
	}
	
	public void cancel() {
		if(m_oTaskBase != null) {
			m_oTaskBase.setCancel(true);
		}
	}
	
	public boolean isRunning() {
		return (m_oTaskBase != null) ? m_oTaskBase.isRunning() : false;
	}
	
	/**
	 * Afterwards the outer callbacks find no JavaJsApi, so a task that is still running reports
	 * nothing further; init must be called again before start.
	 */
	public void finish() {
		
		if(m_oTaskBase != null) {
			m_oTaskBase.setCancel(true);
		}
		
		if(m_oDownloadHeader != null) m_oDownloadHeader.clear();
		if(m_oDownloadEntity != null) m_oDownloadEntity.clear();
		
		m_oJavaJsApi = null;
		m_iObjectId = 0;
		m_iObjectName = 0;
		m_oTaskBase = null;
		m_sDownloadUrl = null;
		m_oDownloadHeader = null;
		m_oDownloadEntity = null;
		m_sLocalAddress = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	final boolean onProgress(int iObjectId, int iObjectName, int iPercent) {
		boolean bRet = false;
		// Repeated percentages are dropped; for example, three buffers that all map to 32 produce
		// one report.
		if(m_iPercent != iPercent) {
			m_iPercent = iPercent;
			if(m_oJavaJsApi != null) {
				bRet = m_oJavaJsApi.setDownloadOnProgress(iObjectId, iObjectName, iPercent);
			}
		}
		return bRet;
	}
	
	final boolean onComplete(int iObjectId, int iObjectName, String sStrContent) {
		return (m_oJavaJsApi != null) ? m_oJavaJsApi.setDownloadOnComplete(iObjectId, iObjectName, sStrContent) : false;
	}
	
	final boolean onFailed(int iObjectId, int iObjectName, int iCode, String sMessage) {
		return (m_oJavaJsApi != null) ? m_oJavaJsApi.setDownloadOnFailed(iObjectId, iObjectName, iCode, sMessage) : true;
	}

	public String getDownloadUrl() {
		return (m_sDownloadUrl != null) ? m_sDownloadUrl : "";
	}

	public Map<String, String> getDownloadHeader() {
		return m_oDownloadHeader;
	}

	public ArrayList<BasicNameValuePair> getDownloadEntity() {
		return m_oDownloadEntity;
	}

	public String getLocalAddress() {
		return (m_sLocalAddress != null) ? m_sLocalAddress : "";
	}

	public int getObjectId() {
		return m_iObjectId;
	}

	public int getObjectName() {
		return m_iObjectName;
	}
	
}
