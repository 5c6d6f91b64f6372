/*
 * Handles JPush broadcasts by action. The registration ID is persisted through CacheService, while
 * custom messages, received notifications, rich-push callbacks and connection changes are only
 * logged. Opening a notification first tries the extra JSON: a "URI" goes to Nav, otherwise a
 * "URL" opens in an ACTION_VIEW intent. When neither is present, BottomNavActivity opens on the
 * home fragment. All extras are logged before dispatching.
 */
package com.belbelio.market.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.fragment.HomePageFragment;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.utils.LogUtil;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush_MyReceiver"; //$NON-NLS-1$

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		LogUtil.d(TAG, "onReceive : " + intent.getAction() + ", bundle: " + printBundle(bundle)); //$NON-NLS-1$ //$NON-NLS-2$

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.d(TAG, "Registration Id : " + regId); //$NON-NLS-1$

			// Persisting the ID lets other code read it after this broadcast is over.
			CacheService.setJPushRegId(context, regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtil.d(TAG, "接受到推送下来的自定义消息");//$NON-NLS-1$
			LogUtil.d(TAG, "message_received : " + bundle.getString(JPushInterface.EXTRA_MESSAGE));//$NON-NLS-1$
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtil.d(TAG, "notification_received : " + notifactionId);//$NON-NLS-1$
			LogUtil.d(TAG, "接受到推送下来的通知");//$NON-NLS-1$
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.d(TAG, "notification_opened..."); //$NON-NLS-1$

			LogUtil.d(TAG, "用户点击打开了通知");//$NON-NLS-1$

			handleOpenAction(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtil.d(TAG, "richpush_callback : " + bundle.getString(JPushInterface.EXTRA_EXTRA)); //$NON-NLS-1$

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtil.d(TAG, "connection_change  to : " + connected); //$NON-NLS-1$
		} else {
			LogUtil.d(TAG, "Unhandled intent - " + intent.getAction()); //$NON-NLS-1$
		}
	}

	private void handleOpenAction(Context context, Bundle bundle) {
		LogUtil.d(TAG, "handleOpenAction");
		if (!this.toHandleOpenForExtraData(context, bundle)) {
			// Reached only when the extra JSON yielded neither a usable URI nor a usable URL.
			Intent intent = new Intent(context, BottomNavActivity.class);
			// The original push extras are forwarded together with "tag" and "tab" = 1.
			bundle.putString("tag", HomePageFragment.TAG);
			bundle.putInt("tab", 1);
			intent.putExtras(bundle);
			// NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP brings
			// an existing BottomNavActivity forward and drops the screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * 处理 附加信息 跳转
	 * 
	 * @param context
	 * @param bundle
	 * @return
	 */
	private boolean toHandleOpenForExtraData(Context context, Bundle bundle) {
		boolean ret = false;

		String extJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtil.d(TAG, JPushInterface.EXTRA_EXTRA + " : " + extJson); //$NON-NLS-1$
		String uri = ""; //$NON-NLS-1$
		String url = ""; //$NON-NLS-1$
		// Malformed or missing JSON is caught here, so uri and url stay "" and the method returns
		// false, which triggers the fallback.
		try {
			JSONObject jsonObject = new JSONObject(extJson);
			// optString returns "" for an absent key, so missing keys are treated the same as
			// empty ones.
			uri = jsonObject.optString("URI"); //$NON-NLS-1$
			url = jsonObject.optString("URL"); //$NON-NLS-1$
			LogUtil.d(TAG, "handleOpen uri : " + uri); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, e.toString());
		}
		// The URI wins when both are present, and whitespace-only values count as empty. For
		// example, {"URI":"  ","URL":"x"} skips the URI and opens "x".
		if (uri != null && !"".equals(uri.trim())) { //$NON-NLS-1$
			Nav.from(context).toUri(uri);
			ret = true;
		} else if (url != null && !"".equals(url.trim())) { //$NON-NLS-1$
			Uri downUri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, downUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			ret = true;
		}
		LogUtil.d(TAG, "toHandleOpenForExtraData : " + ret); //$NON-NLS-1$
		return ret;
	}

	// 打印所有的 intent extra 数据
	private String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with its known type: the notification ID as an int, the connection
		// change as a boolean, and every other key as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key)); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key)); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return sb.toString();
	}

}
