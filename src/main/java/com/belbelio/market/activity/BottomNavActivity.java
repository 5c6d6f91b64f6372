/*
 * Hosts five tab fragments behind a bottom bar whose titles and icons come from a JSON list of
 * BottomAdvert entries. The list is read from cache, or, when the cache is empty, requested
 * through BottomService and delivered back as a String event. Until that list exists the bar stays
 * hidden and no tab is shown. initData lays out the bar, picks the start tab from the launching
 * intent and hands it to setTabSelection, which resets every tab, hides every fragment and adds or
 * shows one in a single transaction. Around this it keeps the cart badge count, caches home banner
 * data, handles Back and shows one-time advert dialogs.
 */
package com.belbelio.market.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.event.MainPageEvent;
import com.belbelio.market.fragment.BabyFragment;
import com.belbelio.market.fragment.CartGroupFragment;
import com.belbelio.market.fragment.HomePageFragment;
import com.belbelio.market.fragment.MineFragment;
import com.belbelio.market.fragment.MotherFragment;
import com.belbelio.market.helper.AdvertDialogHelper;
import com.belbelio.market.helper.AutoLoginHelper;
import com.belbelio.market.jpush.JPushUtil;
import com.belbelio.market.model.BottomAdvert;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.AdvertFullViewService;
import com.belbelio.market.service.BottomService;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.service.ShoppingCartService;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class BottomNavActivity extends BaseFragmentActivity implements View.OnClickListener {
	// 定义5个index，分别为MAINPAGE, MOTHER, BABY, SHOPPING, MINE
	public static final int MAINPAGE = 0, MOTHER = 1, BABY = 2, SHOPPING = 3, MINE = 4;
	/**
	 * Set true in onResume and false in onPause, so it tells whether this activity is between
	 * those two calls.
	 */
	public static boolean isForeground = false;
	/**
	 * Index last passed to setTabSelection; onKeyDown uses it to choose what Back does, and the
	 * two advert helpers act only while it equals their tab.
	 */
	private int pageIndex = 0;
	/**
	 * Raw JSON of the bottom-bar entries. Empty means the bar is not loaded yet, and several
	 * methods test this first: clearAllStatus skips its work, onNewIntent refetches, and Back
	 * exits on a double press.
	 */
	private String advStr = "";
	private boolean isMeasured = false;

	private HomePageFragment homePageFragment;
	private MotherFragment motherFragment;
	private BabyFragment babyFragment;

	private CartGroupFragment cartGroupFragment;
	private MineFragment mineFragment;
	private LinearLayout bottomTabLayout;
	private TextView txt11, txt12, txt13, txt14, txt15;
	private ImageView iv11, iv12, iv13, iv14, iv15;
	/**
	 * Badge over the cart tab showing Constant.productsSum; hidden whenever the count is zero or
	 * less.
	 */
	public TextView cartHot;
	private LinearLayout lay11, lay12, lay13, lay14, lay15;

	/**
	 * Filled by initBottomTab from list positions 0 to 4 in this order: home, cart, fifth item,
	 * second item, third item.
	 */
	private BottomAdvert mainAdv, shopAdv, mineAdv, monAdv, babyAdv;

	/**
	 * Set in init from this activity's support fragment manager; every tab transaction goes
	 * through it.
	 */
	private static FragmentManager fMgr;

	/**
	 * Intent that decides the start tab: the launch intent from init, replaced by each
	 * onNewIntent; onKeyDown also reads and clears its "isFromDetail" flag.
	 */
	private Intent exIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for the onEventMainThread handlers below; the check keeps a second
		// registration from happening.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
		setContentView(R.layout.activity_comm_tab);

		context = this;

		// 友盟自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(BottomNavActivity.this);

		MobclickAgent.updateOnlineConfig(this);
		// The remote "upgrade_mode" value lists version names separated by semicolons, with
		// full-width semicolons first turned into ASCII ones. If the running version name equals
		// any entry, a forced update is requested and the loop stops at that match. An empty value
		// or "0" skips all of this.
		String upgrade_mode = MobclickAgent.getConfigParams(this, "upgrade_mode");
		if (!TextUtils.isEmpty(upgrade_mode) && !"0".equals(upgrade_mode)) {
			upgrade_mode = upgrade_mode.replaceAll("；", ";");
			String[] upgrade_mode_array = upgrade_mode.split(";");
			for (String mode : upgrade_mode_array) {
				String versionName = JPushUtil.GetVersion(context);
				if (mode.equals(versionName)) {
					UmengUpdateAgent.forceUpdate(this);
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

						@Override
						public void onUpdateReturned(int updateStatus, UpdateResponse arg1) {

						}

					});

					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

						@Override
						public void onClick(int status) {
							// 强制更新时，用户不选择更新则退出应用
							switch (status) {
							// Button status 5 leaves the app running; every other status ends the
							// process through System.exit(0).
							case 5:

								break;
							default:

								clearTask();
								System.exit(0);
								break;
							}

						}

					});

					break;
				}
			}

		}

		CacheService.getLoginUser(getApplicationContext());

		// 从本地加载底部广告子项数据--为空则请求网络
		advStr = CacheService.getBottomAdvert(getApplicationContext());

		// 初始化推送并设置别名
		JPushInterface.init(getApplicationContext());
		// A signed-out user gets the alias "_1" instead of a user id.
		JPushUtil.setAlias(getApplicationContext(), (BaseApplication.getUser_2() != null ? BaseApplication.getUser_2().getUserId() : "_1"));
		LogUtil.e("registid", JPushInterface.getRegistrationID(context));
		// 升级新版本内容,推送tag
		if (CacheService.getAppCode(context) != JPushUtil.GetVersionCode(context)) {
			JPushUtil.setTag(context, JPushUtil.GetVersionCode(context) + ",", null);
			CacheService.setAppCode(context, JPushUtil.GetVersionCode(context));
		}

		// init must run before initData, which writes to the views it looks up.
		init();
		// With no cached bar data a loading view is shown and onEventMainThread(String) later
		// calls initData; with cached data the tabs are built at once.
		if (TextUtils.isEmpty(advStr)) {
			showLoading(false);
			BottomService.getBottomAdvert(context);
		} else {

			initData();
		}
		// 更新购物车数量
		if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
			getCartCount();
		}
		// 自动登录
		AutoLoginHelper.autoLogin(this, "login");
		// Starts the home banner request now, whether or not the home fragment exists yet.
		initIndexData();

		if (ConnectionUtil.haveConnection(context)) {
			// 启动全屏广告服务
			Intent advertFullViewService = new Intent(context, AdvertFullViewService.class);
			startService(advertFullViewService);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets initData pick the tab it asks for instead of the launch
		// intent's choice.
		exIntent = intent;
		if (TextUtils.isEmpty(advStr)) {
			showLoading(false);
			BottomService.getBottomAdvert(context);
		} else {
			clearAllStatus();
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		// Each bar item's layout id maps to one tab constant; clicks from any other view are
		// ignored.
		switch (v.getId()) {
		case R.id.lay11:
			setTabSelection(MAINPAGE);
			break;
		case R.id.lay12:
			setTabSelection(MOTHER);
			break;
		case R.id.lay13:
			setTabSelection(BABY);
			break;
		case R.id.lay14:
			setTabSelection(SHOPPING);
			break;
		case R.id.lay15:
			setTabSelection(MINE);
			break;
		}
	}

	/**
	 * Looks up the views, wires the five bar items to onClick and hides the bar; it must run
	 * before initBottomTab, clearAllStatus or setTabSelection, which all use these fields.
	 */
	public void init() {
		bottomTabLayout = (LinearLayout) findViewById(R.id.bottomTabLayout);
		iv11 = (ImageView) findViewById(R.id.iv11);
		iv12 = (ImageView) findViewById(R.id.iv12);
		iv13 = (ImageView) findViewById(R.id.iv13);
		iv14 = (ImageView) findViewById(R.id.iv14);
		iv15 = (ImageView) findViewById(R.id.iv15);
		lay11 = (LinearLayout) findViewById(R.id.lay11);
		lay12 = (LinearLayout) findViewById(R.id.lay12);
		lay13 = (LinearLayout) findViewById(R.id.lay13);
		lay14 = (LinearLayout) findViewById(R.id.lay14);
		lay15 = (LinearLayout) findViewById(R.id.lay15);
		txt11 = (TextView) findViewById(R.id.txt11);
		txt12 = (TextView) findViewById(R.id.txt12);
		txt13 = (TextView) findViewById(R.id.txt13);
		txt14 = (TextView) findViewById(R.id.txt14);
		txt15 = (TextView) findViewById(R.id.txt15);

		lay11.setOnClickListener(this);
		lay12.setOnClickListener(this);
		lay13.setOnClickListener(this);
		lay14.setOnClickListener(this);
		lay15.setOnClickListener(this);

		cartHot = (TextView) findViewById(R.id.shopping_cart_hot);

		fMgr = getSupportFragmentManager();
		// Seeds exIntent with the launch intent so initData can read its tab choice.
		exIntent = getIntent();
		// 初始隐藏Tab栏
		bottomTabLayout.setVisibility(View.GONE);

	}

	/**
	 * Parses advStr and fills the bar by list position. Entries 0 to 2 only set titles; entries 3
	 * and 4 also decide whether the second and third bar items appear, and a title of "0" hides
	 * just their text. Example: a four-entry list shows the second item but hides the third. With
	 * empty advStr it requests the data again instead.
	 */
	private void initBottomTab() {
		if (TextUtils.isEmpty(advStr)) {
			BottomService.getBottomAdvert(context);
		} else {
			List<BottomAdvert> list = BottomAdvert.parseList(advStr, new TypeToken<List<BottomAdvert>>() {
			});
			if (list != null && list.size() > 0) {
				mainAdv = list.get(0); // 首页默认选中的标签的icon和文字
				txt11.setText(mainAdv.getTitle());

			}
			if (list != null && list.size() > 1) {
				shopAdv = list.get(1); // 购物车默认选中的标签的icon和文字
				txt14.setText(shopAdv.getTitle());

			}
			if (list != null && list.size() > 2) {
				mineAdv = list.get(2); // 底部第五个标签的icon和文字
				txt15.setText(mineAdv.getTitle());
			}
			if (list != null && list.size() > 3) {
				monAdv = list.get(3); // 底部第二个标签的icon和文字，title为0时，不显示文字
				if (!"0".equals(monAdv.getTitle())) {
					txt12.setText(monAdv.getTitle());
					txt12.setVisibility(View.VISIBLE);
				} else {
					txt12.setVisibility(View.GONE);
				}
				lay12.setVisibility(View.VISIBLE);

			} else {
				lay12.setVisibility(View.GONE);
			}

			if (list != null && list.size() > 4) {
				babyAdv = list.get(4);// 底部第三个标签的icon和文字，title为0时，不显示文字
				if (!"0".equals(babyAdv.getTitle())) {
					txt13.setText(babyAdv.getTitle());
					txt13.setVisibility(View.VISIBLE);
				} else {
					txt13.setVisibility(View.GONE);
				}
				lay13.setVisibility(View.VISIBLE);

			} else {
				lay13.setVisibility(View.GONE);
			}

			// The bar becomes visible once a non-empty string has been parsed, even when the
			// parsed list has no entries.
			bottomTabLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the bar, then works out the start tab. A VIEW intent with a URI picks the tab from
	 * its path or host, tested in the order home, mother, baby, cart, user centre; the first match
	 * wins and no match keeps the previous pageIndex. Any other intent uses the "tabIndex" extra,
	 * defaulting to MAINPAGE.
	 */
	private void initData() {

		initBottomTab();

		if (exIntent != null) {
			String action = exIntent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = exIntent.getData();
				LogUtil.e("MARKET", "BottomNav uri: " + uri + " tabName: " + (uri != null ? uri.getPath() : null));
				if (uri != null) {
					String tabName = uri.getPath() != null ? uri.getPath() : "";
					String tabHost = uri.getHost() != null ? uri.getHost() : "";
					// Matching uses contains, so a path such as "/a/cart.html" or a host "cart"
					// both select SHOPPING (3).
					if (tabName.contains("index.html") || tabHost.contains("index")) {
						pageIndex = MAINPAGE;
					} else if (tabName.contains("mother.html") || tabHost.contains("mother")) {
						pageIndex = MOTHER;
					} else if (tabName.contains("baby.html") || tabHost.contains("baby")) {
						pageIndex = BABY;
					} else if (tabName.contains("cart.html") || tabHost.contains("cart")) {
						pageIndex = SHOPPING;
					} else if (tabName.contains("mysb.html") || tabHost.contains("usercenter")) {
						pageIndex = MINE;
					}
				}
			} else {
				pageIndex = exIntent.getIntExtra("tabIndex", MAINPAGE);
			}
		}
		setTabSelection(pageIndex);
	}

	public Intent getExIntent() {
		return exIntent;
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	public void setTabSelection(int index) {
		// 每次选中之前清除掉上次的选中状态
		clearAllStatus();
		// Every hide, add and show step goes into this one transaction, committed at the end; the
		// early returns below leave it uncommitted when the chosen tab is already visible, so
		// fragment visibility stays as it was.
		FragmentTransaction transaction = fMgr.beginTransaction();
		// 隐藏所有fragment
		hideFragments(transaction);
		// pageIndex is set before the switch because showHomaPageAdvert and showMineFragmentAdvert
		// act only when it already equals their tab.
		pageIndex = index;
		switch (index) {
		case MAINPAGE:
			showHomaPageAdvert();
			// 改变选中tab的图片和文字颜色
			txt11.setTextColor(getResources().getColor(R.color.title_bar_bg));
			VolleyTool.getInstance(context).displayImage(mainAdv.getIconUrl(), iv11);
			// A new fragment is made when the field is null or the manager holds none under its
			// tag, as after the activity is recreated; an existing hidden one is only shown.
			if (homePageFragment == null || fMgr.findFragmentByTag(HomePageFragment.TAG) == null) {
				// 如果HomePageFragment为空，则创建一个并添加到界面上
				homePageFragment = new HomePageFragment();
				// The banner answer may have come before the tab: hand on the copy initIndexData keeps,
				// as onSuccess does for a tab that has no view yet.
				homePageFragment.setResult(DBHelper.getInstance(context).getBrandInfo("-1", "1"));
				transaction.add(R.id.content, homePageFragment, HomePageFragment.TAG);
			} else if (!fMgr.findFragmentByTag(HomePageFragment.TAG).isVisible()) {
				// 如果HomePageFragment不为空，则直接将它显示出来
				transaction.show(homePageFragment);
			} else {
				return;
			}

			break;
		case MOTHER:
			txt12.setTextColor(getResources().getColor(R.color.title_bar_bg));
			if (monAdv != null)
				VolleyTool.getInstance(context).displayImage(monAdv.getIconUrl(), iv12);
			if (motherFragment == null || fMgr.findFragmentByTag(MotherFragment.TAG) == null) {
				// 如果MotherFragment为空，则创建一个并添加到界面上
				motherFragment = new MotherFragment();
				transaction.add(R.id.content, motherFragment, MotherFragment.TAG);
			} else if (!fMgr.findFragmentByTag(MotherFragment.TAG).isVisible()) {
				// 如果MotherFragment不为空，则直接将它显示出来
				transaction.show(motherFragment);
				// For the mother, baby and cart tabs, showing a hidden fragment again also reloads
				// its data; the home and mine tabs are shown as they were.
				motherFragment.initData();
			} else {
				return;
			}

			break;
		case BABY:
			txt13.setTextColor(getResources().getColor(R.color.title_bar_bg));
			if (babyAdv != null)
				VolleyTool.getInstance(context).displayImage(babyAdv.getIconUrl(), iv13);
			if (babyFragment == null || fMgr.findFragmentByTag(BabyFragment.TAG) == null) {
				// 如果BabyFragment为空，则创建一个并添加到界面上
				babyFragment = new BabyFragment();
				transaction.add(R.id.content, babyFragment, BabyFragment.TAG);
			} else if (!fMgr.findFragmentByTag(BabyFragment.TAG).isVisible()) {
				// 如果BabyFragment不为空，则直接将它显示出来
				transaction.show(babyFragment);
				babyFragment.initData();
			} else {
				return;
			}
			break;
		case SHOPPING:
			txt14.setTextColor(getResources().getColor(R.color.title_bar_bg));
			VolleyTool.getInstance(context).displayImage(shopAdv.getIconUrl(), iv14);
			if (cartGroupFragment == null || fMgr.findFragmentByTag(CartGroupFragment.TAG) == null) {
				// 如果CartGroupFragment为空，则创建一个并添加到界面上
				cartGroupFragment = new CartGroupFragment();
				// The cart fragment gets setIsServerData(0) both when created and when shown
				// again, before initNewData reloads it.
				cartGroupFragment.setIsServerData(0);
				transaction.add(R.id.content, cartGroupFragment, CartGroupFragment.TAG);
			} else if (!fMgr.findFragmentByTag(CartGroupFragment.TAG).isVisible()) {
				// 如果CartGroupFragment不为空，则直接将它显示出来
				transaction.show(cartGroupFragment);
				cartGroupFragment.setIsServerData(0);
				cartGroupFragment.initNewData();
			} else {
				return;
			}
			break;
		case MINE:
			showMineFragmentAdvert();
			txt15.setTextColor(getResources().getColor(R.color.title_bar_bg));
			VolleyTool.getInstance(context).displayImage(mineAdv.getIconUrl(), iv15);
			if (mineFragment == null || fMgr.findFragmentByTag(MineFragment.TAG) == null) {
				// 如果MineFragment为空，则创建一个并添加到界面上
				mineFragment = new MineFragment();
				transaction.add(R.id.content, mineFragment, MineFragment.TAG);
			} else if (!fMgr.findFragmentByTag(MineFragment.TAG).isVisible()) {
				// 如果MineFragment不为空，则直接将它显示出来
				transaction.show(mineFragment);
			} else {
				return;
			}
			break;
		default:
			break;
		}

		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, at the cost of that change being lost if the activity is later restored.
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); // 设置动画
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearAllStatus() {
		// Resets each bar item to white text and its unselected image (getImageUrl, while
		// setTabSelection uses getIconUrl for the selected one); with empty advStr nothing is
		// parsed yet, so nothing is reset.
		if (!TextUtils.isEmpty(advStr)) {
			txt11.setTextColor(getResources().getColor(R.color.white));
			txt12.setTextColor(getResources().getColor(R.color.white));
			txt13.setTextColor(getResources().getColor(R.color.white));
			txt14.setTextColor(getResources().getColor(R.color.white));
			txt15.setTextColor(getResources().getColor(R.color.white));
			if (mainAdv != null)
				VolleyTool.getInstance(context).displayImage(mainAdv.getImageUrl(), iv11);
			if (shopAdv != null)
				VolleyTool.getInstance(context).displayImage(shopAdv.getImageUrl(), iv14);
			if (mineAdv != null)
				VolleyTool.getInstance(context).displayImage(mineAdv.getImageUrl(), iv15);
			if (monAdv != null)
				VolleyTool.getInstance(context).displayImage(monAdv.getImageUrl(), iv12);
			if (babyAdv != null)
				VolleyTool.getInstance(context).displayImage(babyAdv.getImageUrl(), iv13);
		}
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each existing fragment is told to hideLoad and queued for hiding; fragments never
		// created are skipped.
		if (homePageFragment != null) {
			homePageFragment.hideLoad();
			transaction.hide(homePageFragment);
		}
		if (motherFragment != null) {
			motherFragment.hideLoad();
			transaction.hide(motherFragment);
		}
		if (babyFragment != null) {
			babyFragment.hideLoad();
			transaction.hide(babyFragment);
		}
		if (cartGroupFragment != null) {
			cartGroupFragment.hideLoad();
			transaction.hide(cartGroupFragment);
		}
		if (mineFragment != null) {
			mineFragment.hideLoad();
			transaction.hide(mineFragment);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		MobclickAgent.onPageStart("BottomNavActivity"); // 统计某个页面
		CacheService.getLoginUser(this);
		isForeground = true;

		// For a guest the badge count and Constant.productsTotal come from the local cart tables,
		// the total parsed from the stored price-sum string; a signed-in user's count comes from
		// getCartCount.
		if ((BaseApplication.getUser_2() == null || BaseApplication.getUser_2().getAccessToken() == null)) {
			Constant.productsSum = DBHelper.getInstance(context).getCartSum();
			String cartPhonePriceSum = DBHelper.getInstance(context).getCartPhonePriceSum();
			Constant.productsTotal = Float.valueOf(cartPhonePriceSum);
		}

		if (Constant.productsSum > 0) {
			cartHot.setText(String.valueOf(Constant.productsSum));
			cartHot.setVisibility(View.VISIBLE);
		} else {
			cartHot.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新购物车中的商品数量
	 */
	private void getCartCount() {

		ShoppingCartService.getCartCount(context, new ShoppingCartService.CartListener() {

			@Override
			public void beforeModifyCart() {

			}

			@Override
			public void afterModifyCart(boolean success, JSONObject data) {
				if (success) {
					Constant.productsSum = data.optInt("goods_count", 0);
					if (Constant.productsSum > 0) {
						cartHot.setText(String.valueOf(Constant.productsSum));
						cartHot.setVisibility(View.VISIBLE);
					} else {
						cartHot.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BottomNavActivity");
		CacheService.getLoginUser(this);
		isForeground = false;

	}

	/**
	 * Receives the bottom-bar JSON posted as a plain String event; an empty answer triggers
	 * another request, while a non-empty one becomes advStr and builds the tabs.
	 */
	public void onEventMainThread(String advServiceStr) {
		hideLoading();
		if (TextUtils.isEmpty(advServiceStr)) {
			BottomService.getBottomAdvert(context);
		} else {
			advStr = advServiceStr;
			initData();
		}
	}

	/**
	 * Time of the last counted Back press; a second press within 2000 ms exits.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down only. While the bar is unloaded, a second press within two
		// seconds clears the tb_product table and exits; the code then still goes on to the tab
		// handling below.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (TextUtils.isEmpty(advStr)) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					DBHelper.getInstance(context).deleteAll("tb_product");
					clearTask();
					System.exit(0);
				}
			}

			// When is_qzsj is 1 the key is reported as unhandled by returning false, and the
			// superclass is not called; otherwise Back is always consumed.
			if (BaseApplication.is_qzsj != 1) {
				if (pageIndex == MAINPAGE) {
					// Only when goBack() returns true does Back count toward the exit double
					// press; false leaves the key consumed with nothing more done.
					if (homePageFragment != null && homePageFragment.goBack()) {
						if ((System.currentTimeMillis() - exitTime) > 2000) {
							Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
							exitTime = System.currentTimeMillis();
						} else {
							DBHelper.getInstance(context).deleteAll("tb_product");
							TalkingDataAppCpa.onCustEvent2();
							TCAgent.onEvent(this, "button_activityPay");
							clearTask();
							System.exit(0);
						}
					}
				} else if (pageIndex == SHOPPING) {
					// The isFromDetail flag is cleared before navigating, so a later Back on the
					// cart tab goes home instead of returning to the product detail again.
					if (exIntent != null && exIntent.getBooleanExtra("isFromDetail", false)) {
						exIntent.putExtra("isFromDetail", false);
						Nav.from(context).toUri("http://m.shop.example/detail.html?goods_id=" + exIntent.getStringExtra("productId"));
					} else {

						setTabSelection(MAINPAGE);
					}

				} else {
					setTabSelection(MAINPAGE);
				}
				return true;
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void clearTask() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * On a successful login it shows the login advert if one is due and runs auto-login again;
	 * failed logins are ignored.
	 */
	public void onEventMainThread(LoginEvent loginEvent) {
		if (loginEvent.isLoginSuccess) {
			showLoginSucessAd(loginEvent.user.getUserId());
			AutoLoginHelper.autoLogin(this, "login");
		}
	}

	/**
	 * Shows at most one login advert per user id: only for login type 0, when the user's stored
	 * tag is not 1 and advert info exists. Advert type 1 uses the login_ok content, any other type
	 * mes_login. Dismissing stores tag 1, which stops the dialog for that user.
	 */
	private void showLoginSucessAd(final String userId) {
		if (BaseApplication.getInstance().getLoginType() == 0) {

			int loginTag = DBHelper.getInstance(this).getLoginUserInfo(userId);
			if (1 != loginTag && BaseApplication.getInstance().getAdvertInfo() != null) {

				if (BaseApplication.getInstance().getAdvertType() == 1) {
					AdvertDialogHelper.showAdDialog(this, BaseApplication.getInstance().getAdvertInfo().getLogin_ok(), new AdvertDialogHelper.dialogDismissListener() {

						@Override
						public void ondismiss() {
							DBHelper.getInstance(context).updateLoginUserInfo(userId, 1);
						}
					});
				} else {
					AdvertDialogHelper.showAdDialog(this, BaseApplication.getInstance().getAdvertInfo().getMes_login(), new AdvertDialogHelper.dialogDismissListener() {

						@Override
						public void ondismiss() {
							DBHelper.getInstance(context).updateLoginUserInfo(userId, 1);
						}
					});
				}
			}
		}
	}

	/**
	 * The shown-once tag is saved only when the dialog is dismissed, so an undismissed dialog can
	 * appear again on a later switch to the home tab.
	 */
	private void showHomaPageAdvert() {
		if (!CacheService.hasShowHomePageAdvert(this) && BaseApplication.getInstance().getAdvertInfo() != null && pageIndex == MAINPAGE) {
			AdvertDialogHelper.showAdDialog(this, BaseApplication.getInstance().getAdvertInfo().getIndex_pop(), new AdvertDialogHelper.dialogDismissListener() {

				@Override
				public void ondismiss() {
					CacheService.saveShowHomePageAdvertTag(context);
				}
			});
		}
	}

	/**
	 * Same once-only rule as showHomaPageAdvert, using the my_belbelio content and its own saved
	 * tag.
	 */
	private void showMineFragmentAdvert() {
		if (!CacheService.hasShowMinfragmentAdvert(this) && BaseApplication.getInstance().getAdvertInfo() != null && pageIndex == MINE) {
			AdvertDialogHelper.showAdDialog(this, BaseApplication.getInstance().getAdvertInfo().getMy_belbelio(), new AdvertDialogHelper.dialogDismissListener() {

				@Override
				public void ondismiss() {
					CacheService.saveShowMinfragmentAdvertg(context);
				}
			});
		}
	}

	/**
	 * Fetches home banner data. On success it posts the raw result as a MainPageEvent, hands it to
	 * an existing homePageFragment and stores it in the brand cache under keys "-1" and "1".
	 * Offline it shows a toast and posts the cached copy, if any, 1500 ms later.
	 */
	public void initIndexData() {
		if (ConnectionUtil.haveConnection(this)) {
			RequestParams params = new RequestParams();
			HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET, URLConstant.getGoodsBanner(), params, new RequestCallBack<String>() {

				@Override
				public boolean onBeforeSuccess() {
					return true;
				}

				@Override
				public void onSuccess(ResponseInfo<String> stringResponseInfo) {
					LogUtil.i(getClass().getName(), "time==" + DateUtil.getNowTime());
					EventBusManager.PostEvent(new MainPageEvent(stringResponseInfo.result));
					if (homePageFragment != null) {
						homePageFragment.setResult(stringResponseInfo.result);
					}
					// The first answer inserts the cache row and later answers update it;
					// isExitsBrandInfo decides which.
					if (DBHelper.getInstance(context).isExitsBrandInfo("-1", "1").equals("")) {
						DBHelper.getInstance(context).insertBrandCache("-1", stringResponseInfo.result, "1");
					} else {
						DBHelper.getInstance(context).updateBrandInfo("-1", stringResponseInfo.result, "1");
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					hideLoading();
					e.printStackTrace();
				}

			});
		} else {
			UIUtil.toast(this, "无网络状态，请检查网络");
			hideLoading();
			// 无网络状态下从缓存中读取
			final String aString = DBHelper.getInstance(context).getBrandInfo("-1", "1");
			if (!TextUtils.isEmpty(aString)) {
				// Posted on a view, so the cached event goes out on the main thread 1500 ms later.
				bottomTabLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						EventBusManager.PostEvent(new MainPageEvent(aString));
					}
				}, 1500);

			}
		}
	}

}
