/*
 * Keeps the context it was built with and watches only for the connectivity action. Each time that
 * action arrives, it posts a new EventData with the matching type through
 * CommonBusiness.fireEvent.
 */
package com.ralvezo.huzhumaifang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;

/**
 * 全局广播接收器: turns connectivity changes into the network events 14 (available) and 15
 * (unavailable) on the event bus.
 */
public class MainGlobalReceiver extends BroadcastReceiver {

	private Context mContext;

	public MainGlobalReceiver(Context ctx) {
		mContext = ctx;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action fires no event.
		if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			EventData eventData = new EventData();
			// Checks the network with the context given to the constructor, not the one passed to
			// onReceive.
			if (TelephoneUtil.isNetworkAvailable(mContext)) {
				eventData.eventType = EventData.EVENT_TYPE_NET_AVAILABLE;
			} else {
				eventData.eventType = EventData.EVENT_TYPE_NET_UNAVAILABLE;
			}
			CommonBusiness.fireEvent(eventData);
		}
	}
}
