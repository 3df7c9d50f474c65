/*
 * Holds one process-wide map behind a lazily created singleton; callers can clear the whole map or
 * remove a single key.
 */
package cn.elvivan.businesstime.common.utils;

import java.util.HashMap;
import java.util.Map;

public class Session {
	
	private Map<Object, Object> objectContainer = null;	
	
	private static Session session = null;
	
	private Session(){
		objectContainer = new HashMap<Object, Object>();
	}
	
	/**
	 * Creates the instance on first call; this check is not synchronized.
	 */
	public static Session getSession(){
		
		if(session == null){
			session = new Session();
		}
		
		return session;
	}
	
	public void cleanUpSession(){
		objectContainer.clear();
	}
	
	public void remove(Object obj){
		objectContainer.remove(obj);
	}
}
