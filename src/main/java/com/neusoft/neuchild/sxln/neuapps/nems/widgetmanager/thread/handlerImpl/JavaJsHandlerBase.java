/*
 * Runs a task's lifecycle for a thread pool. action() calls onStart, then repeats onStep while the
 * state is 0 and neither the done flag nor the cancel flag is set. It then calls exactly one of
 * onCancel, onDone or onError, and after that onFinish. The flags are volatile because the pool
 * thread runs action while another thread may call setCancel or isRunning.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.handlerImpl;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread.IThreadHandler;

public abstract class JavaJsHandlerBase implements IThreadHandler {
    private static final String TAG = "JavaJsHandlerBase";
    private static final boolean LOG = false;
	
	private volatile boolean mRunning = false;
	private volatile boolean mDone = false;
	private volatile boolean mCancel = false;
	private int mErrno = 0;
	private String mError = null;
	
	public JavaJsHandlerBase() {
		super();
		
		mRunning = false;
		mDone = false;
		mCancel = false;
		mErrno = 0;
		mError = null;
	}

	@Override
	public void action() throws Throwable{
		mRunning = true;
		
		setDone(false);
		// The state starts at -1, so if onStart throws, the failure is kept and onError is called
		// with -1.
		int state = -1;
		try {
			state = onStart();
		} catch (Exception e) {
		}
		
		// Keep stepping until the task is finished, cancelled or fails
		while (state == 0 && !isDone() && !isCancel() ) {
			try {
				state = onStep();
			} catch (Exception e) {
			}
		}
		
		// Cancel wins. If the flag is set, onCancel runs even when the last state was 0 and done
		// was set.
		if (isCancel()) {
			try {
				onCancel();
			} catch (Exception e) {
			}
		} else {
			// When the task was not cancelled, a state of 0 here means done is set, because the
			// loop only exits on a nonzero state, done or cancel.
			if (state == 0) {
				if (isDone()) {
					try {
						onDone();
					} catch (Exception e) {
					}
				}
			} else {
				try {
					// The nonzero state is passed as errno in place of mErrno, and the message
					// comes from whatever setError stored.
					onError(state, getError());
				} catch (Exception e) {
				}
			}
		}
		
		onFinish();
		
		// The flags are reset after onFinish so the same instance can run again. mErrno and mError
		// are left as they are.
		setCancel(false);
		setDone(false);
		mRunning = false;
	}
	
	protected abstract int onStart();
	
    protected abstract int onStep();
	 
	protected abstract int onDone();
	 
	protected abstract int onCancel();
	
	protected abstract int onError(int errno, String error);
	
	protected abstract int onFinish();
	
	public final int getErrno() {
		return mErrno;
	}
	
	protected final void setErrno(int value) {
		mErrno = value;
	}
	
	public final String getError() {
		return mError;
	}
	
	protected final void setError(String value) {
		mError = value;
	}
	
	public final boolean isRunning() {
		return mRunning;
	}
	
	protected final boolean isDone() {
		return mDone;
	}
	
	protected final void setDone(boolean done) {
		mDone = done;
	}
	
	public final boolean isCancel() {
		return mCancel;
	}
	
	public final void setCancel(boolean cancel) {
		mCancel = cancel;
	}
}
