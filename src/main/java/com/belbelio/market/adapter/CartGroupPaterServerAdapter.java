/*
 * Renders one row per store for the server-side cart, using the same row layout and binding steps
 * as the local adapter for the header, promotions, gifts and nested product list. Tapping a
 * store's toggle sends one batch check request through ShoppingCartService. The request is a
 * "cartId|flag," string covering every product in the store. The host's CartUpdateCallback is told
 * before the request and again if it fails; on success, the response is parsed into CartOrdeInfo
 * and posted as a CartAddEvent. Child adapters get this adapter as their CartUpdateCallback, and
 * their updates are forwarded to the host, so setCartUpdateCallback must be called before any row
 * is tapped or updated.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.callback.CartUpdateCallback;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.model.CartOrdeInfo;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.CartShopListModel;
import com.belbelio.market.service.ShoppingCartService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 服务端购物车商店数据适配器 */
public class CartGroupPaterServerAdapter extends ArrayAdapter<CartShopListModel> implements CartUpdateCallback {

	private Activity activity;

	private List<CartShopListModel> cartProductList;

	/**
	 * Host receiver for update calls. update and the toggle request callbacks use it without a
	 * null check, so it must be set before they run.
	 */
	private CartUpdateCallback cartCallback;

	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;

	private String storeId = "";
	private int groupSum = 0;
	private float groupTotal = 0;

	public CartGroupPaterServerAdapter(Activity activity, List<CartShopListModel> cartList) {
		super(activity, 0, cartList);
		this.activity = activity;
		this.cartProductList = cartList;
	}

