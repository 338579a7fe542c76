/*
 * Background thread that tells the server a resource was used, logging the boolean reply or any
 * exception to standard output.
 */
package com.milalix.youxt.thread;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.net.IApi;

public class NotifyServerUseResourceThread extends Thread {
	private String userId;
	private String resourceId;
	private final IApi api;

	public NotifyServerUseResourceThread(IApi api, String userId, String resourceId) {
		super();
		this.api = api;
		this.userId = userId;
		this.resourceId = resourceId;
	}

	@Override
	public void run() {
		super.run();
		try {
			// The user id given to the constructor is replaced here by the current user's id, or
			// by "13" when nobody is logged in.
			userId = (EducationApplication.user == null) ? "13" : EducationApplication.user.userId;
            resourceId = (resourceId == null) ? "" : resourceId;
            boolean result = api.notifyServerUseResource(userId, resourceId,10060);
            System.out.println("NotifyServerUseResourceThread:"+result);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("NotifyServerUseResourceThread:error");
        }
	}
}
