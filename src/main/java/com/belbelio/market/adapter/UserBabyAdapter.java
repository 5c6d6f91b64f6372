/*
 * Lists a user's babies, each row offering edit and delete actions. Edit opens an external page
 * through Nav, passing the baby's fields as query parameters, and then finishes the host Activity.
 * Delete first asks for confirmation in a dialog, then sends a signed POST request. Only a success
 * code removes the item locally. If that leaves the list empty, the BabyInfoCallBack is told.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.callback.BabyInfoCallBack;
import com.belbelio.market.model.UserBaby;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.ApiEncryptService;
import com.belbelio.market.url.BaseUrl;

import java.util.List;

import org.json.JSONObject;

public class UserBabyAdapter extends ArrayAdapter<UserBaby> {

	private Context context;
	private Dialog deleteOrderDialog;
	/**
	 * This is called from the delete success path only when the last baby has been removed, so it
	 * must be set before a delete can finish.
	 */
	private BabyInfoCallBack babyInfoCallBack;

	public UserBabyAdapter(Context c, List<UserBaby> babys) {
		super(c, 0, babys);
		this.context = c;
	}

	public void setBabyInfoCallBack(BabyInfoCallBack callBack) {
		babyInfoCallBack = callBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mother_info, null);
			holder.babyName = (TextView) convertView
					.findViewById(R.id.baby_name);
			holder.babyDate = (TextView) convertView
					.findViewById(R.id.baby_date);
			holder.babyEdit = (TextView) convertView
					.findViewById(R.id.baby_edit);
			holder.babyImage = (ImageView) convertView
					.findViewById(R.id.baby_image);
			holder.babyDelete = (TextView) convertView
					.findViewById(R.id.baby_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserBaby userBaby = getItem(position);
		// An empty name is replaced with a default in the model itself. That default then also
		// goes into the edit link.
		if (TextUtils.isEmpty(userBaby.getName())) {
			userBaby.setName("宝贝");
		}
		if (TextUtils.isEmpty(userBaby.getAge())) {
			holder.babyName.setText(userBaby.getName());
		} else {
			holder.babyName.setText(userBaby.getName() + "（"
					+ userBaby.getAge() + "）");
		}
		// Sex values "1" and "2" show the birthday label. Any other value, including null, labels
		// the same date as a due date.
		if ("1".equals(userBaby.getSex())) {
			holder.babyDate.setText("生日 " + userBaby.getBirthday());
		} else if ("2".equals(userBaby.getSex())) {
			holder.babyDate.setText("生日 " + userBaby.getBirthday());
		} else {
			holder.babyDate.setText("预产期 " + userBaby.getBirthday());
		}

		holder.babyEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Nav.from(context).toUri(
						"http://m.shop.example/"
								+ "modify-baby.html?type=update&name="
								+ userBaby.getName() + "&birth="
								+ userBaby.getBirthday() + "&babyId="
								+ userBaby.getBabyId() + "&sex="
								+ userBaby.getSex());
				// The host is finished only when the context is an Activity.
				if (context != null && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		holder.babyDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDeleteDialog(userBaby);
			}
		});

		return convertView;
	}

	/**
	 * Each call builds a new dialog and stores it in deleteOrderDialog. Both buttons dismiss the
	 * instance captured in that field.
	 */
	private void showDeleteDialog(final UserBaby userBaby) {
		deleteOrderDialog = new Dialog(context, R.style.dialog_loaing);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_choose,
				null);
		((TextView) view.findViewById(R.id.pay_type_label)).setText("您确定要删除该宝宝的信息吗？");
		deleteOrderDialog.setContentView(view);
		deleteOrderDialog.setCancelable(true);
		deleteOrderDialog.setCanceledOnTouchOutside(true);
		Button buttonOne = (Button) deleteOrderDialog.findViewById(R.id.method_one);
		Button buttonTwo = (Button) deleteOrderDialog.findViewById(R.id.method_two);
		buttonOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteOrderDialog.dismiss();
					}
				});
		buttonTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The request is sent before the dialog is dismissed. The removal happens
						// later, in the asynchronous callback.
						deleteBabyInfo(userBaby);
						deleteOrderDialog.dismiss();
					}
				});

		deleteOrderDialog.show();
	}

	private void deleteBabyInfo(final UserBaby userBaby){
		// Nothing is sent when no user is logged in, and the row stays in place.
		if (BaseApplication.getUser_2() != null) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("accessToken",
					BaseApplication.getUser_2().getAccessToken());
			params.addQueryStringParameter("evalType",
					"delete");
			params.addQueryStringParameter("babyId", userBaby.getBabyId());
			params.addQueryStringParameter("ver", "1.0");
			params.addQueryStringParameter("app", "android");
			// The timestamp has to be added before the signature, because api_sign is computed
			// over the query parameters gathered up to this point.
			params.addQueryStringParameter("timestamp",
					String.valueOf(ApiEncryptService.lastTimeStamp()));
			// This goes last so the signature covers accessToken, evalType, babyId, ver, app and
			// timestamp.
			params.addQueryStringParameter("api_sign",
					ApiEncryptService.getApiSign(params.getQueryStringParams()));
			HttpManger.HttpSend(context, HttpRequest.HttpMethod.POST, BaseUrl.BASE_USER_URL
					+ "?a=evalbaby&c=user", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject object = new JSONObject(responseInfo.result);
								// Only the code "00000" counts as success. Any other code shows
								// the server's desc text, and the item stays in the list.
								if ("00000".equals(object.optString("code"))) {
									UIUtil.toast(context, "删除成功！");
									remove(userBaby);
									// getCount is checked after remove, so the callback runs only
									// when the deleted baby was the last one.
									if (getCount() == 0) {
										babyInfoCallBack.update();
									}
									notifyDataSetChanged();
								}else {
									UIUtil.toast(context, object.optString("desc"));
								}
							} catch (Exception e) {
								CrashHandler.saveCrashInfo2File(e, this
										.getClass().getName());
							e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UIUtil.toast(context, "删除失败！");
						}

						@Override
						public boolean onBeforeSuccess() {
							if (context != null) {
								return true;
							} else {
								return false;
							}
						}
					});
		}
	}
	public class ViewHolder {
		public TextView babyName;
		public TextView babyDate;
		public TextView babyEdit;
		public ImageView babyImage;
		public TextView babyDelete;
	}
}
