/*
 * Shows three tabbed red-packet lists that can switch between a red-packet mode (status codes A, B
 * and O) and a share mode (unshare, shared and past). onCreateView builds the three
 * RedPaperListFragment pages and registers with the event bus. onActivityCreated then runs
 * initView, which links a ScrollIndicatorView to the ViewPager through MyOrderAdapter. The static
 * CONTENT array holds the tab labels, and textViews holds the tab views the adapter built, so
 * onClick and onEventMainThread can relabel the tabs in place. A mode switch replaces the three
 * page fields and notifies the adapter, which reports every page as changed and gives each
 * fragment an identity-based id.
 */
package com.belbelio.market.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.ActivationActivity;
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.activity.SwipeBackActivity;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.custom.view.indicator.IndicatorViewPager;
import com.belbelio.market.custom.view.indicator.ScrollIndicatorView;
import com.belbelio.market.custom.view.indicator.slidebar.ColorBar;
import com.belbelio.market.custom.view.indicator.transition.OnTransitionTextListener;
import com.belbelio.market.event.SelectEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyRedPaperFragment extends BaseFragment {
    /**
     * Page count the adapter reports; getFragmentForPage and CONTENT each cover only indices 0 to
     * 2, so raising this needs entries in both.
     */
    public static final int SUMTAB = 3;

    /**
     * Red-packet mode passes these codes to RedPaperListFragment.newInstance with true; share mode
     * passes SHARED, UNSHARE and PAST with false.
     */
    public static final String NOTUSED = "A";       //未使用
    public static final String HASBEENUSED = "B";   //已使用
    public static final String EXPIRED = "O";       //已过期
    public static final String SHARED = "shared";
    public static final String UNSHARE = "unshare";
    public static final String PAST = "past";

    /**
     * Colour resource ids given to OnTransitionTextListener in initView for selected and
     * unselected tab text.
     */
    int selectColorId = R.color.tab_top_select;
    int unSelectColorId = R.color.default_gray_3;

    /**
     * Static and rewritten by onClick; onCreateView resets it to the red-packet labels. Only
     * indices 0 and 1 change; index 2 reads "已过期" in both modes.
     */
    public static String[] CONTENT = new String[]{"未使用", "已使用", "已过期"};
    public static String TAG = MyRedPaperFragment.class.getName();

    /**
     * btn_activation opens ActivationActivity; tab_radpaper and tab_share are the two mode toggles
     * handled in onClick.
     */
    private Button btn_activation;
    private Button tab_radpaper;
    private Button tab_share;

    private ViewPager viewPager;
    private FragmentNavActivity activity;
    private ScrollIndicatorView indicatorView;
    private IndicatorViewPager indicatorViewPager;
    private TitleBar titlebar;
    private MyOrderAdapter myOrderAdapter;

    /**
     * getFragmentForPage reads these fields on each call, so onClick changes what the pager shows
     * by reassigning them and notifying the adapter.
     */
    private RedPaperListFragment notUsedFragment;
    private RedPaperListFragment hasBeenUsedFragment;
    private RedPaperListFragment expiredFragment;

    // 存储Tab顶部内容滚动栏的TextView 用来切换的时候重新设置内容
    private List<TextView> textViews = new ArrayList<TextView>();

    /**
     * CONTENT is static, so labels an earlier instance left in share mode are reset here to match
     * the red-packet pages built below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 默认是查询红包
        CONTENT[0] = "未使用";
        CONTENT[1] = "已使用";
        notUsedFragment = RedPaperListFragment.newInstance(NOTUSED, true);

        hasBeenUsedFragment = RedPaperListFragment.newInstance(HASBEENUSED, true);

        expiredFragment = RedPaperListFragment.newInstance(EXPIRED, true);

        // Checked first so a repeated onCreateView on this instance does not register it twice.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        // Inflated without a parent, so the root's layout_ attributes are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_redpaper, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because it finds views through getView(), which is only set after
        // onCreateView has returned.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // getActivity() must be a FragmentNavActivity here and a SwipeBackActivity below, or these
        // casts throw ClassCastException.
        activity = (FragmentNavActivity) getActivity();
        titlebar = (TitleBar) getView().findViewById(R.id.titlebar);
        titlebar.setTitle("红包");


        viewPager = (ViewPager) getView().findViewById(R.id.order_moretab_viewPager);
        // indicatorView查看声明上的控件
        indicatorView = (ScrollIndicatorView) getView().findViewById(R.id.order_moretab_indicator);


        // 这里初始化滚动栏的样式（下面那个有颜色的东西）
        ColorBar bar = new ColorBar(activity, getResources().getColor(R.color.tab_top_select), 10);
        // Example: on a 1080 px screen where dpToPx(12) gives 36 px, the bar is 1080 / 4 - 36 =
        // 234 px wide, narrower than each 360 px tab set in getViewForTab.
        int width = AndroidUtil.getDisplayMetrics(activity).widthPixels;

        // 滚动栏宽度为屏幕宽度的四分之一再减去12dp
        bar.setWidth(width / 4 - AndroidUtil.dpToPx(12, getActivity()));
        // The height is passed as a raw number, unlike the width, which is converted with dpToPx.
        bar.setHeight(4);

        //这里设置下面滚动栏（下面那个有颜色的东西）的样式
        indicatorView.setScrollBar(bar);

        // 禁用滑动返回
        ((SwipeBackActivity) getActivity()).setSwipeBackEnable(false);

        // 这方法查看声明把上面背景颜色，以及可选或没被选择的颜色值，设置进了了滑动栏当中
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(activity, selectColorId, unSelectColorId));

        viewPager.setOffscreenPageLimit(1);

        // 把滑动栏和viewPager文件进行绑定
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setPageOffscreenLimit(4);

        // adpater是一个接口的类，我们需要实现他的getViewForTab，和getFragmentForPage
        // getViewForTab是上面三个水平菜单的内容（未使用，已使用，已过期，底色是白色）
        // getFragmentForPage是下面未使用，已使用，已过期的每项的内容
        myOrderAdapter = new MyOrderAdapter(getChildFragmentManager(), this);

        // 给滑动栏和viewPager设置adapter，
        indicatorViewPager.setAdapter(myOrderAdapter);

        btn_activation = (Button) getView().findViewById(R.id.btn_activation);
        tab_radpaper = (Button)getView().findViewById(R.id.tab_radpaper);
        tab_share = (Button)getView().findViewById(R.id.tab_share);

        // All three buttons go to this fragment's onClick, which tells them apart by view id.
        btn_activation.setOnClickListener(this);
        tab_radpaper.setOnClickListener(this);
        tab_share.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause ends the same page name, so the two calls pair up.
        MobclickAgent.onPageStart("MyOrderFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrderFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销注册的事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activation:
                Intent intent = new Intent(getActivity(), ActivationActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tab_radpaper:
                // Each mode switch swaps the button backgrounds and text colours, rewrites
                // CONTENT, pushes the labels to the saved tab views, then replaces all three
                // pages.
                tab_radpaper.setBackgroundResource(R.drawable.redpaper_left);
                tab_share.setBackgroundResource(R.drawable.unredpaper_right);

                tab_radpaper.setTextColor(Color.WHITE);
                tab_share.setTextColor(Color.BLACK);

                CONTENT[0]="未使用";
                CONTENT[1]="已使用";
                // Relabels the tabs through textViews, which getViewForTab fills; it needs at
                // least CONTENT.length entries, or get(i) throws IndexOutOfBoundsException.
                for (int i = 0; i < CONTENT.length ; i++) {
                    textViews.get(i).setText(CONTENT[i]);
                }

                // The adapter hands out these new fragments in place of the pages it holds.
                notUsedFragment = RedPaperListFragment.newInstance(NOTUSED, true);
                hasBeenUsedFragment = RedPaperListFragment.newInstance(HASBEENUSED, true);
                expiredFragment = RedPaperListFragment.newInstance(EXPIRED, true);
                // The adapter's getItemPosition returns POSITION_NONE, so each position is fetched
                // again from getFragmentForPage and picks up the new fields.
                myOrderAdapter.notifyDataSetChanged();
                break;
            case R.id.tab_share:
                tab_radpaper.setBackgroundResource(R.drawable.unredpaper_left);
                tab_share.setBackgroundResource(R.drawable.redpaper_right);

                tab_radpaper.setTextColor(Color.BLACK);
                tab_share.setTextColor(Color.WHITE);

                CONTENT[0]="未分享";
                CONTENT[1]="已分享";
                for (int i = 0; i < CONTENT.length ; i++) {
                    textViews.get(i).setText(CONTENT[i]);
                }

                // Share mode uses false and the share codes; the third tab keeps its 已过期 label
                // while its page lists PAST.
                notUsedFragment = RedPaperListFragment.newInstance(UNSHARE, false);
                hasBeenUsedFragment = RedPaperListFragment.newInstance(SHARED, false);
                expiredFragment = RedPaperListFragment.newInstance(PAST, false);
                myOrderAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Delivered on the main thread for each SelectEvent; the event's contents are not read, and
     * the tabs are relabelled from the current CONTENT.
     */
    public void onEventMainThread(SelectEvent event) {
        // 刷新三个水平菜单的文字
        for (int i = 0; i < CONTENT.length; i++) {
            textViews.get(i).setText(CONTENT[i]);
        }
    }

    /**
     * 红包列表的适配器
     */
    private class MyOrderAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Holds the last fragment returned; for a position outside 0 to 2 the switch leaves it
         * unchanged, so the previous fragment comes back.
         */
        private Fragment fragment;
        private LayoutInflater inflate;
        private int width;

        public MyOrderAdapter(FragmentManager fragmentManager, MyRedPaperFragment context) {
            super(fragmentManager);
            inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Screen width in pixels, read once in the constructor; each tab gets a third of it.
            width = AndroidUtil.getDisplayMetrics(activity).widthPixels;
        }

        @Override
        public int getCount() {
            return SUMTAB;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused; only a null convertView is inflated fresh, and it
            // must be a TextView for the cast below.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            // 因为三个都是平均宽度
            int finalWidth = width / 3;
            TextView textView = (TextView) convertView;

            // 必须需要设置的属性是width和height,否则无法做出修改
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    finalWidth,
                    AndroidUtil.dpToPx(36, activity));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams);



            textView.setText(CONTENT[position]);

            textView.setBackgroundColor(getResources().getColor(R.color.default_white));

            // 这里是用来设置滚动栏空开的位置，10dp
            int paddingValue = AndroidUtil.dpToPx(10, getActivity());
            // Bottom padding is half the side padding; if 10dp is 30 px, the sides get 30 px and
            // the bottom 15 px.
            textView.setPadding(paddingValue, 0, paddingValue, paddingValue / 2);

            // 保存三个水平菜单的TextView，切换时重新设置文字
            while (textViews.size() <= position) {
                textViews.add(textView);
            }
            textViews.set(position, textView);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the current fragment's identity hash, so a new fragment at the
            // same position gets a new id rather than matching the old page.
            return System.identityHashCode(getFragmentForPage(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so after notifyDataSetChanged each page is
            // requested again.
            return POSITION_NONE;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            switch (position) {
                case 0:
                    fragment = notUsedFragment;
                    break;
                case 1:
                    fragment = hasBeenUsedFragment;
                    break;
                case 2:
                    fragment = expiredFragment;
                    break;
            }
            return fragment;
        }
    }
}
