/*
 * Task unit for ThreadPool.execute, which catches and logs anything action throws.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.thread;

public interface IThreadHandler {
	public void action() throws Throwable;
}
