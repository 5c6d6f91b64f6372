/*
 * Fills the first page of a product detail screen with the model's data: image banner, prices,
 * origin country, shipping, promotions, the newest review and the attribute table. It also
 * prepares a web view for the rich description, which loads once the user pulls up to the second
 * section. onCreateView inflates the layout, looks up the views and wires click and scroll
 * listeners. The host activity must then call setupView with a ProductDetailModel, which fills the
 * sections and may start a countdown. Countdowns run on a java.util.Timer thread that moves the
 * model's service time forward each second and sends text to the handler by message code.
 * onDestroyView stops the timer and drops pending messages.
 */
package com.belbelio.market.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.event.bus.EventBusManager;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.uikit.component.Banner;
import com.quabelor.uikit.component.IndicatorView;
import com.quabelor.uikit.feature.view.TScrollView;
import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.adapter.BigPicAdapter;
import com.belbelio.market.adapter.PmsListAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.custom.RoundImageView;
import com.belbelio.market.event.ShareRedPaket;
import com.belbelio.market.model.ManPms;
import com.belbelio.market.model.ProductDetailModel;
import com.belbelio.market.model.SpecGoodsItem;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.PreferenceUtil;
import com.belbelio.market.view.ScrollViewContainer;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品参数详情
 */
public class GoodsParameterFragment extends BaseFragment implements Banner.IPageChangeListener{
	private View view;
	/**
	 * Set by the host through setOnShowSkuOnClickListener; onClick calls it when the size selector
	 * is tapped and skips it while null.
	 */
	public IShowSkuOnClickListener showSkuListener;
	
	private boolean isSelectSeas = false;
	private boolean isSelectAtt = false;
	
	private int margin = 0;
	
	/**
	 * Becomes true in the web view's onPageFinished, so pulling up again does not reload the
	 * description.
	 */
	private boolean isWapSuccess = false;

	private long startTimeMillis = 0L;				//页面开始加载的时间
	private int visit_count = 1;					//商品第几次入浏览 
     				
	private long loadingTimeMillis = 0L;     		//页面加载时间
	private String umengEvent = "unknown;";			//商品进入详情的来源
	private boolean isRunFore = false;
	private boolean isFromCart = false;     
	private long dbTableId = 0L;					//数据库_ID
	
	private String seasGoodsId;

	private TScrollView ScrollView1,ScrollView2;
    private View fromPlaceLayout;
    private TextView fromPlaceTv,freightTv;
	private WebView webview;
	
	private LinearLayout tagIconLayout;
	
	private ScrollViewContainer svc;
	
	private LinearLayout commentLayout;
	private LinearLayout moreCommentLayout;
	private RoundImageView userIv;
	private TextView userNameTv;
	private TextView commentCountTv;
	private ImageView starbar1,starbar2,starbar3,starbar4,starbar5;
	private TextView userCommentTv;
	private TextView commentDate;
	private TextView moreCommentTv;
	
	private TextView selectSizeTv;
	private LinearLayout countryLayout;
	private ImageView countryIv;
	private TextView countryTv;
	private TextView gotoTv;			
	private TextView mCountDown;            //倒计时
	private TextView supplierTag;
	
	private ImageView preferentialIv;
	private TextView preferentialTv;
	private TextView preferentialTimeIv;
	private View preferentialLayout;
	
	private TextView phonePrice;			//手机价
	private TextView discount;				//折扣
	private TextView marketPrice;			//原价
	private LinearLayout couponLayout;  	//优惠券
	
	private LinearLayout phoneOnlyLayout;
	private TextView phoneOnlyTv;
	
	private LinearLayout pmsLayout;
	private ListView pmsListView;
	private PmsListAdapter listAdapter;
	private TextView pmsArrowTv;
	private LinearLayout llPmsListView;
	
	/**
	 * Shared with the timer tasks, which move its service time forward by one each tick, so the
	 * countdowns read and write this object from the timer thread.
	 */
	private ProductDetailModel detailModel;
	private SpecGoodsItem specGoodsItem;
	
	private TextView picIndexTv;
	private TextView goWebTv;
	
	private boolean isStart;
	private boolean isEnd;
	
	private int quantity;
	
	/**
	 * Only one timer is held; each initTimer call replaces the reference, and onDestroyView
	 * cancels whichever is current.
	 */
	private Timer mTimer;
	
	private LinearLayout goodsAttrLayout;
	private LinearLayout goodsAttrLayoutItem;
	
