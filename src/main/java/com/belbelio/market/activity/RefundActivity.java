/*
 * Shows the user's refund list in a pull-to-refresh list, one page per request, and opens a detail
 * screen for a tapped row. Pulling down reloads page 1, and pulling up or a scroll-state change
 * asks for the next page; getData sends whichever page mPageUtil holds. The success callback
 * replaces mData on page 1 and appends on other pages. isLoading keeps a second request from
 * starting while one is in flight.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quabelor.http.HttpManger;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;
import com.quabelor.util.PageUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.RefundAdapter;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.model.Refund;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RefundActivity extends BaseFragmentActivity implements
		 AbsListView.OnScrollListener {

	private PullToRefreshListView mListView;
	private PullToRefreshBase.OnRefreshListener2 listener;
	private LinearLayout ll_no_more;
	private RefundAdapter mAdapter;
	private PageUtil mPageUtil;
	/**
	 * Set when getData sends a request and cleared in both callbacks.
	 */
	private boolean isLoading = false;// 加载中标识
	private List<Refund> mData = new ArrayList<Refund>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		initView();
		initData();
	}

	/**
	 * 初始化视图相关控件
	 */
	private void initView() {
		mListView = (PullToRefreshListView)findViewById(R.id.listView);
		ll_no_more = (LinearLayout) findViewById(R.id.ll_no_more);
		listener = new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					if (!isLoading) {
						mPageUtil.setPageNo(1);
						getData();
					}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isLoading) {
					mPageUtil.setPageNo(mPageUtil.getNextPage());
					getData();
				}
			}
		};
		mListView.setOnRefreshListener(listener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Passes the tapped refund's type, ID and 240 image URL to RefundDetailActivity.
				Intent intent = new Intent(RefundActivity.this, RefundDetailActivity.class);
				intent.putExtra("refund_type", mData.get(arg2).getRefund_type());
				intent.putExtra("refund_id", mData.get(arg2).getRefund_id());
				intent.putExtra("refund_img", mData.get(arg2).getImage_240_url());
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		mData.clear();
		// 初始化分页类
		mPageUtil = new PageUtil();
		mPageUtil.setPageNo(1);
		// The adapter wraps the same mData list, so rows appear by adding to mData and calling
		// notifyDataSetChanged.
		mAdapter = new RefundAdapter(this, mData);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(mAdapter);
		getData();
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		isLoading = true;
		showLoading(false);
		// Only the current page number goes into the request URL.
		String uri = URLConstant.getRefundList(String.valueOf(mPageUtil
				.getPageNo()));
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET, uri, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> objectResponseInfo) {
						isLoading = false;
						hideLoading();
						// The pull indicator is reset before parsing, so it stops even if the
						// parsing below throws.
						mListView.onRefreshComplete();
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(
									objectResponseInfo.result);
							if (jsonObject.getString("code").equals(
									"00000")) {
								if (1 == mPageUtil.getPageNo()) {
									mData.clear();
								}
								jsonObject = jsonObject.getJSONObject("data");
								List<Refund> listRefund = Refund.parseList(
										jsonObject.getString("refund_return_list"),
										new TypeToken<List<Refund>>() {
										});
								mData.addAll(listRefund);
								mAdapter.notifyDataSetChanged();
								// page_total from the response bounds later preloads in
								// onScrollStateChanged.
								mPageUtil.setPageCount(jsonObject
										.getInt("page_total"));
								// With any other code, the list and page count stay as they were.
							}
						} catch (Exception e) {
							CrashHandler.saveCrashInfo2File(e, getClass()
									.getName());
							e.printStackTrace();
						}
					}

					@Override
					public boolean onBeforeSuccess() {
						return true;
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mListView.onRefreshComplete();
						hideLoading();
						isLoading = false;
						// Steps the page back after a failed next-page request, so the next pull
						// or scroll asks for that same page again; page 1 stays at 1.
						if (mPageUtil.getPageNo() > 1) {
							mPageUtil.setPageNo(mPageUtil.getPageNo() - 1);
						}
					}
				}, true);
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// Runs on every scroll-state change, not only at the list's end, so any scroll while a
		// later page exists fetches it; with page 1 of 3 shown, it asks for page 2.
		if (!mPageUtil.isLastPage() && !isLoading){
			if (mPageUtil.getPageCount() >= mPageUtil.getNextPage()) {
				// 预加载
				mPageUtil.setPageNo(mPageUtil.getNextPage());
				getData();
			}
		}
	}

	/**
	 * @description 设置是否显示“数据底部”
	 */
	private void setViewShowOrHide() {
		// Shows the "no more" footer only when the current page equals the page count.
		if (mPageUtil.getPageCount() == mPageUtil.getPageNo()) {
			ll_no_more.setVisibility(View.VISIBLE);
		} else {
			ll_no_more.setVisibility(View.GONE);
		}
	}

}
