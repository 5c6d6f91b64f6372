/*
 * Binds a list of Reputation reviews to rows showing an avatar, name, date, text, a five-star
 * rating and up to five review images. getView inflates a row or reuses a recycled one, caches its
 * child views in a ViewHolder stored as the row's tag, then rewrites every child from the entry at
 * that position so nothing from a previous entry stays visible. Tapping a review image goes
 * through OnItemImageClick to the listener given to setOnImageClickListener, which receives the
 * entry's whole image list and the tapped index.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.custom.RoundImageView;
import com.belbelio.market.model.Reputation;
import com.belbelio.market.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NewReputationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Reputation> list;
	/**
	 * Shared by all getView calls and reassigned at the start of each, so it only refers to the
	 * row being bound during the current call.
	 */
	private ViewHolder holder;
	private boolean isIdie;
	private BitmapUtils bitmapUtils;
	/**
	 * Stays null until setOnImageClickListener is given a listener; until then image taps do
	 * nothing.
	 */
	public IOnImageClickListener onImageClickListener;

	public NewReputationAdapter(Context context,BitmapUtils bitmapUtils,
			ArrayList<Reputation> objects) {
		this.context = context;
		// The caller's list is held by reference, so getCount and getView see any later change
		// made to it.
		this.list = objects;
		this.bitmapUtils=bitmapUtils;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.e("getView", "getView===" + position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item_layout, null);
			holder = new ViewHolder();
			holder.userIv = (RoundImageView) convertView
					.findViewById(R.id.userIv);
			holder.userNameTv = (TextView) convertView
					.findViewById(R.id.userNameTv);
			holder.userCommentTv = (TextView) convertView
					.findViewById(R.id.userCommentTv);

			holder.starbar1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.starbar2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.starbar3 = (ImageView) convertView
					.findViewById(R.id.imageView3);
			holder.starbar4 = (ImageView) convertView
					.findViewById(R.id.imageView4);
			holder.starbar5 = (ImageView) convertView
					.findViewById(R.id.imageView5);

			holder.commentDate = (TextView) convertView
					.findViewById(R.id.commentDate);

			holder.picViewLayout = (LinearLayout) convertView
					.findViewById(R.id.picViewLayout);
			holder.pic1 = (ImageView) convertView.findViewById(R.id.imageView11);
			holder.pic2 = (ImageView) convertView.findViewById(R.id.imageView12);
			holder.pic3 = (ImageView) convertView.findViewById(R.id.imageView13);
			holder.pic4 = (ImageView) convertView.findViewById(R.id.imageView14);
			holder.pic5 = (ImageView) convertView.findViewById(R.id.imageView15);
			// The holder is kept on the row so a recycled row skips the findViewById lookups on
			// its next bind.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Reputation re = list.get(position);

		// With no avatar URL the drawable is cleared, so a recycled row does not show the previous
		// reviewer's avatar.
		if (!TextUtils.isEmpty(re.getPic())) {
			VolleyTool.getInstance(context).displayImage(re.getPic(),
					holder.userIv, false);
		} else {
			holder.userIv.setImageDrawable(null);
		}
		holder.userNameTv.setText(re.getGeval_frommembername());
		holder.commentDate.setText(re.getGeval_addtime());
		holder.userCommentTv.setText(re.getGeval_content());

		// 设置评分
		holder.starbar1.setImageResource(R.drawable.starbar_empty);
		holder.starbar2.setImageResource(R.drawable.starbar_empty);
		holder.starbar3.setImageResource(R.drawable.starbar_empty);
		holder.starbar4.setImageResource(R.drawable.starbar_empty);
		holder.starbar5.setImageResource(R.drawable.starbar_empty);
		// All five stars were reset to empty just above, so a recycled row drops the previous
		// rating before the new one is drawn.
		String geval_scores = re.getGeval_scores();
		if (!TextUtils.isEmpty(geval_scores)) {
			// The score counts half stars from 0 to 10, and each threshold upgrades one star from
			// half to full in turn; for example 7 gives stars 1 to 3 full, star 4 half and star 5
			// empty. A score above 10 shows five full stars, zero or below shows none, and text
			// that is not an integer makes Integer.valueOf throw NumberFormatException.
			int score = Integer.valueOf(geval_scores);
			if (score > 0) holder.starbar1.setImageResource(R.drawable.starbar_half);
			if (score > 1) holder.starbar1.setImageResource(R.drawable.starbar_full);
			if (score > 2) holder.starbar2.setImageResource(R.drawable.starbar_half);
			if (score > 3) holder.starbar2.setImageResource(R.drawable.starbar_full);
			if (score > 4) holder.starbar3.setImageResource(R.drawable.starbar_half);
			if (score > 5) holder.starbar3.setImageResource(R.drawable.starbar_full);
			if (score > 6) holder.starbar4.setImageResource(R.drawable.starbar_half);
			if (score > 7) holder.starbar4.setImageResource(R.drawable.starbar_full);
			if (score > 8) holder.starbar5.setImageResource(R.drawable.starbar_half);
			if (score > 9) holder.starbar5.setImageResource(R.drawable.starbar_full);
		}

		/** 如果评论图片为空则隐藏评论图片 */
		if (re.getGeval_image() == null || re.getGeval_image().size() <= 0) {
			holder.pic1.setVisibility(View.GONE);
			holder.pic2.setVisibility(View.GONE);
			holder.pic3.setVisibility(View.GONE);
			holder.pic4.setVisibility(View.GONE);
			holder.pic5.setVisibility(View.GONE);
		} else {
			// All five slots are hidden first, and then only the first size slots are shown again;
			// for example 3 images show pic1 to pic3 and leave pic4 and pic5 hidden. Images past
			// the fifth get no slot, but each click handler still receives the full list.
			holder.pic1.setVisibility(View.GONE);
			holder.pic2.setVisibility(View.GONE);
			holder.pic3.setVisibility(View.GONE);
			holder.pic4.setVisibility(View.GONE);
			holder.pic5.setVisibility(View.GONE);
			int size = re.getGeval_image().size();
			if (size > 0) {
				holder.pic1.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.pic1, re.getGeval_image().get(0));
				// The handler captures the slot index and this entry's image list when the row is
				// bound, so a tap on a recycled row reports the entry bound last.
				holder.pic1.setOnClickListener(new OnItemImageClick(0, re.getGeval_image()));
			}
			if (size > 1) {
				holder.pic2.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.pic2, re.getGeval_image().get(1));
				holder.pic2.setOnClickListener(new OnItemImageClick(1, re.getGeval_image()));
			}
			if (size > 2) {
				holder.pic3.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.pic3, re.getGeval_image().get(2));
				holder.pic3.setOnClickListener(new OnItemImageClick(2, re.getGeval_image()));
			}
			if (size > 3) {
				holder.pic4.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.pic4, re.getGeval_image().get(3));
				holder.pic4.setOnClickListener(new OnItemImageClick(3, re.getGeval_image()));
			}
			if (size > 4) {
				holder.pic5.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.pic5, re.getGeval_image().get(4));
				holder.pic5.setOnClickListener(new OnItemImageClick(4, re.getGeval_image()));
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when entries are inserted or removed ahead of
		// it.
		return position;
	}

	/**
	 * Created once per inflated row and reused with it; the fields hold the child views found in
	 * comment_item_layout.
	 */
	private class ViewHolder {
		public RoundImageView userIv;
		public TextView userNameTv;
		public TextView userCommentTv;
		public ImageView starbar1;
		public ImageView starbar2;
		public ImageView starbar3;
		public ImageView starbar4;
		public ImageView starbar5;

		public TextView commentDate;

		// Pic1~Pic5评论图片
		public LinearLayout picViewLayout;
		public ImageView pic1;
		public ImageView pic2;
		public ImageView pic3;
		public ImageView pic4;
		public ImageView pic5;

	}

	public interface IOnImageClickListener {
		public void onImageClick(List<String> listImages, int currentId);
	}

	/**
	 * A null argument is ignored, so this setter cannot clear a listener that was already set.
	 */
	public void setOnImageClickListener(IOnImageClickListener onImageClickListener) {
		if (onImageClickListener != null) {
			this.onImageClickListener = onImageClickListener;
		}
	}

	/**
	 * 商品图片点击事件 。 currentId 当前点击的位置的id 。
	 */
	private class OnItemImageClick implements View.OnClickListener {
		/**
		 * Index of the tapped slot, 0 to 4, within listImages.
		 */
		private int currentId;
		private List<String> listImages;

		public OnItemImageClick(int currentId, List<String> listImages) {
			super();
			this.currentId = currentId;
			this.listImages = listImages;
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored until a listener has been set.
			if (onImageClickListener != null) {
				onImageClickListener.onImageClick(listImages, currentId);
			}
		}

	}

}
