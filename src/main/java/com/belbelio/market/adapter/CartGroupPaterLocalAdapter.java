/*
 * Renders one row per store for the locally stored cart: a store header with a select-all toggle,
 * an optional promotion list and a nested list of that store's products. getView fills a reused
 * ViewHolder and builds the model's combined joined/unjoined promotion list the first time it is
 * needed. It also moves gift items into the goods list and binds a fresh
 * CartGroupChildLocalAdapter, which gets this adapter as its ShoppingCartCallback. Tapping the
 * store toggle writes each product's choose flag through DBHelper and then posts a CartAddEvent on
 * the default EventBus.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.callback.ShoppingCartCallback;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.CartShopListModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 本地购物车商店数据适配器 */
public class CartGroupPaterLocalAdapter extends ArrayAdapter<CartShopListModel> implements ShoppingCartCallback {

	/**
	 * Passed to the child and promotion adapters and used as the DBHelper context.
	 */
	private Activity activity;

	private List<CartShopListModel> cartProductList;

	private ShoppingCartCallback cartCallback;

	/**
	 * Reassigned on every getView call, either to a new holder or to the recycled view's tag, so
	 * it only describes the row currently being bound.
	 */
	private ViewHolder holder = null;

	private String storeId = "";
	private int groupSum = 0;
	private float groupTotal = 0;

	private int scroll_state = 0;

	public CartGroupPaterLocalAdapter(Activity activity, List<CartShopListModel> cartList) {
		super(activity, 0, cartList);
		this.activity = activity;
		this.cartProductList = cartList;
	}

	public void setShoppingCartPaterLocalCallback(ShoppingCartCallback callback) {
		this.cartCallback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when no recycled view is supplied; the holder is stored as the
		// view's tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cart_list_pater_item, null);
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

		// Hidden first so a recycled row that last showed a store with promotions does not keep
		// its promotion section; the branches below decide whether it reappears.
		holder.pmsLayout.setVisibility(View.GONE);

		if(0 == position){
			holder.llNotLoginDesc.setVisibility(View.VISIBLE);
		}else{
			holder.llNotLoginDesc.setVisibility(View.GONE);
		}

		// Comes from the same list passed to the constructor, so edits made to this model below
		// persist across later binds.
		final CartShopListModel cartList = getItem(position);
		List<CartProduct> productList = cartList.getGoods_list();

		holder.llNotLoginDesc.setVisibility(View.GONE);

		// A store with no goods collapses its main layout, but the store name, listener and child
		// list below are still bound.
		if(productList.isEmpty()){
			holder.mainLayout.setVisibility(View.GONE);
		}else{
			holder.mainLayout.setVisibility(View.VISIBLE);

			// Only the value 1 shows the pressed icon; any other value shows the unselected one.
			if(1 == cartList.getAll_checked()){
				holder.storeNamePayIv.setImageResource(R.drawable.shop_press);
			}else{
				holder.storeNamePayIv.setImageResource(R.drawable.shop_nonel);
			}

			holder.groupTotalTv.setText("¥" + cartList.getStore_goods_total());
		}

		holder.storeName.setText(cartList.getStore_info().getStore_name());
		// A new listener is set on each bind and captures this bind's cartList, so a recycled row
		// acts on the store it currently shows.
		holder.storeNamePayIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				storeCheckBoxClick(cartList);
			}
		});

		
		if(cartList.getPromotion() == null){
			holder.pmsLayout.setVisibility(View.GONE);
		}else{
			// The merged list is built only when the model has none yet, so later binds reuse it.
			// Joined entries come first, flagged true, then unjoined ones, flagged false; for
			// example, 2 joined and 1 unjoined give a list of 3 whose first two are flagged.
			if(cartList.getJoinenInfoList()==null||cartList.getJoinenInfoList().size()==0){
				ArrayList<CartShopListModel.JoinedInfo> joinList = new ArrayList<CartShopListModel.JoinedInfo>();
				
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
			
			// Both promotion sources may be null or empty, which leaves the merged list empty and
			// the section hidden.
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
			// Each gift is flagged as a gift and given goods state -11 before being shown among
			// the goods.
			for(int i = 0; i<cartList.getGifts().size(); i++){
				CartProduct p = cartList.getGifts().get(i);
				p.setGifts(true);
				p.setGoods_state(-11);
			}
			// Clearing the gifts after appending them stops the next bind of the same model from
			// appending them a second time.
			cartList.getGoods_list().addAll(cartList.getGifts());
			cartList.setGifts(null);
		}


		//绑定子ListView
		CartGroupChildLocalAdapter cartGroupChildAdapter = new CartGroupChildLocalAdapter(activity, cartList);
		// The expand state is copied over only when the recycled list's adapter is a
		// CartGroupChildServerAdapter; otherwise the new adapter keeps its own default.
		if(holder.cartChildList.getAdapter()!=null&&holder.cartChildList.getAdapter() instanceof CartGroupChildServerAdapter){
			boolean bool = ((CartGroupChildServerAdapter)holder.cartChildList.getAdapter()).isExpand();
			cartGroupChildAdapter.setExpand(bool);
		}
		holder.cartChildList.setAdapter(cartGroupChildAdapter);
		// Passing this makes the child adapter's callbacks land in updateAll and update below.
		cartGroupChildAdapter.setShoppingCartChildLocalCallback(this);
		return convertView;
	}


	/**
	 * 商店CheckBox
	 * */
	public void storeCheckBoxClick(final CartShopListModel cartList){
		// If the store is fully checked, only products whose flag is 1 are written as 0; otherwise
		// only products whose flag is not 1 are written as 1. For example, flags 1, 0, 1 with
		// all_checked 0 update only the middle product.
		if(1 == cartList.getAll_checked()){
			for(CartProduct cartProduct : cartList.getGoods_list()){
				if(1 == cartProduct.getIs_checked()){
					DBHelper.getInstance(activity).updateCartGoodsChoose(cartProduct.getGoods_id(), 0);
				}
			}
		}else{
			for(CartProduct cartProduct : cartList.getGoods_list()){
				if(1 != cartProduct.getIs_checked()){
					DBHelper.getInstance(activity).updateCartGoodsChoose(cartProduct.getGoods_id(), 1);
				}
			}
		}
		// Posted after all the DB writes. This method does not change cartList itself, so the
		// row's icon only changes when the list is rebound with new data.
		EventBus.getDefault().post(new CartAddEvent(true,null));
	}
	/**
	 * Both callback methods have empty bodies, so calls from the child adapter stop here with no
	 * effect.
	 */
	@Override
	public void updateAll(boolean isFreshenNum) {
	}

	@Override
	public void update(boolean isFreshenNum,CartShopListModel model) {

	}

	private class EditButtonListener implements View.OnClickListener {
		private int position;

		private EditButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			v.getId();
		}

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

	public int getScroll_state() {
		return scroll_state;
	}

	public void setScroll_state(int scroll_state) {
		this.scroll_state = scroll_state;
	}
}