	public void setCartUpdateCallback(CartUpdateCallback callback) {
		this.cartCallback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is given, storing the holder as the tag so it can be
		// reused.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(activity).inflate(R.layout.cart_list_pater_item, null);
			holder.mainLayout = convertView.findViewById(R.id.mainLayout);
			holder.storeNamePayIv = (ImageView) convertView.findViewById(R.id.storeNamePayIv);
			holder.storeName = (TextView) convertView.findViewById(R.id.storeName);
			holder.groupSumTv = (TextView) convertView.findViewById(R.id.groupSumTv);
			holder.groupTotalTv = (TextView) convertView.findViewById(R.id.groupTotalTv);
			holder.manJianTotalTv = (TextView) convertView.findViewById(R.id.tv_manjian_total);
			holder.manZheTotalTv = (TextView) convertView.findViewById(R.id.tv_manzhe_total);
			holder.cartChildList = (ChildListView) convertView.findViewById(R.id.cartChildList);
			holder.pmsLayout = (LinearLayout) convertView.findViewById(R.id.ll_pms);
			holder.manJianLayout = (LinearLayout) convertView.findViewById(R.id.manjianLayout);
			holder.manZheLayout = (LinearLayout) convertView.findViewById(R.id.manzheLayout);
			holder.llNotLoginDesc= (LinearLayout) convertView.findViewById(R.id.ll_not_login_desc);
			holder.pmsChildListView= (ChildListView) convertView.findViewById(R.id.lv_pms);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CartShopListModel cartList = getItem(position);
		List<CartProduct> productList = cartList.getGoods_list();
		
		// The not-logged-in description is always hidden in server-cart rows.
		holder.llNotLoginDesc.setVisibility(View.GONE);
        
		// A store with no goods collapses its main layout; the name, listener and child list are
		// still bound afterwards.
		if(productList.isEmpty()){
			holder.mainLayout.setVisibility(View.GONE);
		}else{
			holder.mainLayout.setVisibility(View.VISIBLE);

			if(1 == cartList.getAll_checked()){
				holder.storeNamePayIv.setImageResource(R.drawable.shop_press);
			}else{
				holder.storeNamePayIv.setImageResource(R.drawable.shop_nonel);
			}
			
			holder.groupTotalTv.setText("¥" + cartList.getStore_goods_total());
       }

			holder.storeName.setText(cartList.getStore_info().getStore_name());
			// The listener captures this bind's model, so a recycled row toggles the store it
			// currently shows.
			holder.storeNamePayIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					storeCheckBoxClick(cartList);
				}
			});
			
	
			if(cartList.getPromotion() == null){
				holder.pmsLayout.setVisibility(View.GONE);
			}else{
				
				// Built once per model: joined entries first, flagged true, then unjoined ones,
				// flagged false, stored on the model for later binds.
				if(cartList.getJoinenInfoList()==null||cartList.getJoinenInfoList().size()==0){
					ArrayList<CartShopListModel.JoinedInfo> joinList= new ArrayList<CartShopListModel.JoinedInfo>(); 
					
					ArrayList<CartShopListModel.JoinedInfo> joined = cartList.getPromotion().getJoined();
					if(joined!=null&&joined.size()>0){
						for(int j=0;j<joined.size();j++){
							joined.get(j).setJoin(true);
							joinList.add(joined.get(j));
						}
					}
					
					ArrayList<CartShopListModel.JoinedInfo> nojoined = cartList.getPromotion().getNojoined();
					if(nojoined!=null&&nojoined.size()>0){
						for(int j=0;j<nojoined.size();j++){
							nojoined.get(j).setJoin(false);
							joinList.add(nojoined.get(j));
						}
					}
					cartList.setJoinenInfoList(joinList);
					
				}
				
				// Hides the section when both promotion sources were null or empty.
				if(cartList.getJoinenInfoList()==null||cartList.getJoinenInfoList().size()==0){
					holder.pmsLayout.setVisibility(View.GONE);
				}else{
					PmsJoinedAdapter adapter = new PmsJoinedAdapter(activity,cartList.getJoinenInfoList());
					holder.pmsChildListView.setAdapter(adapter);
					holder.pmsLayout.setVisibility(View.VISIBLE);
				}
				
			}

			//满赠商品则直接在商品列中直接显示
			if(cartList.getGifts() != null && cartList.getGifts().size() > 0){
				for(int i = 0; i<cartList.getGifts().size(); i++){
					CartProduct p = cartList.getGifts().get(i);
					p.setGifts(true);
					p.setGoods_state(-11);
				}
				cartList.getGoods_list().addAll(cartList.getGifts());
				cartList.setGifts(null);
			}
			
			
			//绑定子ListView
			CartGroupChildServerAdapter cartGroupChildAdapter = new CartGroupChildServerAdapter(activity, cartList);
			// Keeps the expand state of the adapter the recycled row had before this one replaces
			// it.
			if(holder.cartChildList.getAdapter()!=null&&holder.cartChildList.getAdapter() instanceof CartGroupChildServerAdapter){
				boolean bool = ((CartGroupChildServerAdapter)holder.cartChildList.getAdapter()).isExpand();
				cartGroupChildAdapter.setExpand(bool);
			}
			holder.cartChildList.setAdapter(cartGroupChildAdapter);
			// Lets the child adapter's updates reach update below, which passes them to the host.
			cartGroupChildAdapter.setCartUpdateCallback(this);
		
		return convertView;
	}

	@Override
	public void update(boolean isUpte,Object key){

		// Forwards the flag and key unchanged to the host callback.
		cartCallback.update(isUpte,key);

		
	}


	/**
	 * 商店CheckBox点击
	 * @param listModel
	 */
	private void storeCheckBoxClick(CartShopListModel listModel){
		
		// Unlike the local adapter, every product in the store is listed, whatever its current
		// flag.
		StringBuilder cartId = new StringBuilder();
		
		// Each product adds "id|0," when the store is fully checked, or "id|1," otherwise. For
		// example, cart ids 12 and 15 in a fully checked store give "12|0,15|0,", trailing comma
		// included.
		if(1 == listModel.getAll_checked()){
			for(int i = 0; i < listModel.getGoods_list().size(); i++){
				cartId.append(listModel.getGoods_list().get(i).getCart_id() + "|0,");
			}
		}else{
			for(int i = 0; i < listModel.getGoods_list().size(); i++){
				cartId.append(listModel.getGoods_list().get(i).getCart_id() + "|1,");
			}
		}
		// An empty goods list leaves the builder empty, so the user gets a toast and no request is
		// sent.
		if(cartId == null || cartId.length() == 0){
			UIUtil.toast(activity, "没有可选择的商品");
			return;
		}
        ShoppingCartService.modifyCartDataByOneCheck(activity, cartId.toString(), new ShoppingCartService.CartListenerByOne() {
			@Override
			public void beforeModifyCart() {
            	// Tells the host an update is starting, then redraws the rows before the request
            	// result arrives.
            	cartCallback.update(true, null);
            	notifyDataSetChanged();
			}
			@Override
			public void afterModifyCart(boolean isSuccess, JSONObject jsObj) {
				
                if (isSuccess) {
                    // On success, non-empty response text is parsed and posted as an event; empty
                    // text only shows a failure toast.
                    if (!TextUtils.isEmpty(jsObj.toString())) {
                    	CartOrdeInfo cartOrdeInfo = CartOrdeInfo.parseModel(jsObj.toString(), CartOrdeInfo.class);
                    	
                    	EventBus.getDefault().post(new CartAddEvent(false, cartOrdeInfo));
                    	
                    } else {
                        UIUtil.toast(activity, "操作失败");
                    }
                }else{
                	// On a failed request the host gets update(false, null).
                	cartCallback.update(false, null);
                }
			}
		});
	}


	/**
	 * Holds the view references looked up once per inflated row.
	 */
	public class ViewHolder {
		/**商店名称**/
		public TextView storeName;
		/**商店是否全选*/
		private ImageView storeNamePayIv;
		/**子ListView**/
		private ChildListView cartChildList;
		/**共多少件商品**/
		public TextView groupSumTv;
		/**总金额**/
		public TextView groupTotalTv;
		/** 满减总金额 **/
		public TextView manJianTotalTv;
		/** 满折总金额 **/
		public TextView manZheTotalTv;
		
		/**主布局**/
		private View mainLayout;
		/**政策**/
		private LinearLayout pmsLayout;
		/**满减**/
		private LinearLayout manJianLayout;
		/**满折**/
		private LinearLayout manZheLayout;
		
		private LinearLayout llNotLoginDesc;
		
		private ChildListView pmsChildListView;
		
	}


        
}
