/*
 * Shows the logistics of one order. The "order_id" extra goes to OrderService.getListExpress,
 * whose listener shows the loading indicator before the query. Afterwards it either fills the
 * sticky-header list with the returned Express records or shows the empty view. The payment-time
 * line appears only when the "date" extra is all digits.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quabelor.widget.stickylist.StickyListHeadersListView;
import com.belbelio.market.R;
import com.belbelio.market.adapter.StickyListAdapter;
import com.belbelio.market.fragment.OrderListFragment;
import com.belbelio.market.model.Express;
import com.belbelio.market.service.OrderService;

import java.util.List;

/**
 * 物流详情：按订单号查询物流，头部显示快递公司、运单号和状态，下面是跟踪记录。
 */
public class ExpressActivity extends BaseFragmentActivity {

	/** OrderService.getListExpress 在回调前写入，StickyListAdapter 的头部读取 */
	public static String expressName = "";
	public static String shippingCode = "";

	private StickyListHeadersListView listView;
	private TextView emptyView;
	private String order_id;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);
		order_id = getIntent().getStringExtra("order_id");
		date = getIntent().getStringExtra("date");
		listView = (StickyListHeadersListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.empty);
		TextView dateView = (TextView) findViewById(R.id.express_date);
		// Only an all-digit date is passed to string2Date; anything else, including a missing
		// extra, hides the line.
		if (!TextUtils.isEmpty(date) && TextUtils.isDigitsOnly(date)) {
			dateView.setText("付款时间：" + OrderListFragment.string2Date(date));
		} else {
			dateView.setVisibility(View.GONE);
		}
		getExpress();
	}

	private void getExpress() {
		OrderService.getListExpress(this, order_id, new OrderService.OrderListener() {
			@Override
			public void beforeModify() {
				showLoading(false);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void afterModify(Object state, String info) {
				hideLoading();
				// state carries the query's records, and both null and an empty list show the
				// empty view in place of the list.
				List<Express> list = (List<Express>) state;
				if (list != null && !list.isEmpty()) {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// Each result gets a fresh adapter built on item_conten_express rows.
					listView.setAdapter(new StickyListAdapter(ExpressActivity.this, R.layout.item_conten_express, list));
				} else {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
