/*
 * Shows a product's comments as a paged list that loads the next page when the user pulls up at
 * its end, and opens a dialog of enlarged images when a comment image is tapped. refreshView
 * stores the product id, resets the page counter, list and pull mode, then calls initData. The
 * pull-up listener also calls initData, guarded by isLoading. The response callback appends
 * comments and either advances pageUtil or turns off pull-up after the last page. refreshView uses
 * views bound in onCreateView, so it needs the view to exist first.
 */
package com.belbelio.market.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.uikit.component.Banner;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;
import com.quabelor.uikit.feature.view.TImageView;
import com.quabelor.util.PageUtil;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.BigPicAdapter;
import com.belbelio.market.adapter.NewReputationAdapter;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.ShareRedPaket;
import com.belbelio.market.model.Image;
import com.belbelio.market.model.Reputation;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReputationFragment extends BaseFragment  implements NewReputationAdapter.IOnImageClickListener{

	private View view;
	private TImageView star1;
	private TImageView star2;
	private TImageView star3;
	private TImageView star4;
	private TImageView star5;
	private TextView tvPercent;
	/**
	 * 没有评论
	 */
	private TextView notCommentTv;
	private PullToRefreshListView listViewPull;
	private NewReputationAdapter reputationAdapter;
	private ArrayList<Reputation> reputations = new ArrayList<Reputation>();
	/**
	 * First page number, 1; it is never changed and is used both to reset pageUtil and to tell
	 * whether an empty response came for the first page.
	 */
	private int page = 1;
	private PageUtil pageUtil = new PageUtil();
	/**
	 * Total pages reported by the server, used to detect the last page.
	 */
	private int pageCount = 1;
	// 是否正在加载  
	private boolean isLoading = false;
	private ArrayList<Image> viewList = new ArrayList<Image>();
	private ListView reputationListView;
	private PullToRefreshBase.OnRefreshListener2 listener;
	private BitmapUtils bitmapUtils;
	/**
	 * Product whose comments are loaded; refreshView compares against it to skip repeat loads of
	 * the same product.
	 */
	private String productId;

	//点击ReputationImges显示出的图片
	private Dialog bigPic;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_reputation, null);
		// 注册Event
		if (!EventBusManager.getEventBust().isRegistered(this))
			EventBusManager.getEventBust().register(this);
		// Created once per fragment and shared with the adapter; RGB_565 stores 2 bytes per pixel
		// instead of 4.
		if(bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.configDefaultLoadingImage(R.drawable.place_240x240);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_240x240);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
		initView();
		initListener();
		return view;
	}


	/**
	 * @Description: 初始化View
	 */
	private void initView() {
		tvPercent = (TextView) view.findViewById(R.id.tv_reputation_percent);
		star1 = (TImageView) view.findViewById(R.id.star_image1);
		star2 = (TImageView) view.findViewById(R.id.star_image2);
		star3 = (TImageView) view.findViewById(R.id.star_image3);
		star4 = (TImageView) view.findViewById(R.id.star_image4);
		star5 = (TImageView) view.findViewById(R.id.star_image5);
		notCommentTv = (TextView) view.findViewById(R.id.tv_not_comment);
		listViewPull = (PullToRefreshListView) view.findViewById(R.id.listview);
		// The inner ListView gets the adapter and scroll listener, while the outer view handles
		// the pull gesture.
		reputationListView = listViewPull.getRefreshableView();
		// The adapter shares the reputations list, so addAll or clear followed by
		// notifyDataSetChanged updates what is shown.
		reputationAdapter = new NewReputationAdapter(getActivity(), bitmapUtils, reputations);
		reputationAdapter.setOnImageClickListener(this);
		reputationListView.setAdapter(reputationAdapter);
		pageUtil.setPageNo(page);
	}
	private void initListener() {
		// Only pulling up from the bottom triggers loading, and the pull-down handler below is
		// empty.
		listViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listener = new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				if(!isLoading){
					isLoading = true;
					initData();
				}
			}
		};
		listViewPull.setOnRefreshListener(listener);
		reputationListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		// Logs scroll state and the visible range; for example, first item 3 with 5 visible logs
		// "3； 8".
		reputationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						//当不滚动的时候
						LogUtil.e("已经停止","SCROLL_STATE_IDLE");
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滚动时
						LogUtil.e("正在滚动","SCROLL_STATE_TOUCH_SCROLL");
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING://是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
						LogUtil.e("开始滚动","SCROLL_STATE_FLING");
						break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtil.e("屏幕内",firstVisibleItem+"； "+(firstVisibleItem+visibleItemCount));
			}
		});
	}



	/**
	 * @Description: 获取后台数据
	 */
	private void initData() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", productId);
		// Requests the page held in pageUtil, which advances only after a non-empty page arrives.
		params.addQueryStringParameter("page", String.valueOf(pageUtil.getPageNo()));
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("client","android");
		// The full loading indicator appears only while the list is empty, so later pages rely on
		// the pull indicator alone.
		if (reputations.size() <= 0) {
			showLoading(true);
		}

		HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET, BaseUrl.URL_GOODS_COMMENTS, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("get-Reputation", "url = " + getRequestUrl() + ",result = " + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if(obj!=null){
						// Only the string code "00000" counts as success; if "code" is missing,
						// get throws and the catch below handles it.
						if(obj.get("code").equals("00000")){

							JSONObject data = obj.optJSONObject("data");
							String json = data.optString("comments");

							TypeToken<List<Reputation>> type = new TypeToken<List<Reputation>>(){};
							List<Reputation> listReputation = Reputation.parseList(json, type);
							// If total_pages is absent, it defaults to 1, so the first non-empty
							// page is treated as the last.
							pageCount = data.optInt("total_pages", 1);
							if(listReputation !=null && listReputation.size() > 0){
								reputations.addAll(listReputation);
								reputationAdapter.notifyDataSetChanged();
								// With total_pages 3, pages 1 and 2 advance pageNo to 2 and 3;
								// after page 3, pull-up is switched off.
								if(pageUtil.getPageNo() == pageCount){
									listViewPull.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
								}else{
									pageUtil.setPageNo(pageUtil.getPageNo() + 1);
								}
							}else{
								// An empty first page hides the list and shows the no-comments
								// text; an empty later page toasts and stops further pulls.
								if(page == pageUtil.getPageNo()){
									listViewPull.setVisibility(View.GONE);
									notCommentTv.setVisibility(View.VISIBLE);
								}else{
									UIUtil.toast(getActivity(), "评论加载完毕");
									listViewPull.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
								}
							}
						}else{
							// A data.error message is preferred over the top-level desc.
							String error = obj.optJSONObject("data") != null ? obj.optJSONObject("data").optString("error") : "";	
							String desc = obj.optString("desc");
							if(!TextUtils.isEmpty(error)) {
								UIUtil.toast(getActivity(),error);
							} else {
								UIUtil.toast(getActivity(), desc);
							}	

							// isCover comes from BaseFragment; when it is set, the failure view is
							// shown with a retry listener.
							if(isCover) {
								loadingFail(refreshOnClickListener);
							}
						}

					}
				} catch (Exception e) {
					// Parse errors are logged and written to a crash file, and control falls
					// through to the cleanup below.
					e.printStackTrace();
					CrashHandler.saveCrashInfo2File(e, getClass().getName());
				}
				// The cleanup runs after every success path, including exceptions, so the next
				// pull-up is allowed and the pull indicator stops.
				hideLoading();
				isLoading = false;
				listViewPull.onRefreshComplete();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Shows the error message and then does the same cleanup as onSuccess.
				UIUtil.toast(getActivity(), msg);	
				hideLoading();
				isLoading = false;
				listViewPull.onRefreshComplete();
				if(isCover) {
					loadingFail(refreshOnClickListener);
				}
			}

			@Override
			public boolean onBeforeSuccess() {
				return true;
			}
		});
	}
	
	/**
	 * Retry loads the same page again, because pageNo is unchanged after a failure.
	 */
	View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideFail();
			showLoading(true);
			initData();
		}
	};
	
	
	/**
	 * If productId is unset, "12" is stored and its comments are loaded. A second call with "12"
	 * returns at once. A later empty or null id shows the no-comments text but keeps the stored
	 * id.
	 */
	public void refreshView(String productId) {
		if(TextUtils.isEmpty(this.productId)) {
			this.productId = productId;	
		} else if(this.productId.equals(productId)) {
			return;
		}

		if(!TextUtils.isEmpty(productId)) {
			this.productId = productId;
			pageUtil.setPageNo(page);
			// Restores pull-up, which an earlier product may have turned off after its last page.
			listViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			// Clearing first removes the old product's comments and leaves the list empty, so
			// initData shows the full loading indicator.
			reputations.clear();
			reputationAdapter.notifyDataSetChanged();
			listViewPull.setVisibility(View.VISIBLE);
			notCommentTv.setVisibility(View.GONE);
			initData();
		} else {
			listViewPull.setVisibility(View.GONE);
			notCommentTv.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 这一段是友盟和TalkingData页面统计使用的代码
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ReputationFragment");
		TCAgent.onPageStart(getActivity(), "ReputationFragment");
	}

	/**
	 * 这一段是友盟和TalkingData页面统计使用的代码
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ReputationFragment");
		TCAgent.onPageEnd(getActivity(), "ReputationFragment");
	}


	@Override
	public void onClick(View v) {

	}


	/**
	 * Receives ShareRedPaket events on the main thread through the EventBus method-name
	 * convention; the body does nothing.
	 */
	public void onEventMainThread(ShareRedPaket event) {

	}

	@Override
	public void onImageClick(List<String> listImages, int currentId) {
		showBigPic(listImages,currentId);
	}
	/**
	 * The dialog is created once and reused, but its content is inflated again on each call.
	 * Tapping any image dismisses it, and the banner opens at currentID. If the list is null or
	 * empty, the dialog shows with an empty layout.
	 */
	public void showBigPic(List<String> imgs, int currentID) {
		if(bigPic == null){
			bigPic = new Dialog(getActivity(), R.style.dialog_loaing2);
			bigPic.setCanceledOnTouchOutside(true);
			bigPic.setCancelable(true);
		}

		View viewToLoad = LayoutInflater.from(getActivity()).inflate(R.layout.productviewpager, null);
		bigPic.setContentView(viewToLoad);

		if (imgs != null && imgs.size() > 0) {
			ArrayList<View> viewList = new ArrayList<View>();
			for (String str : imgs){
				ImageView imageView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.comment_banner_item, null);
                VolleyTool.getInstance(getActivity()).displayImage(str, imageView);
				viewList.add(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bigPic != null)
							bigPic.dismiss();
					}
				});
			}
			BigPicAdapter adapter = new BigPicAdapter(viewList);
			Banner banner = (Banner) viewToLoad.findViewById(R.id.banner);
			banner.setAdapter(adapter, currentID);
		}
		bigPic.show();
	}



	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}


}
