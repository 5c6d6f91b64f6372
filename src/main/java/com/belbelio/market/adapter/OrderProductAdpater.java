/*
 * Binds each GoodsList item of an order to an item_order_product row, filling in name, attributes,
 * image, quantity, price, tag labels and the comment and return buttons. When built for order-list
 * data with more than one item, the shared isExpand flag picks between two layouts. Folded, it
 * shows only the first row's details plus a "view all N" toggle. Expanded, it shows every row with
 * a collapse toggle on the last one. Tapping the toggle flips the flag and calls
 * notifyDataSetChanged, so every visible row is rebound. getView reads isHideLine, order_status
 * and isExpand on each bind, so after changing them a refresh is needed. Button taps open the
 * return or comment screen with startActivityForResult and request code 101.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.activity.CommentActivity;
import com.belbelio.market.activity.GoodsReturnActivity;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.GoodsList;
import com.belbelio.market.utils.Util;

import java.util.List;

/**
 * 
 * 类描述：订单商品适配器
 * 
 */
public class OrderProductAdpater extends ArrayAdapter<GoodsList> {
	/**
	 * The same list that is handed to ArrayAdapter; getCount and the first/last position checks in
	 * getView read its size.
	 */
	private List<GoodsList> list;
	/**
	 * Stays null with the three-argument constructor, and row taps then do nothing.
	 */
	private ItemOnClick itemOnClick;
	private Context context;
	/**
	 * One flag for the whole adapter, so a single toggle folds or expands every row of the order
	 * at once.
	 */
	private boolean isExpand = false;
	private boolean isHideLine = false;// 是否隐藏底部线段
	private boolean isUnpay = false;// 是否待付款
	/**
	 * True selects the foldable order-list layout; false gives the plain detail layout with no
	 * toggle.
	 */
	private boolean isOrderList;// 是否关于订单的那个接口的返回数据，还是详情的返回数据
	/**
	 * getView compares it with "40" (comment and return buttons) and "30" (return button only);
	 * null or any other value hides both.
	 */
	private String order_status;// 订单状态

	public OrderProductAdpater(Context context, List<GoodsList> objects,
			OrderProductAdpater.ItemOnClick itemOnClick, boolean isOrderList) {
		super(context, 0, objects);
		this.list = objects;
		this.itemOnClick = itemOnClick;
		this.context = context;
		this.isOrderList = isOrderList;
	}

	/**
	 * 商品列表的构造函数
	 * 
	 * @param context
	 * @param objects
	 */
	public OrderProductAdpater(Context context, List<GoodsList> objects,
			boolean isOrderList) {
		super(context, 0, objects);
		this.list = objects;
		this.context = context;
		this.isOrderList = isOrderList;
	}

	public boolean isUnpay() {
		return isUnpay;
	}

