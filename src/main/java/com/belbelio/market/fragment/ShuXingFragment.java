/*
 * Shows a product's spec picker panel with a quantity stepper, for adding the product to the cart
 * or buying it now. onActivityCreated reads the product model from the arguments and sets the
 * confirm button from the goods state. It builds one GridView per spec dimension and preselects
 * the first SKU that has stock. It also dims values that the DBHelper lookup reports as out of
 * stock. When grid items change, update() rebuilds a "|"-joined key and resolves it through
 * DBHelper with dbTableId. onClick handles quantity limits, closing and confirming, and reports
 * the matched SKU to the two listeners. selectGoodsSpec, isAddCard and gridViewList are the state
 * shared between these paths.
 */
package com.belbelio.market.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.SwipeBackActivity;
import com.belbelio.market.adapter.SkuSpecAdapter;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.BrandIdEvent;
import com.belbelio.market.model.ProductDetailModel;
import com.belbelio.market.model.SpecGoodsItem;
import com.belbelio.market.model.SpecItemModel;
import com.belbelio.market.model.SpecValueItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShuXingFragment extends BaseFragment implements SkuSpecAdapter.OnGridViewClickListener {

	/**
	 * Bundle key for the product; onActivityCreated reads a Serializable ProductDetailModel under
	 * this key, so callers must put one there before the fragment is attached.
	 */
	public static String DATA_PRODUCT = "product";
	private View mView;
	private TextView mNumber;
	private Bitmap placeholderBitmap = null;
	private BitmapDrawable placeholderDrawable = new BitmapDrawable(placeholderBitmap);
	public ISkuChangeListener skuChangeListener;
	public IAddCartListener addCartListener;
	private ArrayList<RadioButton> specList = new ArrayList<RadioButton>();
	/**
	 * One grid per spec dimension, in the order of detailModel.getSpec_value(); specStorageNull
	 * and update walk every grid to read and change each item's light state.
	 */
	private ArrayList<GridView> gridViewList = new ArrayList<GridView>();
	/**
	 * Selection key built as "|a|b|" before its last pipe is removed, giving "|a|b".
	 */
	private StringBuilder sb;
	private ProductDetailModel detailModel;
	private LinearLayout skuItemLayout;
	private TextView skuPriceTv, originPriceTv, checkSxTv;
	/**
	 * SKU matching the current selection; it is null when no SKU matches, and isAddCard then stays
	 * false.
	 */
	private SpecGoodsItem selectGoodsSpec;
	private boolean isAddCard;
	private boolean isBuy = false;
	private Button btnConfirm;
	/**
	 * Passed to DBHelper.selectGoodsSpec with every lookup, so setDbTableId must be called before
	 * the user changes a selection.
	 */
	private long dbTableId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_sku, null);
		mNumber = (TextView)mView.findViewById(R.id.sku_number);
		skuItemLayout = (LinearLayout)mView.findViewById(R.id.sku_item_layout);
		btnConfirm = (Button)mView.findViewById(R.id.sku_confirm);
		skuPriceTv = (TextView)mView.findViewById(R.id.sku_price);
		originPriceTv = (TextView)mView.findViewById(R.id.sku_origin_price);
		checkSxTv = (TextView)mView.findViewById(R.id.tv_sku_select);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the arguments lack the model, the next line throws on the null value.
		detailModel = (ProductDetailModel) getArguments().getSerializable(DATA_PRODUCT);

		((TextView) mView.findViewById(R.id.sku_title)).setText(detailModel.getGoods_name());
		// All clicks go to onClick; sku_root is wired like sku_close, so tapping the backdrop
		// closes the panel in the same way.
		mView.findViewById(R.id.sku_close).setOnClickListener(this);
		mView.findViewById(R.id.sku_minus).setOnClickListener(this);
		mView.findViewById(R.id.sku_plus).setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		mView.findViewById(R.id.sku_root).setOnClickListener(this);
		// Applies a setBuy call made before the view existed; later calls change the label through
		// setBuy itself.
		if (isBuy)
			btnConfirm.setText("立即购买");
		// States 1, 3 and 4 disable the button with a gray background and a status label. State 2
		// depends on stock, and any other value, such as 5, leaves the button as inflated.
		if (1 == detailModel.getGoods_state()) {
			btnConfirm.setClickable(false);
			btnConfirm.setBackgroundResource(R.drawable.shape_addcart_gray);
			btnConfirm.setText("待抢购");
		} else if (3 == detailModel.getGoods_state()) {
			btnConfirm.setClickable(false);
			btnConfirm.setBackgroundResource(R.drawable.shape_addcart_gray);
			btnConfirm.setText("已结束");
		} else if (4 == detailModel.getGoods_state()) { // 判断有没有下架
			btnConfirm.setClickable(false);
			btnConfirm.setBackgroundResource(R.drawable.shape_addcart_gray);
			btnConfirm.setText("已下架");
		} else if (2 == detailModel.getGoods_state()) {
			// Storage is a string, so only the exact text "0" counts as sold out here.
			if ("0".equals(detailModel.getGoods_storage())) {
				btnConfirm.setBackgroundResource(R.drawable.shape_addcart_gray);
				btnConfirm.setClickable(false);
				btnConfirm.setText("已抢光");
			} else {
				btnConfirm.setBackgroundColor(this.getResources().getColor(R.color.title_bar_bg));
				btnConfirm.setClickable(true);
			}
		}

		if (detailModel.getSpec_value() != null && detailModel.getSpec_value().size() > 0) {
			specList.clear();
			gridViewList.clear();
			// Picks the first SKU whose storage is above zero as the default, shows its image,
			// price and spec text, then stops at break. Integer.valueOf throws on storage text
			// that is not a number.
			int size = detailModel.getSpec_goods_list().size();
			for (int j = 0; j < size; j++) {
				SpecGoodsItem goodsItem = detailModel.getSpec_goods_list().get(j);
				int goods_num = Integer.valueOf(goodsItem.getGoods_storage());
				if (goods_num > 0) {
					selectGoodsSpec = goodsItem;
					isAddCard = true;
					VolleyTool.getInstance(getActivity()).displayImage(goodsItem.getGoods_image(), (ImageView)mView.findViewById(R.id.sku_pic), true);

					skuPriceTv.setText("¥" + goodsItem.getPhone_price());
					// Spec values are joined by "|", and each pipe becomes two spaces for display,
					// so "Red|XL" shows as "Red  XL".
					String goodsSpec = goodsItem.getSpec_value().replaceAll("\\|", "  ");
					checkSxTv.setText("已选:  " + goodsSpec);
					// The market price is shown struck through only when its text differs from the
					// phone price; the comparison is on strings, so "10" and "10.00" count as
					// different.
					if (goodsItem.getPhone_price().equals(goodsItem.getGoods_marketprice())) {
						originPriceTv.setVisibility(View.GONE);
					} else {
						originPriceTv.setVisibility(View.VISIBLE);
						originPriceTv.setText("¥" + goodsItem.getGoods_marketprice());
						originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					}
					break;
				}
			}
			if (selectGoodsSpec != null) {
				// Only a pipe after the first character selects the multi-value branch; a value
				// such as "|Red" has its pipe at index 0 and is handled as a single spec.
				if (selectGoodsSpec.getSpec_value().indexOf("|") > 0) {
					String[] specCheck = selectGoodsSpec.getSpec_value().split("\\|");
					for (int i = 0; i < detailModel.getSpec_value().size(); i++) {
						View specView = getActivity().getLayoutInflater().inflate(R.layout.shuxing_layout, null);
						((TextView)specView.findViewById(R.id.sku_item_name)).setText(detailModel.getSpec_value().get(i).getKey()
								+ ":");
						GridView gridView = (GridView)specView.findViewById(R.id.specGridView);
						ArrayList<String> specItemValue = detailModel.getSpec_value().get(i).getValue();
						ArrayList<SpecItemModel> itemModelList = new ArrayList<SpecItemModel>();
						// The grid's column width is set once, from the first non-empty value: 40
						// dp plus 8 dp per character, so "XL" gives 56 dp for every column of that
						// grid.
						boolean isColumns = false;
						for (int j = 0; j < specItemValue.size(); j++) {
							if (!isColumns) {
								if (!TextUtils.isEmpty(specItemValue.get(j))) {
									gridView.setColumnWidth(AndroidUtil.dpToPx(40 + (specItemValue.get(j).length() * 8),
										getActivity()));
									isColumns = true;
								}
							}
							SpecItemModel itemModel = new SpecItemModel();
							itemModel.setSx(specItemValue.get(j));
							// 购物车商品类型选中
							for (int k = 0; k < specCheck.length; k++) {
								if (!TextUtils.isEmpty(specCheck[k]) && specCheck[k].equals(specItemValue.get(j))) {
									itemModel.setLight(1);
								}
							}
							itemModelList.add(itemModel);
						}
						final SkuSpecAdapter adapter = new SkuSpecAdapter(itemModelList, getActivity());
						gridView.setAdapter(adapter);
						adapter.setOnGridViewClickListener(this);
						gridViewList.add(gridView);
						skuItemLayout.addView(specView);
					}
					// Runs only after every grid is in gridViewList, because specStorageNull dims
					// items by walking those grids.
					for (int k = 0; k < specCheck.length; k++) {
						if (!TextUtils.isEmpty(specCheck[k])) {
							specStorageNull(specCheck[k]);
						}
					}
				} else {
					// Single-dimension case: the whole spec string is compared with each value.
					String specCheck = selectGoodsSpec.getSpec_value();
					for (int i = 0; i < detailModel.getSpec_value().size(); i++) {
						View specView = getActivity().getLayoutInflater().inflate(R.layout.shuxing_layout, null);
						((TextView)specView.findViewById(R.id.sku_item_name)).setText(detailModel.getSpec_value().get(i).getKey()
								+ ":");
						GridView gridView = (GridView)specView.findViewById(R.id.specGridView);
						ArrayList<String> specItemValue = detailModel.getSpec_value().get(i).getValue();
						ArrayList<SpecItemModel> itemModelList = new ArrayList<SpecItemModel>();
						boolean isColumns = false;
						for (int j = 0; j < specItemValue.size(); j++) {
							if (!isColumns) {
								if (!TextUtils.isEmpty(specItemValue.get(j))) {
									gridView.setColumnWidth(AndroidUtil.dpToPx(40 + (specItemValue.get(j).length() * 8),
										getActivity()));
									isColumns = true;
								}
							}
							SpecItemModel itemModel = new SpecItemModel();
							itemModel.setSx(specItemValue.get(j));
							// 购物车商品类型选中
							if (!TextUtils.isEmpty(specCheck) && specCheck.equals(specItemValue.get(j))) {
								itemModel.setLight(1);
							}
							itemModelList.add(itemModel);
						}

						final SkuSpecAdapter adapter = new SkuSpecAdapter(itemModelList, getActivity());
						gridView.setAdapter(adapter);
						adapter.setOnGridViewClickListener(this);
						gridViewList.add(gridView);
						skuItemLayout.addView(specView);
					}
				specStorageNull(specCheck);
				}

			} else {
				// No SKU has stock, so every value starts dimmed (-1) and the product-level image
				// and prices are shown instead. getGoods_image().get(0) requires at least one
				// image.
				for (int i = 0; i < detailModel.getSpec_value().size(); i++) {
					View specView = getActivity().getLayoutInflater().inflate(R.layout.shuxing_layout, null);
					((TextView)specView.findViewById(R.id.sku_item_name)).setText(detailModel.getSpec_value().get(i).getKey()
							+ ":");
					GridView gridView = (GridView)specView.findViewById(R.id.specGridView);
					ArrayList<String> specItemValue = detailModel.getSpec_value().get(i).getValue();
					ArrayList<SpecItemModel> itemModelList = new ArrayList<SpecItemModel>();
					boolean isColumns = false;
					for (int j = 0; j < specItemValue.size(); j++) {
						if (!isColumns) {
							if (!TextUtils.isEmpty(specItemValue.get(j))) {
								gridView.setColumnWidth(AndroidUtil
									.dpToPx(40 + (specItemValue.get(j).length() * 8), getActivity()));
								isColumns = true;
							}
						}
						SpecItemModel itemModel = new SpecItemModel();
						itemModel.setSx(specItemValue.get(j));
						// -1 is the same dimmed state that specStorageNull sets; update turns it
						// back to 0 before applying the current selection.
						itemModel.setLight(-1);
						itemModelList.add(itemModel);
					}
					final SkuSpecAdapter adapter = new SkuSpecAdapter(itemModelList, getActivity());
					gridView.setAdapter(adapter);
					adapter.setOnGridViewClickListener(this);
					gridViewList.add(gridView);
					skuItemLayout.addView(specView);
				}

				VolleyTool.getInstance(getActivity()).displayImage(detailModel.getGoods_image().get(0),
					(ImageView)mView.findViewById(R.id.sku_pic), true);

				skuPriceTv.setText("¥" + detailModel.getPhone_price());
				if (detailModel.getPhone_price().equals(detailModel.getGoods_marketprice())) {
					originPriceTv.setVisibility(View.GONE);
				} else {
					originPriceTv.setVisibility(View.VISIBLE);
					originPriceTv.setText("¥" + detailModel.getGoods_marketprice());
					originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}
			}
		}

	}

	/**
	 * Asks DBHelper for the values listed as empty for specCheck, then dims each grid item whose
	 * text matches one of them and refreshes that grid's adapter. Matching is by text only, so a
	 * value string that appears in two dimensions is dimmed in both.
	 */
	private void specStorageNull(String specCheck) {
		// 库存为0
		ArrayList<String> emptySpecList = DBHelper.getInstance(getActivity()).selectGoodsStorageEmpty(specCheck);
		if (emptySpecList != null && emptySpecList.size() > 0) {
			for (int j = 0; j < emptySpecList.size(); j++) {
				String specStr = emptySpecList.get(j);
				if (!TextUtils.isEmpty(specStr)) {
					//遍历规格分类
					for (int n = 0; n < gridViewList.size(); n++) {

						GridView gridView = gridViewList.get(n);
						//遍历规格属性
						for (int i = 0; i < gridView.getCount(); i++) {
							SpecItemModel spec = (SpecItemModel)gridView.getItemAtPosition(i);
							if (specStr.equals(spec.getSx())) {
								spec.setLight(-1);
							}
						}
						((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Resets the quantity to 1, clears all dimming (-1 to 0), then walks the lit items in grid
	 * order to build the key, re-dimming for each lit value. Clearing first keeps dims from an
	 * earlier selection from lingering. For example, lit "Red" in grid 0 and "XL" in grid 1 give
	 * "|Red|XL|", then "|Red|XL" after the last pipe is cut.
	 */
	@Override
	public void update() {
		mNumber.setText("1");
		sb = new StringBuilder("|");

		for (int i = 0; i < gridViewList.size(); i++) {
			GridView gridView = gridViewList.get(i);
			//遍历规格属性
			for (int j = 0; j < gridView.getCount(); j++) {
				SpecItemModel spec = (SpecItemModel)gridView.getItemAtPosition(j);
				if (-1 == spec.getLight()) {
					spec.setLight(0);
				}
			}
		}

		for (int i = 0; i < gridViewList.size(); i++) {
			GridView gridView = gridViewList.get(i);
			//遍历规格属性
			for (int j = 0; j < gridView.getCount(); j++) {
				SpecItemModel spec = (SpecItemModel)gridView.getItemAtPosition(j);
				if (1 == spec.getLight()) {
					sb.append(spec.getSx() + "|");
					specStorageNull(spec.getSx());
				}
			}
			((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
		}

		sb.deleteCharAt(sb.length() - 1);
		// A null result leaves isAddCard false, and the image and price from the previous match
		// stay on screen.
		selectGoodsSpec = DBHelper.getInstance(getActivity()).selectGoodsSpec(sb.toString(), dbTableId);
		if (selectGoodsSpec != null) {
			isAddCard = true;
			// The image changes only when the matched SKU has one, otherwise the current picture
			// remains.
			if (!TextUtils.isEmpty(selectGoodsSpec.getGoods_image()))
				VolleyTool.getInstance(getActivity()).displayImage(
				selectGoodsSpec.getGoods_image(), (ImageView)mView.findViewById(R.id.sku_pic), true);

			skuPriceTv.setText("¥" + selectGoodsSpec.getPhone_price());
			String goodsSpec = selectGoodsSpec.getSpec_value().replaceAll("\\|", "  ");
			checkSxTv.setText("已选:  " + goodsSpec);
			// In this path the struck-through price is goods_price, shown only when its text
			// differs from the phone price.
			if (selectGoodsSpec.getPhone_price().equals(selectGoodsSpec.getGoods_price())) {
				originPriceTv.setVisibility(View.GONE);
			} else {
				originPriceTv.setText("¥" + selectGoodsSpec.getGoods_price());
				originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				originPriceTv.setVisibility(View.VISIBLE);
			}

		} else {
			isAddCard = false;
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Closing reports the matched SKU with the current quantity to skuChangeListener only when
		// isAddCard is true. It then re-enables swipe-back on the host, which must be a
		// SwipeBackActivity or the cast throws, and hides the fragment tagged "sku".
		if (v.getId() == R.id.sku_close || v.getId() == R.id.sku_root) {

			if (isAddCard) {
				int addGoodsNum = Integer.valueOf(mNumber.getText().toString());
				selectGoodsSpec.setAddNum(addGoodsNum);
				if (skuChangeListener != null){
					skuChangeListener.afterSkuChange(selectGoodsSpec);
				}
			}

			((SwipeBackActivity) getActivity()).setSwipeBackEnable(true);
			// commitAllowingStateLoss lets the hide go through even after the activity state is
			// saved, so it can be lost if the activity is restored.
			getActivity().getSupportFragmentManager().beginTransaction().setTransition(8194)// 设定fragment过渡动画
					.hide(getActivity().getSupportFragmentManager().findFragmentByTag("sku"))
					.commitAllowingStateLoss();
			return;
		}
		// The quantity never drops below 1.
		if (v.getId() == R.id.sku_minus) {
			if (Integer.parseInt(mNumber.getText().toString()) > 1)
				mNumber.setText(String.valueOf(Integer.parseInt(mNumber.getText().toString()) - 1));
		} else if (v.getId() == R.id.sku_plus) {
			// For goods with is_haiwaigou "1", the next quantity is checked against the money and
			// count limits before stock. The price is parsed from the label with "¥" stripped; at
			// 99.5 with quantity 3 the next total is 4 × 99.5 = 398, refused if max_money is 300.
			if ("1".equals(detailModel.getIs_haiwaigou())) {
				String priceStr = skuPriceTv.getText().toString();
				priceStr = priceStr.replaceAll("¥", "");
				double price = Double.valueOf(priceStr);
				int num = Integer.parseInt(mNumber.getText().toString()) + 1;
				double total = price * num;

				if (detailModel.getMax_money() < total) {
					UIUtil.toast(getActivity(), "已超过购买金额限制");
					return;
				}
				if (Integer.parseInt(mNumber.getText().toString()) + 1 > detailModel.getMax_num()) {
					UIUtil.toast(getActivity(), "已超过购买数量限制");
					return;
				}
			}
			// State 5 adds a per-activity cap: with activity_limit_up 2, a third unit is refused.
			if (5 == detailModel.getGoods_state()) {
				int existCount = Integer.parseInt(mNumber.getText().toString());
				if (existCount + 1 > detailModel.getActivity_limit_up()) {
					UIUtil.toast(getActivity(), "已超过购买数量限制");
					return;
				}
			}

			// The last check is SKU stock. With storage "5" the quantity can rise to 5, after
			// which a toast is shown instead. Without a matched SKU or a storage value, the plus
			// button only shows a toast.
			if (selectGoodsSpec != null && !TextUtils.isEmpty(selectGoodsSpec.getGoods_storage())) {
				if (Integer.parseInt(mNumber.getText().toString()) < Integer.valueOf(selectGoodsSpec.getGoods_storage())) {
					mNumber.setText(String.valueOf(Integer.parseInt(mNumber.getText().toString()) + 1));
				} else {
					UIUtil.toast(getActivity(), "最大库存了");
				}
			} else {
				UIUtil.toast(getActivity(), "没有库存了");
			}

		} else if (v.getId() == R.id.sku_confirm) {
			// Confirm requires a matched SKU. For is_haiwaigou goods it checks quantity × the
			// SKU's phone price against max_money and the quantity against max_num. It then sets
			// addNum and notifies the add-cart listener before the SKU listener.
			int num = 0;
			if ("1".equals(detailModel.getIs_haiwaigou())) {
				if (!isAddCard) {
					UIUtil.toast(getActivity(), "请选择商品型号");
					return;
				}
				num = Integer.valueOf(mNumber.getText().toString());
				double total = num * Double.valueOf(selectGoodsSpec.getPhone_price());
				int max_money = detailModel.getMax_money();
				if (total > max_money) {
					UIUtil.toast(getActivity(), "已超过购买金额限制");
					return;
				}
				int max_num = detailModel.getMax_num();
				if (num > max_num) {
					UIUtil.toast(getActivity(), "已超过购买数量限制");
					return;
				}
			} else {
				if (!isAddCard) {
					UIUtil.toast(getActivity(), "请选择商品型号");
					return;
				}
				num = Integer.valueOf(mNumber.getText().toString());
			}

			selectGoodsSpec.setAddNum(num);
			if (addCartListener != null)
				addCartListener.afterAddCart(selectGoodsSpec, isBuy);
			if (skuChangeListener != null){
				skuChangeListener.afterSkuChange(selectGoodsSpec);
			}
			getActivity().getSupportFragmentManager().beginTransaction().setTransition(8194)// 设定fragment过渡动画
					.hide(getActivity().getSupportFragmentManager().findFragmentByTag("sku"))
					.commitAllowingStateLoss();
			// Posted after the hide, carrying a null brand id to event bus subscribers.
			EventBusManager.PostEvent(new BrandIdEvent(null));

		} else if (v.getId() == 33) {
			// 不做处理
		} else {
			// Fallback for any other view: resets the quantity and re-enables every radio button.
			// It then builds the key from the tags of the checked buttons, disables the checked
			// ones, and grays and disables buttons whose tag is in the DB's empty list. Each
			// button needs a non-null tag, or toString throws.
			mNumber.setText("1");
			for (int j = 0; j < specList.size(); j++) {
				RadioButton rbSelect = specList.get(j);
				rbSelect.setBackgroundResource(R.drawable.spec_rbtn_state);
				rbSelect.setEnabled(true);
			}
			sb = new StringBuilder("|");
			for (int i = 0; i < specList.size(); i++) {
				RadioButton rbSelect = specList.get(i);
				//获取选中项所有属性
				if (rbSelect.isChecked() && !TextUtils.isEmpty(rbSelect.getTag().toString())) {
					sb.append(rbSelect.getTag().toString() + "|");
					rbSelect.setEnabled(false);
					// 存在库存为0的商品---显示灰色
					ArrayList<String> emptySpecList = DBHelper.getInstance(getActivity()).selectGoodsStorageEmpty(
						rbSelect.getTag().toString());
					if (emptySpecList != null && emptySpecList.size() > 0) {
						for (int j = 0; j < emptySpecList.size(); j++) {
							String specStr = emptySpecList.get(j);
							if (!TextUtils.isEmpty(specStr)) {
								for (int k = 0; k < specList.size(); k++) {
									RadioButton rbtn = specList.get(k);
									String tag = rbtn.getTag().toString();
									if (!TextUtils.isEmpty(tag) && specStr.equals(tag)) {
										rbtn.setBackgroundResource(R.drawable.spec_nonel_1);
										rbtn.setEnabled(false);
									}
								}
							}
						}
					}
				}
			}
			// Same key trimming and lookup as update, but only the image and price are refreshed
			// here.
			sb.deleteCharAt(sb.length() - 1);
			selectGoodsSpec = DBHelper.getInstance(getActivity()).selectGoodsSpec(sb.toString(), dbTableId);
			if (selectGoodsSpec != null) {
				isAddCard = true;
				if (!TextUtils.isEmpty(selectGoodsSpec.getGoods_image()))
					VolleyTool.getInstance(getActivity()).displayImage(
					selectGoodsSpec.getGoods_image(), (ImageView)mView.findViewById(R.id.sku_pic), true);

				skuPriceTv.setText("¥" + selectGoodsSpec.getPhone_price());

			} else {
				isAddCard = false;
			}
		}

	}

	private void confirmGoods(SpecGoodsItem specGoodsItem) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is paired with onPageEnd in onPause under the same name, so visits to this
		// panel are tracked for analytics.
		MobclickAgent.onPageStart("ShuXingFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShuXingFragment");
	}

	public boolean isBuy() {
		return isBuy;
	}

	/**
	 * Changes the label only once the view exists; before that, onActivityCreated reads isBuy and
	 * sets it.
	 */
	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
		if (btnConfirm != null)
			if (isBuy == true) {
				btnConfirm.setText("立即购买");
			} else {
				btnConfirm.setText("加入购物车");
			}
	}

	public long getDbTableId() {
		return dbTableId;
	}

	public void setDbTableId(long dbTableId) {
		this.dbTableId = dbTableId;
	}

	public void setISkuChangeListener(ISkuChangeListener listener) {
		this.skuChangeListener = listener;
	}

	public void setIAddCartListener(IAddCartListener listener) {
		this.addCartListener = listener;
	}

	/**
	 * Receives the matched SKU with addNum already set, both when the panel is confirmed and when
	 * it is closed with a valid match.
	 */
	public interface ISkuChangeListener {
		public void afterSkuChange(SpecGoodsItem specGoods);
	}

	/**
	 * Receives the SKU with its quantity set, and the isBuy flag, only when confirm passes every
	 * check.
	 */
	public interface IAddCartListener {
		public void afterAddCart(SpecGoodsItem specGoods, boolean isBuy);
	}

}
