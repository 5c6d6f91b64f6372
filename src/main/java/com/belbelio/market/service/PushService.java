/*
 * Connects the app to JPush: init stores the context and starts the SDK, and setPushAlias
 * registers the signed-in user's id as the device alias. On code 6002 the alias callback posts
 * MSG_SET_ALIAS to mHandler with a 60-second delay, and the handler calls setPushAlias again. init
 * must run before setPushAlias.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.utils.LogUtil;

import java.util.Set;

public class PushService {
	private static Context context;
	private static String TAG = "PushService";
	private static final int MSG_SET_ALIAS = 1001;
	
	/**
	 * init
	 * @param context
	 */
	public static void init(Context context){
		PushService.context = context;
		
		JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(context); 			// 初始化 JPush
	}
	
	/**
	 * @Description: 绑定标签，帐号，即整合推送，可根据用户标签，帐号推送
	 */
	
	public static void setPushAlias(){
		// The user id is read on every call, including retries, so a retry uses whoever is signed
		// in at that moment rather than the alias passed to the callback.
		JPushInterface.setAlias(context.getApplicationContext(), BaseApplication.getUser_2().getUserId(), mAliasCallback);
	}
	// 极光推送别名回调处理
	public static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogUtil.i(TAG, logs);
				break;
			
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtil.i(TAG, logs);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			
			default:
				logs = "Failed with errorCode = " + code;
				LogUtil.e(TAG, logs);
	            break;
			}
			
		}
	};
		// 极光推送Handler回调处理
		public static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		
		
		case MSG_SET_ALIAS:
			setPushAlias();
			break;
			
		default:
			LogUtil.i(TAG, "Unhandled msg - " + msg.what);
            }
		}
	};


}
