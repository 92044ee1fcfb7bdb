/*
 * Wraps a ThreadPoolExecutor that runs IThreadHandler tasks, either as one shared instance with 1
 * to 12 threads or as separate pools from newInstance. execute wraps each handler in a Runnable
 * that logs its failures. shutdown stops the executor and, for the shared instance, clears it so
 * the next getInstance builds a new pool.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池的封装
 */
public class ThreadPool {

	private static final String TAG = "ThreadPool";
	
	private static final int MIN_POOL_SIZE = 1;
	private static final int MAX_POOL_SIZE = 12;
	
	private static ThreadPool mInstance = null;
	
	ThreadPoolExecutor mPool = null;

	/*
	 * 单例模式，取得对象
	 * @return 返回ThreadPool实例对象
	 */
	public static synchronized ThreadPool getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadPool();
		}
		return mInstance;
	}

	/* 
	 * 创建ThreadPool实例对象
	 * @param iInitPoolSize, 最小线程池个数
	 * @param iMaxPoolSize, 最大线程池个数
	 * @return 返回ThreadPool实例对象
	 */
	public static ThreadPool newInstance(int iInitPoolSize, int iMaxPoolSize) {
		return new ThreadPool(iInitPoolSize, iMaxPoolSize);
	}

	/*
	 * 重载函数，使用默认的最大最小线程池个数，即MIN_POOL_SIZE = 1，MAX_POOL_SIZE = 12
	 */
	private ThreadPool() {
		this(MIN_POOL_SIZE, MAX_POOL_SIZE);
	}

	/*
	 * 初始化对象，同时设置它的线程池个数
	 */
	private ThreadPool(int iInitPoolSize, int iMaxPoolSize) {
		try {
			// A SynchronousQueue holds no tasks, so each submission goes to an idle thread or
			// starts a new one up to the maximum; when every allowed thread is busy,
			// CallerRunsPolicy runs the task on the submitting thread. Threads beyond the core
			// count exit after 60 idle seconds. Invalid sizes, for example a core above the
			// maximum, make the constructor throw; the exception is printed and mPool stays null.
			mPool = new ThreadPoolExecutor(
					iInitPoolSize, 
					iMaxPoolSize, 
					60l, 
					TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>());
			mPool.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 关闭当前实例对象，同时销毁mPool对象
	 */
	public void shutdown() {
		try {
			mPool.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Locks the class, as the static synchronized getInstance does, so the reset cannot
		// interleave with creation; pools from newInstance never clear the shared instance.
		synchronized (ThreadPool.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
	}

	/*
	 * 清除线程池队列中已取消的任务
	 * @param IHandler, 需要从线程池中去除的任务
	 */
	public void removeTask(IThreadHandler IHandler) {
		try {
			mPool.purge();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 得到已经配置的线程池最大个数
	 * @return int, 返回最大线程池个数
	 */
	public int getMaxPoolSize() {
		return mPool.getMaximumPoolSize();
	}

	/*
	 * 设置线程池最大配置个数
	 * @param 需要配置的线程池最大个数
	 */
	public void setMaxPoolSize(int iMaxPoolSize) {
		try {
			mPool.setMaximumPoolSize(iMaxPoolSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置线程池最小配置个数
	 * @param 需要配置的线程池最小个数
	 */
	public void setMinPoolSize(int iMinPoolSize) {
		try {
			mPool.setCorePoolSize(iMinPoolSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置线程类型工厂类
	 */
	public void setThreadFactory(ThreadFactory oThreadFactory) {
		try {
			mPool.setThreadFactory(oThreadFactory);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 执行线程池任务
	 * @param handler 要在线程池中执行的线程对象
	 */
	public boolean execute(final IThreadHandler handler) {
		LogUtils.debug(TAG, "execute Enter"
				+ "|size=:" + mPool.getPoolSize() 
				+ ", ActiveCount=" + mPool.getActiveCount()
				+ ", TaskCount=" + mPool.getTaskCount());
		
		boolean bRet = false;
		Runnable oRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					handler.action();
				} catch (Throwable t) {
					LogUtils.error(TAG + ".execute:", "in thread pool: " + t + "\n" + t.getMessage());
				}
				try {
					mPool.remove(this);
				} catch (Exception e) {}
			}
		};
		// True means the executor accepted the call without throwing; under CallerRunsPolicy the
		// task may already have run on this thread.
		try {
			mPool.execute(oRunnable);
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtils.debug(TAG, "execute Leave|bRet=" + bRet);
		
		return bRet;
	}
	
}
