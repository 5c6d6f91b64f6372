/*
 * Binds Goods into product cards showing the name, a price split into integer and decimal parts, a
 * struck-through market price and the discount. Each card also shows a status label, tag icons and
 * up to four promotion icons, and its picture is loaded through VolleyTool and matched to the row
 * by the view's tag. A click on a card navigates through Nav to a detail page, carrying the goods
 * id, brandId and the row position. The first picture loaded for position 0 is kept in mBitmap,
 * which saveBitmap publishes to BaseApplication and writes to storage. The sale status comes from
 * setShow_status and applies to every row alike.
 */
package com.belbelio.market.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.BitmapUtil;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.custom.Shopping;
import com.belbelio.market.fragment.BaseFragment;
import com.belbelio.market.model.Goods;
import com.belbelio.market.model.Promotion;
import com.belbelio.market.nav.Nav;

import java.util.List;

public class GoodsListAdapter extends ArrayAdapter<Goods> {
	private Context context;
	/**
	 * Created by showHoldLoading; hideHoldLoading dismisses it only if one was shown.
	 */
	private Dialog dialog;
	/**
	 * Picture of the item at position 0, taken from the first successful load and not replaced
	 * afterwards. It stays null until that load arrives.
	 */
	private Bitmap mBitmap;
	private String brandId;
	private BaseFragment fragment;
	/**
	 * One status code for the whole list. It stays null until setShow_status is called, and while
	 * it is null setGoodsStatus changes nothing in the row.
	 */
	private String show_status;


	public GoodsListAdapter(Context context,BaseFragment fragment, List<Goods> objects,String brandId) {
		super(context, 0, 0, objects);
		this.brandId=brandId;
		this.context = context;
		this.fragment = fragment;

		new Shopping(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_origin_goods, null);
			holder.storageView = (RelativeLayout) convertView.findViewById(R.id.goods_storage_null);
			holder.pictureView = (ImageView) convertView.findViewById(R.id.cart_product_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.cart_text_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.cart_text_price);
			holder.pointPriceView = (TextView) convertView.findViewById(R.id.cart_text_price_point);
			holder.originalPriceView = (TextView) convertView.findViewById(R.id.cart_original_text_price);
			holder.discountView = (TextView) convertView.findViewById(R.id.cart_original_text_discount);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tagIconLayout = (LinearLayout) convertView.findViewById(R.id.tagIconLayout);
			holder.list_banner = (LinearLayout) convertView.findViewById(R.id.list_banner);
			holder.listbanner1 = (ImageView) convertView.findViewById(R.id.listbanner1);
			holder.listbanner2 = (ImageView) convertView.findViewById(R.id.listbanner2);
			holder.listbanner3 = (ImageView) convertView.findViewById(R.id.listbanner3);
			holder.listbanner4 = (ImageView) convertView.findViewById(R.id.listbanner4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even positions get the wide padding on the left and odd ones on the right, so
		// neighbouring items have their wider padding on opposite outer edges.
		if(position % 2 == 0) {
			convertView.setPadding(20, 8, 8, 8);
		} else {
			convertView.setPadding(8, 8, 20, 8);
		}

		final Goods product = getItem(position);
		holder.nameView.setText(product.getGoods_name());
		String current_price = product.getPhone_price();
		// Expects a non-null price string, and only the part after the first dot becomes the small
		// decimal text. "99.00" hides it, "99.50" shows ".5", "99.05" shows ".05", "99.5" shows
		// ".5" and "99.0" hides it. "99.125" and "99." hide it too, since only one or two decimals
		// are handled.
		if(current_price.contains(".")) {
			String num = current_price.substring(0, current_price.indexOf("."));
			String point = current_price.substring(current_price.indexOf(".") + 1);
			holder.priceView.setText(num);
			if(point != null && point.length() == 2) {
				if("00".equals(point)) {
					holder.pointPriceView.setVisibility(View.GONE);

				} else if(point.charAt(1) == '0' && point.charAt(0) != '0') {
					holder.pointPriceView.setVisibility(View.VISIBLE);
					holder.pointPriceView.setText("." + point.charAt(0));
				} else {
					holder.pointPriceView.setVisibility(View.VISIBLE);
					holder.pointPriceView.setText("." + point);
				}
			} else if(point != null && point.length() == 1) {
				if("0".equals(point)) {
					holder.pointPriceView.setVisibility(View.GONE);
				} else {
					holder.pointPriceView.setVisibility(View.VISIBLE);
					holder.pointPriceView.setText("." + point);
				}
			} else {
				holder.pointPriceView.setVisibility(View.GONE);
			}
		} else {
			holder.priceView.setText(current_price);
			holder.pointPriceView.setVisibility(View.GONE);
		}

		final ImageView pictureView = holder.pictureView;
		// The placeholder is set first and the URL is stored as the tag, so onResponse ignores a
		// response meant for a recycled view's previous item. On error the placeholder stays.
		pictureView.setImageResource(R.drawable.place_160x160);
		pictureView.setTag(product.getGoods_image());
		if (product.getGoods_image() != null) {
			VolleyTool.getInstance(getContext()).displayImage(product.getGoods_image(), 
					AndroidUtil.dpToPx(108, getContext()), AndroidUtil.dpToPx(108, getContext()),
					new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					if (response.getRequestUrl().equals(
							(String) pictureView.getTag())) {
						pictureView.setImageBitmap(response.getBitmap());
						
						if(position == 0 && mBitmap == null) {
							mBitmap = response.getBitmap();
						}
					}
				}
			});
		}

