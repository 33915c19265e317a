// The game's native side (the Cocos2d-x library, not rebuilt) in the tests: a Robolectric shadow
// of JniHelper's native methods that records what the bridge reports to the game.
package com.fd.utils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniHelper.class)
public class ShadowJniHelper {
	static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void quit() {
		calls.add("quit");
	}
	@Implementation
	protected static void buySuccess(int index) {
		calls.add("buySuccess " + index);
	}
	@Implementation
	protected static void buyFailed(int index) {
		calls.add("buyFailed " + index);
	}
}
