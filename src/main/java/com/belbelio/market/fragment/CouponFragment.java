/*
 * Shows the coupons that can be applied to an order, lets the user tick some, and returns the
 * ticked ids and a summary text to the calling activity. The list is loaded from the coupon-check
 * endpoint when the view is created. It is reloaded through the handler when an order-refresh or
 * check event arrives on the event bus. Each successful load swaps the adapter's list, then posts
 * a handler message that recomputes the ticked count and total. Coupons in the response's second
 * list are not shown here but posted as an ItemEvent.
 */
package com.belbelio.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.activity.CouponActivity;
import com.belbelio.market.adapter.CouponAdapter;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.event.CheckEvent;
import com.belbelio.market.event.FavEvent;
import com.belbelio.market.event.ItemEvent;
import com.belbelio.market.event.OrderProductEvent;
import com.belbelio.market.model.CouponPullModel;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener {

	public static String TAG = CouponFragment.class.getName();
	public static String DATA_TYPE = "data_type";
	/** 优惠券列表显示 */
	private ListView mListView;
	private LinearLayout ll_no_more;
	private TextView redpaper_tip,rednull;
	private CouponAdapter mAdapter;
	private Button redpaper_submit;
	private View view;
	/** 优惠卷数据pojo */
	private CouponPullModel mData = new CouponPullModel();
	/**
	 * Last CheckEvent received; the FLAG_CHECK message reads its selectId and currentId, so this
	 * is set before that message is sent.
	 */
	private CheckEvent event;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = inflater.inflate(R.layout.activity_coupon_list, null);
		initView();
		initData();
		// The guard avoids registering twice when the view is created again for the same fragment
		// instance.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
		return view;
	}
	/**
	 * Handler message codes: FLAG_FLUSH reloads with empty ids, FLAG_CHECK reloads with the stored
	 * event's ids, and FLAG_FLUSH_LIST recomputes the summary text.
	 */
	private final int FLAG_FLUSH = 0;
	private final int FLAG_CHECK = 1;
	private final int FLAG_FLUSH_LIST = 2;
	/**
	 * Work sent here runs on a later pass of the loop rather than inside the caller; onDestroyView
	 * drops any messages still pending.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FLAG_FLUSH:
					getData("", "");
					break;

				case FLAG_CHECK:
					getData(event.selectId, event.currentId);
					break;
				case FLAG_FLUSH_LIST:
					changeMoney();
					break;
			}
		};
	};

	public void initView() {
		mListView = (ListView) view.findViewById(R.id.listview);
		ll_no_more = (LinearLayout) view.findViewById(R.id.ll_no_more);
		redpaper_tip = (TextView) view.findViewById(R.id.redpaper_tip);
		redpaper_submit = (Button) view.findViewById(R.id.redpaper_submit);
		rednull = (TextView) view.findViewById(R.id.red_null);
		redpaper_submit.setOnClickListener(this);
	}

	public void onEventMainThread(OrderProductEvent event) {
		// Only events with isFresh set cause a reload, and that reload sends both ids empty.
		if (event.isFresh) {
			handler.sendEmptyMessage(FLAG_FLUSH);
		}
	}
	
	public void onEventMainThread(CheckEvent event){
		this.event = event;
		handler.sendEmptyMessage(FLAG_CHECK);
	}
	
	public void onEventMainThread(FavEvent event){
		changeMoney();
	}

	public void initData() {
		showLoading(false);
		// When CouponActivity.mInfo is "-1" both ids go out empty; any other value is sent as
		// selectId, and mInfo must not be null.
		if (!CouponActivity.mInfo.equals("-1")) {
			getData(CouponActivity.mInfo,"");
		} else {
			getData("", "");
		}
		// The adapter starts on the list of the empty model created at field init; the response
		// callback later swaps in the loaded list through setListData.
		mAdapter = new CouponAdapter(mData.getYesCouponList(), true, getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
	}

	/**
	 * Sends a GET with no extra params to the URL built from the two ids. Only a response whose
	 * code is "00000" changes state. Its data object becomes mData, the first list goes to the
	 * adapter or the empty text is shown, and the second list is posted as an ItemEvent. Parse
	 * errors are written to the crash file, and loading is hidden on both success and failure.
	 */
	private void getData(String selectId, String currentId) {
		RequestParams params = new RequestParams();
		String api = URLConstant.getCHECKCOUPON(selectId, currentId);
		showLoading(false);
		HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET, api, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> objectResponseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
					if (jsonObject.getString("code").equals("00000")) {
						CouponPullModel listRedPacket = CouponPullModel.parseModel(jsonObject.getJSONObject("data")
								.toString(), CouponPullModel.class);
						mData = listRedPacket;
						if (mData != null && mData.getYesCouponList() != null && mData.getYesCouponList().size() > 0) {
							rednull.setVisibility(View.GONE);
							mAdapter.setListData(mData.getYesCouponList());
							mAdapter.notifyDataSetChanged();
							// The summary is recomputed only after the adapter holds the new list,
							// so the count matches the rows on screen.
							handler.sendEmptyMessage(FLAG_FLUSH_LIST);
						} else {
							rednull.setVisibility(View.VISIBLE);
						}
						// No ItemEvent is posted when this list is empty or missing, so the
						// receiving list keeps what it last got.
						if(mData!=null&&mData.getNoCouponList()!=null&&mData.getNoCouponList().size()>0){
							EventBusManager.PostEvent(new ItemEvent(mData.getNoCouponList()));
						}
					}
				} catch (Exception e) {
					CrashHandler.saveCrashInfo2File(e,getClass().getName());
				}
				hideLoading();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				hideLoading();
			}

			@Override
			public boolean onBeforeSuccess() {
				return true;
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redpaper_submit:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("COUPONMONEY", redpaper_tip.getText().toString());
			List<String> mCoupon = new ArrayList<String>();
			for (int i = 0; i < mAdapter.getListData().size(); i++) {
				CouponPullModel.CouponPullModelItem item = mAdapter.getListData().get(i);
				if (item.getIs_coupon_checked()) {
					mCoupon.add("" + item.getId());
				}
			}
			intent.putStringArrayListExtra("COUPON", (ArrayList<String>)mCoupon);
			intent.putExtras(bundle);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
            break;
        default:
            break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Hides the footer when the last row is not fully reached or the list is empty. For
		// example, first 0, visible 5, total 10 gives 5 ≠ 10, so it is hidden.
		if (!(firstVisibleItem + visibleItemCount == totalItemCount) || totalItemCount <= 0) {
			ll_no_more.setVisibility(View.GONE);
		}
	}

	public void setSelection(int position) {
		mListView.setSelection(position);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// Clears queued messages so no reload or summary update touches views after they are gone.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Counts the ticked rows and sums their face amounts; an amount that fails to parse still
	 * counts but adds nothing. With an empty list it returns early and leaves the old text.
	 * Example: ticked 5 and 10.5 gives "已选择2优惠券共15.5元".
	 */
	public void changeMoney(){
		if(mAdapter.getListData()==null||mAdapter.getListData().size()<=0){
			return;
		}
		int count = 0;
		// money is a double, so fractional face amounts are kept. For example, 2.5 then 3.5 gives
		// 6, shown without trailing zeros.
		double money = 0;
		for (int i = 0; i < mAdapter.getListData().size(); i++) {
			if (mAdapter.getListData().get(i).getIs_coupon_checked()) {
				count ++;
				try {
					money += Double.parseDouble(mAdapter.getListData().get(i).getFace_amount());
				} catch (Exception e) {
					CrashHandler.saveCrashInfo2File(e,getClass().getName());
				}
			}
		}
		redpaper_tip.setText("已选择"+count+"优惠券共"+new DecimalFormat("0.##").format(money)+"元");
	}
}
