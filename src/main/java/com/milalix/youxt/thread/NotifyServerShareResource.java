/*
 * Background thread that reports to the server that the logged-in user shared a resource, and only
 * logs the outcome to standard output.
 */
package com.milalix.youxt.thread;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.net.IApi;

public class NotifyServerShareResource extends Thread {

	private ResourceDetail resource;
	private IApi api;
	
	/**
	 * Leaves resource and api null, so run does nothing for a thread built this way.
	 */
	public NotifyServerShareResource(){
		
	}
	public NotifyServerShareResource(ResourceDetail resource,IApi api){
		this.resource = resource;
		this.api = api;		
	}
	
	public void run(){
		if(EducationApplication.user != null && resource != null){
			try{
				// A null reply throws on unboxing below and is handled by the catch; replies other
				// than 0 and -1 print nothing.
				Integer result = api.shareResource(EducationApplication.user.userId, resource.id,10051);
				if(result == 0){
					System.out.println("share resource static success!");
				}
				else if(result == -1){
					System.out.println("share resource static fail!");
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("share resource stastic error");
			}				
		}
	}
}
