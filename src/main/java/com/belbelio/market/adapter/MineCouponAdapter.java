/*
 * Shows the user's coupons as list rows and routes taps on them. Each row shows the amount, name,
 * expiry, spending threshold and platform, a detail area opened or closed by CouponModel.isOpen,
 * and up to three brand or category names filled in by setBrandList. The type given to the
 * constructor sets the behaviour: type 1 keeps normal colours and wires MyClickListener to the
 * detail header, the three names, the more text and the arrow, while any other type greys the text
 * and hides the name list. A tap either asks the owner to refresh through OnRefreshData, opens a
 * page in BrowserActivity or FragmentNavActivity, or opens the shared dialog listing every name.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.custom.CustomDialog;
import com.belbelio.market.fragment.CouponFragment;
import com.belbelio.market.helper.CustomDialogBuilder;
import com.belbelio.market.model.CouponModel;
import com.belbelio.market.model.CouponShowModel;

import java.util.List;

public class MineCouponAdapter<T> extends CommonBaseAdapter<T> {
	/**
	 * One dialog is shared by all rows; it and the two views below are built only by the
	 * three-argument constructor, and the two-argument one leaves them null with type 0.
	 */
	private CustomDialog dialog;
	private ListView listview;
	/**
	 * Fixed for the adapter's lifetime: 1 enables colours, the name list and click handling, and
	 * any other value greys every row.
	 */
	private int type;
	private OnRefreshData refreshCallBack;
    private Context context;
    private TextView tv_return_content;
    
	/**
	 * Called when a type 1 row's detail header is tapped, and passed the tapped row's position.
	 */
	public interface OnRefreshData {
		void onRefresh(int type);
	}

	public void setRefreshCallBack(OnRefreshData refreshCallBack) {
		this.refreshCallBack = refreshCallBack;
	}

	public MineCouponAdapter(List<T> data, Context context) {
		super(data, context);
		this.context=context;
	}

	public MineCouponAdapter(List<T> data, Context context, int type) {
		super(data, context);
		this.type = type;
		this.context=context;
		dialog=CustomDialogBuilder.getCustomDialog(context, R.layout.goods_return_dialog, R.style.goodsReturnDialog);
    	listview = (ListView)dialog.getView(R.id.listview);
    	tv_return_content=(TextView)dialog.getView(R.id.tv_return_content);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Every item is cast to CouponModel, so the data list must hold only that type.
		final CouponModel model = (CouponModel) data.get(position);
		 
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_coupon_item, null);
		}
		ImageView iv_top=CommonViewHolder.get(convertView, R.id.iv_top);
		ImageView iv_detail_arrow=CommonViewHolder.get(convertView, R.id.iv_detail_arrow);
		ImageView iv_arrow=CommonViewHolder.get(convertView, R.id.iv_arrow);
		TextView tv_tag=CommonViewHolder.get(convertView, R.id.tv_tag);
		TextView tv_rule=CommonViewHolder.get(convertView, R.id.tv_rule);
		TextView tv_money=CommonViewHolder.get(convertView, R.id.tv_money);
		TextView tv_coupon_name=CommonViewHolder.get(convertView, R.id.tv_coupon_name);
		TextView tv_condition=CommonViewHolder.get(convertView, R.id.tv_condition);
		TextView tv_detail=CommonViewHolder.get(convertView, R.id.tv_detail);
		TextView tv_time=CommonViewHolder.get(convertView, R.id.tv_time);
		TextView tv_top=CommonViewHolder.get(convertView, R.id.tv_top);
		TextView tv_center=CommonViewHolder.get(convertView, R.id.tv_center);
		TextView tv_bottom=CommonViewHolder.get(convertView, R.id.tv_bottom);
		TextView tv_more=CommonViewHolder.get(convertView, R.id.tv_more);
		TextView tv_use_platform=CommonViewHolder.get(convertView, R.id.tv_use_platform);
		LinearLayout ll_detail=CommonViewHolder.get(convertView, R.id.ll_detail);
		LinearLayout ll_coupon_detail=CommonViewHolder.get(convertView, R.id.ll_coupon_detail);
		LinearLayout ll_brand_list=CommonViewHolder.get(convertView, R.id.ll_brand_list);
		
		
		tv_money.setText(model.getFace_amount()+"");
		tv_coupon_name.setText(model.getCoupon_name());
		tv_time.setText("有效期至:"+model.getUse_end_time());
		tv_condition.setText("满"+model.getConsumption_amount()+"元使用");
		tv_use_platform.setText("使用平台："+model.getCan_use_platform());
		
		//添加使用规则创建
		tv_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MineCouponAdapter.this.context,BrowserActivity.class);
				intent.putExtra("url", "http://m.shop.example/product_list.html?special_id=666");
				MineCouponAdapter.this.context.startActivity(intent);
			}
		});
		
		if (position==0) {
			tv_rule.setVisibility(View.VISIBLE);
		}else{
			tv_rule.setVisibility(View.GONE);
		}
		// The open flag on the model decides the detail area and the arrow image, so toggling it
		// and refreshing the list redraws the row.
		if (model.isOpen()) {
			ll_detail.setVisibility(View.VISIBLE);
			iv_detail_arrow.setImageResource(R.drawable.mine_bottom);
		}else{
			ll_detail.setVisibility(View.GONE);
			iv_detail_arrow.setImageResource(R.drawable.mine_right);
		}
		
		// Since type is the same for every row, each row gets the same colouring, and no branch is
		// needed to restore colours on recycled views.
		if (type!=1) {
			iv_top.setBackgroundResource(R.drawable.coupon_top_bg_gray);
			tv_tag.setTextColor(context.getResources().getColor(R.color.divider_gray));
			tv_money.setTextColor(context.getResources().getColor(R.color.divider_gray));
			tv_coupon_name.setTextColor(context.getResources().getColor(R.color.divider_gray));
			tv_condition.setTextColor(context.getResources().getColor(R.color.divider_gray));
			tv_detail.setTextColor(context.getResources().getColor(R.color.divider_gray));
			tv_time.setTextColor(context.getResources().getColor(R.color.divider_gray));
		}
		//设置品牌列表的显示。
		setBrandList(model, tv_top, tv_center, tv_bottom, tv_more,ll_brand_list);
		
		// Each view gets its own listener keyed by position; the listener reads the model again at
		// click time.
		if (type==1) {
			ll_coupon_detail.setOnClickListener(new MyClickListener(position));
			tv_top.setOnClickListener(new MyClickListener(position));
			tv_center.setOnClickListener(new MyClickListener(position));
			tv_bottom.setOnClickListener(new MyClickListener(position));
			tv_more.setOnClickListener(new MyClickListener(position));
			iv_arrow.setOnClickListener(new MyClickListener(position));
		}
		return convertView;
	}
	
	/**
	 * Hides the whole block for a non-1 adapter type or coupon type "0". Type "1" uses
	 * show_names1, and any other type uses show_names2. Up to three names fill the top, centre and
	 * bottom views, and the more text appears only past three: with 5 names, three are shown plus
	 * more; with 2, top and centre are shown and bottom stays hidden.
	 */
	private void setBrandList(CouponModel model,TextView tv_top,TextView tv_center,TextView tv_bottom,TextView tv_more,LinearLayout layout) {
		 if (type!=1||"0".equals(model.getType())) {
	    	 layout.setVisibility(View.GONE);
			return;
		}
		 List<CouponShowModel> couponShowModels=null;
		if ("1".equals(model.getType())) {
			couponShowModels=model.getShow_names1();
		}else{
			couponShowModels=model.getShow_names2();
		}
		if (couponShowModels!=null&&couponShowModels.size()>0) {
			layout.setVisibility(View.VISIBLE);
			if (couponShowModels.size()>3) {
				tv_more.setVisibility(View.VISIBLE);
			}else{
				tv_more.setVisibility(View.GONE);
			}
		}else{
			layout.setVisibility(View.GONE);
		}
		// Hiding all three first keeps a recycled row with fewer names from showing stale text.
		tv_top.setVisibility(View.GONE);
		tv_center.setVisibility(View.GONE);
		tv_bottom.setVisibility(View.GONE);
		for (int i = 0; couponShowModels != null && i < couponShowModels.size(); i++) {
			switch (i) {
			case 0:
				tv_top.setText(couponShowModels.get(i).getName());
				tv_top.setVisibility(View.VISIBLE);
				break;
			case 1:
				tv_center.setText(couponShowModels.get(i).getName());
				tv_center.setVisibility(View.VISIBLE);
				break; 
			case 2:
				tv_bottom.setText(couponShowModels.get(i).getName());
				tv_bottom.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Coupon type "1" opens FragmentNavActivity on tab 0 with the CouponFragment tag and the brand
	 * id. Other types ignore the id and open use_url in BrowserActivity, doing nothing when it is
	 * null or empty.
	 */
	private void brandItemClickCallBack(CouponModel model,String id) {
		//专场：跳转到分类页面并带上品牌id
		if ("1".equals(model.getType())) {
			Intent intent=new Intent(context,FragmentNavActivity.class);
			intent.putExtra("tab", 0);
			intent.putExtra("tag", CouponFragment.TAG);
			intent.putExtra("brand_id", id);
			context.startActivity(intent);
		}else{
			//否则是二级页面（品类）直接跳转
			String url=model.getUse_url();
			if (url!=null&&!"".equals(url)) {
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		}
	}
	//每次显示对话框时新建监听器，绑定当前的优惠券及其列表
	class ListViewItemClickLintener implements AdapterView.OnItemClickListener {
		List<CouponShowModel> showModels;
		CouponModel model;
		public ListViewItemClickLintener(CouponModel model,List<CouponShowModel> showModels) {
			this.showModels=showModels;
			this.model=model;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The dialog is closed before navigating, so it does not stay open behind the new
			// screen.
			dialog.dismiss();
			// The id is turned into a string by concatenation before it is passed on.
			brandItemClickCallBack(model,showModels.get(position).getId()+"");
		}
	}

	/**
	 * Stores only the row position and looks the model up again on each click.
	 */
	class MyClickListener implements View.OnClickListener {
		int position;
		
		public MyClickListener(int position) {
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			CouponModel model=(CouponModel)data.get(position);
			switch (v.getId()) {
			case R.id.ll_coupon_detail:
				refreshCallBack.onRefresh(position);
				break;
			case R.id.tv_top:
				// For coupon type "1", the id comes from show_names1 at the index of the tapped
				// view (0, 1 or 2). Otherwise an empty id is passed, and the callback opens
				// use_url instead.
				String id="";
				if ("1".equals(model.getType())) {
					id=model.getShow_names1().get(0).getId()+"";
				}
				brandItemClickCallBack(model,id);
				break;
			case R.id.tv_center:
				String id1="";
				if ("1".equals(model.getType())) {
					id1=model.getShow_names1().get(1).getId()+"";
				}
				brandItemClickCallBack(model,id1);
				break;
			case R.id.tv_bottom:
				String id3="";
				if ("1".equals(model.getType())) {
					id3=model.getShow_names1().get(2).getId()+"";
				}
				brandItemClickCallBack(model,id3);
				break;
			// Coupon type "1" titles the dialog for special events and "2" for categories; any
			// other type leaves showModels null, so no dialog opens.
			case R.id.tv_more:
				List<CouponShowModel> showModels=null;
				if ("1".equals(model.getType())) {
					tv_return_content.setText("请选择专场");
					showModels=model.getShow_names1();
				}else if("2".equals(model.getType())){
					tv_return_content.setText("请选择品类");
					showModels=model.getShow_names2();
				}
				if (showModels!=null) {
					showDialog(model,showModels);
				}
				break;
			case R.id.iv_arrow:
				// The arrow opens the coupon's use_url only when it is non-null and non-empty.
				String url=model.getUse_url();
				if (url!=null&&!"".equals(url)) {
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
				
				break;
			}
		}
	}
	/**
	 * A new adapter and listener are set on each show, so picks resolve against this coupon's list
	 * and not the one shown last.
	 */
	private void showDialog(CouponModel model,List<CouponShowModel> showModels) {
    	listview.setAdapter(new CouponBrandAdapter<CouponShowModel>(showModels, context));
    	dialog.show();
    	listview.setOnItemClickListener(new ListViewItemClickLintener(model,showModels));
	}
}