	public void setUnpay(boolean isUnpay) {
		this.isUnpay = isUnpay;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * 设置是否隐藏底部线段,应用场景：订单列表（isExpand=false）商品折叠后的后一条不显示底部线段
	 * 
	 * @param isHideLine
	 */
	public void setIsHideLine(boolean isHideLine) {
		this.isHideLine = isHideLine;
	}

	@Override
	public int getCount() {
		// Counts the same list object passed to super, so it matches getItem as long as that list
		// is only changed through this adapter's own list.
		return list.size();
	}

	/**
	 * 更新订单状态
	 * 
	 * @Title: setOrder_status
	 * @return void
	 * @param order_status
	 */
	public void setOrder_status(String order_status) {
		// Only read in getView, so rows already on screen keep their old buttons until the adapter
		// is refreshed.
		this.order_status = order_status;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		final GoodsList product = getItem(position);
		if (contentView == null) {
			// Inflated with a null parent, so layout params on the item layout's root element are
			// not applied.
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_order_product, null);
			viewHolder = new ViewHolder();
			// Only the views kept in the holder are cached; tv_goods_expand, rl_good_detail and
			// the two bottom lines are looked up again on every bind.
			contentView.setTag(viewHolder);
			viewHolder.imgView = (ImageView) contentView
					.findViewById(R.id.product_img);
			viewHolder.nameView = (TextView) contentView
					.findViewById(R.id.name);
			viewHolder.attrView = (TextView) contentView
					.findViewById(R.id.parm);
			viewHolder.numView = (TextView) contentView.findViewById(R.id.num);
			viewHolder.price = (TextView) contentView.findViewById(R.id.price);
			viewHolder.goodsExpand = (RelativeLayout) contentView
					.findViewById(R.id.rl_goods_expand);
			viewHolder.countTime = (TextView) contentView
					.findViewById(R.id.tv_count_time);
			viewHolder.btn_comment = (Button) contentView
					.findViewById(R.id.btn_comment);
			viewHolder.view_divider = contentView.findViewById(R.id.view_divider);
			viewHolder.goodsTagLayout = (LinearLayout) contentView
					.findViewById(R.id.goodsTagLayout);
			viewHolder.btn_return = (Button) contentView
					.findViewById(R.id.btn_return);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		/** 订单列表的接口数据：多件商品时可折叠/展开 **/
		if (isOrderList) {
			// A single-item order has nothing to fold, so it goes to the else branch with no
			// toggle.
			if (list.size() > 1) {
				if (isExpand) {
					// 展开状态,在此情况下判断是否是最后一个，以便显示折叠的布局
					if (position == list.size() - 1) {
						viewHolder.goodsExpand.setVisibility(View.VISIBLE);
						((TextView) contentView
								.findViewById(R.id.tv_goods_expand))
								.setText("收起");
						contentView.findViewById(R.id.rl_good_detail)
								.setVisibility(View.VISIBLE);
						contentView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
						contentView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
					} else {
						viewHolder.goodsExpand.setVisibility(View.GONE);
						contentView.findViewById(R.id.rl_good_detail)
								.setVisibility(View.VISIBLE);
						contentView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
						contentView.findViewById(R.id.bottom_line_long).setVisibility(View.GONE);
					}
				} else {
					// 折叠状态
					if (position == 0) {
						viewHolder.goodsExpand.setVisibility(View.VISIBLE);
						((TextView) contentView
								.findViewById(R.id.tv_goods_expand))
								.setText("查看全部" + list.size() + "件商品");
						contentView.findViewById(R.id.rl_good_detail)
								.setVisibility(View.VISIBLE);
						contentView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
						contentView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
					} else {
						viewHolder.goodsExpand.setVisibility(View.GONE);
						// Only the detail block is hidden; the row view itself stays in the list,
						// and its bottom lines keep whatever state they last had.
						contentView.findViewById(R.id.rl_good_detail)
								.setVisibility(View.GONE);
					}
				}
			} else {
				viewHolder.goodsExpand.setVisibility(View.GONE);
				// With one item, position 0 is always the last row, so this check always passes
				// here.
				if (position == list.size() - 1) {
						contentView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
						contentView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
				}
			}
			// Reattached on every bind; it changes only the shared flag and then redraws every
			// row.
			viewHolder.goodsExpand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isExpand = !isExpand;
					notifyDataSetChanged();
				}
			});
		} else {
			// Detail data is never folded, so every row gets the short line; the last row is
			// adjusted below.
			viewHolder.goodsExpand.setVisibility(View.GONE);
			contentView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.bottom_line_long).setVisibility(View.GONE);
		}
		// 最后一个设置底部线段。隐藏的优先级高于显示
		if (position == list.size() - 1) {
			if (isHideLine) {
				contentView.findViewById(R.id.bottom_line_long).setVisibility(
						View.GONE);
				contentView.findViewById(R.id.bottom_line).setVisibility(
						View.GONE);
			} else {
				contentView.findViewById(R.id.bottom_line_long).setVisibility(
						View.VISIBLE);
				contentView.findViewById(R.id.bottom_line).setVisibility(
						View.GONE);
			}
		}
		if (product != null)
			viewHolder.nameView.setText(product.getGoods_name());
		if (product.getGoods_type_cn() != null)
			viewHolder.attrView.setText(product.getGoods_type_cn());
		else
			viewHolder.attrView.setText("");

		// Whether getGoods_image is present decides whether the 240 URL is loaded. Otherwise the
		// tag is cleared and the layout's placeholder is shown again.
		if (getItem(position).getGoods_image() != null) {
			viewHolder.imgView.setTag(getItem(position).getImage_240_url());
			VolleyTool.getInstance(getContext()).displayImage(
					getItem(position).getImage_240_url(), viewHolder.imgView,
					false);

		} else {
			viewHolder.imgView.setTag(null);
			viewHolder.imgView.setImageResource(R.drawable.place_160x160);
		}
		// For example, a goods_num of 2 shows "共 2 件"; a null value clears the text so a recycled
		// row shows no old count.
		if (product.getGoods_num() != null)
			viewHolder.numView.setText("共 " + product.getGoods_num() + " 件");
		else
			viewHolder.numView.setText("");
		viewHolder.price.setText("￥"
				+ Util.formatPrice(product.getGoods_price()));

		// Passes the row position, not the item, to the callback.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemOnClick != null) {
					itemOnClick.onClick(position);
				}
			}
		});

		// （待评价的订单）
		viewHolder.btn_comment.setOnClickListener(new CommentClickListener(
				product));
		// 只有是订单状态是待评论的设置“去评论”
		if ("40".equals(order_status)) {
			viewHolder.view_divider.setVisibility(View.VISIBLE);
			viewHolder.btn_comment.setVisibility(View.VISIBLE);// “去评论”或“已评论”

			// 设置评论按钮状态
			setConmentBtnStatu(viewHolder.btn_comment, product.getReview_state());
		} else {
			viewHolder.view_divider.setVisibility(View.GONE);
			viewHolder.btn_comment.setVisibility(View.GONE);// “去评论”或“已评论”
		}

		// 退货
		if ("40".equals(order_status) || "30".equals(order_status)) {
			viewHolder.btn_return.setVisibility(View.VISIBLE);// 退货按钮
			viewHolder.view_divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btn_return.setVisibility(View.GONE);// 退货按钮
			viewHolder.view_divider.setVisibility(View.GONE);
		}

		// 根据标示控制标签显示情况
		viewHolder.goodsTagLayout.removeAllViews();
		// 判断是否是海外购
		if ("1".equals(product.getIs_foreign())) {
			TextView mTextView = new TextView(context);
			mTextView.setText("海外购");
			mTextView.setBackgroundColor(Color.parseColor("#99C29FE5"));
			mTextView.setTextColor(Color.parseColor("#FFFFFF"));
			mTextView.setGravity(Gravity.CENTER);
			viewHolder.goodsTagLayout.addView(mTextView);
		}

		// 判断是否参加了配送活动。需遍历
		if (product.getActivities() != null && product.getActivities().size() > 0) {
			for (int i = 0; i < product.getActivities().size(); i++) {
				TextView mTextView = new TextView(context);
				mTextView.setText(product.getActivities().get(i).getName());
				mTextView.setBackgroundColor(Color.parseColor("#99FFAFAF"));
				mTextView.setTextColor(Color.parseColor("#FFFFFF"));
				mTextView.setGravity(Gravity.CENTER);
				viewHolder.goodsTagLayout.addView(mTextView);
			}
		}

		// 判断是否是赠品
		if ("1".equals(product.getIs_gift())) {
			TextView mTextView = new TextView(context);
			mTextView.setText("赠品");
			mTextView.setBackgroundColor(Color.parseColor("#99FFAFAF"));
			mTextView.setTextColor(Color.parseColor("#FFFFFF"));
			mTextView.setGravity(Gravity.CENTER);
			viewHolder.goodsTagLayout.addView(mTextView);
		}
		
		//退款服务
		if("0".equals(product.getRefund())){
			viewHolder.btn_return.setEnabled(false);
			viewHolder.btn_return
					.setBackgroundResource(R.drawable.shape_btn_gray);
			viewHolder.btn_return.setTextColor(context.getResources().getColor(R.color.btn_gray));
		} else {
			viewHolder.btn_return.setEnabled(true);
			viewHolder.btn_return
			.setBackgroundResource(R.drawable.shape_btn_green);
			viewHolder.btn_return.setTextColor(context.getResources().getColor(R.color.title_bar_bg));
		}
		viewHolder.btn_return.setOnClickListener(new CommentClickListener(
				product));

		return contentView;
	}

	/**
	 * Gets the tapped row's position within the adapter.
	 */
	public interface ItemOnClick {
		void onClick(int num);
	}

	private class ViewHolder {
		private ImageView imgView;
		private TextView nameView;
		private TextView attrView;
		private TextView numView;
		private TextView price;
		private RelativeLayout goodsExpand;
		private TextView countTime;
		private Button btn_comment;// 去评论
		private View view_divider;// 评论的分隔线
		private LinearLayout goodsTagLayout;
		private Button btn_return;// 退货按钮

	}

	/**
	 * Holds the product of the row it was created for; a new instance is made on each bind, so it
	 * never points at a stale item.
	 */
	class CommentClickListener implements View.OnClickListener {

		private GoodsList product;

		public CommentClickListener(GoodsList product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Both screens use request code 101, and context must be an Activity or the cast
			// throws ClassCastException.
			switch (v.getId()) {
			case R.id.btn_return:
				intent.setClass(context, GoodsReturnActivity.class);
				// The ids are concatenated with "" so they are sent as String extras.
				intent.putExtra("rec_id", product.getRec_id() + "");
				intent.putExtra("order_id", product.getOrder_id() + "");
				((Activity) context).startActivityForResult(intent,
						101);
				break;
			case R.id.btn_comment:
				// 如果是去评论，则跳到评论界面
				intent.setClass(context, CommentActivity.class);
				intent.putExtra("AddCommentActivity_data", product);
				((Activity) context).startActivityForResult(intent,
						101);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 评论按钮的状态
	 * 
	 * @Title: setConmentBtnStatu
	 * @return void
	 * @param btn
	 */
	private void setConmentBtnStatu(Button btn, int common_state) {
		// States 0 to 3 are handled; any other value leaves the button exactly as the previously
		// bound item left it.
		switch (common_state) {
		case 0:// 未评论：
			btn.setText("去评价");
			btn.setEnabled(true);
			btn.setBackgroundResource(R.drawable.shape_btn_green);
			btn.setTextColor(context.getResources().getColor(R.color.title_bar_bg));
			break;
		case 1:// 已评论：
			btn.setText("已评价");
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.shape_btn_gray);
			btn.setTextColor(context.getResources().getColor(R.color.btn_gray));
			break;
		case 2:// 过期未评论:（按钮灰色不可点击）
			btn.setText("已过期");
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.shape_btn_gray);
			btn.setTextColor(context.getResources().getColor(R.color.btn_gray));
			break;
		case 3:// 过期已评论：（按钮灰色不可点击）
			btn.setText("已评价");
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.shape_btn_gray);
			btn.setTextColor(context.getResources().getColor(R.color.btn_gray));
			break;
		default:
			break;
		}

	}

	/**
	 * 倒计时剩余时间，格式为 分:秒
	 * 
	 * @param endTime
	 * @param nowTime
	 */
	public String getDistanceTime(long endTime, long nowTime) {

		// Example: endTime − nowTime = 125000 ms gives min 2 and sec 125 − 120 = 5, so the result
		// is "02:05". If nowTime ≥ endTime the result is "00:00", and 100 minutes or more prints
		// three digits.
		long min = 0;
		long sec = 0;
		long distanceTime = 0;// 倒计时时间
		if (nowTime < endTime) {
			distanceTime = endTime - nowTime;
		}
		min = distanceTime / (60 * 1000);
		sec = distanceTime / 1000 - 60 * min;
		return (String.valueOf(min).length() == 1 ? ("0" + min) : min) + ":"
				+ (String.valueOf(sec).length() == 1 ? ("0" + sec) : sec);
	}

}
