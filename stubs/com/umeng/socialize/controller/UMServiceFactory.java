// Stand-in for the Umeng social SDK: hands out the social service of a descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> mServices = new HashMap<String, UMSocialService>();

	/** One service per descriptor. */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = mServices.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			mServices.put(descriptor, service);
		}
		return service;
	}
}
