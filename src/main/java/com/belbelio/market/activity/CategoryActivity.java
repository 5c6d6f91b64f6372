/*
 * Shows categories and brand groups as two pages of a pager with setCanScroll(false) called on it,
 * so the two title buttons are what switch pages. A page change restyles the buttons and makes the
 * selected fragment fetch its data. The first category fetch is posted one second after the
 * adapter is set. Both refresh paths re-request only the current page, and only when a connection
 * exists. Analytics page tracking starts in onResume and ends in onPause.
 */
package com.belbelio.market.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quabelor.util.ConnectionUtil;
import com.belbelio.market.R;
import com.belbelio.market.adapter.FragmentAdapter;
import com.belbelio.market.fragment.BrandGroupFragment;
import com.belbelio.market.fragment.CategoryFragment;
import com.belbelio.market.view.IndexViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页- 分类 品牌
 *
 */
public class CategoryActivity extends BaseFragmentActivity {
    /**
     * Pager positions: 0 is the category fragment and 1 the brand fragment, matching the order in
     * which bindFragmentAdapter adds them.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private RelativeLayout rl_titlebar;
    private Button btn_classification;
    private Button btn_brand;
    private IndexViewPager vp_classification;
    private CategoryFragment classificationFragment;
    private BrandGroupFragment brandFragment;

    private FragmentManager fragmentManager;
    /**
     * Same logic as refreshConnection: with no connection nothing happens, so the fail state stays
     * shown; otherwise only the visible page refetches.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ConnectionUtil.haveConnection(context)) {
                hideFail();
                if (vp_classification.getCurrentItem() == LEFT) {
                    classificationFragment.getHttpData();
                } else if (RIGHT == vp_classification.getCurrentItem()) {

                    brandFragment.getHttpData();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        // Loading is shown before the fragments exist; in the code shown, hideLoading runs only
        // from onPageSelected.
        showLoading(true);
        bindViews();
        // Must follow bindViews, because bindFragmentAdapter uses vp_classification and btn_brand.
        initFragments();
    }

    private void bindViews() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);

        btn_classification = (Button) findViewById(R.id.btn_classification);
        btn_brand = (Button) findViewById(R.id.btn_brand);
        vp_classification = (IndexViewPager) findViewById(R.id.vp_classification);
        vp_classification.setCanScroll(false);

        btn_classification.setOnClickListener(this);
        btn_brand.setOnClickListener(this);

        // Every selection clears the fail and loading states, restyles the tabs and fetches again,
        // so returning to a page reloads its data.
        vp_classification.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                hideFail();
                hideLoading();
                selectTab(position);
                if (RIGHT == position) {
                    brandFragment.getHttpData();
                } else if (position==LEFT){
                    classificationFragment.getHttpData();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initFragments() {
        classificationFragment = new CategoryFragment();
        brandFragment = new BrandGroupFragment();

        fragmentManager = getSupportFragmentManager();
        bindFragmentAdapter();

    }

    /**
     * Skipping super means nothing, including fragment manager state, is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类实现，不保存状态
    }

    /**
     * 加载fragment
     */
    private void bindFragmentAdapter() {
        // The list order fixes the positions: index 0 (LEFT) is the category fragment and index 1
        // (RIGHT) is the brand fragment.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(classificationFragment);
        fragments.add(brandFragment);
        vp_classification.setAdapter(new FragmentAdapter(fragmentManager, fragments));

        // 延迟一秒后请求分类数据
        btn_brand.postDelayed(new Runnable() {

            @Override
            public void run() {
                classificationFragment.getHttpData();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_classification:
            // 0 equals LEFT; false switches without the scroll animation, and the listener's
            // onPageSelected then restyles the tabs and fetches.
            vp_classification.setCurrentItem(0, false);
            break;
        case R.id.btn_brand:
            vp_classification.setCurrentItem(RIGHT, false);
            break;

        default:
            break;
        }
    }

    /**
     * The selected tab gets the red drawable and the title-bar color as text color, and the other
     * tab gets the plain drawable and white text; any position other than 0 or 1 changes nothing.
     */
    private void selectTab(int to) {
        switch (to) {
        case LEFT:
            btn_classification.setBackgroundResource(R.drawable.redpaper_left);
            btn_brand.setBackgroundResource(R.drawable.unredpaper_right);
            btn_classification.setTextColor(getResources().getColor(R.color.title_bar_bg));
            btn_brand.setTextColor(Color.WHITE);
            break;
        case RIGHT:
            btn_classification.setBackgroundResource(R.drawable.unredpaper_left);
            btn_brand.setBackgroundResource(R.drawable.redpaper_right);
            btn_classification.setTextColor(Color.WHITE);
            btn_brand.setTextColor(getResources().getColor(R.color.title_bar_bg));
            break;

        default:
            break;
        }
    }


    /**
     * Public counterpart of refreshOnClickListener with identical steps; if the current item were
     * neither LEFT nor RIGHT, no request would be made.
     */
    public void refreshConnection() {
        if (ConnectionUtil.haveConnection(context)) {
            hideFail();
            if (vp_classification.getCurrentItem() == LEFT) {
                classificationFragment.getHttpData();
            } else if (RIGHT == vp_classification.getCurrentItem()) {
                brandFragment.getHttpData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session and page tracking under the fixed name CategoryActivity, mirrored by
        // TalkingData; onPause ends both pages with the same name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CategoryActivity");
        TCAgent.onPageStart(context,"CategoryActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CategoryActivity");
        TCAgent.onPageEnd(context,"CategoryActivity");
    }

}
