/*
 * Does the whole upload inside one onStart call. It builds an HTTP entity whose writeTo streams
 * the local file in chunks and sends it with HttpClientUtil.processGetXml; any non-null response
 * counts as success. Progress goes through onPercent, which forwards only increases: 10 to 90
 * while streaming and 100 on success. onStart always sets done and onStep returns -1, so the base
 * loop never steps. The base then picks onDone, onCancel or onError, and onFinish clears the task.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.handlerImpl;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

class UploadTask extends JavaJsHandlerBase {
	private Map<String, String> mHttpHeader = null;
	
	private String mHttpUrl = null;
	String mLocalUrl = null;
	private String mStrResponse = null;
	
	private int mPercent = 0;
	final JavaJsUploadHandlerImpl handler;
	int mTotalSum = 0;
	int mSendSum = 0;
	int mCurrentsum = 0;
	
	UploadTask(JavaJsUploadHandlerImpl handlerImpl) {
		super();
		
		handler = handlerImpl;
		// Values are taken from the handler when the task is built. A later init builds a new task
		// and does not change this one.
		mHttpUrl = handler.getUploadUrl();
		mHttpHeader = handler.getUploadHeader();
		mLocalUrl = handler.getLocalAddress();
		mStrResponse = null;
		mPercent = 0;
		mTotalSum = 0;
		mSendSum = 0;
		mCurrentsum = 0;
	}
	
	@Override
	protected int onStart() {
		int iStat = -1;
		LogUtils.debug("UploadTask", "UploadTask|Start");
		do {
			// An empty URL leaves mStrResponse null, so onStart returns -1 and the base calls
			// onError.
			if (mHttpUrl == null || mHttpUrl.length() <= 0) {
				break;
			}
			
			try {
				// writeTo runs while the HTTP client sends the request body.
				EntityTemplate entity = new EntityTemplate(new ContentProducer() {
					@Override
					public void writeTo(OutputStream outstream) throws IOException {
						do {
			                if (mLocalUrl == null || mLocalUrl.length() <= 0) {
			                    break;
			                }
							
							boolean bFailed = false;
							try {
								File file = new File(mLocalUrl);
								mTotalSum = (int) file.length();
								mSendSum = 0;
								mCurrentsum = 0;
								
								onSendContent(outstream, new FileInputStream(file));
								// A short send counts as failure, for example when cancel stops
								// streaming after one chunk of a larger file.
								if (mSendSum < mTotalSum) {
									bFailed = true;
								}
							} catch (Exception e) {
								bFailed = true;
							}
						
							// Throwing IOException makes the body write fail on cancel, a short
							// send or a stored error.
							if (isCancel() || bFailed) {
								throw new IOException();
							}
						
							if (getError() != null) {
								throw new IOException();
							}
						} while (false);
					}
				});
	
				mStrResponse = HttpClientUtil.processGetXml(
								   mHttpUrl, mHttpHeader, entity);
			} catch (Exception e) {
				do {
					if (isCancel()) {
						break;
					}
					
					if (getError() != null) {
						break;
					}
				} while (false);
			}
		} while (false);
		
		do {
			// Success is judged only by whether a response string came back.
			if (mStrResponse == null) {
				break;
			}
			
			iStat = 0;
		} while (false);
		
		// Done is set on every path, so the base loop never calls onStep.
		setDone(true);
		if (iStat == 0) {
			// 100 is reported only on success. On failure, progress stays at its last value.
			onPercent(100);
		} else {
			do {
				if (getError() == null) {
					break;
				}
			} while (false);
		}
		
		return iStat;
	}
	
	final void onSendContent(OutputStream outstream, InputStream inputstream) {
		boolean bContinue = true;
		byte[] bufferSend = new byte[10240];
        do {
            if (outstream == null || inputstream == null) {
                break;
            }

            // The loop ends when a step returns false (last chunk, end of stream, or a read or
            // write failure) or when cancel is set.
            while (bContinue && !isCancel()) {
            	try {
            		bContinue = onSendContentStep(outstream, inputstream, bufferSend);
            	} catch (Exception e) {
            	}
            }
        } while (false);
        
        try {
			// The input stream is closed on every path. The output stream is left to the HTTP
			// client.
			inputstream.close();
		} catch (Exception e) {
		}
	}
	
	private boolean onSendContentStep(OutputStream outstream, InputStream inputstream, byte[] bufferSend) {

		boolean bContinue = false;
		
		boolean bRead = false;
		if (inputstream != null) {
			try {
				// -2 marks a failed read, so it cannot be mistaken for the -1 end-of-stream value.
				mCurrentsum = -2;
				mCurrentsum = inputstream.read(bufferSend);
				bRead = true;
			} catch (Exception e) {
			}
		}

		boolean bWrite = false;
		if (bRead && mCurrentsum > 0) {
			try {
				outstream.write(bufferSend, 0, mCurrentsum);
				mSendSum += mCurrentsum;
				bWrite = true;
			} catch (Exception e) {
			}
		}
		
		// Upload progress is mapped into the 10..90 percent range
		boolean bProgress = false;
		try {
			if (bWrite && mTotalSum > 0 && mSendSum < mTotalSum) {
				// Example: a 20480-byte file sends 10240 bytes first, giving 10240*80/20480+10 =
				// 50 and continuing. The second chunk makes mSendSum equal mTotalSum, so the loop
				// stops with no further report. The long cast keeps the multiplication from
				// overflowing.
				onPercent((int) ((long) mSendSum * 80 / mTotalSum + 10));
				
				bContinue = true;
			} else if (-1 == mCurrentsum) {
				onPercent(90);
			}
			bProgress = true;
		} catch (Exception e) {
		}
		
		if (!bProgress) {
			do {
				if (getError() == null) {
					break;
				}
			} while (false);
		}
		
		return bContinue;
	}
	
	@Override
	protected int onStep() {
		return -1;
	}
	
	protected boolean onPercent(int objPercent) {
		do {
			// Repeated or lower values are dropped. mPercent starts again at 0 after onFinish.
			if (objPercent <= mPercent) {
				break;
			}
			
			mPercent = objPercent;
			handler.onProgress(handler.getObjectId(), handler.getObjectName(), mPercent);
		} while (false);
		
		return true;
	}
	
	@Override
	protected int onDone() {
		// The raw response string is passed on as the result.
		handler.onComplete(handler.getObjectId(), handler.getObjectName(), mStrResponse);
		return 0;
	}
	
	@Override
	protected int onCancel() {
		return 0;
	}
	
	@Override
	protected int onError(int errno, String error) {
		// errno is the state returned by onStart, and error is getError(), which this class never
		// sets.
		handler.onFailed(handler.getObjectId(), handler.getObjectName(), errno, error);
		return 0;
	}
	
	@Override
	protected int onFinish() {
		if (mHttpHeader != null) {
			// Clearing this map also empties the handler's header map, because both refer to the
			// same object.
			mHttpHeader.clear();
		}
		mHttpUrl = null;
		mHttpHeader = null;
		
		mLocalUrl = null;
		mStrResponse = null;
		
		mPercent = 0;
		mTotalSum = 0;
		mSendSum = 0;
		mCurrentsum = 0;
		
		LogUtils.debug("UploadTask", "UploadTask|Finish");
		return 0;
	}
}
