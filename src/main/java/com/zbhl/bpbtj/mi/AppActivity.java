/*
 * When the activity is created, it starts Umeng game analytics and then passes the activity to
 * JniHelper.init.
 */
package com.zbhl.bpbtj.mi;

import android.app.Activity;
import android.os.Bundle;

import com.fd.utils.JniHelper;
import com.umeng.analytics.game.UMGameAgent;

public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMGameAgent.init(this);
		JniHelper.init(this);
	}
}
