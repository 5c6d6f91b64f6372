/*
 * Lets the user type one or more codes and redeem them on the server, either as a red-packet code
 * or, when started with the FROM_COUPON extra set, as coupon codes. A button click checks the
 * field, getdata picks the endpoint and parameters from isFromCoupon, and the success callback
 * splits the entered text into codes and pushes them onto the front of the shared redpaper list
 * before refreshing the ListView. The adapter reads redpaper directly rather than its own
 * ArrayAdapter storage, so redpaper is the only source of rows. A successful redemption also posts
 * an EventBus event whose type depends on the mode.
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
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.ActivationEvent;
import com.belbelio.market.event.OrderProductEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivationActivity extends BaseFragmentActivity {

    /**
     * Boolean intent extra key; when true the screen redeems coupons instead of red-packet codes
     * and retitles itself.
     */
    public static final String FROM_COUPON = "from_coupon";
	private EditText et_activation;
	private Button btn_activation;
	private ActivationAdapter adapter;
	/**
	 * Codes redeemed during this visit, newest first; held only in memory, so it starts empty on
	 * each onCreate.
	 */
	private List<String> redpaper;
	private ListView listview;
	private TitleBar titlebar;
	private boolean isFromCoupon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);		
		// Created before initView so the adapter, which reads this list in getCount and getView,
		// never meets a null list.
		redpaper = new ArrayList<String>();		
		initView();
	}

	
	private void initView() {
		et_activation=(EditText) findViewById(R.id.et_activation);
		btn_activation=(Button) findViewById(R.id.btn_activation);
		listview=(ListView) findViewById(R.id.listview);
		titlebar=(TitleBar) findViewById(R.id.titlebar);
		btn_activation.setOnClickListener(this);
		adapter=new ActivationAdapter(ActivationActivity.this, 0);
		listview.setAdapter(adapter);
        // Read once here; getdata and its success callback both branch on this value.
        isFromCoupon = getIntent().getBooleanExtra(FROM_COUPON,false);
        if(isFromCoupon){
            titlebar.setTitle("激活优惠券");
        }
	}
	
	
	@Override
	public void onClick(View v){
		switch (v.getId()) { 
		case  R.id.btn_activation:
			// isEmpty only rejects empty text, so input made only of spaces still reaches the
			// server.
			if(!TextUtils.isEmpty(et_activation.getText())){
				getdata();
			}else{
                Toast.makeText(this,"请输入激活码",Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		} 
		
	}
	
	/**
	 * Builds a POST for the current mode: red-packet mode sends the raw text as packet_code, while
	 * coupon mode normalizes the text and adds client and accessToken.
	 */
	private void getdata() {
        RequestParams params = new RequestParams();
        String temp;
        if(!isFromCoupon) {
            params.addBodyParameter("packet_code", et_activation.getText().toString());
            temp = URLConstant.getActive();
        }else{
            String couponCode = "";
            // Full-width commas become ASCII commas and all spaces are removed, e.g. "A1， B2"
            // becomes "A1,B2", so the server gets one comma-separated list.
            if(et_activation.getText().toString().contains("，")){
                couponCode = et_activation.getText().toString().replaceAll("，", ",");
            }
            else {
                couponCode = et_activation.getText().toString();
            }
            params.addBodyParameter("coupon_codes", couponCode.replace(" ",""));
            params.addBodyParameter("client","android");
            // The access token comes from the user object held by BaseApplication.
            params.addBodyParameter("accessToken",BaseApplication.getUser_2().getAccessToken());
             temp = URLConstant.mineActiveCoupon();
        }

        HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, temp, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject job = new JSONObject(arg0.result);

                            // Only code "00000" counts as success; any other code skips the list
                            // update but the server's desc message is still shown below.
                            if(job.getString("code").equals("00000")){
                                String temp = et_activation.getText().toString().replaceAll("，", ",");
                                if(et_activation.getText().toString().contains("，")){
                                    temp = et_activation.getText().toString().replaceAll("，", ",");
                                }
                                // Codes are split only when a comma appears after the first
                                // character; for "A,B" the loop inserts A and then B at index 0,
                                // leaving B above A, while ",A" is kept whole as one row.
                                if(temp.indexOf(",")>0){
                                    String[] strarray= temp.split(",");
                                    for(int i=0;i<strarray.length;i++){
                                        redpaper.add(0, strarray[i]);
                                    }
                                }else{
                                    redpaper.add(0, temp);

                                }
                                if(isFromCoupon) {
                                    EventBus.getDefault().post(new ActivationEvent(true));
                                }
                                else{
                                    EventBus.getDefault().post(new OrderProductEvent(true));
                                }
                                // Must follow the list change so the ListView re-queries getCount
                                // and redraws the new rows.
                                adapter.notifyDataSetChanged();

                            }
                            Toast.makeText(ActivationActivity.this,job.getString("desc") , Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // JSON errors, such as a missing code or desc key, are written to the
                            // crash file instead of ending the screen.
                            CrashHandler.saveCrashInfo2File(e,getClass().getName());
                        }
                    }

                    @Override
                    public boolean onBeforeSuccess() {
                        return true;
                    }
                }, true);
    }

	/**
	 * Rows come from the outer redpaper list through the getItem and getCount overrides; the
	 * superclass's own item storage is never filled here.
	 */
	public class ActivationAdapter extends ArrayAdapter<String>{

		public ActivationAdapter(Context context, int resource) {
			super(context, resource);
		}

        @Override
        public String getItem(int position){

            return redpaper.get(position);
        }
		@Override
		public int getCount() {
			return redpaper.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			final ViewHolder holder;
			// View-holder reuse: a row is inflated only when no recycled view is passed in, and
			// the holder caches the TextView lookup.
			if (convertView == null) {
				holder = new ViewHolder();  

				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_actvation, null);
				holder.activation =  (TextView) convertView
						.findViewById(R.id.actvation);
				 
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
        // Analytics session and page tracking; onPause ends the same named page, so the pair
        // brackets each period the screen is visible.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ActivationActivity" );
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ActivationActivity");
    }
}
