// Stand-in for the Xiaomi game center SDK's signed-in account (not served).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
	private String uid;
	private String sessionId;

	public String getUid() {
		return uid;
	}
	public String getSessionId() {
		return sessionId;
	}
}
