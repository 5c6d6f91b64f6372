/*
 * Debug screen that saves a chosen server environment or a typed address and a union-pay type, and
 * opens test pages for a goods id or brand id. initView binds the views and routes the four submit
 * buttons to onClick. initData then restores the spinner selection and the union-pay button label
 * from saved values. The environment is kept under key "url" in the private "debug_url"
 * preferences through the static saveSPF and getSPF pair.
 */
package com.belbelio.market.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.fragment.CouponFragment;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.utils.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public class DebugActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Index 0 is saved as an empty string and every other entry as its name followed by a dot, so
	 * both onClick and initData depend on this order.
	 */
	private String[] mItems = new String[]{"release","test","dev","rc"};
	private PreferenceUtil preferenceUtil;

	private Spinner drop_debugUrl;
	private EditText debug_addr;
	private Button debug_submit;
	private EditText debug_brand;
	private Button debug_brand_submit;
	private EditText debug_detail;
	private Button debug_detail_submit;
	private EditText debug_union;
	private Button debug_union_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);
		preferenceUtil = new PreferenceUtil();
		initView();
		initData();
	}
	
	private void initView(){
		drop_debugUrl = (Spinner)findViewById(R.id.drop_debugUrl);
		debug_addr = (EditText)findViewById(R.id.debug_addr);
		debug_submit = (Button)findViewById(R.id.debug_submit);
		debug_brand = (EditText)findViewById(R.id.debug_brand);
		debug_brand_submit = (Button)findViewById(R.id.debug_brand_submit);
		debug_detail = (EditText)findViewById(R.id.debug_detail);
		debug_detail_submit = (Button)findViewById(R.id.debug_detail_submit);
		debug_union = (EditText)findViewById(R.id.debug_unionpay);
		debug_union_submit = (Button)findViewById(R.id.debug_unionpay_submit);
		debug_submit.setOnClickListener(this);
		debug_brand_submit.setOnClickListener(this);
		debug_detail_submit.setOnClickListener(this);
		debug_union_submit.setOnClickListener(this);
	}
	
	private void initData() {
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this ,android.R.layout.simple_spinner_item, mItems);
		drop_debugUrl.setAdapter(mAdapter);
		// Dots are stripped, so a saved "test." becomes "test" and selects entry 1; an empty value
		// or a typed address matches no entry and the spinner keeps its default position.
		String selectIndex = getSPF(this).replace(".", "");
		for (int i = 0; i < mItems.length; i++) {
			if(mItems[i].equals(selectIndex)){
				drop_debugUrl.setSelection(i);
			}
		}
		// The label is the fixed caption followed by the stored union-pay type, the same form
		// onClick writes after a successful change.
		debug_union_submit.setText("银联支付环境切换提交   "+PreferenceUtil.getUnionPayType(context));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.debug_detail_submit:
			if(!TextUtils.isEmpty(debug_detail.getText().toString())){
				// The typed text is appended as-is to the goods_id query parameter; empty input
				// opens nothing.
				Nav.from(context).toUri("http://m.shop.example/detail.html?goods_id="+debug_detail.getText().toString());
			}
			break;
		case R.id.debug_brand_submit:
			if(!TextUtils.isEmpty(debug_brand.getText().toString())){
				// Opens FragmentNavActivity on tab 0 with the coupon fragment tag and the typed
				// brand id as extras; empty input starts nothing.
				Intent intent = new Intent(context,FragmentNavActivity.class);
				intent.putExtra("tab", 0);
				intent.putExtra("tag", CouponFragment.TAG);
				intent.putExtra("brand_id",debug_brand.getText().toString());
				startActivity(intent);
			}
			break;

		case R.id.debug_unionpay_submit:
			String txt = debug_union.getText().toString();
			// Only the exact strings "00" and "01" are saved; anything else shows a rejection
			// toast and leaves the stored type and label unchanged.
			if(txt.equals("00")||txt.equals("01")){
				PreferenceUtil.saveUnionPayType(context, txt);
				debug_union_submit.setText("银联支付环境切换提交   "+txt);
				UIUtil.toast(context, "提交成功");
			}else{
				UIUtil.toast(context, "你太逗了，没有这个选项");
			}
			break;
		case R.id.debug_submit:
			// Position 0 stores an empty string; any other position stores its name with a dot,
			// e.g. position 3 stores "rc.".
			if(drop_debugUrl.getSelectedItemPosition() == 0){
				saveSPF("",this);
			}else{
				saveSPF(mItems[drop_debugUrl.getSelectedItemPosition()]+".", this);
			}
			// a manually entered address overrides the selected environment
			if(!TextUtils.isEmpty(debug_addr.getText().toString())){
				// Both writes use the same key, so this second write replaces the environment
				// value saved just above.
				saveSPF(debug_addr.getText().toString(), this);
			}
			Toast.makeText(this, "重启app生效", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	public static void saveSPF(String url,Context ctx){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("debug_url", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit writes synchronously, so a getSPF call right after sees the new value.
		editor.putString("url",url);
		editor.commit();
	}
	
	public static String getSPF(Context ctx){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("debug_url", Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved, which initData leaves as the
		// spinner's default entry.
		String s1 =sharedPreferences.getString("url","");
		return s1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics page
		// session pairs up.
		MobclickAgent.onPageStart("DebugActivity");
		MobclickAgent.onResume(this);
	};
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("DebugActivity");
	}
	
}
