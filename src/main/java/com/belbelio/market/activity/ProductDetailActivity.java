/*
 * Shows one product's detail screen. It reads the goods id from a deep link or from the extras,
 * fetches the product over HTTP and fills a three-page pager (parameters, body, reviews).
 * Add-to-cart and buy go to the server cart when a user with an access token exists, and to a
 * local database cart otherwise. On the first load the spec list is written to a temporary table
 * keyed by dbTableId; the default spec is read back from it, the SKU panel receives the same key,
 * and onDestroy deletes the rows. A Handler alternates SHOW and HIDE messages to run a timed sales
 * banner, and the lifecycle callbacks report visit count, dwell time and load time to analytics.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.ProductDetailAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.custom.RoundImageView;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.custom.view.indicator.IndicatorViewPager;
import com.belbelio.market.custom.view.indicator.ScrollIndicatorView;
import com.belbelio.market.custom.view.indicator.slidebar.ColorBar;
import com.belbelio.market.custom.view.indicator.transition.OnTransitionTextListener;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.BrandIdEvent;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.fragment.CartGroupFragment;
import com.belbelio.market.fragment.GoodsParameterFragment;
import com.belbelio.market.fragment.MobileBodyFragment;
import com.belbelio.market.fragment.ReputationFragment;
import com.belbelio.market.fragment.ShuXingFragment;
import com.belbelio.market.helper.PiwikHelper;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.ProductDetailModel;
import com.belbelio.market.model.SpecGoodsItem;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.service.ShoppingCartService;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.PreferenceUtil;
import com.belbelio.market.view.IndexViewPager;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseFragmentActivity implements TitleBar.OnRightClickListener,
		ShuXingFragment.ISkuChangeListener, ShuXingFragment.IAddCartListener,
		GoodsParameterFragment.ISecondViewShowListener,
		GoodsParameterFragment.IShowSkuOnClickListener, IndicatorViewPager.OnIndicatorPageChangeListener {
    /**
     * Width of the tab strip in dp. initDate gives the slide bar one third of its pixel width
     * minus 10; at a density of 2, 180 dp is 360 px, so the bar is 120 - 10 = 110 px.
     */
    public static final int TOP_BAR_WIDTH = 180;
    private int margin = 0;
	private Button mAddCart;
	private Button btnBuyGo;
	/**
	 * Created on first use by showSkuFragment and reused afterwards; onKeyDown hides it on back
	 * while it is visible.
	 */
	private ShuXingFragment mSkuFragment;
	private TitleBar titlebar;
	private TextView detailHot;
	private ScrollIndicatorView scrollIndicatorView;
	private IndexViewPager viewPager;
	private TextView picTxtTv;
	private IndicatorViewPager indicatorViewPager;
	private ArrayList<Fragment> viewList;
	private ProductDetailAdapter detailAdapter;
	/**
	 * Goods id sent as goods_id in each detail request and used as the key for push counts and the
	 * default-spec lookup. afterSkuChange replaces it when the chosen spec belongs to another
	 * goods id.
	 */
	private String mProductId;
	private GoodsParameterFragment goodsParameterFragment;// 商品参数
	private MobileBodyFragment mobileBodyFragment;// 商品详情
	private ReputationFragment reputationFragment;// 商品评价
	private ProductDetailModel detailModel;// 商品model
    private boolean isWapSuccess = false;
    /**
     * Set in onCreate; onPause reports both the time on the page and the load time relative to it.
     */
    private long startTimeMillis =0L;//进入该页面开始时间
    /**
     * Starts at 1 and onResume adds 1, so after the first resume it already reads 2; onStop saves
     * it to preferences.
     */
    private int visit_count = 1;//商品详情页访问次数
    /**
     * Stamped after a request fails and when insertDbAfter or the success callback finishes;
     * onPause reports it minus startTimeMillis in ms.
     */
    private long loadingTimeMillis = 0;//加载完成时间
    /**
     * Semicolon-separated source fields. When an intent exists, getBundleData leaves it ending in
     * ";", and onPause appends it as the last field before the foreground flag.
     */
    private String umengEvent = "unknown;";//用于记录来源
    /**
     * Copied from runingFore in onResume and written as " 1" or " 0" at the end of each analytics
     * string.
     */
    private boolean isRunFore = false;//程序是否在前台
    /**
     * Read from the is_from_cart extra, false when absent.
     */
    private boolean isFromCart = false;//是否来自购物车
    /**
     * Stays 0 until setupView writes spec rows, then holds the millisecond timestamp of that
     * write. It keys the temporary rows, is passed to the SKU panel, and is used by onDestroy to
     * delete them; the retry listener reads 0 as "rows not written yet".
     */
    private long dbTableId = 0L;//数据库临时表ID
    /**
     * Spec added by the bottom buttons. It is read from the temporary table on the first load with
     * a quantity of 1, then replaced by afterSkuChange. If the lookup fails it stays null and the
     * cart methods add nothing.
     */
    private SpecGoodsItem specGoodsItem;//当前选中规格
    private ImageView advertIv;//广告词条
    private TextView pushMsgTv;
    private RoundImageView pushIv;
    private View goodsPushView;
    private String tempPushPicUrl;
    /**
     * Seconds the sales banner stays visible. The default is 4, and the online config value
     * push_product_sales overrides it.
     */
    private int pushSalesShowTime = 4;
    private boolean isDefaultGoods = true;//是否默认商品
    /**
     * SHOW and HIDE are the message codes the handler switches on for the banner.
     */
    private final int SHOW = 1;//显示
    private final int HIDE = 0;//隐藏
    private ImageView buyImg;
    /**
     * Full-window layer that createAnimLayout makes anew for each fly-to-cart animation.
     */
    private ViewGroup anim_mask_layout;//动画层  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: getBundleData sets mProductId before getHttpData sends it, and
		// initView finds the views that initDate and initListener then use.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
        startTimeMillis = System.currentTimeMillis();
		TalkingDataAppCpa.onCustEvent4();
		// Registration is guarded so the same instance is not registered twice; it is what
		// delivers BrandIdEvent to onEventMainThread.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
		setSwipeBackEnable(false);
		getBundleData();
		initView();
		initDate();
		initListener();
        // A true value makes the first response write the spec rows and read the default spec
        // back.
        isDefaultGoods = true;
		getHttpData();
        showLoading(true);
	}

	/**
	 * 获取上个界面的Bundle
	 */
	public void getBundleData() {
        showLoading(true);
		Intent intent = getIntent();
		if (intent != null){
			// A deep link carries goods_id and umengEvent as URI query parameters; otherwise both
			// come from the extras. With neither, mProductId stays null.
			if(Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				Uri uri = getIntent().getData();
				if(uri != null) {
					mProductId = uri.getQueryParameter("goods_id");
                    umengEvent = uri.getQueryParameter("umengEvent");
				}
			} else if (intent.getExtras()!=null) {
				Bundle bundle = getIntent().getExtras();
				mProductId = bundle.getString("productId");
                umengEvent = bundle.getString("umengEvent");
                isFromCart = bundle.getBoolean("is_from_cart", false);
			}
            // A missing source becomes four unknown fields. The trailing ";" then closes the last
            // field, so "a;b;c;d" becomes "a;b;c;d;".
            if (TextUtils.isEmpty(umengEvent)) {
//                该产品来源；唯一指定的商家ID；关联或促销产品的ID；搜索关键字
                umengEvent = "unknown;unknown;unknown;unknown";
            }
            umengEvent += ";";
		}
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		// These lookups must run before initDate and initListener, which use the views.
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		mAddCart = (Button) findViewById(R.id.addcart);
		btnBuyGo = (Button) findViewById(R.id.btn_buy_go);
		detailHot = (TextView) findViewById(R.id.detail_hot);
		advertIv = (ImageView) findViewById(R.id.advertIv);
		scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.scrollIndicatorView);
		viewPager = (IndexViewPager) findViewById(R.id.viewPager);
		picTxtTv = (TextView) findViewById(R.id.tv_pic_txt);
		pushIv = (RoundImageView) findViewById(R.id.iv_goods_push);
		pushMsgTv = (TextView) findViewById(R.id.tv_push_msg);
        goodsPushView = findViewById(R.id.layout_goods_push);
	}

	/**
	 * Color resources for the selected and unselected tab text; the selected color also paints the
	 * slide bar.
	 */
	int selectColorId = R.color.white;
	int unSelectColorId = R.color.text_product_detail_unselect;
	
	private void initDate() {
        // The config value is parsed as seconds. A value that cannot be parsed falls back to 4,
        // and the exception is logged to the crash file.
        String showTime = MobclickAgent.getConfigParams(this, "push_product_sales");
        if (!TextUtils.isEmpty(showTime)) {
            try {
                pushSalesShowTime = Integer.parseInt(showTime);
            } catch (Exception e) {
                e.printStackTrace();
                pushSalesShowTime = 4;
                CrashHandler.saveCrashInfo2File(e, getClass().getName());
            }
        }
		// 初始化fragment
		viewList = new ArrayList<Fragment>();
		// 商品参数
		goodsParameterFragment = new GoodsParameterFragment();
		goodsParameterFragment.setOnSecondViewShowListener(this);
        goodsParameterFragment.setOnShowSkuOnClickListener(this);
		// The order of the adds fixes the page indices: 0 parameters, 1 body, 2 reviews.
		// onIndicatorPageChange depends on 1 and 2.
		viewList.add(goodsParameterFragment);
		// 商品详情
		mobileBodyFragment = new MobileBodyFragment();
		viewList.add(mobileBodyFragment);
		// 商品评价
		reputationFragment = new ReputationFragment();
		viewList.add(reputationFragment);

		// 设置滚动条滑动Bar颜色
		ColorBar colorBar = new ColorBar(context, getResources().getColor(selectColorId), 5);
		DisplayMetrics metrics = AndroidUtil.getDisplayMetrics(context);
		int width = metrics.widthPixels;
		colorBar.setWidth(AndroidUtil.dpToPx(TOP_BAR_WIDTH, context) / 3 - 10);
		scrollIndicatorView.setScrollBar(colorBar);
		// 字体颜色变化渐变
		scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(context, selectColorId, unSelectColorId));
		// 顶部文字字体颜色
		scrollIndicatorView.setTextSelectColor(selectColorId, unSelectColorId);
		
		viewPager.setOffscreenPageLimit(1);
		indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
		indicatorViewPager.setPageOffscreenLimit(2);
		detailAdapter = new ProductDetailAdapter(context, getSupportFragmentManager(), viewList);
		indicatorViewPager.setAdapter(detailAdapter);
		// Selecting page 1 and then page 0 without animation leaves the pager on the parameters
		// page. Both calls happen before initListener sets the page-change listener, so neither
		// refreshes a fragment.
		indicatorViewPager.setCurrentItem(1, false);
		indicatorViewPager.setCurrentItem(0, false);

	}

	/**
	 * 商品详情请求
	 */
	public void getHttpData() {
        // Reports the goods id as custom value slot 3 before the request is sent.
        PiwikHelper.sendCustomValue(3, "goods_id", mProductId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", mProductId);
		params.addQueryStringParameter("client", "android");
		// GET with goods_id and client=android; the callback runs on the main thread, because it
		// touches views directly.
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET, BaseUrl.URL_GOOD_SPECS, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					JSONObject json = new JSONObject(result.result);
                    LogUtil.d("ProductDetailActivity", json.toString());
                    // goods_desc is dropped after logging, so it is not part of the data the model
                    // is parsed from.
                    json.remove("goods_desc");
					// The code "00000" means success. If parsing yields a null model, nothing
					// further happens here and the loading view stays up.
					if (json.getString("code").equals("00000")) {
						detailModel = ProductDetailModel.parseModel(json.optString("data"), ProductDetailModel.class);
						if (detailModel != null) {
							setupView();
						}
					} else {
						// On an error code the share button is hidden and data.error is preferred
						// over desc for the toast; the screen then closes.
						titlebar.hideRight();
						String str = json.optJSONObject("data").optString("error", "");
						if (!TextUtils.isEmpty(str)) {
							UIUtil.toast(ProductDetailActivity.this, str);
						} else {
							UIUtil.toast(ProductDetailActivity.this, json.getString("desc"));
						}
						finish();
					}
				} catch (Exception e) {
						// Catches exceptions from parsing and from the synchronous part of
						// setupView. The failure view with a retry listener is shown only while
						// the cover (isCover) is up.
						e.printStackTrace();
						UIUtil.toast(ProductDetailActivity.this, "网络访问异常！");
                        CrashHandler.saveCrashInfo2File(e, getClass().getName());
						if (isCover) loadingFail(refreshOnClickListener);
				}
                loadingTimeMillis = System.currentTimeMillis();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
                LogUtil.e("ProductDetailActivity", msg);
				UIUtil.toast(ProductDetailActivity.this, "网络访问异常");
                 loadingTimeMillis = System.currentTimeMillis();
                hideLoading();
                if (isCover) {
                    loadingFail(refreshOnClickListener);
                }
			}

			/**
			 * 请求成功后是否立即返回数据(即后面的onSuccess方法), 判断返回false,中断请求,return true 请求继续
			 */
			@Override
			public boolean onBeforeSuccess() {
				return true;
			}
		}, true);
	}
	
	/**
	 * 初始化view的数据
	 */
	private void setupView() {

        // isDefaultGoods is true on the first load from onCreate and on retries until spec rows
        // are written. The SKU-change path sets it false, so only the first load writes the spec
        // list to the temporary table and reads the default spec back.
        if (isDefaultGoods) {
            // With no spec list there is nothing to write, so the screen fills at once and
            // dbTableId keeps its value, 0 on the first load.
            if (detailModel.getSpec_goods_list() == null || detailModel.getSpec_goods_list().size() == 0) {
                insertDbAfter();
            } else {
                // 插入临时数据库，方便取消存储。
                dbTableId = System.currentTimeMillis();
                detailModel.setDbTableId(dbTableId);
                // The insert is posted to the main thread. insertDbAfter is then posted behind it
                // through a local Handler, so the default-spec lookup runs only after the rows
                // have been written.
                mAddCart.post(new Runnable() {
                    @Override
                    public void run() {
                        DBHelper.getInstance(context).insertSpecGoods(detailModel.getSpec_goods_list(),
                                dbTableId);
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                insertDbAfter();
                            }
                        });
                    }
                });
            }
        } else {
            insertDbAfter();
        }

    }

    private void insertDbAfter() {
        // The advert image comes from application-wide advert info and is shown only in the
        // in-stock branch below.
        String advImgUrl = "";
        if (BaseApplication.getInstance().getAdvertInfo() != null) {
            advImgUrl = BaseApplication.getInstance().getAdvertInfo().getDetail_add().getImageUrl();
        }
		// goods_state 1 is pending sale, 3 ended, 4 off shelf and 2 on sale. Other values, such as
		// 5 which the cart methods check, leave the buttons as the layout sets them.
		if (1 == detailModel.getGoods_state()) {
			mAddCart.setClickable(false);
			btnBuyGo.setVisibility(View.GONE);
			mAddCart.setBackgroundColor(getResources().getColor(R.color.bg_add_cart_gray));
			mAddCart.setText("待抢购");
		} else if (3 == detailModel.getGoods_state()) {// 3.结束
			mAddCart.setText("已结束");
			mAddCart.setClickable(false);		
			btnBuyGo.setVisibility(View.GONE);
			mAddCart.setBackgroundColor(getResources().getColor(R.color.bg_add_cart_gray));
		} else if (4 == detailModel.getGoods_state()) { // 4.下架
			mAddCart.setText("已下架");
			mAddCart.setClickable(false);
			btnBuyGo.setVisibility(View.GONE);
			mAddCart.setBackgroundColor(getResources().getColor(R.color.bg_add_cart_gray));
		} else if (2 == detailModel.getGoods_state()) {
			// Only the exact string "0" counts as sold out; every other storage value shows the
			// add and buy buttons.
			if ("0".equals(detailModel.getGoods_storage())) { // 已抢光
				mAddCart.setBackgroundColor(getResources().getColor(R.color.bg_add_cart_gray));
				mAddCart.setClickable(false);
				btnBuyGo.setVisibility(View.GONE);
				mAddCart.setText("已抢光");
			} else { // 可购买
				mAddCart.setText("加入购物车");
				mAddCart.setClickable(true);
				btnBuyGo.setVisibility(View.VISIBLE);
				mAddCart.setBackgroundColor(getResources().getColor(R.color.bg_add_cart));
				btnBuyGo.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
                if (!TextUtils.isEmpty(advImgUrl)) {
                    VolleyTool.getInstance(this).displayImage(advImgUrl, advertIv);
                }
			}
		}
		loadingTimeMillis = System.currentTimeMillis();
		// 初始化商品规格
		if (goodsParameterFragment != null) {
			goodsParameterFragment.setupView(detailModel);
            // On the default path, the spec row for mProductId is read from the temporary table
            // with a quantity of 1. Pipe separators become two spaces, so "Red|XL" shows as "已选:
            // Red  XL     x1". A failed lookup is logged and the previous spec is kept.
            if (isDefaultGoods) {
                try {
                    specGoodsItem = DBHelper.getInstance(context).selectGoodsItem(mProductId, dbTableId);
                    specGoodsItem.setAddNum(1);
                    String spec_title = specGoodsItem.getSpec_value().replaceAll("\\|", "  ");
                    goodsParameterFragment.setSkuTxt("已选: " + spec_title + "     x" + specGoodsItem.getAddNum());
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
            }
		}
        // Once the data is shown, the share button appears, loading hides, and banner scheduling
        // starts.
        titlebar.showRight();
		hideLoading();
        getPushMsg();

    }

    private void getPushMsg() {
        // The banner counts table is cleared when the saved time falls on an earlier day, so the
        // frequency limit applies per day. The current time is then saved on every call.
        long lastTime = PreferenceUtil.getProductTimeMillis(context);
        long currentTimeMillis = System.currentTimeMillis();
        if (!DateUtil.isSameDay(lastTime, currentTimeMillis)) {
            DBHelper.getInstance(context).deleteAll("tb_goods_push");
        }
        PreferenceUtil.saveProductTimeMillis(context, currentTimeMillis);
        if (detailModel.getSale_info() != null) {
            // Begin and end are in seconds and are scaled to ms before comparison; a begin of 1000
            // becomes 1,000,000 ms.
            if (currentTimeMillis > detailModel.getSale_info().getSale_push_begintime() * 1000L
                    && currentTimeMillis < detailModel.getSale_info().getSale_push_endtime() * 1000L) {
                // A banner is scheduled only while the stored show count for this product is below
                // the allowed frequency.
                int dbPushSum = DBHelper.getInstance(context).getGoodsPushSum(mProductId);
                int pushSum = Integer.valueOf(detailModel.getSale_info().getSale_push_frequency());
                //可以显示推送消息
                if (dbPushSum < pushSum) {
                    // Delay before the banner appears; 3 s unless the server value parses.
                    int interval = 3;
                    try {
                        interval = Integer.parseInt(detailModel.getSale_info().getSale_push_intervalsecond());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A random image and a random area are picked from the server lists.
                    Random random = new Random();
                    ArrayList<String> listPushImageUrl = detailModel.getSale_info().getSale_goods_image_url();
                    String pushImageUrl = listPushImageUrl.get(random.nextInt(listPushImageUrl.size()));
                    //加载图片
                    VolleyTool.getInstance(getApplicationContext()).displayImage(pushImageUrl, pushIv);
                    ArrayList<String> listPushArea = detailModel.getSale_info().getSale_push_area();
                    String pushArea = listPushArea.get(random.nextInt(listPushArea.size()));
                    int minSecond = Integer.parseInt(detailModel.getSale_info().getSale_push_beginsecond());
                    int maxSecond = Integer.parseInt(detailModel.getSale_info().getSale_push_endsecond());
                    // Math.random gives a whole number from min to max inclusive; with min 10 and
                    // max 30 it is 10 + floor(r * 21), one of 10 to 30.
                    int pushSecond = minSecond + (int) (Math.random() * (maxSecond - minSecond + 1));
                    String pushContent = detailModel.getSale_info().getSale_push_content();
                    // The content template receives the seconds first and the area second.
                    String pushMsg = String.format(pushContent, String.valueOf(pushSecond), pushArea);
                    pushMsgTv.setText(pushMsg);
                    Message msg = new Message();
                    msg.what = SHOW;
                    // arg1 carries the new count (after 2 shows it is 3), and the SHOW handler
                    // stores it; the message is sent after interval seconds.
                    msg.arg1 = ++dbPushSum;
                    handler.sendMessageDelayed(msg, interval * 1000);
                }
            }
        }
    }

    /**
	 * 页面对应的点击事件
	 */
	public void initListener() {
		// This activity is the click listener; onClick dispatches by view id.
		findViewById(R.id.fl_goto_cart).setOnClickListener(this);
		findViewById(R.id.ll_kefu).setOnClickListener(this);
		mAddCart.setOnClickListener(this);
		btnBuyGo.setOnClickListener(this);
		titlebar.setOnRightClickListener(this);
        indicatorViewPager.setOnIndicatorPageChangeListener(this);
	}

	public void initCartNum() {
		// The badge reads the global cart count and is hidden at zero or below.
		if (Constant.productsSum <= 0) {
			detailHot.setVisibility(View.GONE);
		} else {
			detailHot.setText(String.valueOf(Constant.productsSum));
			detailHot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            // 点击购物车
            case R.id.fl_goto_cart:
                CartGroupFragment cartFragment = new CartGroupFragment();
                cartFragment.setIsServerData(0);
                Intent cartI = new Intent(context, ShopCartActivity.class);
                startActivity(cartI);
                break;
            // 客服
            case R.id.ll_kefu:
                // Opens the customer-service web page in a new task, with a title and the is_kf
                // flag.
                Intent kfIntent = new Intent(context, CustomerCareActivity.class);
                kfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                kfIntent.putExtra("title", "联系客服");
                kfIntent.putExtra("is_kf", true);
                kfIntent.putExtra("url", "http://kf.shop.example:8088/ChatWeb/chat/wapchat.jsp");
                startActivity(kfIntent);
                break;
            case R.id.addcart:
                // Add and buy share one path; with isBuy true, a successful add also opens the
                // cart screen.
                addGoodsToCart(false);
                break;
            case R.id.btn_buy_go:
                addGoodsToCart(true);
                break;
            case R.id.tv_comment_count:
                // 商品评价
                Intent in = new Intent(context, ReputationActivity.class);
                in.putExtra("productId", String.valueOf(mProductId));
                startActivity(in);
                break;
            default:
                break;
        }
	}

	/**
	 * 显示对应的规格参数
	 */
	private void showSkuFragment(boolean isBuy) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The panel is created once, with the model current at that time as its argument, and
		// added hidden. Later calls reuse it and update only the table id, the listeners and the
		// buy flag before showing it.
		if (mSkuFragment == null) {
			mSkuFragment = new ShuXingFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable(ShuXingFragment.DATA_PRODUCT, detailModel);
			mSkuFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.sku_fragment_layout, mSkuFragment, "sku").hide(mSkuFragment);
		}
		
		mSkuFragment.setDbTableId(dbTableId);

		mSkuFragment.setISkuChangeListener(this);
		mSkuFragment.setIAddCartListener(this);
        mSkuFragment.setBuy(isBuy);
		// commitAllowingStateLoss lets the commit run even after the state has been saved, at the
		// cost of the change being lost if the state is restored.
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(mSkuFragment).commitAllowingStateLoss();
	}

    private void addGoodsToCart(boolean isBuy) {
        // A user with an access token adds to the server cart; otherwise the item goes to the
        // local cart.
        if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
            // 商品添加到服务器（后期发送给服务器购物车的数据）
            goodsAddCart2Server(specGoodsItem, isBuy);
            // Only plain add plays the fly-to-cart animation. It starts at buycar_animat with the
            // first goods image and begins at once, without waiting for the result of the add.
            if (!isBuy) {
                int[] start_location = new int[2];//一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                findViewById(R.id.buycar_animat).getLocationInWindow(start_location);//获取按钮在屏幕的坐标
                buyImg = new ImageView(this);//buyImg是动画的图片（商品图片）
                VolleyTool.getInstance(this).displayImage(detailModel.getGoods_image().get(0), buyImg, true);
            	setAnim(buyImg, start_location);//开始执行动画  
            }
        } else {
            // 商品保存到本地购物车
            goodsAddCart2Local(specGoodsItem, isBuy);
            if (!isBuy) {
                int[] start_location = new int[2];//一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                findViewById(R.id.buycar_animat).getLocationInWindow(start_location);//获取按钮在屏幕的坐标
                buyImg = new ImageView(this);//buyImg是动画的图片（商品图片）
                VolleyTool.getInstance(this).displayImage(detailModel.getGoods_image().get(0), buyImg, true);
                setAnim(buyImg, start_location);//开始执行动画  
            }
        }
    }
	
	private void share() {
		// The share link carries the goods id and from=app. The image is the first goods image
		// when present, and the text is a string resource formatted with the goods name.
		if (detailModel != null) {
			String path = "http://m.shop.example/product_detail.html?goods_id=" + mProductId + "&from=app";
			String imagePath = null;
			if (detailModel.getGoods_image() != null && detailModel.getGoods_image().get(0) != null) {
				imagePath = detailModel.getGoods_image().get(0);
			}
			String shareTxt = String.format(getResources().getString(R.string.share_product),detailModel.getGoods_name());
			showShare("", shareTxt, path, imagePath, false);
		}
	}

	/**
	 * 商品添加到购物车中(发送给服务器)
	 * 
	 * @param specGoodsItem
	 */
	private void goodsAddCart2Server(final SpecGoodsItem specGoodsItem, final boolean isBuy) {
		if (null != specGoodsItem) {
			// 秒杀商品
			if (5 == detailModel.getGoods_state() && specGoodsItem.getAddNum() > detailModel.getActivity_limit_up()) {
				UIUtil.toast(context, "已超过购买数量限制");
				return;
			}
			// Stock is parsed from the string, and a quantity above it is refused without a
			// request.
			if (specGoodsItem.getAddNum() > Integer.valueOf(specGoodsItem.getGoods_storage())) {
				UIUtil.toast(context, "已超过商品库存");
			} else {
                ShoppingCartService.addToCart(this, specGoodsItem, new ShoppingCartService.CartListener() {

                    @Override
                    public void beforeModifyCart() {
                    }

                    @Override
                    public void afterModifyCart(boolean isModifyCartSucc, JSONObject jsonObject) {
                        if (isModifyCartSucc) {
                            TCAgent.onEvent(ProductDetailActivity.this, "button_activityshopcart");
                            // 统计购物车点击事件
                            CartProduct cartProduct = new CartProduct();
                            cartProduct.setGoods_num(specGoodsItem.getAddNum() + "");
                            UIUtil.toast(context, "恭喜，宝贝已添加到购物车");
                            //统计购物车增加量
                            StringBuilder goodsInfo = new StringBuilder();
                            goodsInfo.append(BaseApplication.deviceId + ";");
                            try {
                                goodsInfo.append(BaseApplication.getUser_2().getUserId() + ";");
                            } catch (Exception e) {
                                CrashHandler.saveCrashInfo2File(e, getClass().getName());
                                e.printStackTrace();
                                goodsInfo.append("not login;");
                            }
                            goodsInfo.append("car;");
                            goodsInfo.append(DateUtil.getNowTime() + ";");
                            goodsInfo.append(specGoodsItem.getGoods_id() + ";");
                            goodsInfo.append(String.valueOf(specGoodsItem.getAddNum()) + " ;");
                            goodsInfo.append(specGoodsItem.getPhone_price() + ";");
                            if (isRunFore) {
                                goodsInfo.append(" 1");
                            } else {
                                goodsInfo.append(" 0");
                            }
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("cart_add", goodsInfo.toString());
                            MobclickAgent.onEvent(context, "cart_add", map);
                            TCAgent.onEvent(context, "cart_add", "", map);
                            //购物车数量
                            Constant.productsSum += specGoodsItem.getAddNum();
                            CacheService.setCartLastTime(context, System.currentTimeMillis());
                            TalkingDataAppCpa.onCustEvent5();

                            initCartNum();
                            EventBus.getDefault().post(new CartAddEvent(true));

                            if (isBuy) {
                                // Page slot 6 records buy or car. Buy also opens the cart screen,
                                // and the slots are then sent as one screen view.
                                trackMe.setScreenCustomVariable(6, "page", "buy");
                                Intent intent = new Intent(context, ShopCartActivity.class);
                                startActivity(intent);
                            } else {
                                trackMe.setScreenCustomVariable(6, "page", "car");
                            }
                            trackMe.setScreenCustomVariable(3, "goods_id", mProductId);
                            trackMe.setScreenCustomVariable(7, "module", "button");
                            trackMe.setScreenCustomVariable(8, "paging_number", "1");
                            trackMe.setScreenCustomVariable(9, "position_1", "1");
                            trackMe.setScreenCustomVariable(4, "cart_goodid", specGoodsItem.getGoods_id());
                            trackMe.setScreenCustomVariable(12, "cart_price", specGoodsItem.getPhone_price());
                            trackMe.setScreenCustomVariable(13, "cart_qty", String.valueOf(specGoodsItem.getAddNum()));
                            BaseApplication.getInstance().getTracker().trackScreenView(trackMe, "/path", "des");
                        } else {
                            if (jsonObject != null) {
                                // The failure toast prefers data.error, then desc, then a generic
                                // message.
                                String error = jsonObject.optJSONObject("data").optString("error");
                                String desc = jsonObject.optString("desc");
                                if (!TextUtils.isEmpty(error)) {
                                    UIUtil.toast(context, error);
                                } else if (!TextUtils.isEmpty(desc)) {
                                    UIUtil.toast(context, desc);
                                } else {
                                    UIUtil.toast(context, "宝贝添加购物车失败");
                                }
                            } else {
                                UIUtil.toast(context, "宝贝添加购物车失败");
                            }
                        }
                    }
                });
			}
		}
	}

	/**
	 * 商品存储到本地，将来存储到服务器
	 * 
	 * @param goodsItem
	 */
	private void goodsAddCart2Local(SpecGoodsItem goodsItem, final boolean isBuy) {
		if (null != goodsItem) {
			// 秒杀商品
            int existCart = DBHelper.getInstance(context).isExistCart(goodsItem.getGoods_id());
			if (5 == detailModel.getGoods_state() && goodsItem.getAddNum() + existCart > detailModel.getActivity_limit_up()) {
				UIUtil.toast(context, "已超过购买数量限制");
				return;
			}
			if (goodsItem.getAddNum() + Integer.valueOf(existCart) > Integer.valueOf(goodsItem.getGoods_storage())) {
				UIUtil.toast(context, "已超过商品库存");
			} else {
				// 存入购物车提交服务器的数据库
				goodsItem.setGoods_seas(detailModel.getIs_haiwaigou());
				goodsItem.setGoods_name(detailModel.getGoods_name());
				goodsItem.setGoods_marketprice(detailModel.getGoods_marketprice());
				goodsItem.setStroe_id(detailModel.getStore_id());
				goodsItem.setStore_name(detailModel.getStore_name());
				goodsItem.setIs_seckill(detailModel.getActivity_name());
                boolean insertSucc = DBHelper.getInstance(context).insertCartItem(goodsItem);
                if (insertSucc) {
                    UIUtil.toast(context, "恭喜，宝贝已添加到购物车");
                    //统计购物车增加量
                    StringBuilder goodsInfo = new StringBuilder();
                    goodsInfo.append(BaseApplication.deviceId + ";");
                    try {
                        goodsInfo.append(BaseApplication.getUser_2().getUserId() + ";");
                    } catch (Exception e) {
                        CrashHandler.saveCrashInfo2File(e, getClass().getName());
                        e.printStackTrace();
                        goodsInfo.append("not login;");
                    }
                    goodsInfo.append("car;");
                    goodsInfo.append(DateUtil.getNowTime() + ";");
                    goodsInfo.append(goodsItem.getGoods_id() + ";");
                    goodsInfo.append(String.valueOf(goodsItem.getAddNum()) + " ;");
                    goodsInfo.append(goodsItem.getPhone_price() + ";");
                    if (isRunFore) {
                        goodsInfo.append(" 1");
                    } else {
                        goodsInfo.append(" 0");
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cart_add", goodsInfo.toString());
                    MobclickAgent.onEvent(context, "cart_add", map);
                    TCAgent.onEvent(context, "cart_add", "", map);
                    CacheService.setCartLastTime(context, System.currentTimeMillis());

                    trackMe.setScreenCustomVariable(7, "module", "button");
                    trackMe.setScreenCustomVariable(8, "paging_number", "1");
                    trackMe.setScreenCustomVariable(9, "position_1", "1");
                    trackMe.setScreenCustomVariable(4, "cart_goodid", goodsItem.getGoods_id());
                    trackMe.setScreenCustomVariable(12, "cart_price", goodsItem.getPhone_price());
                    trackMe.setScreenCustomVariable(13, "cart_qty", String.valueOf(goodsItem.getAddNum()));
                    Constant.productsSum += goodsItem.getAddNum();
                    try {
                        // The running total grows by price times quantity. If the price does not
                        // parse, the total is recomputed from the cart's price sum in the
                        // database.
                        double phonePrice = Double.valueOf(goodsItem.getPhone_price());
                        double productsTotalPrice = phonePrice * goodsItem.getAddNum();
                        Constant.productsTotal += productsTotalPrice;
                    } catch (Exception e) {
                        CrashHandler.saveCrashInfo2File(e, getClass().getName());
                        e.printStackTrace();
                        String cartPhonePriceSum = DBHelper.getInstance(context).getCartPhonePriceSum();
                        Constant.productsTotal = Float.valueOf(cartPhonePriceSum);
                    }

                    initCartNum();
                    EventBus.getDefault().post(new CartAddEvent(true));

                    if (isBuy) {
                        trackMe.setScreenCustomVariable(6, "page", "buy");
                        Intent intent = new Intent(context, ShopCartActivity.class);
                        startActivity(intent);
                    } else {
                        trackMe.setScreenCustomVariable(6, "page", "car");
                    }
                    BaseApplication.getInstance().getTracker().trackScreenView(trackMe, "/path", "des");
                } else {
                    UIUtil.toast(context, "宝贝添加购物车失败");
                }
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the visible SKU panel first instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSkuFragment != null && mSkuFragment.isVisible()) {
			getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(mSkuFragment)
					.commitAllowingStateLoss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ProductDetailActivity");
		TCAgent.onPageStart(context, "page_commodity_detail");
		initCartNum();
		// runingFore is 1 when the app is in the foreground.
		if (1 == runingFore) {
			isRunFore = true;
		} else {
			isRunFore = false;
		}
        visit_count ++;
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ProductDetailActivity");
        TCAgent.onPageEnd(context, "page_commodity_detail");
        // The goods_info string is: device id; user or unknown; 商品页; goods id; time; visit count;
        // whole seconds since onCreate; a blank field; load ms; source fields; foreground flag. At
        // 95,400 ms this gives "95 s;".
        StringBuilder goodsInfo = new StringBuilder();
        goodsInfo.append(BaseApplication.deviceId + ";");
        try {
            goodsInfo.append(BaseApplication.getUser_2().getUserId() + ";");
        } catch (Exception e) {
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
            e.printStackTrace();
            goodsInfo.append("unknown;");
        }
        goodsInfo.append("商品页;");
        goodsInfo.append(mProductId + ";");
        goodsInfo.append(DateUtil.getNowTime() + ";");
        goodsInfo.append(String.valueOf(visit_count) + ";");
        goodsInfo.append(String.valueOf((System.currentTimeMillis() - startTimeMillis) / 1000) + " s;");
        goodsInfo.append(" ;");
        goodsInfo.append(String.valueOf(loadingTimeMillis - startTimeMillis) + " ms;");
        goodsInfo.append(umengEvent);
        if (isRunFore) {
            goodsInfo.append(" 1");
        } else {
            goodsInfo.append(" 0");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goods_info", goodsInfo.toString());
        MobclickAgent.onEvent(context, "goods_info", map);
        TCAgent.onEvent(context, "goods_info", "", map);
	}

    @Override
    protected void onStop() {
        super.onStop();
        // The visit count is saved on every stop, so the stored value follows the latest resume
        // count.
        PreferenceUtil.saveProductDetailCount(context, visit_count);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        try {
            // Removes this screen's rows from the temporary spec table; failures are only logged.
            DBHelper.getInstance(context).deleteAll("tb_product", dbTableId + "");
        } catch (Exception e) {
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
            e.printStackTrace();
        }
		EventBus.getDefault().unregister(this);
		// Dropping all pending messages stops the banner SHOW and HIDE loop and any queued layer
		// removal.
		handler.removeCallbacksAndMessages(null);
		finish();
	}

	@Override
	public void onRightClick() {
		share();
	}

    /**
     * 创建动画层
     * @return
     */
    private ViewGroup createAnimLayout() {
    	// A transparent, full-size layer is added to the decor view so the flying image draws
    	// above all content.
    	ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
    	LinearLayout animLayout = new LinearLayout(this);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
    			LinearLayout.LayoutParams.MATCH_PARENT);
    	animLayout.setLayoutParams(lp);
    	animLayout.setId(Integer.MAX_VALUE);
    	animLayout.setBackgroundResource(android.R.color.transparent);
    	rootView.addView(animLayout);
    	return animLayout;
    }
    
    /**
     * 将需要执行动画的图片添加到动画层
     * @param vg :动画层
     * @param view :执行执行的图片
     * @param location ：初始坐标
     * @return
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,  
    		int[] location  ) {
    	// The view is placed at the start location through its left and top margins.
    	int x = location[0];
    	int y = location[1];
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT);
    	lp.leftMargin = x;
    	lp.topMargin = y;
    	view.setLayoutParams(lp);
    	return view;
    }
    
    /**
     * 执行动画
     * @param v ：需要执行动画的图片
     * 
     * @param start_location : 初始坐标
     *
     */
    private void setAnim(final View v,int[] start_location) {
    	anim_mask_layout = null;  
    	
        anim_mask_layout = createAnimLayout();  
        final ViewGroup animLayer = anim_mask_layout;
        anim_mask_layout.addView(v);//把动画小球添加到动画层  
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);  
        int[] end_location = new int[2];//这是用来存储动画结束位置的X、Y坐标  
        findViewById(R.id.fl_goto_cart).getLocationInWindow(end_location);//shopCart是那个购物车  
  
        // 计算位移  
        int endX = 0 - start_location[0] - 50;// 动画位移的X坐标  
        int endY = end_location[1] - start_location[1] - 100;// 动画位移的y坐标  
        
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);  
        translateAnimationX.setInterpolator(new LinearInterpolator());  
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数  
        translateAnimationX.setFillAfter(true);  
        // Linear X with accelerating Y makes a falling curve over 600 ms.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);  
        translateAnimationY.setInterpolator(new AccelerateInterpolator());  
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数  
        
        translateAnimationX.setFillAfter(true);  
        AnimationSet set = new AnimationSet(false);  
        set.setFillAfter(false);  
        set.addAnimation(translateAnimationY);  
        set.addAnimation(translateAnimationX);  
        set.setDuration(600);// 动画的执行时间  
        view.startAnimation(set);  
        
        // 动画监听事件  
        set.setAnimationListener(new Animation.AnimationListener() {  
            // 动画的开始  
            @Override  
            public void onAnimationStart(Animation animation) {  
                v.setVisibility(View.VISIBLE);  
            }  
  
            // 动画的结束  
            @Override  
            public void onAnimationEnd(Animation animation) {  
            	v.setVisibility(View.GONE);  
                // The layer removal is posted, so it runs after this animation callback returns
                // rather than during it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(animLayer);
                    }
                });
                // The badge is shown and then refreshed, so a zero count hides it again.
                detailHot.setVisibility(View.VISIBLE);
                initCartNum();
            }  
  
            @Override  
            public void onAnimationRepeat(Animation animation) {  
  
            }  
        });  
    }

    /**
     * EventBus calls this on the main thread for each BrandIdEvent and plays the same fly-to-cart
     * animation.
     */
    public void onEventMainThread(BrandIdEvent event) {
        int[] start_location = new int [2];//一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        findViewById(R.id.buycar_animat).getLocationInWindow(start_location);//获取按钮在屏幕的坐标
        buyImg = new ImageView(this);//buyImg是动画的图片（商品图片）
        //	载入动画图片
        VolleyTool.getInstance(this).displayImage(detailModel.getGoods_image().get(0), buyImg, true);
        setAnim(buyImg, start_location);//开始执行动画  
    }


    /**
	 * 规格改变
	 */
	@Override
	public void afterSkuChange(SpecGoodsItem skuBean) {
		if (null != skuBean) {
			this.specGoodsItem = skuBean;

			// A spec with another goods id reloads the page for that id. With isDefaultGoods
			// false, the temporary table is not rewritten and the spec chosen in the panel is
			// kept.
			if (!mProductId.equals(skuBean.getGoods_id())) {
				mProductId = skuBean.getGoods_id();
                showLoading(false);
                isDefaultGoods = false;
                getHttpData();
			}

			// The label updates at once from the panel's spec, without waiting for the reload.
			String spec_title = skuBean.getSpec_value().replaceAll("\\|", "  ");
			if (goodsParameterFragment != null) {
				goodsParameterFragment.setSkuTxt("已选: " + spec_title + "     x" + skuBean.getAddNum());
			}

		}
	}

	/**
	 * 加入购物车
	 */
	@Override
	public void afterAddCart(SpecGoodsItem skuBean, boolean isBuy) {
		if (null != skuBean) {
			// Adds from the SKU panel use the same server-or-local routing, without the animation.
			if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
				// 商品添加到服务器端
				goodsAddCart2Server(skuBean, isBuy);
			} else {
				// 商品保存到本地购物车
				goodsAddCart2Local(skuBean, isBuy);
			}
		}
	}

	/**
	 * 显示规格参数，锁定滑动
	 */
	@Override
	public void secondViewShow(boolean isSecondView) {
		// While the second view shows, the pager cannot swipe and the tab strip is replaced by
		// tv_pic_txt.
		viewPager.setCanScroll(!isSecondView);// 锁定viewpager滑动
		// true:商品参数 false:商品详情（点击）
		if (isSecondView) {
			scrollIndicatorView.setVisibility(View.GONE);
			picTxtTv.setVisibility(View.VISIBLE);
		} else {
			picTxtTv.setVisibility(View.GONE);
			scrollIndicatorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示规格参数
	 */
	@Override
	public void showSkuOnClick() {
        // Opens the panel in add mode; buy mode comes only from other callers.
        showSkuFragment(false);
	}

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // The body page is refreshed from the current model each time it is selected, and the
        // reviews page from the current goods id.
        hideLoading();
        // 商品详情
        if (1 == currentItem) {
            if (mobileBodyFragment != null && detailModel != null) {
                mobileBodyFragment.refreshView(detailModel.getMobile_body(), mProductId);
            }
        } else if (2 == currentItem) {
            // 商品评价
            if (reputationFragment != null) {
                reputationFragment.refreshView(mProductId);
            }
        }
    }

    public IndicatorViewPager getIndicatorViewPager() {
        return indicatorViewPager;
    }

    public void setIndicatorViewPager(IndicatorViewPager indicatorViewPager) {
        this.indicatorViewPager = indicatorViewPager;
    }

    /**
     * SHOW shows the banner, stores the count and schedules HIDE after pushSalesShowTime seconds;
     * it then runs into default, which only breaks. HIDE hides the banner and calls getPushMsg,
     * which schedules the next SHOW while the count is below the frequency and the window is open.
     * A frequency of 3 thus gives three shows a day.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
                    goodsPushView.setVisibility(View.GONE);
                    getPushMsg();
                    break;
                case SHOW:
                    goodsPushView.setVisibility(View.VISIBLE);
                    Animation animation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
                    goodsPushView.startAnimation(animation);
                    DBHelper.getInstance(context).insertGoodsPushSum(mProductId, msg.arg1);
                    handler.sendEmptyMessageDelayed(HIDE, pushSalesShowTime * 1000);
                default:
                    break;
            }
        }
    };

    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Replaces the failure view with the covering loader before the request is sent again.
            hideFail();
            showLoading(true);
            // A retry takes the default path until spec rows have been written, so a failed
            // first load still writes them and selects the default spec.
            isDefaultGoods = dbTableId == 0L;
            getHttpData();
        }
    };
}
