// Stand-in for the Xiaomi game center SDK, a sign-in and billing service that is not served:
// no account signs in, and a payment answers unpaid (-18003) unless a test's own call sets the result.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	private static MiCommplatform instance;
	private int payResult = -18003;

	public static void Init(Context context, MiAppInfo appInfo) {
		instance = new MiCommplatform();
	}
	public static MiCommplatform getInstance() {
		return instance;
	}
	public void setPayResult(int code) {
		payResult = code;
	}
	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(-1, null);
	}
	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		Log.i("MiCommplatform", "pay " + buyInfo.getProductCode() + ": " + payResult);
		listener.finishPayProcess(payResult);
	}
}
