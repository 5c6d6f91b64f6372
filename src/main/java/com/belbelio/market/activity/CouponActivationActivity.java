/*
 * Activates coupons from codes the user types in and lists the codes activated during this visit.
 * A click posts the field text as coupon_codes. When the server returns code "00000", the codes
 * are re-read from the field and put at the head of redpaper, an OrderProductEvent(true) is posted
 * on the default EventBus, and the list is redrawn. The server's desc text is toasted whether the
 * codes were accepted or rejected.
 */
package com.belbelio.market.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelor.http.HttpManger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.OrderProductEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: CouponActivationActivity
 * @Description: 优惠劵激活
 * 
 */
public class CouponActivationActivity extends BaseFragmentActivity  {
	private Button btn_activation;
	private EditText et_activation;
	/**
	 * Codes shown in the list, newest first. ActivationAdapter reads this list directly, so it
	 * must be changed before notifyDataSetChanged.
	 */
	private List<String> redpaper;
	private ListView listview;
    private ActivationAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		redpaper=new ArrayList<String>();
		initView();
	}

	private void initView() {
		et_activation=(EditText)findViewById(R.id.et_activation);
		btn_activation=(Button)findViewById(R.id.btn_activation);
		listview=(ListView)findViewById(R.id.listview);
		btn_activation.setOnClickListener(this);
		// The resource id 0 is never used to inflate, because getView builds each row from
		// item_actvation itself.
		adapter = new ActivationAdapter(this, 0);
		listview.setAdapter(adapter);
		TitleBar bar=(TitleBar)findViewById(R.id.titlebar);
		bar.setTitle("激活优惠劵");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_activation:
			// Only an empty field is stopped here; the format and validity of the codes are left
			// to the server.
			if(!TextUtils.isEmpty(et_activation.getText()))
			{
				getdata();
			}
			else
				Toast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
	private void getdata(){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("coupon_codes", et_activation.getText().toString());
    	String temp=URLConstant.getActiveCoupon();
    	HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, 
    			temp,
    			params, 
    			new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject=new JSONObject(responseInfo.result);
								if(jsonObject.getString("code").equals("00000"))
								{
									// The field is read again when the reply arrives, not when the
									// request is sent. A full-width comma is first turned into an
									// ASCII one, so "A1，B2" becomes "A1,B2" and splits into A1 and
									// B2. Each is inserted at index 0, leaving B2 above A1.
									// Splitting happens only when a comma sits after the first
									// character.
									String temp=et_activation.getText().toString();
									temp=temp.replaceAll("，",",");
									if(temp.indexOf(",")>0)
									{
										String[] strarray=temp.split(",");
										for(int i=0;i<strarray.length;i++)
											redpaper.add(0, strarray[i]);
									}
									else
										redpaper.add(0,temp);
									// Posted only after a successful activation; subscribers
									// receive it with the flag set to true.
									EventBus.getDefault().post(new OrderProductEvent(true));
									adapter.notifyDataSetChanged();
								}
								Toast.makeText(CouponActivationActivity.this, jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();

							} catch (Exception e) {
								e.printStackTrace();
                                CrashHandler.saveCrashInfo2File(e, getClass().getName());
							}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public boolean onBeforeSuccess() {
						return true;
					}
				}, true);
    }
	 /**
	  * Backs the list with redpaper rather than the ArrayAdapter's own storage by overriding
	  * getItem and getCount. Rows reuse a ViewHolder kept in each view's tag.
	  */
	 public class ActivationAdapter extends ArrayAdapter<String> {

			public ActivationAdapter(Context context, int resource) {
				super(context, resource);
			}

			@Override
			public String getItem(int position) {
				return redpaper.get(position);
			}

			@Override
			public int getCount() {
				return redpaper.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;

				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_actvation, null);
					holder.activation = (TextView) convertView.findViewById(R.id.actvation);
					convertView.setTag(holder);
				} else {

					holder = (ViewHolder) convertView.getTag();
				}
				holder.activation.setText(redpaper.get(position));
				return convertView;
			}

			private class ViewHolder {
				public TextView activation;
			}
	 }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	       MobclickAgent.onPageStart("ActivationActivity"); //手动统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	       MobclickAgent.onPageEnd("ActivationActivity");
	}
}
