/*
 * Shows the second coupon list that CouponFragment posts as an ItemEvent. It starts with an empty
 * list and the empty-state text visible. It registers on the bus when its view is created and
 * unregisters when the view is destroyed. Each ItemEvent replaces the adapter's list and toggles
 * the empty text.
 */
package com.belbelio.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.belbelio.market.R;
import com.belbelio.market.adapter.CouponAdapter;
import com.belbelio.market.event.ItemEvent;
import com.belbelio.market.model.CouponPullModel;

import java.util.ArrayList;

public class CouponItemFragment extends BaseFragment {
	private static final String ARG = "arg";
	
	private CouponAdapter mAdapter;
	private ListView listView;
	private LinearLayout ll_no_more;
	private TextView red_null;	
	private ArrayList<CouponPullModel.CouponPullModelItem> mInfo;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = inflater.inflate(R.layout.activity_coupon_show, null);
		// A new empty list is used each time the view is created, so the empty text shows until an
		// ItemEvent arrives.
		mInfo = new ArrayList<CouponPullModel.CouponPullModelItem>();
		initView();
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Unregistering here mirrors the registration in onCreateView, so events stop reaching a
		// view that no longer exists.
		EventBusManager.getEventBust().unregister(this);
		super.onDestroyView();
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.listview);
		ll_no_more = (LinearLayout) view.findViewById(R.id.ll_no_more);
		red_null = (TextView) view.findViewById(R.id.red_null);
		mAdapter = new CouponAdapter(mInfo, false, getActivity());
		listView.setAdapter(mAdapter);
		if (mInfo != null && mInfo.size() > 0) {
			red_null.setVisibility(View.GONE);
		} else {
			red_null.setVisibility(View.VISIBLE);
		}
		
	}


	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Replaces the adapter's list with the event's list. mInfo holds the same reference through an
	 * unchecked cast and is used only for the empty check. A null or empty list shows the empty
	 * text.
	 */
	public void onEventMainThread(ItemEvent event){
		mInfo = (ArrayList) event.mItem;
		mAdapter.setListData(event.mItem);
		mAdapter.notifyDataSetChanged();
		if (mInfo != null && mInfo.size() > 0) {
			red_null.setVisibility(View.GONE);
		} else {
			red_null.setVisibility(View.VISIBLE);
		}
	}

}
