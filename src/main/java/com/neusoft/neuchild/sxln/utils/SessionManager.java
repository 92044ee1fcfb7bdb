/*
 * Lazily created singleton holding one PurchaseHelper; reset drops the instance, so the next
 * getInstance returns a new manager with no data, for which isEmpty is true.
 */
package com.neusoft.neuchild.sxln.utils;

public class SessionManager {
	public static SessionManager instance;
	
	public PurchaseHelper data;
	
	private SessionManager(){
		
	}
	public static SessionManager getInstance(){
		if(instance==null)
			instance=new SessionManager();
		return instance;
	}
	public void setData(PurchaseHelper da){
		data=da;
	}
	public PurchaseHelper getData(){
		return data;
	}
	public boolean isEmpty(){
		return data==null;
	}
	public void reset(){
		instance=null;
	}
}
