/*
 * Shows a product's reviews as a list that grows page by page. The product id comes from the
 * intent's "productId" extra, and pulling up at the end of the list requests the next page through
 * ReputationService. Each successful non-empty page is appended to the shared reputations list
 * that the adapter renders. The page number held in pageUtil advances until it reaches the
 * "total_pages" count from the response, and after that pull-up loading ends. The isLoading flag
 * ignores a pull-up while an earlier pull-up request is pending, and showBigPic displays a list of
 * image URLs in a reusable dialog holding a swipeable banner.
 */
package com.belbelio.market.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.uikit.component.Banner;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;
import com.quabelor.uikit.feature.view.TImageView;
import com.quabelor.util.PageUtil;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.belbelio.market.R;
import com.belbelio.market.adapter.NewReputationAdapter;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.model.Reputation;
import com.belbelio.market.service.ReputationService;
import com.belbelio.market.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看评论
 */
public class ReputationActivity extends BaseFragmentActivity {
    private TextView tvPercent;
    /**
     * Five star images, left to right, that setStarBar fills in half-star steps.
     */
    private TImageView star1, star2, star3, star4, star5;
    private PullToRefreshListView listViewPull;
    private ListView reputationListView;
    private NewReputationAdapter reputationAdapter;
    /**
     * The same instance is handed to NewReputationAdapter in initView, so new pages are appended
     * here and then announced with notifyDataSetChanged instead of giving the adapter a new list.
     */
    private ArrayList<Reputation> reputations = new ArrayList<Reputation>();
    private String productId;
    private Dialog bigPic;
    private BitmapUtils bitmapUtils;
    /**
     * Only seeds pageUtil in initView; all later page numbers live in pageUtil.
     */
    private int page = 1;
    private int pageSize = 20;
    private PageUtil pageUtil = new PageUtil();
    /**
     * Total page count from the last response's "total_pages". It starts at 1 and keeps its
     * previous value when a response carries no parsable JSON.
     */
    private int pageCount = 1;
    private PullToRefreshBase.OnRefreshListener2 listener;
    /**
     * Set by onPullUpToRefresh before a request and cleared in afterGetReputation whatever the
     * outcome, so a pull-up made while a pull-up request is pending is ignored.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reputation);
        // The order matters: beforeInit creates bitmapUtils, which initView hands to the adapter
        // and initListener hands to the scroll listener, and initData needs productId and the
        // adapter in place.
        beforeInit();
        initView();
        initListener();
        initData();
    }

    private void beforeInit() {
        productId = getIntent().getStringExtra("productId");
        // Without a product id there is nothing to request, so the user is told there are no more
        // reviews and the activity is asked to finish.
        if (TextUtils.isEmpty(productId)) {
            UIUtil.toast(context, "暂无更多评价");
            finish();
        }
        // A placeholder is shown while each image loads and when loading fails. RGB_565 stores 2
        // bytes per pixel instead of the 4 of ARGB_8888, at the cost of transparency.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.place_240x240);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_240x240);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }
    }

    private void initView() {
        tvPercent = (TextView) findViewById(R.id.tv_reputation_percent);
        star1 = (TImageView) findViewById(R.id.star_image1);
        star2 = (TImageView) findViewById(R.id.star_image2);
        star3 = (TImageView) findViewById(R.id.star_image3);
        star4 = (TImageView) findViewById(R.id.star_image4);
        star5 = (TImageView) findViewById(R.id.star_image5);
        listViewPull = (PullToRefreshListView) findViewById(R.id.listview);
        reputationListView = listViewPull.getRefreshableView();
        reputationAdapter = new NewReputationAdapter(ReputationActivity.this,
                bitmapUtils, reputations);
        reputationListView.setAdapter(reputationAdapter);
        // Page numbering starts at 1, so the first initData call requests page 1.
        pageUtil.setPageNo(page);

    }

    private void initListener() {
        // PULL_FROM_END enables only the pull-up gesture at the bottom of the list, which is why
        // onPullDownToRefresh is left empty.
        listViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listener = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (isLoading == false) {
                    isLoading = true;
                    initData();
                }
            }
        };
        listViewPull.setOnRefreshListener(listener);
        reputationListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        reputationListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogUtil.e("已经停止", "SCROLL_STATE_IDLE");
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogUtil.e("正在滚动", "SCROLL_STATE_TOUCH_SCROLL");
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LogUtil.e("开始滚动", "SCROLL_STATE_FLING");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Logs the visible range with an exclusive end. For example, firstVisibleItem 3
                // with 5 visible items logs "3； 8", which covers rows 3 to 7.
                LogUtil.e("屏幕内", "" + firstVisibleItem + "； " + (firstVisibleItem + visibleItemCount));

            }
        });
    }

    private void initData() {
        // Requests whichever page pageUtil currently holds. The number only moves forward in
        // afterGetReputation, so a failed or empty response leaves it unchanged and the next
        // pull-up asks for the same page again.
        ReputationService.getReputationList(ReputationActivity.this, productId,
                pageUtil.getPageNo(), new ReputationService.GetReputationListener() {
            @Override
            public void beforeGetReputation() {
                // The loading indicator is shown only while the list is still empty; later pages
                // load without it.
                if (reputations.size() <= 0) {
                    showLoading(false);
                }
            }

            @Override
            public void afterGetReputation(boolean isSuccess, String jsonStr, List<Reputation> list) {
                if (isSuccess) {
                    LogUtil.e("BELBELIO", "page refresh success");
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            // A missing "total_pages" falls back to 1, which makes the first page
                            // also the last.
                            pageCount = json.optInt("total_pages",1);
                        } catch (Exception e) {
                            CrashHandler.saveCrashInfo2File(e, getClass().getName());
                            e.printStackTrace();
                        }
                    }
                    // A null or empty list changes nothing here: no items are added, the page does
                    // not advance and the end-of-list handling does not run.
                    if (list != null && list.size() > 0) {
                        reputations.addAll(list);
                        reputationAdapter.notifyDataSetChanged();
                        // Trace with total_pages 3: after page 1 loads, pageNo becomes 2, and
                        // after page 2 it becomes 3. After page 3 the check 3 < 3 fails, so the
                        // user is told loading is complete and the mode change ends pull-up
                        // loading.
                        if (pageUtil.getPageNo() < pageCount) {
                            pageUtil.setPageNo(pageUtil.getPageNo() + 1);
                        } else {
                            UIUtil.toast(context, "评论加载完毕");
                            listViewPull.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                        }
                    }
                } else {
                    LogUtil.e("error", jsonStr);
                    // On failure, jsonStr is treated as the error text: it is logged and also
                    // shown to the user.
                    UIUtil.toast(context, jsonStr);
                }
                // These three steps run after success and failure alike. They hide the indicator,
                // allow the next pull-up and take the pull-to-refresh view out of its refreshing
                // state.
                hideLoading();
                isLoading = false;
                listViewPull.onRefreshComplete();
            }
        });

    }

    /**
     * Maps a rating to the five star images in half-star steps. The rating is multiplied by 10 and
     * truncated, so only results of 5, 10, …, 50 match a case. For example, 3.5 gives 35: three
     * full stars, one half star and one empty star. Any other value, such as 4.3 (43) or 0, leaves
     * the images as they were.
     */
    private void setStarBar(double param) {
        int temp = (int) (param * 10);
        switch (temp) {
            case 5:
                star1.setImageResource(R.drawable.starbar_half);
                star2.setImageResource(R.drawable.starbar_empty);
                star3.setImageResource(R.drawable.starbar_empty);
                star4.setImageResource(R.drawable.starbar_empty);
                star5.setImageResource(R.drawable.starbar_empty);
                break;
            case 10:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_empty);
                star3.setImageResource(R.drawable.starbar_empty);
                star4.setImageResource(R.drawable.starbar_empty);
                star5.setImageResource(R.drawable.starbar_empty);
                break;
            case 15:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_half);
                star3.setImageResource(R.drawable.starbar_empty);
                star4.setImageResource(R.drawable.starbar_empty);
                star5.setImageResource(R.drawable.starbar_empty);
                break;
            case 20:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_full);
                star3.setImageResource(R.drawable.starbar_empty);
                star4.setImageResource(R.drawable.starbar_empty);
                star5.setImageResource(R.drawable.starbar_empty);
                break;
            case 25:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_full);
                star3.setImageResource(R.drawable.starbar_half);
                star4.setImageResource(R.drawable.starbar_empty);
                star5.setImageResource(R.drawable.starbar_empty);
                break;
            case 30:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_full);
                star3.setImageResource(R.drawable.starbar_full);
                star4.setImageResource(R.drawable.starbar_empty);
                star5.setImageResource(R.drawable.starbar_empty);
                break;
            case 35:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_full);
                star3.setImageResource(R.drawable.starbar_full);
                star4.setImageResource(R.drawable.starbar_half);
                star5.setImageResource(R.drawable.starbar_empty);
                break;
            case 40:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_full);
                star3.setImageResource(R.drawable.starbar_full);
                star4.setImageResource(R.drawable.starbar_full);
                star5.setImageResource(R.drawable.starbar_empty);
                break;
            case 45:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_full);
                star3.setImageResource(R.drawable.starbar_full);
                star4.setImageResource(R.drawable.starbar_full);
                star5.setImageResource(R.drawable.starbar_half);
                break;
            case 50:
                star1.setImageResource(R.drawable.starbar_full);
                star2.setImageResource(R.drawable.starbar_full);
                star3.setImageResource(R.drawable.starbar_full);
                star4.setImageResource(R.drawable.starbar_full);
                star5.setImageResource(R.drawable.starbar_full);
                break;
        }

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to onPageStart matches the one given to onPageEnd in onPause, so the
        // analytics library can pair the two calls.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ReputationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ReputationActivity");
    }

    /**
     * Builds and shows an image pager for the given URLs. The dialog is created once and then
     * reused, but each call inflates a fresh layout and sets it as the content, which drops the
     * pages from any earlier call. Each page loads its URL through bitmapUtils and dismisses the
     * dialog when tapped. With null or empty imgs, the dialog still opens, showing the layout with
     * no adapter set.
     */
    public void showBigPic(List<String> imgs, int currentID) {
        LogUtil.e("BELBELIO", "commentImageClick: " + currentID);
        if (bigPic == null) {
            bigPic = new Dialog(context, R.style.dialog_loaing2);
            bigPic.setCanceledOnTouchOutside(true);
            bigPic.setCancelable(true);
        }
        View viewToLoad = LayoutInflater.from(context).inflate(R.layout.productviewpager, null);
        bigPic.setContentView(viewToLoad);
        if(imgs != null && imgs.size() > 0) {
            ArrayList<View> viewList = new ArrayList<View>();
            for (String info : imgs) {
                ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
                        R.layout.comment_banner_item, null);
                bitmapUtils.display(imageView, info);
                viewList.add(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (bigPic != null) {
                            bigPic.dismiss();
                        }

                    }
                });
            }
            SimpleAdapter adapter = new SimpleAdapter(viewList);
            Banner banner = (Banner) viewToLoad.findViewById(R.id.banner);
            banner.setAdapter(adapter, currentID);             
        }
        bigPic.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left showing after its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (bigPic != null) {
            bigPic.dismiss();
        }
    }
    /**
     * Pager adapter over views built in advance in showBigPic. Each view also serves as its own
     * page key, which isViewFromObject compares by identity.
     */
    class SimpleAdapter extends PagerAdapter {

        private ArrayList<View> mViewList = new ArrayList<View>();

        public SimpleAdapter(ArrayList<View> $viewList) {
            this.mViewList = $viewList;
        }

        @Override
        public int getCount() {
            return this.mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and instantiate it again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            // The same View object is returned each time its page is instantiated. Removing it
            // from the container first keeps addView from rejecting a view that is still attached
            // there.
            container.removeView(view);
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