		holder.originalPriceView.setVisibility(View.VISIBLE);
		holder.originalPriceView.setText(product.getGoods_marketprice());
		// OR-ing the strike-through flag into the existing paint flags keeps the other flags and
		// does no harm when repeated on recycled views.
		holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		holder.discountView.setText(product.getPhone_discount());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event string joins the literal prefix, brandId, the word unknown and the row
				// position with semicolons. It travels as a query parameter of the detail URL.
				String umengEvent = "原生专场列表;" + brandId + ";" +"unknown"+";"+position;
				Nav.from(fragment.getActivity()).toUri("http://m.store.example/detail.html?goods_id="+product.getGoods_id()+"&brandId="+brandId+"&umengEvent="+umengEvent);
			}
		});


		setGoodsStatus(show_status,holder.tv_status,holder.storageView,product.getGoods_storage());

		addTagView(product.getGoods_image_tag(),holder.tagIconLayout);

		if (product.getPromotion_list() != null) {
			// The banner row starts hidden. It is shown only when one of the first three
			// promotions is non-null or the goods has a coupon icon, and the coupon is considered
			// only when a promotion list exists.
			holder.list_banner.setVisibility(View.GONE);
			setTitleLogo(holder.listbanner1,holder.list_banner,0,product);
			setTitleLogo(holder.listbanner2,holder.list_banner,1,product);
			setTitleLogo(holder.listbanner3,holder.list_banner,2,product);

			if(product.getHas_coupon() != null && !TextUtils.isEmpty(product.getHas_coupon().getIcon())) {
				VolleyTool.getInstance(context).displayImage(product.getHas_coupon().getIcon(),holder.listbanner4);
				holder.listbanner4.setVisibility(View.VISIBLE);
				holder.list_banner.setVisibility(View.VISIBLE);
			}else {
				holder.listbanner4.setVisibility(View.GONE);
			}

		} else {
			holder.list_banner.setVisibility(View.GONE);
		}

		return convertView;
	}

	private int priceCompare(String current, String origin) {
		float tempCurrent = Float.parseFloat((current == null) ? "0" : current);
		float tempOrigin = Float.parseFloat((origin == null) ? "0" : origin);

		float result = tempOrigin - tempCurrent;

		return (Math.abs(result) < 0.001) ? 0 : ((result > 0.001) ? 1 : -1);

	}

	/**
	 * Shows a loading dialog that can't be cancelled: neither the back key nor a touch outside
	 * closes it, so hideHoldLoading must be called to remove it.
	 */
	public void showHoldLoading() {
		dialog = new Dialog(getContext(), R.style.dialog_loaing);
		View viewToLoad = LayoutInflater.from(getContext()).inflate(
				R.layout.global_loading_dialog, null);
		dialog.setContentView(viewToLoad);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void hideHoldLoading() {
		if (dialog != null)
			dialog.dismiss();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	/**
	 * The application-wide bitmap is updated only when one was loaded; the file under
	 * /sdcard/belbelio/share/ is written either way.
	 */
	public void saveBitmap() {
		if(mBitmap != null) {
			BaseApplication.brandBitmap = mBitmap;
		}
		
		BitmapUtil.saveBitmap(mBitmap, "/sdcard/belbelio/share/", "brand_share.jpg", 108);
	}


	private void setGoodsStatus(String status,TextView tv_status,RelativeLayout storageView,String storage) {

		// Statuses 1 and 3 show a label. Status 2 hides the label and shows the storage overlay
		// when storage is "" or "0". The overlay is changed only for status 2, and any other code
		// changes nothing.
		if("1".equals(status)) {
			tv_status.setText("待抢购");
			tv_status.setVisibility(View.VISIBLE);
		}else if("2".equals(status)) {
			tv_status.setVisibility(View.GONE);
			if ("".equals(storage) || "0".equals(storage)) {
				storageView.setVisibility(View.VISIBLE);
			} else {
				storageView.setVisibility(View.GONE);
			}
		}else if("3".equals(status)) {
			tv_status.setText("已结束");
			tv_status.setVisibility(View.VISIBLE);
		}


	}

	public void setShow_status(String show_status) {
		this.show_status = show_status;

	}

	private class ViewHolder {
		public View baseView;

		public RelativeLayout storageView;

		public ImageView pictureView;
		public TextView nameView;
		public TextView priceView;
		public TextView pointPriceView;
		public TextView originalPriceView;
		public TextView discountView;

		public TextView tv_status;
		public LinearLayout tagIconLayout;
		public LinearLayout list_banner;
		public ImageView listbanner1;
		public ImageView listbanner2;
		public ImageView listbanner3;
		public ImageView listbanner4;

	}

	private void addTagView(List<Goods.GoodsTag> icons, LinearLayout layout) {
		// Clearing first drops icons left from a recycled row's previous item. Entries with a null
		// or empty icon URL are skipped, and each other one becomes a 33 dp square with a 2 dp
		// right margin.
		layout.removeAllViews();
		if(icons == null || icons.size() <= 0) {
			return;
		}

		for (Goods.GoodsTag tagIcon : icons) {
			if(tagIcon.getTag_icon_app() == null || "".equals(tagIcon.getTag_icon_app())){
				continue;
			}
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtil.dpToPx(33, context), AndroidUtil.dpToPx(33, context));
			params.setMargins(0, 0, AndroidUtil.dpToPx(2, context), 0);
			iv.setLayoutParams(params);
			VolleyTool.getInstance(context).displayImage(tagIcon.getTag_icon_app(), iv);
			layout.addView(iv);
		}
	}

	public void setTitleLogo(ImageView iv, LinearLayout ll, int index, Goods product) {

		// Index 0 to 2 picks a promotion. A missing or null entry hides only its own icon and
		// never hides the banner row, which another call may have shown.
		if(product.getPromotion_list().size() > index && product.getPromotion_list().get(index) != null) {
			VolleyTool.getInstance(context).displayImage(product.getPromotion_list().get(index).getIcon(),iv);
			iv.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.GONE);
		}

	}

}
