/*
 * Binds CartProduct items to shopping cart rows and carries out the row actions: raising or
 * lowering a quantity, deleting an item and opening the product detail screen. Each quantity
 * change or delete takes one of two paths, chosen by whether BaseApplication holds a user with an
 * access token. Signed out, the change is written to the local database through DBHelper. Signed
 * in, it goes through ShoppingCartService with a listener: beforeModifyCart redraws the list, and
 * afterModifyCart either applies the new quantity or shows a failure toast. Successful deletes are
 * reported through the ShoppingCartCallback, so setShoppingCartCallback must be called before any
 * delete. getView rebinds every row and attaches fresh listeners that each capture the row
 * position.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.callback.ShoppingCartCallback;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.model.CartGood;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.service.ShoppingCartService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingCartAdapter extends ArrayAdapter<CartProduct> {

	/**
	 * Receives update(true, null) after a successful delete and update(false, null) from
	 * EditCheckListener; it stays null until setShoppingCartCallback is called.
	 */
	private ShoppingCartCallback cartCallback;

	private BitmapUtils bitmapUtils;

	/**
	 * The same list handed to ArrayAdapter, so getItem and getCount from the superclass read it
	 * too.
	 */
	private List<CartProduct> cartProductList;

	private Activity activity;

	/**
	 * Set by getView to the holder of the row it binds. The listeners compare clicked view ids
	 * against its views, which works for any row because every row is inflated from the same
	 * layout and so has the same ids.
	 */
	private ViewHolder holder = null;

	private String storeId = "";
	private int groupSum = 0;
	private float groupTotal = 0;
	public ShoppingCartAdapter(Activity activity, List<CartProduct> cartList) {
		super(activity, 0, cartList);
		this.activity = activity;
		cartProductList = cartList;
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(activity);
			// Rows show the placeholder while an image loads and when loading fails. RGB_565 uses
			// two bytes per pixel and drops alpha.
			bitmapUtils.configDefaultLoadingImage(R.drawable.place_240x240);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_240x240);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
	}

	public void setShoppingCartCallback(ShoppingCartCallback cartCallback) {

		this.cartCallback = cartCallback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// No recycled row: inflate one and look up its children once; otherwise reuse the holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_shopping_cart, null);
			// 获取组件
			holder.conditionView = (TextView) convertView
					.findViewById(R.id.condition);
			holder.sourceLayout = convertView.findViewById(R.id.source_layout);
			holder.productLayout = convertView
					.findViewById(R.id.product_layout);
			holder.sourceView = (TextView) convertView
					.findViewById(R.id.cart_list_label);
			holder.shuxingView = (TextView) convertView
					.findViewById(R.id.shuxing_content);
			holder.pictureView = (ImageView) convertView
					.findViewById(R.id.cart_details_product_logo);
			holder.selectImage = (ImageView) convertView
					.findViewById(R.id.iv_single_good_select);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.cart_details_text_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.cart_details_text_amount);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.cart_details_text_price);
			holder.originPriceView = (TextView) convertView
					.findViewById(R.id.cart_details_text_origin_price);
			holder.plusButton = (Button) convertView
					.findViewById(R.id.cart_details_plus_logo);
			holder.decreaseButton = (Button) convertView
					.findViewById(R.id.cart_details_decrease_logo);
			holder.manjian_layout = (LinearLayout) convertView
					.findViewById(R.id.manjian_layout);
			holder.conditionView = (TextView) convertView
					.findViewById(R.id.condition);
			holder.payCB = (CheckBox) convertView.findViewById(R.id.isPayCb);
			holder.deleteShopIv = (ImageView) convertView.findViewById(R.id.deleteShopIv);
			holder.storeNamePayCb = (CheckBox) convertView.findViewById(R.id.storeNamePayCb);
			holder.storeNameLine = convertView.findViewById(R.id.storeNameLine);
			holder.bottomLine = convertView.findViewById(R.id.bottomLine);
			holder.contentLine = convertView.findViewById(R.id.contentLine);
			holder.groupLayout = convertView.findViewById(R.id.groupLayout);
			holder.groupSumTv = (TextView) convertView.findViewById(R.id.groupSumTv);
			holder.groupTotalTv = (TextView)convertView.findViewById(R.id.groupTotalTv);
			holder.cartEndIv = (ImageView)convertView.findViewById(R.id.cartEndIv);
			holder.cartEndTv = (TextView)convertView.findViewById(R.id.cartEndTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CartProduct cartProduct = getItem(position);
		bitmapUtils.display(holder.pictureView, cartProduct.getGoods_image_url());
		holder.nameView.setText(cartProduct.getGoods_name());
		holder.countView.setText(cartProduct.getGoods_num());
		// Price strings are parsed with Float.valueOf and shown with two decimals, e.g. "9.9"
		// becomes ￥9.90; a non-numeric value throws NumberFormatException.
		holder.priceView.setText("￥"
				+ String.format("%.2f", Float.valueOf(cartProduct.getPhone_price())));
		holder.originPriceView.setText("￥"
				+ String.format("%.2f", Float.valueOf(cartProduct.getGoods_marketprice())));
		// The strike-through bit is ORed into the paint's existing flags rather than replacing
		// them, so rebinding keeps the other flags.
		holder.originPriceView.getPaint().setFlags(
				holder.originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// New listeners are created on each bind, so a recycled row acts on the position it shows
		// now, not on the one it was first built for.
		holder.plusButton.setOnClickListener(new EditButtonListener(
				position));
		holder.decreaseButton.setOnClickListener(new EditButtonListener(
				position));
		holder.deleteShopIv
				.setOnClickListener(new EditButtonListener(position));

		holder.productLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ShoppingCartAdapter.this
						.initDeleteDialog(position, cartProduct);
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		// Clearing the text when there is no spec stops a recycled row from keeping the previous
		// item's spec.
		if (!TextUtils.isEmpty(cartProduct.getGoods_spec_str())) {
			holder.shuxingView.setText(cartProduct.getGoods_spec_str());
		} else {
			holder.shuxingView.setText("");
		}

		holder.pictureView
				.setOnClickListener(new EditButtonListener(position));
		holder.nameView.setOnClickListener(new EditButtonListener(position));

		holder.manjian_layout.setBackgroundColor(getContext()
				.getResources().getColor(R.color.white));
		// Any child views added to this layout are removed on each bind, and its background is
		// reset to white.
		holder.manjian_layout.removeAllViews();

		return convertView;
	}

	private void cartCheckBoxClick(CartProduct cp) {
	}

	private void storeCheckBoxClick(CartProduct cp) {
	}

	/**
	 * Returns a new array holding the elements not equal to path, in their original order, e.g.
	 * [a, b, a, c] without a gives [b, c]. A null element in srcpaths throws, because equals is
	 * called on it.
	 */
	private CartGood[] removePaths(CartGood path, CartGood[] srcpaths) {
		List<CartGood> list = new ArrayList<CartGood>();
		for (int i = 0, k = srcpaths.length; i < k; i++) {
			if (!srcpaths[i].equals(path)) {
				list.add(srcpaths[i]);
			}
		}
		CartGood[] temp = new CartGood[list.size()];
		for (int j = 0; j < list.size(); j++) {
			temp[j] = list.get(j);
		}
		return temp;
	}

	/**
	 * 增加购物车中商品
	 * 
	 * @param context
	 * @param cartProduct
	 * @param position
	 */
	public void addShoppingCart(final Context context,
			final CartProduct cartProduct, final int position) {
		// The quantity is stored as a string; Integer.valueOf throws NumberFormatException if it
		// is not numeric.
		final int amount = Integer.valueOf(cartProduct.getGoods_num());
		// 验证数量小于等于库存数量
		if ((amount + 1) > Integer.valueOf(cartProduct.getGoods_storage())) {
			UIUtil.toast(getContext(), "库存不足");
		} else {
			// A missing user or a null access token both count as signed out.
			if (BaseApplication.getUser_2() == null
					|| BaseApplication.getUser_2().getAccessToken() == null) {
				// 如果未登录
				if (DBHelper.getInstance(context).updateCartLocalGoodsNum(
						cartProduct, amount + 1)) {
					// The model is changed only after the database write reports success, so a
					// failed write leaves the shown quantity as it was.
					cartProduct.setGoods_num((amount + 1) + "");
					cartProduct.setCheck(true);
					cartCheckBoxClick(cartProduct);
					return;
				} else {
					UIUtil.toast(getContext(), "操作失败");
				}
			} else {
				// 如果已登录
				ShoppingCartService.modifyCartDataByOne(context, cartProduct,
						true, new ShoppingCartService.CartListenerByOne() {

							@Override
							public void beforeModifyCart() {
								notifyDataSetChanged();
							}

							@Override
                            public void afterModifyCart(boolean isSuccess, JSONObject cp) {
								if (isSuccess) {
									// The new value is built from amount, read before the request,
									// so it is the old quantity plus one.
									ShoppingCartAdapter.this.getItem(position)
											.setGoods_num((amount + 1) + "");
									cartProduct.setCheck(true);
									cartCheckBoxClick(cartProduct);
								} else {
									UIUtil.toast(getContext(), "操作失败");
								}
							}
						});
			}
		}
	}

	/**
	 * 减少购物车中单个商品的数量
	 * 
	 * @param context
	 * @param cartProduct
	 * @param position
	 */
	public void decreaseShoppingCart(final Context context,
			final CartProduct cartProduct, final int position) {
		final int amount = Integer.valueOf(cartProduct.getGoods_num());
		// 减少后数量须大于0, 否则询问是否删除

		if ((amount - 1) > 0) {
			if (BaseApplication.getUser_2() == null
					|| BaseApplication.getUser_2().getAccessToken() == null) {
				// 如果未登录
				if (DBHelper.getInstance(context).updateCartLocalGoodsNum(
						cartProduct, (amount - 1))) {
					cartProduct.setGoods_num((amount - 1) + "");
					cartProduct.setCheck(true);
					cartCheckBoxClick(cartProduct);
				} else {
					UIUtil.toast(getContext(), "操作失败");
				}
			} else {
				// 如果已登录
				ShoppingCartService.modifyCartDataByOne(context, cartProduct,
						false, new ShoppingCartService.CartListenerByOne() {

							@Override
							public void beforeModifyCart() {
								notifyDataSetChanged();
							}

							@Override
                            public void afterModifyCart(boolean isSuccess, JSONObject cp) {
								if (isSuccess) {
									ShoppingCartAdapter.this.getItem(position)
											.setGoods_num((amount - 1) + "");
									cartProduct.setCheck(true);
									cartCheckBoxClick(cartProduct);
								} else {
									UIUtil.toast(getContext(), "操作失败");
								}
							}
						});
			}
		} else {
			initDeleteDialog(position, cartProduct);
		}
	}

	/**
	 * Builds and shows a two-button confirmation dialog; the item is deleted only when the
	 * positive button is pressed.
	 */
	public void initDeleteDialog(final int position,
			final CartProduct cartProduct) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("确认删除该购物车商品吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Signed out, the local row is removed by goods id; signed in, the server's.
						// cartCallback must already be set through setShoppingCartCallback, or a
						// successful delete fails on null.
						if (BaseApplication.getUser_2() == null
								|| BaseApplication.getUser_2().getAccessToken() == null) {
							// 如果未登录
							if (DBHelper.getInstance(getContext())
									.deleteCartLocalGoods(
											cartProduct.getGoods_id())) {
								cartCallback.update(true, null);
							} else {
								UIUtil.toast(getContext(), "操作失败");
							}
						} else {
							// 如果已登录
							ShoppingCartService.deleteCartDataByOne(getContext(), cartProduct,
									new ShoppingCartService.CartListenerByOne() {

										@Override
										public void beforeModifyCart() {
											// Redraws the list when the service reports the delete
											// is starting.
											notifyDataSetChanged();
										}

										@Override
										public void afterModifyCart(boolean isSuccess, JSONObject cp) {
											if (isSuccess) {
												// On success the callback is asked to refresh; the
												// adapter does not remove the item from its list
												// here.
												cartCallback.update(true, null);
											} else {
												UIUtil.toast(getContext(), "操作失败");
											}
										}
									});
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * One listener class serves several views: onClick picks an action by comparing the clicked
	 * view's id with the ids of the views in holder.
	 */
	private class EditButtonListener implements View.OnClickListener {

		private int position;

		private EditButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// The item is looked up when the click happens, using the position captured at bind
			// time.
			CartProduct product = ShoppingCartAdapter.this.getItem(position);
			if (vid == holder.plusButton.getId()) {
				addShoppingCart(getContext(), product, position);
			} else if (vid == holder.decreaseButton.getId()) {
				decreaseShoppingCart(getContext(), product, position);
			} else if (vid == holder.deleteShopIv.getId()) {
				initDeleteDialog(position, product);
			} else if (vid == holder.pictureView.getId()
					|| vid == holder.nameView.getId()) {
				// 转到商品明细页面
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				// The detail screen gets the goods id, and an event label that ends with the row
				// position, e.g. position 2 ends it with ";2".
				intent.putExtra("productId", getItem(position).getGoods_id());
				intent.putExtra("umengEvent", "购物车;列表;unknown;" + position);
				activity.startActivity(intent);

			}
		}
	}

	/**
	 * Copies the pay checkbox state onto the item's check flag, then asks the callback to refresh
	 * with update(false, null). It reacts only to the payCB id.
	 */
	private class EditCheckListener implements CompoundButton.OnCheckedChangeListener {

		private int position;

		private EditCheckListener(int pos) {
			position = pos;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int vid = buttonView.getId();
			CartProduct product = ShoppingCartAdapter.this.getItem(position);
			if (vid == holder.payCB.getId()) {
				if (isChecked) {
					product.setCheck(true);
				} else {
					product.setCheck(false);
				}
				cartCallback.update(false, null);
			}
		}

	}

	/**
	 * 设置按钮的背景
	 * 
	 * @param isEnable
	 */
	private void setNumBtnBackground(boolean isEnable) {
		if (isEnable) {
			holder.plusButton.setBackgroundResource(R.drawable.shape_border_gray);
			holder.decreaseButton
					.setBackgroundResource(R.drawable.shape_border_gray);
			holder.plusButton.setEnabled(true);
			holder.decreaseButton.setEnabled(true);
			holder.plusButton.setTextColor(activity.getResources().getColor(
					R.color.default_gray_9));
			holder.decreaseButton.setTextColor(activity.getResources().getColor(
					R.color.default_gray_9));
		} else {
			holder.plusButton
					.setBackgroundResource(R.drawable.shape_border_gray_disable);
			holder.decreaseButton
					.setBackgroundResource(R.drawable.shape_border_gray_disable);
			holder.plusButton.setEnabled(false);
			holder.decreaseButton.setEnabled(false);
			holder.plusButton.setTextColor(0xFFe5e5e5);
			holder.decreaseButton.setTextColor(0xFFe5e5e5);

		}

	}

	 /**
	  * Caches the child views of one inflated cart row; getView stores it in the row's tag for
	  * reuse.
	  */
	 public class ViewHolder {
		 public TextView conditionView;
		 public View sourceLayout;
		 public View productLayout;
		 public TextView sourceView;
		 public TextView shuxingView;
		 public ImageView pictureView;
		 public ImageView selectImage;
		 public TextView nameView;
		 public TextView countView;
		 public TextView priceView;
		 public TextView originPriceView;
		 public Button plusButton;
		 public Button decreaseButton;
		 public LinearLayout manjian_layout;
		 private CheckBox payCB;
		 private ImageView deleteShopIv;
		 private CheckBox storeNamePayCb;
		 private View storeNameLine;
		 private View bottomLine;
		 private View contentLine;
		 
		 private View groupLayout;
		 public TextView groupSumTv;
		 public TextView groupTotalTv;
		 private ImageView cartEndIv;
		 private TextView cartEndTv;
	 }

}
