/*
 * Binds each cart product of one shop group into a list row, showing its image, name, spec text,
 * quantity, prices, selection icon, note and state-dependent tag labels. Taps go through
 * EditButtonListener into addShoppingCart, decreaseShoppingCart, initDeleteDialog or the product
 * detail screen, and the selection icon goes through cartCheckBoxClick; the cart-changing paths
 * call ShoppingCartService with a listener. While a quantity or delete request runs, the product's
 * loading flag is set and the list redrawn, so that row's quantity buttons show as disabled. On
 * success the adapter posts a CartAddEvent on the EventBus instead of editing its own data. The
 * holder field is shared state: getView points it at the row being bound, and setNumBtnBackground
 * and the click listener read it.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.callback.CartUpdateCallback;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.model.CartGood;
import com.belbelio.market.model.CartOrdeInfo;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.CartShopListModel;
import com.belbelio.market.service.ShoppingCartService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CartGroupChildServerAdapter extends ArrayAdapter<CartProduct>{
	private BitmapUtils bitmapUtils;
	private Activity activity;
	/**
	 * Reassigned on every getView call to the holder of the row being bound. setNumBtnBackground
	 * writes through it. EditButtonListener only reads its view ids, which are the same for every
	 * row inflated from item_cart_child_layout.
	 */
	private ViewHolder holder = null;
	
	private List<CartProduct> cartProductList = new ArrayList<CartProduct>();//组的值
	private int groupSum = 0;// 当前组数量
	private float groupTotal = 0; // 组内小计
	private boolean isExpand = false;// 组是否展开
	private CartUpdateCallback cartCallback;
	private CartShopListModel cartList;
	
	public CartShopListModel getCartList() {
		return cartList;
	}

	public void setCartList(CartShopListModel cartList) {
		this.cartList = cartList;
	}

	/**
	 * The selection icon's click handler calls cartCallback with no null check, so this must be
	 * set before the rows can be tapped.
	 */
	public void setCartUpdateCallback(CartUpdateCallback cartCallback){
		this.cartCallback=cartCallback;
	}
	public CartGroupChildServerAdapter(Activity activity, CartShopListModel cartList) {
		// The goods list itself becomes the adapter's backing data, so getItem(position) and the
		// row count come from that list.
		super(activity, 0, cartList.getGoods_list());
		this.activity = activity;
		this.cartList = cartList;
		
		cartProductList.clear();
		cartProductList.addAll(cartList.getGoods_list());
		if(bitmapUtils == null){
			// The same placeholder shows while an image loads and when loading fails. RGB_565
			// decodes without alpha, at two bytes per pixel.
			bitmapUtils = new BitmapUtils(activity);
			bitmapUtils.configDefaultLoadingImage(R.drawable.place_240x240);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_240x240);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated and wired into a holder only once; recycled views get their
		// holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cart_child_layout, null);
			holder.shuxingView = (TextView) convertView.findViewById(R.id.shuxing_content);
			holder.pictureView = (ImageView) convertView.findViewById(R.id.cart_details_product_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.cart_details_text_name);
			holder.countView = (TextView) convertView.findViewById(R.id.cart_details_text_amount);
			holder.priceView = (TextView) convertView.findViewById(R.id.cart_details_text_price);
			holder.originPriceView = (TextView) convertView.findViewById(R.id.cart_details_text_origin_price);
			holder.plusButton = (Button) convertView.findViewById(R.id.cart_details_plus_logo);
			holder.decreaseButton = (Button) convertView.findViewById(R.id.cart_details_decrease_logo);
			holder.deleteShopIv= (ImageView) convertView.findViewById(R.id.deleteShopIv);
			holder.contentLine = convertView.findViewById(R.id.contentLine);
			holder.payIv = (ImageView) convertView.findViewById(R.id.payIv);
			holder.msgHintTv = (TextView) convertView.findViewById(R.id.msgHintTv);
			holder.storckEnoughTv = (TextView) convertView.findViewById(R.id.storckEnoughTv);
			holder.goodsTagLayout = (LinearLayout) convertView.findViewById(R.id.goodsTagLayout);
			holder.msgHintLayout = (LinearLayout) convertView.findViewById(R.id.msgHintLayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each product is resolved from the backing list by position, so the row shows whatever
		// sits at that index at bind time.
		final CartProduct cartProduct = getItem(position);
		
		holder.countView.setText(String.valueOf(cartProduct.getGoods_num()));
		
		// This sets the buttons from the loading flag first; every state branch below sets them
		// again.
		if(cartProduct.isLoading()){
			setNumBtnBackground(false);
		}else{
			setNumBtnBackground(true);
		}
		
		if(cartProduct.getIs_checked() == 1){
			holder.payIv.setImageResource(R.drawable.shop_press);
		}else{
			holder.payIv.setImageResource(R.drawable.shop_nonel);
		}
		// Tags are rebuilt on each bind because row views are recycled; without clearing, the
		// previous product's tags would stay.
		holder.goodsTagLayout.removeAllViews();
		// Only states 1 and 20 keep the selection icon visible and the quantity buttons usable
		// while no request runs. States 30, 0/40, 50 and -11 show a single state tag and lock the
		// buttons. A state matching no branch gets no tag and keeps the visibilities the recycled
		// row last had.
		if(cartProduct.getGoods_state() == 1){
			//正常状态
			
			//隐藏积压文字
			holder.storckEnoughTv.setVisibility(View.GONE);
			//显示复选按钮
			holder.payIv.setVisibility(View.VISIBLE);
			holder.deleteShopIv.setVisibility(View.VISIBLE);
			//设置按钮背景样式
			setNumBtnBackground(!cartProduct.isLoading());
			
			//是否海外购商品  
			if(cartProduct.getIs_foreign() == 1){
				//显示海外购标签
				TextView areasTag = new TextView(activity);
				areasTag.setText("海外购");
				areasTag.setBackgroundColor(Color.parseColor("#99C29FE5"));
				areasTag.setTextColor(Color.parseColor("#FFFFFF"));
				areasTag.setGravity(Gravity.CENTER);
				holder.goodsTagLayout.addView(areasTag);
			}
			//是否有促销活动
			if(cartProduct.getActivities() != null && cartProduct.getActivities().size() > 0){
				// One tag is added per promotion activity, labelled with the activity's name, in
				// list order.
				for(int d=0;d<cartProduct.getActivities().size();d++){
					//显示标签
					TextView areasTag = new TextView(activity);
					areasTag.setText(cartProduct.getActivities().get(d).getName());
					areasTag.setBackgroundColor(Color.parseColor("#99FFAFAF"));
					areasTag.setTextColor(Color.parseColor("#FFFFFF"));
					areasTag.setGravity(Gravity.CENTER);
					holder.goodsTagLayout.addView(areasTag);
				}
			}
			
		}else if(cartProduct.getGoods_state() == 20){
			//库存不足
			
			//临时设置该类型中 可以修改购物车中数量
			setNumBtnBackground(!cartProduct.isLoading());
			
			// Shows the remaining stock, e.g. storage 3 gives "库存仅3件"; quantity buttons stay
			// enabled in this state unless a request for the row is running.
			holder.storckEnoughTv.setText("库存仅"+cartProduct.getGoods_storage()+"件");
			//当库存紧张的时候显示库存紧张
			holder.storckEnoughTv.setVisibility(View.VISIBLE);
			//显示复选按钮
			holder.payIv.setVisibility(View.VISIBLE);
			holder.deleteShopIv.setVisibility(View.VISIBLE);
			
			//是否海外购商品  
			if(cartProduct.getIs_foreign() == 1){
				//显示海外购标签
				TextView areasTag = new TextView(activity);
				areasTag.setText("海外购");
				areasTag.setBackgroundColor(Color.parseColor("#99C29FE5"));
				areasTag.setTextColor(Color.parseColor("#FFFFFF"));
				areasTag.setGravity(Gravity.CENTER);
				holder.goodsTagLayout.addView(areasTag);
			}
			//是否有促销活动
			if(cartProduct.getActivities() != null && cartProduct.getActivities().size() > 0){
				for(int d=0;d<cartProduct.getActivities().size();d++){
					//显示标签
					TextView areasTag = new TextView(activity);
					areasTag.setText(cartProduct.getActivities().get(d).getName());
					areasTag.setBackgroundColor(Color.parseColor("#99FFAFAF"));
					areasTag.setTextColor(Color.parseColor("#FFFFFF"));
					areasTag.setGravity(Gravity.CENTER);
					holder.goodsTagLayout.addView(areasTag);
				}
			}
			
		}else if(cartProduct.getGoods_state() == 30){
			//30:待抢购
			
			//设置该类型数量仅可查看购物车 
			setNumBtnBackground(false);
			
			//隐藏复选按钮
			holder.payIv.setVisibility(View.INVISIBLE);
			//隐藏紧张文字
			holder.storckEnoughTv.setVisibility(View.GONE);
			holder.deleteShopIv.setVisibility(View.VISIBLE);
			
			//显示抢购标签
			TextView areasTag = new TextView(activity);
			areasTag.setText("待抢购");
			areasTag.setBackgroundColor(Color.parseColor("#99ADA8AE"));
			areasTag.setTextColor(Color.parseColor("#FFFFFF"));
			areasTag.setGravity(Gravity.CENTER);
			holder.goodsTagLayout.addView(areasTag);
				
		}else if(cartProduct.getGoods_state() == 40 || cartProduct.getGoods_state() == 0){
			//40/0:下架
			
			//设置该类型数量仅可查看购物车 
			setNumBtnBackground(false);
			
			//隐藏复选按钮
			holder.payIv.setVisibility(View.INVISIBLE);
			//隐藏紧张文字
			holder.storckEnoughTv.setVisibility(View.GONE);
			holder.deleteShopIv.setVisibility(View.VISIBLE);
			
			//显示下架标签
			TextView areasTag = new TextView(activity);
			areasTag.setText("已下架");
			areasTag.setBackgroundColor(Color.parseColor("#99ADA8AE"));
			areasTag.setTextColor(Color.parseColor("#FFFFFF"));
			areasTag.setGravity(Gravity.CENTER);
			holder.goodsTagLayout.addView(areasTag);
				
		}else if(cartProduct.getGoods_state() == 50){
			//50:抢光了
			
			//设置该类型数量仅可查看购物车 
			setNumBtnBackground(false);
			
			//隐藏复选按钮
			holder.payIv.setVisibility(View.INVISIBLE);
			//隐藏紧张文字
			holder.storckEnoughTv.setVisibility(View.GONE);
			holder.deleteShopIv.setVisibility(View.VISIBLE);
			
			//显示抢光标签
			TextView areasTag = new TextView(activity);
			areasTag.setText("已抢光");
			areasTag.setBackgroundColor(Color.parseColor("#99ADA8AE"));
			areasTag.setTextColor(Color.parseColor("#FFFFFF"));
			areasTag.setGravity(Gravity.CENTER);
			holder.goodsTagLayout.addView(areasTag);
				
		}else if(cartProduct.getGoods_state() == -11){
			//-11:赠品
			
			//设置该类型不可改数
			setNumBtnBackground(false);
			
			//隐藏复选按钮
			holder.payIv.setVisibility(View.INVISIBLE);
			holder.storckEnoughTv.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout stays aligned
			// with the other rows; a hidden view takes no taps.
			holder.deleteShopIv.setVisibility(View.INVISIBLE);
			
			//显示赠品标签
			TextView areasTag = new TextView(activity);
			areasTag.setText("赠 品");
			areasTag.setBackgroundColor(Color.parseColor("#99FFAFAF"));
			areasTag.setTextColor(Color.parseColor("#FFFFFF"));
			areasTag.setGravity(Gravity.CENTER);
			holder.goodsTagLayout.addView(areasTag);
		}
		//显示备注
		if(!TextUtils.isEmpty(cartProduct.getGoods_message())){
			holder.msgHintTv.setText(cartProduct.getGoods_message());
			holder.msgHintLayout.setVisibility(View.VISIBLE);
		}else{
			holder.msgHintLayout.setVisibility(View.GONE);
		}
		
		// A new listener on each bind captures the product of this bind, so a recycled view always
		// acts on the product it currently shows.
		holder.payIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//禁用其他控件
				cartCallback.update(true,null);
				
				cartCheckBoxClick(activity,cartProduct);
			}
		});
		// The image loads asynchronously; the placeholder shows until it arrives.
		bitmapUtils.display(holder.pictureView, cartProduct.getGoods_image_url());
		
		holder.nameView.setText(cartProduct.getGoods_name());
		// The price must be numeric text, since Float.valueOf throws on anything else. For example
		// "12.5" is shown as "￥12.50". An empty price hides the view.
		if(TextUtils.isEmpty(cartProduct.getPhone_price())){
			holder.priceView.setVisibility(View.GONE);
		}else{
			holder.priceView.setText("￥" + String.format("%.2f", Float.valueOf(cartProduct.getPhone_price())));
			holder.priceView.setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(cartProduct.getGoods_marketprice())){
			holder.originPriceView.setVisibility(View.GONE);
		}else{
			// The market price is formatted the same way and drawn struck through next to the
			// current price.
			holder.originPriceView.setText("￥" + String.format("%.2f", Float.valueOf(cartProduct.getGoods_marketprice())));
			// Strike-through is added to the paint's existing flags.
			holder.originPriceView.getPaint().setFlags(holder.originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.originPriceView.setVisibility(View.VISIBLE);
		}
		
		
		
		// Every clickable view in the row gets a listener holding this position; onClick tells
		// which view was tapped by comparing ids.
		holder.plusButton.setOnClickListener(new EditButtonListener(position));
		holder.decreaseButton.setOnClickListener(new EditButtonListener(position));
		holder.deleteShopIv.setOnClickListener(new EditButtonListener(position));

		if (!TextUtils.isEmpty(cartProduct.getGoods_spec_str())) {
			holder.shuxingView.setText(cartProduct.getGoods_spec_str());
		} else {
			// The text is cleared explicitly so that a recycled row does not keep the previous
			// product's spec.
			holder.shuxingView.setText("");
		}
		
		
		holder.pictureView.setOnClickListener(new EditButtonListener(position));
		holder.nameView.setOnClickListener(new EditButtonListener(position));
			
		return convertView;
	}
	

	/**
	 * Toggles one product's checked state on the server. The id sent is the cart id plus the
	 * target state: cart id 12 that is checked sends "12|0", and an unchecked one sends "12|1".
	 * The local is_checked value is not changed here; the new state arrives through the posted
	 * event.
	 */
	private void cartCheckBoxClick(final Context context, final CartProduct cartProduct){
		String cartId = "";
		if(cartProduct.getIs_checked() == 1){
			cartId = cartProduct.getCart_id()+"|0";
		}else{
			cartId = cartProduct.getCart_id()+"|1";
		}
		ShoppingCartService.modifyCartDataByOneCheck(context, cartId , new ShoppingCartService.CartListenerByOne() {
						
			@Override
			public void beforeModifyCart() {
				
				// Only redraws; unlike the quantity paths, no loading flag is set for a check
				// toggle.
				notifyDataSetChanged();
			}
			
			@Override
			public void afterModifyCart(boolean isSuccess, JSONObject response) {
				
				if(isSuccess){
					
					if(!TextUtils.isEmpty(response.toString())){
						
						// The parsed order info travels with the event. The false flag sets it
						// apart from the quantity and delete paths, which post true.
						CartOrdeInfo cartOrdeInfo = CartOrdeInfo.parseModel(response.toString(), CartOrdeInfo.class);
						
						EventBus.getDefault().post(new CartAddEvent(false,cartOrdeInfo));
					
					}else{
						UIUtil.toast(getContext(), "操作失败");
					}
				}else{
					// Re-enables the controls that the icon click disabled through update(true,
					// null) before the request.
					cartCallback.update(false,null);
					UIUtil.toast(getContext(), "操作失败");
				}
				
			}
		});
	}
	private void storeCheckBoxClick(final CartProduct cp) {
	}
	private CartGood[] removePaths(CartGood path, CartGood[] srcpaths) {
		List<CartGood> list = new ArrayList<CartGood>();
		for (CartGood src : srcpaths) {
			if (!src.equals(path)) {
				list.add(src);
			}
		}
		CartGood[] temp = new CartGood[list.size()];
		for (int j = 0; j < list.size(); j++) {
			temp[j] = list.get(j);
		}
		return temp;
	}
	
	/**
	 * Sends a one-step increase for this product. The loading flag brackets the request so the row
	 * is locked while it runs.
	 */
	public void addShoppingCart(Context context,final CartProduct cartProduct,final int position){
		ShoppingCartService.modifyCartDataByOne(context, cartProduct, true, new ShoppingCartService.CartListenerByOne() {
			
			@Override
			public void beforeModifyCart() {
				// Setting loading and then redrawing makes getView disable this row's buttons,
				// which blocks repeat taps until the response arrives.
				cartProduct.setLoading(true);
				notifyDataSetChanged();
			}
			
			@Override
			public void afterModifyCart(boolean isSuccess,JSONObject jsonObject) {
				cartProduct.setLoading(false);
				if(isSuccess){
					// Success only posts an event; this adapter redraws the rows itself only
					// after a failure.
					EventBus.getDefault().post(new CartAddEvent(true,null));
				}else{
					notifyDataSetChanged();
				}
				
			}
		});
		
	}
	
	/**
	 * Decreases the quantity by one, but never below one through this path. An amount of 2 sends a
	 * decrement; an amount of 1 opens the delete confirmation instead.
	 */
	public void decreaseShoppingCart(Context context,final CartProduct cartProduct,final int position){
		int amount = Integer.valueOf(cartProduct.getGoods_num());
		if(amount - 1 > 0){
			//设置二次点击无效
			ShoppingCartService.modifyCartDataByOne(context, cartProduct, false, new ShoppingCartService.CartListenerByOne() {
				
				@Override
				public void beforeModifyCart() {
					//禁用其他控件
					cartProduct.setLoading(true);
					notifyDataSetChanged();
				}
				
				@Override
				public void afterModifyCart(boolean isSuccess,JSONObject jsonObject) {
					cartProduct.setLoading(false);
					if(isSuccess){
						EventBus.getDefault().post(new CartAddEvent(true,null));
					}else{
						notifyDataSetChanged();
					}
					
				}
			});
		}else{
			initDeleteDialog(position,cartProduct);
		}
	}
	
	/**
	 * Asks for confirmation before deleting one product from the cart. The request is sent only
	 * from the confirm button, and cancel just closes the dialog.
	 */
	public void initDeleteDialog(final int position,final CartProduct cartProduct){
		 AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	        builder.setMessage("确认删除该购物车商品吗？");
	        builder.setTitle("提示");
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					ShoppingCartService.deleteCartDataByOne(getContext(), cartProduct, new ShoppingCartService.CartListenerByOne() {
						
						@Override
						public void beforeModifyCart() {
							//禁用其他控件
							cartProduct.setLoading(true);
							notifyDataSetChanged();
						}
						
						@Override
						public void afterModifyCart(boolean isSuccess,JSONObject jsonObject) {
							//恢复其他控件可用
							cartProduct.setLoading(false);
							if(isSuccess){
								// Success posts the one-argument CartAddEvent; failure only shows
								// a toast.
								EventBus.getDefault().post(new CartAddEvent(true));
							}else{
								UIUtil.toast(getContext(), "操作失败");
							}
						}
					});
				}
			});

	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	        builder.show();
	}
	
	/**
	 * Routes taps on a row's plus, minus, delete, image and name views to the matching cart action
	 * or to the detail screen, using the row position stored when the listener was created.
	 */
	private class EditButtonListener implements View.OnClickListener {

		private int position;

		private EditButtonListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(final View v) {
			int vid = v.getId();
			final CartProduct product = getItem(position);
			
			// The ids come from the shared row layout, so comparing against whichever row holder
			// was bound last still identifies the tapped view.
			if (vid == holder.plusButton.getId()) {
				
				addShoppingCart(getContext(),product,position);
				
			} else if (vid == holder.decreaseButton.getId()) {
				
				decreaseShoppingCart(getContext(), product, position);
				
			} else if (vid == holder.deleteShopIv.getId()) {
				initDeleteDialog(position,product);

			}else if (vid == holder.pictureView.getId()|| vid == holder.nameView.getId()) {
				
				// Opens the product detail for this row. It passes the goods id, a flag marking
				// the cart as the origin, and an event label that ends with the row position, e.g.
				// position 3 gives a label ending in ";3".
				Intent intent = new Intent(activity,ProductDetailActivity.class);
				intent.putExtra("productId", getItem(position).getGoods_id());
				
				//标记来自购物车
				intent.putExtra("is_from_cart", true);
				
				//友盟事件
				intent.putExtra("umengEvent", "服务端购物车;列表;unknown;"+position);
				activity.startActivity(intent);

			}
			
		}

	}

	/**
	 * Caches one row's child views so that a recycled row skips the findViewById lookups; it is
	 * stored as the row view's tag.
	 */
	public class ViewHolder {
		public ImageView pictureView;
		public TextView nameView;
		public TextView shuxingView;
		public TextView countView;
		public TextView priceView;
		public TextView originPriceView;
		
		public Button plusButton;
		public Button decreaseButton;
		private ImageView deleteShopIv;
		private View contentLine;
		private LinearLayout goodsTagLayout;
		private ImageView payIv;
		private LinearLayout msgHintLayout;
		private TextView msgHintTv;
		private TextView storckEnoughTv;

	}

	/**
	 * The flag is only stored and returned by this adapter; nothing in getView reads it.
	 */
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	/**
	 * Acts on the holder currently bound, so it must only run after getView has assigned holder.
	 * When disabled, it both greys the plus and minus buttons and calls setEnabled(false), so taps
	 * on them are ignored.
	 */
	private void setNumBtnBackground(boolean isEnable){
		
		if(isEnable){
			//设置背景颜色
			holder.plusButton.setBackgroundResource(R.drawable.shape_border_gray);
			holder.decreaseButton.setBackgroundResource(R.drawable.shape_border_gray);
			holder.plusButton.setEnabled(true);
			holder.decreaseButton.setEnabled(true);
			holder.plusButton.setTextColor(activity.getResources().getColor(R.color.default_gray_9));
			holder.decreaseButton.setTextColor(activity.getResources().getColor(R.color.default_gray_9));
		}else{
			//设置仅可查看样式
			holder.plusButton.setBackgroundResource(R.drawable.shape_border_gray_disable);
			holder.decreaseButton.setBackgroundResource(R.drawable.shape_border_gray_disable);
			holder.plusButton.setEnabled(false);
			holder.decreaseButton.setEnabled(false);
			holder.plusButton.setTextColor(0xffe5e5e5);
			holder.decreaseButton.setTextColor(0xffe5e5e5);
		}
		
	}
	
}