	public ISecondViewShowListener secondViewShowListener;
	private Dialog bigPic,bannerBigPic;
	/**
	 * Applies countdown ticks from the timer thread to the views. Code 0 puts the "left" prefix
	 * before the remaining time, 1 and 4 show the final text as given, and 3 adds the "until
	 * start" suffix. Code 5 writes the flash-sale remaining time, and 6 ends the flash sale by
	 * showing the loading state and asking the host to fetch the product again. Code 6 only works
	 * when the host is a ProductDetailActivity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mCountDown.setText("剩"+msg.obj.toString());
				break;
			case 1:
				mCountDown.setText(msg.obj.toString());
				break;
			case 3:
				mCountDown.setText(msg.obj.toString()+"后开始");
				break;
			case 4:
				mCountDown.setText(msg.obj.toString());
				break;
			case 5:
				preferentialTimeIv.setText(msg.obj.toString());
				break;
			case 6:	
					showLoading(false);
					((ProductDetailActivity)getActivity()).getHttpData();
	
				break;
			}
			
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_goods_parameter,null);
		// Registration is checked first so that a recreated view does not register the same
		// fragment twice.
		if(!EventBusManager.getEventBust().isRegistered(this)){
			EventBusManager.getEventBust().register(this);
		}
		// initView has to run first, because initListener attaches listeners to the views it
		// finds.
		initView();
		initListener();
		return view;
	}
	
	public void initView() {
		

		mCountDown = (TextView)view.findViewById(R.id.countdown);

		supplierTag = (TextView)view.findViewById(R.id.supplier_tag);
		svc = (ScrollViewContainer)view.findViewById(R.id.contaoner);
		selectSizeTv = (TextView)view.findViewById(R.id.selectSizeTv);
		
		countryLayout = (LinearLayout)view.findViewById(R.id.countryLayout);
		countryIv = (ImageView)view.findViewById(R.id.countryIv);
		countryTv = (TextView)view.findViewById(R.id.countryTv);
		
		
		gotoTv = (TextView)view.findViewById(R.id.gotoTv);

		ScrollView1 =  (TScrollView)view.findViewById(R.id.ScrollView1);
		ScrollView2 =  (TScrollView)view.findViewById(R.id.ScrollView2);
		
		fromPlaceLayout = view.findViewById(R.id.fromPlaceLayout);
		fromPlaceTv = (TextView)view.findViewById(R.id.fromPlaceTv);
		freightTv = (TextView)view.findViewById(R.id.freightTv);
		
		goodsAttrLayout = (LinearLayout)view.findViewById(R.id.goodsAttrLayout);
		goodsAttrLayoutItem = (LinearLayout)view.findViewById(R.id.goodsAttrLayoutItem);
		
		commentLayout = (LinearLayout)view.findViewById(R.id.commentLayout);
		// The review widgets are looked up inside commentLayout so that their ids resolve within
		// that block.
		moreCommentLayout = (LinearLayout)commentLayout.findViewById(R.id.moreCommentLayout);
		userIv = (RoundImageView)commentLayout.findViewById(R.id.userIv);
		userNameTv = (TextView)commentLayout.findViewById(R.id.userNameTv);
		commentCountTv = (TextView)commentLayout.findViewById(R.id.tv_comment_count);
		starbar1 = (ImageView)commentLayout.findViewById(R.id.starbar1);
		starbar2 = (ImageView)commentLayout.findViewById(R.id.starbar2);
		starbar3 = (ImageView)commentLayout.findViewById(R.id.starbar3);
		starbar4 = (ImageView)commentLayout.findViewById(R.id.starbar4);
		starbar5 = (ImageView)commentLayout.findViewById(R.id.starbar5);
		userCommentTv = (TextView)commentLayout.findViewById(R.id.userCommentTv);
		commentDate = (TextView)commentLayout.findViewById(R.id.commentDate);
		moreCommentTv = (TextView)commentLayout.findViewById(R.id.moreCommentTv);
		
		tagIconLayout = (LinearLayout)view.findViewById(R.id.tagIconLayout);
        
		preferentialIv = (ImageView)view.findViewById(R.id.preferentialIv);
		preferentialTv = (TextView)view.findViewById(R.id.preferentialTv);
		preferentialTimeIv = (TextView)view.findViewById(R.id.preferentialTimeIv);
		preferentialLayout = view.findViewById(R.id.preferentialLayout);
		couponLayout = (LinearLayout)view.findViewById(R.id.couponLayout);
		
		phoneOnlyLayout = (LinearLayout)view.findViewById(R.id.phoneOnlyLayout);
		phoneOnlyTv = (TextView)view.findViewById(R.id.phoneOnlyTv);
		
		pmsLayout = (LinearLayout)view.findViewById(R.id.pmsLayout);
		pmsListView = (ListView)pmsLayout.findViewById(R.id.lv_goods_pms);
		pmsArrowTv = (TextView)pmsLayout.findViewById(R.id.tv_pms_arrow);
		llPmsListView = (LinearLayout)pmsLayout.findViewById(R.id.ll_pms_listview);
		
		picIndexTv = (TextView)view.findViewById(R.id.tv_picIndex);
		
        phonePrice = (TextView)view.findViewById(R.id.price);
        marketPrice = (TextView)view.findViewById(R.id.origin_price);
        discount = (TextView)view.findViewById(R.id.discount);
        
        goWebTv = (TextView)view.findViewById(R.id.tv_go_web);
		
	}
	
	public void initListener(){
		selectSizeTv.setOnClickListener(this);
		gotoTv.setOnClickListener(this);
		
		commentCountTv.setOnClickListener(this);
		moreCommentLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		
		pmsArrowTv.setOnClickListener(this);
		
		goWebTv.setOnClickListener(this);
		

		// Tells the host that the second section is showing and loads the description page. This
		// relies on setupView having already set detailModel and the webview field.
		svc.setOnSecondViewShowListener(new ScrollViewContainer.OnSecondViewShowListener() {
			
			@Override
			public void onSecondViewShow() {
				if(secondViewShowListener!=null){
					secondViewShowListener.secondViewShow(true);
				}
				LogUtil.e("SHOPAPP","图文详情："+detailModel.getMobile_body());
				// When the model has no description URL, one is built from the goods id and stored
				// back into the model, so later pulls reuse it.
				if(TextUtils.isEmpty(detailModel.getMobile_body())){
					detailModel.setMobile_body("http://m.shop.example/product_detail_app.html?goods_id="+detailModel.getGoods_id()+"&from=app");
				}
				// Loading is skipped once a page has finished, so repeated pulls do not reload it.
				if(!isWapSuccess){
					showLoading(false);
					webview.loadUrl(detailModel.getMobile_body());
				}
			}
		});
		
		svc.setOnUpPullHintListener(new ScrollViewContainer.OnUpPullHintListener() {

			@Override
			public void onUpPullHintListener(int y) {
				ScrollView1.getScrollY();
				if(secondViewShowListener!=null){
					secondViewShowListener.secondViewShow(false);
				}

				// A y of 1 only notifies the host. Any other value also hides the loading state
				// and stops further pull-up.
				if(y!=1){
					hideLoading();
					svc.setCanPullUp(false);
				}
			}
		});
		
		// The visit count is read from preferences once, at listener setup.
		visit_count = PreferenceUtil.getProductDetailCount(getActivity());
	}
	
	/**
	 * Must be called after onCreateView, since every step writes to views found in initView. The
	 * method also creates the web view settings and client that the pull-up listener depends on.
	 */
	public void setupView(ProductDetailModel detailModel){
		this.detailModel = detailModel;
		
		if(BaseApplication.getInstance().getAdvertInfo()!=null){
			BaseApplication.getInstance().getAdvertInfo().getDetail_add().getImageUrl();
		}
		
		// State 1 (not started) counts down to the start using timer code 1, and state 2 (active)
		// counts down to the end using code 2. States 3 and 4 hide the countdown. Any other state,
		// including 5, leaves the countdown as it is here.
		if(1==detailModel.getGoods_state()){    //未开始  1
			isStart = true;
			mCountDown.setVisibility(View.VISIBLE);
			initTimer(1);
		}else if(3 == detailModel.getGoods_state()){
			isEnd = true;
			mCountDown.setVisibility(View.GONE);
		}else if(4 == detailModel.getGoods_state()){
			isEnd = true;
			mCountDown.setVisibility(View.GONE);
		}else if(2==detailModel.getGoods_state()){//活动中
			initTimer(2);
			mCountDown.setVisibility(View.VISIBLE);
		}
		
		//海外购	
		if("1".equals(detailModel.getIs_haiwaigou())){
			// Country names longer than two characters drop to 14sp so they fit beside the flag.
			if(detailModel.getCountry_name().length()>2){
				countryTv.setTextSize(14);
			}
			countryTv.setText(detailModel.getCountry_name());
			
			VolleyTool.getInstance(getActivity()).displayImage(detailModel.getCountry_pic(), countryIv);
			countryLayout.setVisibility(View.VISIBLE);
		}else{
			countryLayout.setVisibility(View.GONE);
		}
		
		//商品图片
		if(detailModel.getGoods_image()!=null && detailModel.getGoods_image().size()>0){
			final Banner banner = (Banner) view.findViewById(R.id.banner);
			final ProgressBar bannerProgressBar = (ProgressBar)view.findViewById(R.id.bannerProgressBar);
			
			ArrayList<View> viewList = new ArrayList<View>();
			for (int i = 0; i < detailModel.getGoods_image().size(); i++) {
				String imageUrl = detailModel.getGoods_image().get(i);
				final ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(
						R.layout.banneritem, null);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Only the first image gets a load listener. It hides the progress bar whether the
				// load succeeds or fails, and shows a fallback image on error.
				if (i == 0) {   //第一张图片加载完成后隐藏进度条
					VolleyTool.getInstance(getActivity()).getmImageLoader().get(imageUrl, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							imageView.setImageResource(R.drawable.banner_fail);
							bannerProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							imageView.setImageBitmap(response.getBitmap());
							banner.setFocusable(true);
							bannerProgressBar.setVisibility(View.GONE);
						}
					});
				} else {
					VolleyTool.getInstance(getActivity()).displayImage(imageUrl,imageView);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the field at click time, so the enlarged view uses the model set
						// by the latest setupView.
						showBannerBigPic(GoodsParameterFragment.this.detailModel.getGoods_image());
					}
				});
				viewList.add(imageView);
			}
			// With four images the counter starts at "1/4". A single image hides it.
			// pageChangeIndex updates it as pages change.
			if(viewList.size()>1){
				picIndexTv.setText("1"+"/"+viewList.size());
				picIndexTv.setVisibility(View.VISIBLE);
			}else{
				picIndexTv.setVisibility(View.GONE);
			}
			SimpleAdapter adapter2 = new SimpleAdapter(viewList);
			banner.setAdapter(adapter2, false);
			banner.setOnIPageChangeListener(this);
			IndicatorView indicatorView = banner.getIndicatorView();
			if(indicatorView!=null){
				indicatorView.setFocusColor(getResources().getColor(R.color.banner_focus_color));
				indicatorView.setUnfocusColor(getResources().getColor(R.color.banner_unfocus_color));
			}
		}
		
		//角标图标设置
		if(detailModel.getGoods_image_tag()!=null && detailModel.getGoods_image_tag().size()>0){
			// Existing icons are cleared first so that calling setupView again does not stack
			// duplicates.
			tagIconLayout.removeAllViews();
			tagIconLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < detailModel.getGoods_image_tag().size(); i++) {
				// Each icon is wrapped in its own try, so one failure is logged to the crash file
				// and the remaining icons are still added.
				try {
					ImageView iv = new ImageView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							AndroidUtil.dpToPx(30, getActivity()), AndroidUtil.dpToPx(40, getActivity()));
					params.setMargins(0, 0, AndroidUtil.dpToPx(2, getActivity()), 0);
					iv.setLayoutParams(params);
					VolleyTool.getInstance(getActivity()).displayImage(detailModel.getGoods_image_tag().get(i).getTag_icon_app(), iv);
					tagIconLayout.addView(iv);
				} catch (Exception e) {
					CrashHandler.saveCrashInfo2File(e, getClass().getName());
					e.printStackTrace();
				}
			}
		}
		
		((TextView)view.findViewById(R.id.title)).setText(detailModel.getGoods_name());
		if(!TextUtils.isEmpty(detailModel.getGoods_jingle())){
			((TextView)view.findViewById(R.id.tv_jingle)).setText(detailModel.getGoods_jingle());
			((TextView)view.findViewById(R.id.tv_jingle)).setVisibility(View.VISIBLE);
		}
		
		/**
		 * 秒杀活动
		 */
		int pftStorage = 0;
		// A zero storage value leaves pftStorage at 0, which later shows the sold-out text instead
		// of starting a countdown.
		if(detailModel.getActivity_storage()!=0){
			pftStorage = Integer.valueOf(detailModel.getActivity_storage());
		}
		System.currentTimeMillis();
		// State 5 is a flash sale. The activity price replaces the phone price before the price
		// block below, so that price is the one shown and compared with the market price.
		if(5 == detailModel.getGoods_state()){//秒杀
				detailModel.setPhone_price(detailModel.getActivity_price());//活动价
				
				if(!TextUtils.isEmpty(detailModel.getActivity_icon())){
					VolleyTool.getInstance(getActivity()).displayImage(detailModel.getActivity_icon(), preferentialIv);
				}
				preferentialTv.setText(detailModel.getActivity_remark());
				preferentialLayout.setVisibility(View.VISIBLE);
				mCountDown.setVisibility(View.GONE);
				
				//判断秒杀库存
				if(pftStorage>0){
					((TextView)view.findViewById(R.id.preferentialTv1)).setVisibility(View.VISIBLE);
					// Timer code 3 counts down to the activity end and refetches the product when
					// it is reached.
					initTimer(3);
				}else{
					// With no flash-sale stock, no timer is started and the sold-out text stays.
					preferentialTimeIv.setText("已抢光   ");
					((TextView)view.findViewById(R.id.preferentialTv1)).setVisibility(View.GONE);
				}
		}
		
		
		phonePrice.setText("¥"+detailModel.getPhone_price());//手机价
		
		// Equal prices mean no discount, so the struck original price and the discount badge are
		// hidden.
		if(detailModel.getPhone_price().equals(detailModel.getGoods_marketprice())){//没有优惠
			marketPrice.setVisibility(View.GONE);//原价
			discount.setVisibility(View.GONE);
		}else{//有优惠
			marketPrice.setText("¥"+detailModel.getGoods_marketprice());//原价
			discount.setText(detailModel.getGoods_discount()+"折");
			// The anti-alias flag is set again alongside strike-through, because setFlags replaces
			// every paint flag.
			marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			marketPrice.setVisibility(View.VISIBLE);//原价
			discount.setVisibility(View.VISIBLE);
		}
		
		//商品是否包邮
		if(!TextUtils.isEmpty(detailModel.getPostage_info())&&!TextUtils.isEmpty(detailModel.getDelivery_tish())){
			if(!TextUtils.isEmpty(detailModel.getPostage_info())&&!TextUtils.isEmpty(detailModel.getDelivery_tish())){
				freightTv.setText(detailModel.getPostage_info());
				fromPlaceTv.setText(detailModel.getDelivery_tish());
				fromPlaceTv.setVisibility(View.VISIBLE);
				freightTv.setVisibility(View.VISIBLE);
				fromPlaceLayout.setVisibility(View.VISIBLE);
			}else{
				fromPlaceLayout.setVisibility(View.GONE);
			}	
		}else{//有一项为空时合并显示
			freightTv.setVisibility(View.GONE);
			fromPlaceTv.setText((detailModel.getPostage_info()==null?"":detailModel.getPostage_info())+(detailModel.getDelivery_tish()==null?"":detailModel.getDelivery_tish()));
			fromPlaceTv.setVisibility(View.VISIBLE);
			fromPlaceLayout.setVisibility(View.VISIBLE);
		}
		
		//手机专享
		phoneSave(detailModel.getPhone_save());
		
		// A coupon row is appended to the promotion list, carrying the goods id in its url field.
		// This happens before the promotion check, so a coupon alone is enough to show the
		// promotion section.
		if(1 == detailModel.getGetcoupon()){
			//如果有优惠券的时候，也要显示促销列表
			if(detailModel.getCoupon()!=null&&detailModel.getCoupon().size()>0){
				ManPms model = new ManPms();
				model.setCoupon(true);
				model.setName("点击领取优惠劵");
				model.setUrl(detailModel.getGoods_id());
				if(detailModel.getPromotion()==null){
					ArrayList<ManPms> pmsList = new ArrayList<ManPms>();
					pmsList.add(model);
					detailModel.setPromotion(pmsList);
				}else{
					detailModel.getPromotion().add(model);
				}
			}
		}
		
		
		//促销信息
		if(detailModel.getPromotion()!=null && detailModel.getPromotion().size()!=0){
			// initListAdapter must run after setAdapter, because it measures rows through the
			// list's adapter.
			listAdapter = new PmsListAdapter(getActivity(), detailModel.getPromotion());
			pmsListView.setAdapter(listAdapter);
			initListAdapter();
			pmsLayout.setVisibility(View.VISIBLE);
		}else{
			pmsLayout.setVisibility(View.GONE);
		}
		
		//商品评论
		if(detailModel.getEvaluations_list()!=null&&detailModel.getEvaluations_list().size()>0){
			userNameTv.setText(detailModel.getEvaluations_list().get(0).getGeval_frommembername());
			String score = detailModel.getEvaluations_list().get(0).getGeval_scores();
			commentCountTv.setText("共  "+detailModel.getEvaluation_count()+"  条评论  ");//评论信息
			// An unparseable score is logged and leaves stars at 0, so every star image keeps its
			// layout default.
			int stars = 0;
			try{
				stars = Integer.valueOf(score);
			}catch (Exception e) {
				CrashHandler.saveCrashInfo2File(e, getClass().getName());
				e.printStackTrace();
			}
			// The score counts half stars, from 0 to 10. For example, a score of 7 makes stars one
			// to three full and star four half, and leaves star five unchanged.
			if(stars>0){
				starbar1.setImageResource(R.drawable.starbar_half);
			}if(stars>1){
				starbar1.setImageResource(R.drawable.starbar_full);
			}if(stars>2){
				starbar2.setImageResource(R.drawable.starbar_half);
			}if(stars>3){
				starbar2.setImageResource(R.drawable.starbar_full);
			}if(stars>4){
				starbar3.setImageResource(R.drawable.starbar_half);
			}if(stars>5){
				starbar3.setImageResource(R.drawable.starbar_full);
			}if(stars>6){
				starbar4.setImageResource(R.drawable.starbar_half);
			}if(stars>7){
				starbar4.setImageResource(R.drawable.starbar_full);
			}if(stars>8){
				starbar5.setImageResource(R.drawable.starbar_half);
			}if(stars>9){
				starbar5.setImageResource(R.drawable.starbar_full);
			}
			userCommentTv.setText(detailModel.getEvaluations_list().get(0).getGeval_content());
			commentDate.setText(detailModel.getEvaluations_list().get(0).getGeval_addtime());
			
			String count = detailModel.getEvaluation_count();
			int countStar = 0;
			try{
				countStar = Integer.valueOf(count);
			}catch (Exception e) {
				CrashHandler.saveCrashInfo2File(e, getClass().getName());
				e.printStackTrace();
			}
			// A count that is zero or not a number hides the "more reviews" link and keeps the
			// single review.
			if(countStar>0){
				moreCommentTv.setText("查看更多评论("+detailModel.getEvaluation_count()+")");
			}else{
				moreCommentLayout.setVisibility(View.GONE);
			}
			
		}else{
			commentLayout.setVisibility(View.GONE);
		}
		
		//商品参数详情
		ArrayList<ProductDetailModel.GoodsAttr> goods_attr = detailModel.getGoods_attr();
		// Rows are cleared before rebuilding. One row is inflated for each name and value pair.
		if(goods_attr!=null&&goods_attr.size()>0){
			goodsAttrLayoutItem.removeAllViews();
			for (int i = 0; i < goods_attr.size(); i++) {
				View inflateView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_attr_item, null);
				((TextView)inflateView.findViewById(R.id.attrName)).setText(goods_attr.get(i).getName());
				((TextView)inflateView.findViewById(R.id.attrValue)).setText(goods_attr.get(i).getValue());
				goodsAttrLayoutItem.addView(inflateView);
			}
		}else{
			goodsAttrLayout.setVisibility(View.GONE);
		}
		

		//图文详情
		webview = (WebView)view.findViewById(R.id.webview);
		// The user agent gets an app and version suffix appended, so the loaded page can tell it
		// runs inside this app.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setUserAgentString(
				webview.getSettings().getUserAgentString() + "ShopApp_Android/" + BaseApplication.version);
        // When the page finishes, the client hides the loading state and sets the flag that blocks
        // reloading.
        WebViewClient mClient = new WebViewClient(){
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		hideLoading();
        		isWapSuccess = true;
        		super.onPageFinished(view, url);
        	}
        };
        webview.setWebViewClient(mClient);
        // This stores the time setupView finishes; no load has started yet, since loading waits
        // for the pull-up.
        loadingTimeMillis = System.currentTimeMillis();
        hideLoading();
	}
	
	
	//手机专享
	private void phoneSave(String phoneSave){
		// An empty value or "0" hides the "phone only" block. Otherwise it shows the saved amount,
		// such as "已省 5 元".
		if(TextUtils.isEmpty(phoneSave)||"0".equals(phoneSave)){
			phoneOnlyLayout.setVisibility(View.GONE);
		}else{
			phoneOnlyTv.setText("已省 "+phoneSave+" 元");
			phoneOnlyLayout.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Sets the promotion list to the full height of its rows, so the list shows every entry inside
     * the scrolling page without scrolling itself. measure(0,0) measures each row with no size
     * limit. For example, three rows of 40px with a 1px divider give 120 + 1×2 = 122px. It is only
     * called after a non-empty list has been set.
     */
    private void initListAdapter(){
        ListAdapter listAdapter =pmsListView.getAdapter();
        int totalHeight = 0;
        if(listAdapter != null){
            for(int i = 0;i < listAdapter.getCount();i++){
                View listItem = listAdapter.getView(i,null,pmsListView);
                listItem.measure(0,0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = pmsListView.getLayoutParams();
            params.height = totalHeight+(pmsListView.getDividerHeight()*(listAdapter.getCount()-1));
            pmsListView.setLayoutParams(params);
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectSizeTv:
			if(showSkuListener!=null){
				showSkuListener.showSkuOnClick();
			}
			break;
		// These ids are accepted but do nothing here.
		case R.id.fl_goto_cart:
		case R.id.ll_kefu:
		case R.id.addcart:
		case R.id.btn_buy_go:
		case R.id.gotoTv:
		case R.id.moreCommentLayout:
		case R.id.tv_go_web:
			break;
		
		case R.id.tv_comment_count:
			((ProductDetailActivity)getActivity()).getIndicatorViewPager().setCurrentItem(2, true);
			break;
		case R.id.tv_pms_arrow://促销
			ScrollView1.getScrollY();
			if(View.GONE==llPmsListView.getVisibility()){
				// Bounds have to be set by hand, because setCompoundDrawables draws using the
				// drawable's own bounds, which start empty.
				Drawable nav_up=getResources().getDrawable(R.drawable.arrow_up);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
				pmsArrowTv.setCompoundDrawables(null, null, nav_up, null);				
				llPmsListView.setVisibility(View.VISIBLE);
			}else{
				Drawable nav_up=getResources().getDrawable(R.drawable.arrow_down);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
				pmsArrowTv.setCompoundDrawables(null, null, nav_up, null);	
				llPmsListView.setVisibility(View.GONE);
			}
			
			
			break;
		case R.id.banner:
			showBannerBigPic(detailModel.getGoods_image());
			break;
		default:
			// Any other clicked view that carries a tag opens a new product detail screen, with
			// the tag text as the product id. Views without a tag are ignored.
			if(v.getTag()!=null){	
				Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
				intent.putExtra("productId", v.getTag().toString());
				startActivity(intent);
			}
			break;
		}
	}


    public void onEventMainThread(ShareRedPaket event){
		
	}
	
	/**
	 * Starts a task that runs at once and then every 1000 ms on the timer's own thread. Code 2
	 * counts to the end, 1 counts to the start, and 3 counts to the flash-sale end. Each task
	 * stops itself once its limit is reached.
	 */
	public void initTimer(int code){
		mTimer = new Timer();
		if(2==code){
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					// Keeps counting while more than one second remains. For example, with end
					// minus service time equal to 3, the first two ticks show the remaining time
					// and the third shows the ended text and cancels.
					if((detailModel.getTime_end()-detailModel.getService_time()>1)){
						Date d1 = new Date(detailModel.getTime_end()*1000L);
						Date d2= new Date(detailModel.getService_time()*1000L);
						SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
						String str = DateUtil.getDistanceTime(sdf.format(d2), sdf.format(d1));
						// Moving the model's server time forward by one each tick keeps the
						// countdown tied to server time without asking the server again.
						detailModel.setService_time(detailModel.getService_time()+1);
						msg.what = 0;
						msg.obj = str;
						handler.sendMessage(msg);
					}else{
						msg.what = 1;
						msg.obj = "已结束";
						handler.sendMessage(msg);
						if(mTimer!=null){
							mTimer.cancel();
						}
					}
				}
			}, 0,1000);
		}else if(1==code){
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					
					// Counts while service time is at or before the start. The first tick after
					// that shows "抢购中" and cancels, but does not switch to the code 2 countdown.
					if((detailModel.getService_time()-detailModel.getTime_begin()<1)){
						Date d1 = new Date(detailModel.getTime_begin()*1000L);
						Date d2= new Date(detailModel.getService_time()*1000L);
						SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
						String str = DateUtil.getDistanceTime(sdf.format(d2), sdf.format(d1));
						detailModel.setService_time(detailModel.getService_time()+1);
						msg.what = 3;
						msg.obj = str;
						handler.sendMessage(msg);
					}else{//即将开始-抢购中
						msg.what = 4;
						msg.obj = "抢购中";
						handler.sendMessage(msg);
						if(mTimer!=null){
							mTimer.cancel();
						}
					}
				}
			}, 0,1000);		
		}else if(3==code){
			//秒杀
			 mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						// Runs until service time passes the activity end time, writing the
						// remaining time to the flash-sale label.
						if((detailModel.getService_time()-detailModel.getActivity_endtime()<1)){
							SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
							long localTime = detailModel.getService_time()*1000L;
							 long ServerTime = Long.valueOf(detailModel.getActivity_endtime()*1000L);
							String str = DateUtil.getDistanceTime(sdf.format(localTime),sdf.format(ServerTime),true);
							detailModel.setService_time(detailModel.getService_time()+1);
							msg.what = 5;
							msg.obj = str;
							handler.sendMessage(msg);
						}else{
							//倒计时结束,再次请求接口
							msg.what = 6;
							// No text is attached. Handler code 6 only triggers the refetch.
							handler.sendMessage(msg);
							if(mTimer!=null){
								mTimer.cancel();
							}
						}
					}
				}, 0,1000);	
		}
	}

	/**
	 * 设置sku文字
	 */
	public void setSkuTxt(String skuTxt){
		selectSizeTv.setText(skuTxt);
	}
	
	
	/**
	 * Pager adapter over a fixed list of views that were already built, one per banner image.
	 */
	class SimpleAdapter extends PagerAdapter {
		
		private ArrayList<View> mViewList = new ArrayList<View>();
		
		public SimpleAdapter(ArrayList<View> list) {
			mViewList = list;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page when the data changes, because
			// these views are reused rather than recreated.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViewList.get(position);
			// The same view object may still be attached from an earlier instantiate, so it is
			// removed first. Adding a view that already has a parent would throw.
			container.removeView(view);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		    container.removeView((View) object);
		}
	}
	
	/**
	 * Builds the full-screen image dialog the first time only, using the images passed on that
	 * call. Later calls show the same dialog even if a different list is passed.
	 */
	private void showBannerBigPic(ArrayList<String> imgs){
		if(bannerBigPic==null){
			bannerBigPic = new Dialog(getActivity(),R.style.dialog_loaing2);
			View viewToLoad = LayoutInflater.from(getActivity()).inflate(R.layout.productviewpager, null);
			bannerBigPic.setContentView(viewToLoad);
			bannerBigPic.setCanceledOnTouchOutside(true);
			bannerBigPic.setCancelable(true);
			if(imgs!=null&&imgs.size()>0){
				ArrayList<View> viewList = new ArrayList<View>();
				for (String model : imgs) {
					ImageView imageView = (ImageView)LayoutInflater.from(getActivity()).inflate(R.layout.comment_banner_item, null);
					VolleyTool.getInstance(getActivity()).displayImage(model, imageView);
					viewList.add(imageView);
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Tapping any enlarged image closes the dialog.
							if(bannerBigPic!=null){
								bannerBigPic.dismiss();
							}
							
						}
					});
				}
				BigPicAdapter adapter = new BigPicAdapter(viewList);		
				Banner banner = (Banner) viewToLoad.findViewById(R.id.banner);
				banner.setAdapter(adapter);
			}
		}
		bannerBigPic.show();

	}
	
	//商品详情 销售属性点击回调
	public interface IShowSkuOnClickListener {
		public void showSkuOnClick();
	}
	
	

	//滑动显示图文详情
	public interface ISecondViewShowListener{
		public void secondViewShow(boolean isShow);
	}

	/**
	 * 详情页滑动到第二个界面
	 * @param secondViewShowListener
	 */
	public void setOnSecondViewShowListener(
			ISecondViewShowListener secondViewShowListener) {
		// Stores the listener that the pull-up and pull-down callbacks notify. It may be null, in
		// which case they skip it.
		this.secondViewShowListener = secondViewShowListener;
	}

	public void setOnShowSkuOnClickListener(IShowSkuOnClickListener showSkuListener) {
		this.showSkuListener = showSkuListener;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is reported to both analytics agents here, paired with the page-end calls in
		// onPause.
		MobclickAgent.onPageStart("GoodsParameterFragment");  
		TCAgent.onPageStart(getActivity(), "GoodsParameterFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodsParameterFragment");
		TCAgent.onPageEnd(getActivity(), "GoodsParameterFragment");
	}

	@Override
	public void pageChangeIndex(int index, int selectedIndex) {
		
	}

	@Override
	public void pageChangeLastIndex() {
		
	}

	@Override
	public void pageChangeIndex(String index) {
		// The banner supplies the counter text already formatted, and it is shown as given.
		picIndexTv.setText(index);
	}

	@Override
	public void onDestroyView() {
		// The timer is cancelled before the handler queue is cleared, so no further tick can add a
		// message after the clear and touch views that are being destroyed.
		EventBus.getDefault().unregister(this);
		if(mTimer!=null){
			mTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
}
