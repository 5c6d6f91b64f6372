/*
 * Renders a list of Channel entries as rows of one layout that holds both an advert-banner form
 * and a brand form, and makes one of them visible per row. A brand row shows logo, name, a time
 * tag, either up to three goods images or a banner image, a discount, promotion and coupon icons,
 * and an optional footer. getTimeTag turns a status code and begin/end times into a Chinese
 * countdown label, using getBetweenTime for minute differences. setTitleLogo fills one promotion
 * icon slot.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.model.Channel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BrandListAdapter extends BaseAdapter {

	private Activity mActivity;

	private List<Channel> mBrands;
	/**
	 * Shared field that getView overwrites on every call, so it only refers to the row currently
	 * being bound.
	 */
	private ViewHolder viewHolder;

	/**
	 * The fields ending in 1 or b mirror their plain counterparts inside the banner form, and
	 * getView writes the same data to both sets.
	 */
	private class ViewHolder {
		// 普通头部
		public ImageView logo;
		public TextView name;
		public TextView goodsCount;
		public TextView remainDay;
		public ImageView isNew;
		public TextView discount;
		public TextView price;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public View topShadow;
		public View topShadow1;
		public LinearLayout price_image;
		private ImageView listbanner1, listbanner11, listbanner3, listbanner4,
				listbanner31, listbanner41, listbanner5, listbanner51;
		private TextView listbanner2, listbanner21;
		public LinearLayout list_banner, list_banner1;
		public LinearLayout brand_layout, banner_layout;
		// banner头部
		public ImageView imageb;
		public TextView nameb;
		public TextView remainDayb;
		public TextView discountb;

		private LinearLayout ll_no_more;
		private LinearLayout ll_discount;

	}

	private int rowCount;

	public BrandListAdapter(Activity activity, List<Channel> brands) {
		mActivity = activity;
		mBrands = brands;
	}

	@Override
	public int getCount() {
		return mBrands.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.listitem_detail, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
			viewHolder.goodsCount = (TextView) convertView
					.findViewById(R.id.goodsCount);
			viewHolder.remainDay = (TextView) convertView
					.findViewById(R.id.remain_day);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.image1 = (ImageView) convertView
					.findViewById(R.id.image1);
			viewHolder.image2 = (ImageView) convertView
					.findViewById(R.id.image2);
			viewHolder.image3 = (ImageView) convertView
					.findViewById(R.id.image3);
			viewHolder.topShadow = convertView
					.findViewById(R.id.top_shadow);
			viewHolder.topShadow1 = convertView
					.findViewById(R.id.top_shadow1);
			viewHolder.price_image = (LinearLayout) convertView
					.findViewById(R.id.price_image);
			viewHolder.discount = (TextView) convertView
					.findViewById(R.id.discount);

			// banner
			viewHolder.nameb = (TextView) convertView.findViewById(R.id.nameb);
			viewHolder.imageb = (ImageView) convertView
					.findViewById(R.id.imageb);
			viewHolder.discountb = (TextView) convertView
					.findViewById(R.id.discountb);

			viewHolder.remainDayb = (TextView) convertView
					.findViewById(R.id.remain_dayb);
			viewHolder.brand_layout = (LinearLayout) convertView
					.findViewById(R.id.brand_layout);
			viewHolder.banner_layout = (LinearLayout) convertView
					.findViewById(R.id.banner_layout);
			viewHolder.ll_no_more = (LinearLayout) convertView
					.findViewById(R.id.ll_no_more);
			viewHolder.list_banner = (LinearLayout) convertView
					.findViewById(R.id.list_banner);
			viewHolder.ll_discount = (LinearLayout) convertView
					.findViewById(R.id.ll_discount);

			viewHolder.listbanner1 = (ImageView) convertView
					.findViewById(R.id.listbanner1);
			viewHolder.listbanner2 = (TextView) convertView
					.findViewById(R.id.listbanner2);
			viewHolder.listbanner3 = (ImageView) convertView
					.findViewById(R.id.listbanner3);
			viewHolder.listbanner4 = (ImageView) convertView
					.findViewById(R.id.listbanner4);
			viewHolder.listbanner5 = (ImageView) convertView
					.findViewById(R.id.listbanner5);

			viewHolder.list_banner1 = (LinearLayout) convertView
					.findViewById(R.id.list_banner1);
			viewHolder.listbanner11 = (ImageView) convertView
					.findViewById(R.id.listbanner11);
			viewHolder.listbanner21 = (TextView) convertView
					.findViewById(R.id.listbanner21);
			viewHolder.listbanner31 = (ImageView) convertView
					.findViewById(R.id.listbanner31);
			viewHolder.listbanner41 = (ImageView) convertView
					.findViewById(R.id.listbanner41);
			viewHolder.listbanner51 = (ImageView) convertView
					.findViewById(R.id.listbanner51);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The top shadows are hidden only above the first row.
		viewHolder.topShadow.setVisibility(position == 0 ? View.GONE
				: View.VISIBLE);
		viewHolder.topShadow1.setVisibility(position == 0 ? View.GONE
				: View.VISIBLE);

		// Both forms are reset to hidden first because rows are recycled, and the branches below
		// turn one back on. A non-advert channel with no goods is left with both hidden.
		viewHolder.banner_layout.setVisibility(View.GONE);
		viewHolder.brand_layout.setVisibility(View.GONE);
		if (getCount() >= position) {
			Channel mBrand = (Channel) getItem(position);

			// true表示banner广告，否则为普通头部
			if (mBrand.getIsAdv()) {
				viewHolder.banner_layout.setVisibility(View.VISIBLE);
				viewHolder.list_banner1.setVisibility(View.GONE);
				viewHolder.ll_discount.setVisibility(View.GONE);
				// The placeholder is set before loading, so a recycled row drops its old image
				// even when the URL is empty.
				viewHolder.imageb.setImageResource(R.drawable.place_420x200);
				if (!TextUtils.isEmpty(mBrand.getimageUrl())) {
					VolleyTool.getInstance(mActivity).displayImage(
							mBrand.getimageUrl(), viewHolder.imageb);
				}
			} else {
				viewHolder.ll_discount.setVisibility(View.VISIBLE);
				// 品牌logo
				viewHolder.logo.setImageResource(R.drawable.place_160x160);
				VolleyTool.getInstance(mActivity).displayImage(mBrand.getBrand_pic(), viewHolder.logo);
				// 品牌名称
				viewHolder.name.setText(mBrand.getShow_name());

				// Both countdown labels are computed inside one try block. On any exception the
				// error is written through CrashHandler and printed, and a label not yet set keeps
				// its previous text.
				try {
					viewHolder.remainDay
					.setText(" "+getTimeTag(mBrand.getShow_status(),
							mBrand.getShow_begintime(),
							mBrand.getShow_endtime()));
			viewHolder.remainDayb
					.setText(" "+getTimeTag(mBrand.getShow_status(),
							mBrand.getShow_begintime(),
							mBrand.getShow_endtime()));
				} catch (Exception e) {
					CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
					e.printStackTrace();
				}

				if (mBrand.getGoods() != null && mBrand.getGoods().size() > 0) {
					// An empty show_app_banner picks the three-goods layout; otherwise the banner
					// image is shown with the channel name.
					if (TextUtils.isEmpty(mBrand.getShow_app_banner())) {
						viewHolder.banner_layout.setVisibility(View.GONE);
						viewHolder.brand_layout.setVisibility(View.VISIBLE);
						viewHolder.image1
								.setImageResource(R.drawable.place_240x240);
						viewHolder.image2
								.setImageResource(R.drawable.place_160x160);
						viewHolder.image3
								.setImageResource(R.drawable.place_160x160);
						// Each goods slot is loaded only if that index exists and has an image,
						// otherwise its placeholder stays. For example, two goods leave image3
						// showing place_160x160.
						if (mBrand.getGoods().size() > 0
								&& !TextUtils.isEmpty(mBrand.getGoods().get(0)
										.getGoods_image())) {
							VolleyTool.getInstance(mActivity).displayImage(
									mBrand.getGoods().get(0).getGoods_image(),
									viewHolder.image1);
						}
						if (mBrand.getGoods().size() > 1
								&& !TextUtils.isEmpty(mBrand.getGoods().get(1)
										.getGoods_image())) {
							VolleyTool.getInstance(mActivity).displayImage(
									mBrand.getGoods().get(1).getGoods_image(),
									viewHolder.image2);
						}
						if (mBrand.getGoods().size() > 2
								&& !TextUtils.isEmpty(mBrand.getGoods().get(2)
										.getGoods_image())) {
							VolleyTool.getInstance(mActivity).displayImage(
									mBrand.getGoods().get(2).getGoods_image(),
									viewHolder.image3);
						}

					} else {
						viewHolder.imageb
								.setImageResource(R.drawable.place_420x200);
						if (mBrand.getGoods().size() > 0
								&& !TextUtils.isEmpty(mBrand
										.getShow_app_banner())) {
							VolleyTool.getInstance(mActivity).displayImage(
									mBrand.getShow_app_banner(),
									viewHolder.imageb);
						}
						viewHolder.nameb.setText(mBrand.getShow_name());
						viewHolder.banner_layout.setVisibility(View.VISIBLE);
						viewHolder.brand_layout.setVisibility(View.GONE);
					}
				}
				if (!TextUtils.isEmpty(mBrand.getDiscount())) {
					// The discount string is multiplied by ten and shown with one decimal, so
					// "0.35" becomes 3.5 and is displayed as "3.5折起".
					double abc = Double.parseDouble(mBrand.getDiscount()) * 10;
					viewHolder.discount.setText(String.format("%.1f", abc)
							+ "折起");
					viewHolder.discountb.setText(String.format("%.1f", abc)
							+ "折起");

				} else {
					viewHolder.discount.setText("");
					viewHolder.discountb.setText("");
				}

				// The block runs only when both the promotion and its list are non-null, which
				// setTitleLogo relies on.
				if (mBrand.getPromotion() != null
						&& mBrand.getPromotion().getPromotion_list() != null) {
					if (!TextUtils
							.isEmpty(mBrand.getPromotion().getPromotion_tips())) {
						viewHolder.listbanner2.setText(mBrand.getPromotion()
								.getPromotion_tips());
						viewHolder.listbanner21.setText(mBrand.getPromotion()
								.getPromotion_tips());
						viewHolder.listbanner2
								.setVisibility(View.VISIBLE);
						viewHolder.listbanner21
								.setVisibility(View.VISIBLE);
						viewHolder.list_banner.setVisibility(View.VISIBLE);
						viewHolder.list_banner1.setVisibility(View.VISIBLE);
					} else {
						// Empty tips hide only the text. The containers may still be shown by
						// setTitleLogo or the coupon icon below.
						viewHolder.listbanner2.setVisibility(View.GONE);
						viewHolder.listbanner21.setVisibility(View.GONE);
					}

					// Slots 0, 1 and 2 take the first three promotion icons; any further entries
					// are not shown.
					setTitleLogo(viewHolder.listbanner1, viewHolder.listbanner11,
							viewHolder.list_banner, viewHolder.list_banner1, 0,
							mBrand);
					setTitleLogo(viewHolder.listbanner3, viewHolder.listbanner31,
							viewHolder.list_banner, viewHolder.list_banner1, 1,
							mBrand);
					setTitleLogo(viewHolder.listbanner4, viewHolder.listbanner41,
							viewHolder.list_banner, viewHolder.list_banner1, 2,
							mBrand);

					// The coupon icon is loaded into both forms and makes both containers visible.
					if (mBrand.getHas_coupon() != null
							&& !TextUtils.isEmpty(mBrand.getHas_coupon()
									.getIcon())) {
						VolleyTool.getInstance(mActivity).displayImage(
								mBrand.getHas_coupon().getIcon(),
								viewHolder.listbanner5);
						VolleyTool.getInstance(mActivity).displayImage(
								mBrand.getHas_coupon().getIcon(),
								viewHolder.listbanner51);
						viewHolder.listbanner5.setVisibility(View.VISIBLE);
						viewHolder.listbanner51.setVisibility(View.VISIBLE);
						viewHolder.list_banner.setVisibility(View.VISIBLE);
						viewHolder.list_banner1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.listbanner5.setVisibility(View.GONE);
						viewHolder.listbanner51.setVisibility(View.GONE);

					}
				} else {
					viewHolder.list_banner.setVisibility(View.GONE);
					viewHolder.list_banner1.setVisibility(View.GONE);
				}

				// isShowFoot controls the ll_no_more footer, which is reset on every bind.
				if (mBrand.isShowFoot()) {
					viewHolder.ll_no_more.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ll_no_more.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * 根据子专场状态生成提示时间：
	 *
	 * 1：未开始
	 *
	 * 2：正在进行
	 *
	 * 3：已结束
	 */
	public static String getTimeTag(String Show_status, String begintime,
			String endtime) {
		String timeTag = "";
		// The current time is formatted with the same pattern getBetweenTime parses, so the two
		// strings can be compared. Every getBetweenTime call reads a new Date, so the checked
		// value and the printed value can differ if a minute boundary passes between them.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Status "2" counts down to the end time and "3" is ended. Any other value, null included,
		// gives "即将开始". A begin time already past yields a negative count, which falls into the
		// minutes branch.
		if (Show_status != null && Show_status.equals("1")) {
			// Integer division truncates. For example, a begin time 90 minutes away is not under
			// 60 but is under 1440, so 90 / 60 = 1 gives "1小时后开始". At 3000 minutes, 3000 / 1440 =
			// 2 gives "2天后开始".
			if (getBetweenTime(df.format(new Date()), begintime) < 60) {
				timeTag += getBetweenTime(df.format(new Date()), begintime)
						+ "分钟后开始";
			} else if (getBetweenTime(df.format(new Date()), begintime) < (24 * 60)) {
				timeTag += getBetweenTime(df.format(new Date()), begintime) / 60
						+ "小时后开始";
			} else {
				timeTag += getBetweenTime(df.format(new Date()), begintime)
						/ (24 * 60) + "天后开始";
			}
		} else if ("2".equals(Show_status)) {
			// Same thresholds counted to the end time. For example, 3000 minutes left gives "剩2天",
			// and 45 minutes left gives "剩45分钟".
			if (getBetweenTime(df.format(new Date()), endtime) < 60) {
				timeTag += "剩" + getBetweenTime(df.format(new Date()), endtime)
						+ "分钟";
			} else if (getBetweenTime(df.format(new Date()), endtime) < (24 * 60)) {
				timeTag += "剩"
						+ getBetweenTime(df.format(new Date()), endtime) / 60
						+ "小时";
			} else {
				timeTag += "剩"
						+ getBetweenTime(df.format(new Date()), endtime)
						/ (24 * 60) + "天";
			}
		} else if ("3".equals(Show_status)) {
			timeTag += "专场结束";
		} else {
			timeTag += "即将开始";
		}

		return timeTag;
	}

	/**
	 * 两个时间之间相差的分钟数，解析失败时返回0
	 */
	public static long getBetweenTime(String smdate, String bdate) {
		// Returns bdate minus smdate, so the result is negative when bdate is earlier.
		long ts = 0;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(smdate));
			long time1 = cal.getTimeInMillis();
			cal.setTime(sdf.parse(bdate));
			long time2 = cal.getTimeInMillis();
			// Milliseconds are turned into whole minutes, with the division truncating toward
			// zero. For example, 10:00:00 to 11:30:59 on the same day is 5459000 ms, which is 5459
			// s and then 90 minutes.
			ts = (time2 - time1) / 1000 / 60;

		} catch (Exception e) {
			ts = 0;
		}

		return ts;
	}

	public void setTitleLogo(ImageView iv, ImageView iv1, LinearLayout ll,
			LinearLayout ll1, int number, Channel md) {
		// Loads the icon at index number into both image views and makes the icons and both
		// containers visible when that entry exists and is non-null. Otherwise it hides only the
		// two icons and leaves the containers as they were. The caller must ensure the promotion
		// and its list are non-null.
		if (md.getPromotion().getPromotion_list().size() > number
				&& md.getPromotion().getPromotion_list().get(number) != null) {
			VolleyTool.getInstance(mActivity).displayImage(
					md.getPromotion().getPromotion_list().get(number).getIcon(),
					iv);
			VolleyTool.getInstance(mActivity).displayImage(
					md.getPromotion().getPromotion_list().get(number).getIcon(),
					iv1);
			iv.setVisibility(View.VISIBLE);
			iv1.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.VISIBLE);
		} else {
			iv1.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
		}
	}

}
