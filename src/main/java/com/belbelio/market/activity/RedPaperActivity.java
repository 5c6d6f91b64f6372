/*
 * Lets the user pick red packets for an order and returns the picked IDs to the caller. The
 * caller's already-picked IDs and total arrive as the "PACKET" and "MONEY" extras. getdata fetches
 * the user's packets, marks those already picked, and fills the shared mData list that the adapter
 * shows. Selection changes come in as SelectEvent on the main thread and from the select-all
 * checkbox, and both rewrite the summary text in redpaper_tip. OrderProductEvent starts a fresh
 * reload, and the submit button sends the selected IDs back through setResult.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.util.PageUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.RedPaperListAdapter;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.event.OrderProductEvent;
import com.belbelio.market.event.SelectEvent;
import com.belbelio.market.model.Brand;
import com.belbelio.market.model.RedPacket;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RedPaperActivity extends BaseFragmentActivity implements
		AbsListView.OnScrollListener, View.OnClickListener {
	private LinearLayout ll_no_more;
	private ListView mListView;
	private List<RedPacket> mData = new ArrayList<RedPacket>();
	private RedPaperListAdapter mAdapter;
	// 页面工具类
	private PageUtil mPageUtil;
	private boolean isLoading = false;
	private CheckBox redpaper_cb;
	private TextView redpaper_tip;
	private Button redpaper_submit;
	/**
	 * Set by a touch on the select-all checkbox, so its change listener acts only on user taps and
	 * ignores the setChecked call in the SelectEvent handler.
	 */
	private boolean isClick = false;
	private List<String> PACKET = new ArrayList<String>();
	private TextView rednull;
	/**
	 * Total passed in by the caller; it is used for the first summary text and handed to the
	 * adapter.
	 */
	private String MONEY = "0";
	/**
	 * Last request URL used by getdata; a matching URL skips the request, and clearing it forces a
	 * resend.
	 */
	String temp1 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpaper_list);
		PACKET = getIntent().getStringArrayListExtra("PACKET");
		MONEY = getIntent().getStringExtra("MONEY");
		initView();
		initData();
		// Registration is guarded so the activity is not registered twice on the same bus.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		ll_no_more = (LinearLayout) findViewById(R.id.ll_no_more);
		redpaper_cb = (CheckBox) findViewById(R.id.redpaper_cb);
		redpaper_tip = (TextView) findViewById(R.id.redpaper_tip);
		redpaper_submit = (Button) findViewById(R.id.redpaper_submit);
		rednull = (TextView) findViewById(R.id.red_null);

		redpaper_submit.setOnClickListener(this);
		// The summary is set only when the caller passed a packet list; otherwise the layout's own
		// text stays.
		if (PACKET != null) {
			redpaper_tip.setText("已选择" + PACKET.size() + "红包共" + MONEY + "元");
		}
		findViewById(R.id.btn_activation).setOnClickListener(this);
	}

	/**
	 * Recounts from the adapter's list instead of tracking changes, so the summary always matches
	 * the current selection; it then mirrors the event's flag onto the select-all checkbox, which
	 * its listener ignores because isClick is false.
	 */
	public void onEventMainThread(SelectEvent event) {
		double money = 0;
		int count = 0;
		for (int i = 0; i < mAdapter.getListData().size(); i++) {
			if (mAdapter.getListData().get(i).isSelect_tpye()) {
				// Each amount is scaled by 1000 before adding and then divided back: picking 0.1
				// then 0.2 gives (100 + 0) / 1000 = 0.1, then (200 + 100) / 1000 = 0.3.
				money = ((Double.parseDouble(mAdapter.getListData().get(i)
						.getMoney()) * 1000) + money * 1000) / 1000;
				count++;
			}
		}
		redpaper_tip.setText("已选择" + count + "红包共" + money + "元");
		// A double zero would print as "0.0", so an empty selection is rewritten with a plain 0.
		if (count == 0) {
			redpaper_tip.setText("已选择0红包共0元");
		}
		redpaper_cb.setChecked(event.isSelect);
	}

	// 刷新红包
	public void onEventMainThread(OrderProductEvent event) {
		if (event.isFresh) {
			showLoading(false);
			mData.clear();
			// 初始化分页类
			mPageUtil = new PageUtil();
			mPageUtil.setPageNo(1);
			// Clearing the last URL lets getdata resend the same request instead of skipping it as
			// a duplicate.
			temp1 = "";
			getdata();
		}
	}

	public void initData() {
		showLoading(false);
		mData.clear();
		// 初始化分页类
		mPageUtil = new PageUtil();
		mPageUtil.setPageNo(1);
		getdata();
		mAdapter = new RedPaperListAdapter(this, mData, true,
				PACKET.size(), MONEY);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		// Returning false leaves the touch to the checkbox itself, so it still toggles after
		// isClick is set.
		redpaper_cb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				isClick = true;
				return false;
			}
		});
		redpaper_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Applies the new state to every loaded packet and sums all amounts when
						// checking, then resets isClick so a later programmatic change is ignored.
						if (isClick) {
							double money = 0;
							for (int i = 0; i < mData.size(); i++) {
								mData.get(i).setSelect_tpye(arg1);
								mData.get(i).setTpye(arg1);
								if (arg1) {
									money = ((money * 1000) + Double
											.parseDouble(mAdapter
													.getListData().get(i)
													.getMoney()) * 1000) / 1000;
								}
							}

							if (arg1) {
								redpaper_tip.setText("已选择"
										+ mAdapter.getListData().size() + "红包共"
										+ money + "元");
							} else {
								redpaper_tip.setText("已选择0红包共0元");
							}
							mAdapter.notifyDataSetChanged();
							isClick = false;
						}
					}
				});
	}

	private void getdata() {
		RequestParams params = new RequestParams();
		// The arguments are fixed, and mPageUtil's page number is not passed into the URL.
		final String temp = URLConstant.getUsersRedpacket("A", "", "0",
				"1000",true);
		// 同一请求地址不重复请求
		if(!temp.equals(temp1)){
		isLoading = true;
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET, temp, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> objectResponseInfo) {
						isLoading = false;
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(
									objectResponseInfo.result);
							if (jsonObject.getString("code")
									.equals("00000")) {
								// Only a first-page response replaces the list; any other page
								// appends.
								if (1 == mPageUtil.getPageNo()) {
									mData.clear();
								}
								jsonObject = jsonObject.getJSONObject("data");
								// pageTotal sets the page count here, and total_page overwrites it
								// at the end of this branch.
								mPageUtil.setPageCount(jsonObject
										.getInt("pageTotal"));
								List<RedPacket> listRedPacket = Brand
										.parseList(
												jsonObject
														.getString("redPacketList"),
												new TypeToken<List<RedPacket>>() {
												});
								mData.addAll(listRedPacket);
								if (mData != null && mData.size() > 0) {
									// Re-marks packets whose IDs the caller passed in, so earlier
									// picks show as selected; with n loaded and m picked, this
									// makes n×m comparisons.
									for (int j = 0; j < mData.size(); j++) {
										for (int i = 0; i < PACKET.size(); i++) {
											if (mData
													.get(j)
													.getRed_packet_id()
													.equals(PACKET
															.get(i))) {
												mData.get(j)
														.setSelect_tpye(true);
											}
										}
									}
									rednull.setVisibility(View.GONE);
									mAdapter.notifyDataSetChanged();
								}else{
									// Shown only when nothing was loaded. It is hidden again once
									// packets are loaded.
									rednull.setVisibility(View.VISIBLE);
								}
								mPageUtil.setPageCount(jsonObject
										.getInt("total_page"));
							}
						} catch (Exception e) {
							// Parse errors, such as a missing key, are written to the crash file,
							// and the list keeps whatever was added before the failure.
							CrashHandler.saveCrashInfo2File(e, getClass()
									.getName());
						}
					}

					@Override
					public boolean onBeforeSuccess() {
						return true;
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						isLoading = false;
					}
				}, true);
		} 
		// Recorded even when the request was skipped, and the loading view is hidden right after
		// the send call returns, not in the callbacks.
		temp1 = temp;
		hideLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redpaper_submit:
		// Returns the IDs of every selected packet in mData, plus the full summary text under
		// "MONEY".
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("MONEY", redpaper_tip.getText().toString());
		List<String> mred = new ArrayList<String>();
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).isSelect_tpye()) {
				mred.add(mData.get(i).getRed_packet_id());
			}
		}
		intent.putStringArrayListExtra("PACKET",
				(ArrayList<String>) mred);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	    break;
		case R.id.btn_activation:
			 // Reuses the intent variable declared in the first case, which the switch's shared
			 // scope allows.
			 intent = new Intent(RedPaperActivity.this,
					ActivationActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("RedPaperListFragment");
		MobclickAgent.onPageStart("RedPaperActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("RedPaperListFragment");
		MobclickAgent.onPageEnd("RedPaperActivity");
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mPageUtil.isLastPage() && !isLoading) {
			// Preloads when the last visible row is within three rows of the end: with 20 rows,
			// first 12 and 6 visible, 18 > 17, so the next page is asked for if the page count
			// allows it.
			if (firstVisibleItem + visibleItemCount > totalItemCount - 3
					&& mPageUtil.getPageCount() >= mPageUtil.getNextPage()) {
				// 预加载
				mPageUtil.setPageNo(mPageUtil.getNextPage());
				getdata();
			}
		}
		// The "no more" footer appears only when the last row is in view and the current page is
		// the last one.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount > 0) {
			// 判断当前页是否最后一页
			setViewShowOrHide();
		} else {
			ll_no_more.setVisibility(View.GONE);
		}
	}

	public void setSelection(int position) {
		mListView.setSelection(position);
	}

	/**
	 * @description 判断当前页是否是最后一页
	 * @return 是否最后一页
	 */
	private boolean isLastPage() {
		return (mPageUtil.getPageCount() == mPageUtil.getPageNo());
	}

	/**
	 * @description 设置是否显示“数据底部”
	 */
	private void setViewShowOrHide() {
		if (isLastPage()) {
			ll_no_more.setVisibility(View.VISIBLE);
		} else {
			ll_no_more.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
