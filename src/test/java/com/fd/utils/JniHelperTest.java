/*
 * Robolectric tests drive the JniHelper bridge through a started AppActivity. Game-side callbacks
 * land in ShadowJniHelper's static calls list, which tests compare with the expected callbacks.
 * Helpers call the bridge's dialog or buy entry points, then run the main looper so that queued UI
 * work finishes before assertions. Payment outcomes are chosen by setting a result code on the
 * MiCommplatform singleton before each buy.
 */
package com.fd.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zbhl.bpbtj.mi.AppActivity;
import com.zbhl.bpbtj.mi.R;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJniHelper.class)
public class JniHelperTest {
	private AppActivity activity;
	private JniHelper bridge;

	@Before
	public void start() throws Exception {
		// calls is static and outlives each test, so without this, callbacks from earlier tests
		// would show up in later assertions.
		ShadowJniHelper.calls.clear();
		activity = Robolectric.setupActivity(AppActivity.class);
		bridge = (JniHelper) nativeCall("getSingletonInstance");
	}
	/**
	 * Calls a declared no-argument static method by name, with access checks off so non-public
	 * methods work too; the null receiver only suits static methods.
	 */
	private static Object nativeCall(String name) throws Exception {
		Method method = JniHelper.class.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(null);
	}
	/**
	 * Compares the whole message text with each captured log entry; substrings don't match.
	 */
	private static boolean logged(String msg) {
		return ShadowLog.getLogs().stream().anyMatch(log -> msg.equals(log.msg));
	}
	private void dialog(int index) {
		bridge.cppDialog(index);
		// Idling runs whatever the bridge queued on the main looper, such as a dialog or toast,
		// before the caller asserts.
		shadowOf(getMainLooper()).idle();
	}
	private String pay(int code, int index) {
		// The code set here is the one miUniPay then passes to the bridge's payment listener.
		MiCommplatform.getInstance().setPayResult(code);
		bridge.buy(index);
		shadowOf(getMainLooper()).idle();
		// Returns null when no toast has been shown, which is how the -18006 case checks that
		// nothing was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startKeepsScreenOnAndRegistersPushWithUmengXmlKeys() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(logged("registerPush appId=your_app_id appKey=your_app_key"));
	}

	@Test
	public void nativeSideGetsBridgeAndActivity() throws Exception {
		assertNotNull(bridge);
		assertSame(activity, nativeCall("getSingletonInstanceForApp"));
	}

	@Test
	public void quitDialogQuitsOnlyOnConfirm() {
		dialog(1);
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(ad).getTitle());
		assertEquals("退出游戏？", shadowOf(ad).getMessage());
		// The negative button only closes the dialog; the following checks confirm that quit was
		// not called.
		ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(ad.isShowing());
		assertTrue(ShadowJniHelper.calls.isEmpty());
		dialog(1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("quit"), ShadowJniHelper.calls);
	}

	@Test
	public void paymentNoticesShowToasts() {
		// Indices 4, 5 and 6 each show a payment notice: failure, success and cancel, in that
		// order.
		dialog(4);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		dialog(5);
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		dialog(6);
		assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidPurchaseOfProductReportsSuccess() {
		// Buying index 3 sends product code a_4, and result 0 counts as paid, so exactly one
		// buySuccess arrives with the same index.
		assertEquals("支付成功!", pay(0, 3));
		assertTrue(logged("pay a_4: 0"));
		assertEquals(List.of("buySuccess 3"), ShadowJniHelper.calls);
	}

	@Test
	public void failedAndCancelledPurchasesReportFailure() {
		// -18003 and -18004 give different toasts but both report buyFailed with the index.
		assertEquals("支付失败！", pay(-18003, 1));
		assertEquals("取消支付!", pay(-18004, 2));
		assertEquals(List.of("buyFailed 1", "buyFailed 2"), ShadowJniHelper.calls);
	}

	@Test
	public void purchaseResultMinus18006ReportsNothing() {
		// With -18006 there is no toast and no callback of either kind.
		assertNull(pay(-18006, 1));
		assertTrue(ShadowJniHelper.calls.isEmpty());
	}

	@Test
	public void isUnionTellsOperatorFromImsi() {
		ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
		// Each IMSI is paired with the union value at the same position; the unmatched prefix and
		// null both expect 10000.
		String[] imsis = { "460010", "460000", "460020", "460070", "460030", "460110", null };
		int[] unions = { 1, 2, 2, 2, 3, 10000, 10000 };
		for (int i = 0; i < imsis.length; i++) {
			telephony.setSubscriberId(imsis[i]);
			// The IMSI is the assertion message, so a failure names the row that broke.
			assertEquals(imsis[i], unions[i], JniHelper.isUnion());
		}
	}

	@Test
	public void manifestSettingByName() {
		assertEquals("xiaomi", bridge.getXMLValueByName("UMENG_CHANNEL"));
		// A name with no setting yields null rather than an exception.
		assertNull(bridge.getXMLValueByName("ABSENT"));
	}
}
