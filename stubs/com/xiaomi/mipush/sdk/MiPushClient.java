// Stand-in for the Xiaomi push SDK (not served; its push server can't be had):
// reports the registration, with its appId and appKey, through the logger the app set.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	public static void registerPush(Context context, String appId, String appKey) {
		Logger.logger.log("registerPush appId=" + appId + " appKey=" + appKey);
	}
}
