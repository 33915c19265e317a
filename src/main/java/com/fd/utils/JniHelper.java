/*
 * Connects native game code to Android and the MiCommplatform SDK. Construction keeps the screen
 * on, reads an app id and key through Tools.getApkFile, initialises the platform, starts login and
 * registers push from the main process. Native calls to buy or cppDialog post message codes to
 * mHandler, which shows toasts or the quit dialog, or starts a payment for the product at
 * realIndex. Payment results return to native code through buySuccess or buyFailed on the GL
 * thread, together with analytics events. The realIndex field is shared by buy, the handler and
 * both result methods.
 */
package com.fd.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zbhl.bpbtj.mi.R;

import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class JniHelper {
	final private String TAG = "JniHelper[XXXXX]";
	private static Activity sActivity = null;
	private static JniHelper instance = null;
	/**
	 * Each construction replaces the static sActivity and instance, so the latest JniHelper wins.
	 * Field initialisers, including both Handlers, run before this body and bind to the
	 * constructing thread's Looper.
	 */
	public JniHelper(Activity appActivity) {
		sActivity = appActivity;
		instance=this;
		
		sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		String apkXml = Tools.getApkFile("umeng.xml", sActivity);
		// appKey and appId are the text between each start and end tag in the file's content; both
		// feed the SDK setup and push registration below.
		String appKey = Tools.substring(apkXml, "<asdfasdfasdf>",
				"</asdfasdfasdf>");
		
		String appId = Tools.substring(apkXml, "<gfhdfgregdf>",
				"</gfhdfgregdf>");
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		appInfo.setAppType(MiAppType.offline);
		MiCommplatform.Init(sActivity, appInfo);
		
		MiCommplatform.getInstance().miLogin(sActivity, new OnLoginProcessListener(){
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				// Only code 0 is handled; any other result code leaves the switch with no action.
				switch (code) {
					case 0:
						
						String uid=accountInfo.getUid();
						String sessionId=accountInfo.getSessionId();
						break;
				}
			}
		});
		
		LoggerInterface newLogger = new LoggerInterface() {
			@Override  
            public void setTag(String tag) {  
                // ignore  
            }  
  
            @Override  
            public void log(String content, Throwable t) {  
                Log.d(TAG, content, t);  
            }  
  
            @Override  
            public void log(String content) {  
                Log.d(TAG, content);  
            }  
        }; 
        // Routes push SDK logs to Logcat under TAG; setTag is ignored, so tag changes requested by
        // the SDK have no effect.
        Logger.setLogger(sActivity, newLogger);
        // Registration happens only when shouldInit finds this pid running under the package name,
        // so any secondary process skips it.
        if (shouldInit()) {
            MiPushClient.registerPush(sActivity, appId, appKey);
        } 
	}
	public static void init(Activity appActivity) {
		new JniHelper(appActivity);
	}
	/**
	 * Returns the object from the latest constructor call, or null before init has run.
	 */
	private static Object getSingletonInstance() {
		return instance;
	}
	private static Object getSingletonInstanceForApp() {
		return sActivity;
	}
	/**
	 * Shown for message 1. Confirming calls native quit; the negative button or a touch outside
	 * cancels the dialog with no further call.
	 */
	private void quitDialog(){
		AlertDialog.Builder startBuilder = new AlertDialog.Builder(sActivity);
		// 设置Content来显示一个信息
		startBuilder.setTitle(sActivity.getString(R.string.app_name))
				.setMessage("退出游戏？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								quit();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								dialog.cancel();
							}
						});

		AlertDialog ad = startBuilder.create();
		ad.setCanceledOnTouchOutside(true);
		ad.show();
	}
	public static native void quit();

	public static native void buySuccess(int index);
	public static native void buyFailed(int index);
	
	static int noSim=10000;
	String channelid="";

	/**
	 * Posts index as the message code, so it can be called from any thread while the work runs on
	 * mHandler's Looper. Codes without a case, such as 2, are dropped.
	 */
	public void cppDialog(int index){
		mHandler.sendEmptyMessage(index);
	}
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
//	底层发送消息收到此处调用 米云支付方法
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				quitDialog();
				break;
			case 4:
				Toast.makeText(sActivity, "支付失败！", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(sActivity, "支付成功!", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(sActivity, "取消支付!", Toast.LENGTH_SHORT).show();
				break;
			// Reads realIndex when the message is handled, so a later buy call made before then
			// changes which product is paid. The order id joins a random UUID and the current
			// millis with "=".
			case 10:
//				支付参数
				MiBuyInfo miBuyInfo = new MiBuyInfo();
				miBuyInfo.setCpOrderId(UUID.randomUUID().toString()+"="+System.currentTimeMillis());
				//初始化商品ID
				
				
				miBuyInfo.setProductCode(unionIds[realIndex]);
				miBuyInfo.setCount(1);
				MiCommplatform.getInstance().miUniPay(sActivity, miBuyInfo, new OnPayProcessListener() {

					@Override
					public void finishPayProcess(int code) {
						// Code 0 reports success with toast 5; -18006 does nothing; -18004 reports
						// failure with the cancel toast 6; -18003 and every other code report
						// failure with toast 4.
						switch(code){
			            case 0:
			            	buySuccessJava(realIndex);
			            	cppDialog(5);
			                break;
			            case -18006:
			            	break;
			            case -18004:
			            	buyFailedJava(realIndex);
			            	cppDialog(6);
			            	break;
			            case -18003:
			            	buyFailedJava(realIndex);
			            	cppDialog(4);
			            	break;
			            default:
			            	buyFailedJava(realIndex);
			            	cppDialog(4);
			            	break;
		        }
					}
				});
				break;
			}
		}
	};
	/**
	 * Maps the IMSI prefix to 1, 2 or 3; any other prefix, including getIMSI's all-zero fallback,
	 * gives noSim (10000). For example, an IMSI starting 46007 returns 2.
	 */
	public static int isUnion(){
		String iMSI = getIMSI(sActivity);  
		if (iMSI.startsWith("46001")){
			return 1;
		}
		else if (iMSI.startsWith("46000")|| iMSI.startsWith("46002")|| iMSI.startsWith("46007")){
			return 2;	
		}
		else if (iMSI.startsWith("46003")){
			return 3;	
		}
		else
		return noSim;  
	}
	/**
	 * unionIds, moneys and descs hold 27 entries each and are indexed together by realIndex, so
	 * valid indexes run from 0 to 26.
	 */
	private String[] unionIds = { "a_1", "a_2", "a_3","a_4","a_5","a_6","a_7","a_8", "a_9",
			"a_10", "a_11", "a_12", "a_13", "a_14", "a_15",  "a_16", "a_17", 
			"a_18","a_19", "a_20", "a_21", "a_22","a_23","a_24", "a_25", "a_26","a_27"};
	
	/**
	 * Prices are divided by 100 with integer division before reporting, so 600 gives 6 and 1000
	 * gives 10.
	 */
	private int[] moneys = { 200, 200, 200,200,600,600,600,600,200,400,600,1000,
			200, 400, 600,1000,600,600,600,600,1000,800,600,600,600,600,600
			};
	private String[] descs = {
			"战斗界面无敌加速，仅需X.XX元,获取更好的游戏体验。",//无敌加速 200
			"战斗界面机枪，横扫一切敌人，仅需X.XX元，获取更好的游戏体验。",
			"战斗界面吸金石，仅需X.XX元，获取更好的游戏体验。",
			"战斗界面保护罩，仅需X.XX元，获取更好的游戏体验。",
			"角色购买，仅需X.XX元，获取更好的游戏体验。",  //600
			"角色购买，仅需X.XX元，获取更好的游戏体验。",	
			"角色购买，仅需X.XX元，获取更好的游戏体验。",
			"角色购买，仅需X.XX元，获取更好的游戏体验。",
			"购买3w银币，仅需X.XX元，获取更好的游戏体验。",//200
			"购买6w银币，仅需X.XX元，获取更好的游戏体验。", //400
			"购买10w银币，仅需X.XX元，获取更好的游戏体验。",	//600
			"购买20w银币，仅需X.XX元，获取更好的游戏体验。", //1000
			"立刻获得，30体力值，仅需X.XX元，获取更好的游戏体验。",	//200
			"立刻获得，75体力值，仅需X.XX元，获取更好的游戏体验。",	//400
			"立刻获得，160体力值，仅需X.XX元，获取更好的游戏体验。",//600
			"立刻获得，300体力值，仅需X.XX元，获取更好的游戏体验。",//1000
			"主界面中购买,仅需X.XX元，获取更好的游戏体验。",     //600
			"主界面中购买,仅需X.XX元，获取更好的游戏体验。",
			"主界面中购买,仅需X.XX元，获取更好的游戏体验。",
			"主界面中购买,仅需X.XX元，获取更好的游戏体验。",
			"立刻获得角色；陛下，你俺懂，找路，利器以及银币10W，仅需X.XX元。从此变成高富帅。",//1000	
			"立刻获得暴走，保护罩，机枪，吸铁石.各10个，仅需X.XX元，获取更好的游戏体验。",//800
			"解锁人物并接力，仅需X.XX元，获取更好的游戏体验。",//600	
			"解锁人物并接力，仅需X.XX元，获取更好的游戏体验。",//600	
			"解锁人物并接力，仅需X.XX元，获取更好的游戏体验。",//600	
			"解锁人物并接力，仅需X.XX元，获取更好的游戏体验。",//600	
			"解锁人物并接力，仅需X.XX元，获取更好的游戏体验。",//600	
	};
	int realIndex=0;
	/**
	 * Stores the index for the handler and the result callbacks, then posts message 10. The catch
	 * covers only the posting; the payment outcome arrives later through the listener.
	 */
	public void buy(final int index) {
		realIndex = index;
		Log.e(TAG, "realIndex : " + realIndex);
		try {
			cppDialog( 10);
		} catch (Exception e) {
			buyFailedJava(realIndex);
			e.printStackTrace();
		}
	}
	public void buySuccessJava(final int index){
		
		// Runs on the GL surface's queue. buySuccess gets index, while the analytics calls read
		// realIndex at the moment the runnable runs.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    		public void run() {
    			buySuccess(index);
    			UMGameAgent.buy(unionIds[realIndex], 1, moneys[realIndex]/100); 
    	      	UMGameAgent.pay(moneys[realIndex]/100, unionIds[realIndex], 1, moneys[realIndex]/100, 5); 
    			// The event id is the index as text; for example, index 4 gives "4".
    			MobclickAgent.onEvent(sActivity, realIndex+"");
    		};
    	});
		
	}
	public void buyFailedJava(final int index){
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    		public void run() {
    			buyFailed(index);
    			// Failures report the index plus 100, so index 4 gives "104", which keeps them
    			// apart from success ids 0 to 26.
    			MobclickAgent.onEvent(sActivity, (realIndex+100)+"");
    		};
    	});
	}
	
	/**
	 * Looks up a string in the application's manifest meta-data by key.
	 */
	public String getXMLValueByName(String name) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = sActivity.getPackageManager().getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo.metaData.getString(name);
	}
	  
	public static String getIMSI(Context context) {  
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		// Falls back to fifteen zeros when the subscriber id is null, so callers get a string in
		// either case.
		return tm.getSubscriberId() != null ? tm.getSubscriberId() : "000000000000000";  
	}
	
	private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = sActivity.getPackageName();
        int myPid = android.os.Process.myPid();
        // Both the pid and the process name must match; if no entry matches, the method returns
        // false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


}
