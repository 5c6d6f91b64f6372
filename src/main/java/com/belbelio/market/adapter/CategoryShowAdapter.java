/*
 * Turns a list of Goods into product cards with a picture, name, prices, discount, promotion and
 * tag icons, a sold-out label and a footer on the final row, and opens ProductDetailActivity when
 * a card is tapped. Rows are recycled through a ViewHolder, so every bind resets what an earlier
 * item may have left behind (placeholder image, icon rows, footer and label visibility). Images
 * load asynchronously through VolleyTool. Callers change status, showType and isLastPage through
 * the setters, and getView reads them when the next row is bound.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.model.Goods;
import com.belbelio.market.model.Promotion;

import java.util.List;

public class CategoryShowAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> data;
	private ViewHolder holder;
	/**
	 * One Intent is built up front and reused for every tap; each click writes its extras onto it
	 * before starting the activity.
	 */
	private Intent productDetailIntent;
	/**
	 * status 1 turns on the promotion icon row; showType 1 or 2 chooses which event string goes to
	 * the detail screen.
	 */
	private int status, showType;
	/**
	 * When true, the final row shows the footer layout, marking that no further page follows.
	 */
	private boolean isLastPage;

	public CategoryShowAdapter(List data, Context context) {

		this.context = context;
		this.data = data;
		this.productDetailIntent = new Intent(context,
				ProductDetailActivity.class);
	}

	/**
	 * A new row is inflated and its views are cached in a ViewHolder stored as the view's tag; a
	 * recycled row gets its holder back from that tag instead.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_category_show, null);
			holder = new ViewHolder();
			holder.llPmsIcon = (LinearLayout) convertView
					.findViewById(R.id.ll_pms_icon);
			holder.llTagIcon = (LinearLayout) convertView
					.findViewById(R.id.ll_tag_icon);
			holder.ivGoodsPic = (ImageView) convertView
					.findViewById(R.id.iv_goods_pic);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			holder.tvMarket = (TextView) convertView
					.findViewById(R.id.tv_goods_market);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.tv_goods_discount);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.layoutLastItem = (LinearLayout) convertView
					.findViewById(R.id.layout_last_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even and odd positions mirror their padding, so position 0 gets 10dp left and 5dp right,
		// and position 1 gets 5dp left and 10dp right.
		if (position % 2 == 0) {
			convertView.setPadding(AndroidUtil.dpToPx(10, context),
					AndroidUtil.dpToPx(10, context),
					AndroidUtil.dpToPx(5, context), 0);
		} else {
			convertView.setPadding(AndroidUtil.dpToPx(5, context),
					AndroidUtil.dpToPx(10, context),
					AndroidUtil.dpToPx(10, context), 0);
		}

		final Goods goods = data.get(position);

		// The footer shows only on the final position and only once isLastPage is set; every other
		// bind hides it, since a recycled row may still be showing it.
		if (position == data.size() - 1 && isLastPage) {
			holder.layoutLastItem.setVisibility(View.VISIBLE);
		} else {
			holder.layoutLastItem.setVisibility(View.GONE);
		}
		
		if (goods != null) {

			// The placeholder goes in first so that a recycled row does not show the previous
			// product's picture while the new one loads.
			holder.ivGoodsPic.setImageResource(R.drawable.place_160x160);

			final ImageView pictureView = holder.ivGoodsPic;

			// The image URL is stored on the view, so the async callback can tell whether this row
			// still belongs to the same goods.
			pictureView.setTag(goods.getGoods_image());

			if (!TextUtils.isEmpty(goods.getGoods_image())) {

				VolleyTool.getInstance(context).displayImage(
						goods.getGoods_image(), new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

								pictureView
										.setImageResource(R.drawable.place_160x160);
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response,
									boolean isImmediate) {
								// A response is applied only if its URL still matches the view's
								// tag, so a late bitmap for an item that was scrolled away is
								// dropped.
								if (response.getRequestUrl().equals(
										(String) pictureView.getTag())) {

									pictureView.setImageBitmap(response
											.getBitmap());
								}
							}
						});
			}

			holder.tvName.setText(goods.getGoods_name());
			holder.tvPrice.setText(goods.getPhone_price()); // 手机特价
			// The market price's paint gets the strike-through flag OR'ed into its existing flags,
			// so the other paint flags stay as they were.
			holder.tvMarket.setText(goods.getGoods_marketprice());
			holder.tvDiscount.setText(goods.getPhone_discount()); // 手机折扣
			// 中划线
			holder.tvMarket.getPaint().setFlags(
					holder.tvMarket.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			if (1 == status) {
				
				// Icons added on an earlier bind are cleared first; the coupon icon, if any, then
				// goes first, followed by each promotion icon in list order.
				holder.llPmsIcon.removeAllViews();
				
				holder.llPmsIcon.setVisibility(View.VISIBLE);
				
				
				if (null != goods.getHas_coupon()) {

					if (!TextUtils.isEmpty(goods.getHas_coupon().getIcon())) {
						
						ImageView iv = new ImageView(context);
						// Icons wrap their content with a 2dp right margin to keep neighbouring
						// icons apart.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// margin左 上 右 下
						params.setMargins(0, 0, AndroidUtil.dpToPx(2, context),
								0);
						iv.setLayoutParams(params);
						
						VolleyTool.getInstance(context).displayImage(
								goods.getHas_coupon().getIcon(), iv);
						
						
						holder.llPmsIcon.addView(iv);
					}

				}
				if (null != goods.getPromotion()
						&& goods.getPromotion().size() > 0) {

					for (int i = 0; i < goods.getPromotion().size(); i++) {

						Promotion.PromotionList promotionList = goods
								.getPromotion().get(i);

						if (!TextUtils.isEmpty(promotionList.getIcon())) {
							ImageView iv = new ImageView(context);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// margin左 上 右 下
							params.setMargins(0, 0,
									AndroidUtil.dpToPx(2, context), 0);
							iv.setLayoutParams(params);
							VolleyTool.getInstance(context).displayImage(
									promotionList.getIcon(), iv);
							holder.llPmsIcon.addView(iv);
						}
					}

				}

			} else {
				holder.llPmsIcon.setVisibility(View.GONE);
			}
			// Tag icons are likewise cleared on every bind, and the row is hidden when the goods
			// has no tags.
			holder.llTagIcon.removeAllViews() ;
			
			if ( (null != goods.getGoods_image_tag())
					&& goods.getGoods_image_tag().size() > 0) {
				holder.llTagIcon.setVisibility(View.VISIBLE);

				for (int i = 0; i < goods.getGoods_image_tag().size(); i++) {

					Goods.GoodsTag goodsTag = goods.getGoods_image_tag().get(
							i);

					if (!TextUtils.isEmpty(goodsTag.getTag_icon_app())) {

						ImageView iv = new ImageView(context);
						// Unlike the promotion icons, tag icons get a fixed 30x40dp size.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								AndroidUtil.dpToPx(30, context),
								AndroidUtil.dpToPx(40, context));
						// margin左 上 右 下
						params.setMargins(0, 0, AndroidUtil.dpToPx(2, context),
								0);
						iv.setLayoutParams(params);
						VolleyTool.getInstance(context).displayImage(
								goodsTag.getTag_icon_app(), iv);
						
						holder.llTagIcon.addView(iv);
					}
				}

			}else{
				
				holder.llTagIcon.setVisibility(View.GONE);
			}
		}
		
		// The label is hidden first and shown only when the storage string parses to zero or less.
		holder.tvStatus.setVisibility( View.GONE );
		if ( Integer.valueOf( goods.getGoods_storage() ) <= 0 )
			holder.tvStatus.setVisibility( View.VISIBLE );

		// The listener captures this bind's goods, so a recycled row opens whichever product it
		// currently shows.
		convertView.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				productDetailIntent.putExtra("productId", goods.getGoods_id());
				
				// showType 1 and 2 each pick their own event string; any other value adds no event
				// extra on this click.
				if (1 == showType)	
					productDetailIntent.putExtra("umengEvent", "分类检索;分类检索;分类列表;分类列表");
				else if (2 == showType)
					productDetailIntent.putExtra("umengEvent", "分类检索;分类检索;品牌列表;品牌列表");
				context.startActivity(productDetailIntent);
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {

		// For any list this returns data.size(), since a size is never negative.
		return data.size() > 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		public ImageView ivGoodsPic;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvMarket;
		public TextView tvDiscount;
		public TextView tvStatus ;
		public LinearLayout llPmsIcon, llTagIcon;
		public LinearLayout layoutLastItem;
	}

	public int getStatus() {

		return status;
	}

	/**
	 * Takes effect only for rows bound after the call.
	 */
	public void setStatus(int status) {

		this.status = status;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	/**
	 * Read in getView to decide whether the final row shows the footer.
	 */
	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

}
