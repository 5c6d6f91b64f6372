/*
 * Shows three bonus tabs whose labels depend on the type given to newInstance: the user's own
 * bonuses or shareable ones. A tab click recolors the labels and, in one child transaction, hides
 * every cached child and then shows, or lazily adds, that tab's BonusesItemFragment under a fixed
 * tag. Because of these tags, children restored after recreation are found again. The left child
 * gets a reference back to this fragment, and setBonusesConut appends counts to the labels. For
 * the share type, a successful share event drops the cached centre child so that it is rebuilt the
 * next time it is selected.
 */
package com.belbelio.market.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.belbelio.market.R;
import com.belbelio.market.activity.BonusesActivity;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.BonusesShareEvent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class BonusesFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private String[] tabContents;
    private int type;

    private static final String ARG = "arg";
    /**
     * Tab positions, passed to setTabSelect and to BonusesItemFragment.newInstance.
     */
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;
    /**
     * Children are cached after they are first created, or recovered by tag in initData.
     */
    private BonusesItemFragment leftFragment;
    private BonusesItemFragment centerFragment;
    private BonusesItemFragment rightFragment;

    int selectColorId = R.color.tab_top_select;
    int unSelectColorId = R.color.default_gray_3;
    private FragmentManager fragmentManager;

    private TextView tv_left;
    private TextView tv_center;
    private TextView tv_right;

    /**
     * Keeps the type in the arguments bundle so it survives recreation; onCreateView reads it
     * back.
     */
    public static BonusesFragment newInstance(int type) {
        BonusesFragment fragment = new BonusesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bonuses_fragment, null);
        // Requires arguments, so the fragment must come from newInstance.
        type = getArguments().getInt(ARG);
        initView();
        initData();
        return view;
    }

    private void initView() {
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_center = (TextView) view.findViewById(R.id.tv_center);
        tv_right = (TextView) view.findViewById(R.id.tv_right);

        tv_left.setOnClickListener(this);
        tv_center.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void initData() {
        fragmentManager = this.getChildFragmentManager();
        // After recreation the child manager already holds the tagged children, and reusing them
        // avoids adding duplicates to the container.
        leftFragment = (BonusesItemFragment) fragmentManager.findFragmentByTag("bonus_left");
        centerFragment = (BonusesItemFragment) fragmentManager.findFragmentByTag("bonus_center");
        rightFragment = (BonusesItemFragment) fragmentManager.findFragmentByTag("bonus_right");
        // Only the left child gets this parent reference, both here and when it is created in
        // setTabSelect.
        if (leftFragment != null) {
            leftFragment.setBonusesFragment(this);
        }
        // Any other type leaves tabContents null, so the setText calls below need one of these two
        // values.
        switch (type) {
        case BonusesActivity.MY_BONUSES:
            tabContents = new String[]{"未使用", "已使用", "已过期"};
            break;
        case BonusesActivity.SHARE_BONUSES:
            tabContents = new String[]{"未分享", "已分享", "已过期"};
            break;
        default:
            break;
        }

        tv_left.setText(tabContents[0]);
        tv_center.setText(tabContents[1]);
        tv_right.setText(tabContents[2]);
        setTabSelect(LEFT);
    }

    /**
     * 设置选中fragment
     * 
     * @param i
     */
    private void setTabSelect(int i) {
        setTabStatus(i);

        // Hides every cached child in the same transaction before the chosen one is shown or
        // added.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (i) {
        case LEFT:

            if (leftFragment == null) {
                leftFragment = BonusesItemFragment.newInstance(type, i);
                // The tag must match the lookup in initData.
                transaction.add(R.id.fl_item_content, leftFragment, "bonus_left");
                leftFragment.setBonusesFragment(this);
            } else {
                transaction.show(leftFragment);
            }
            break;

        case CENTER:
            if (centerFragment == null) {
                centerFragment = BonusesItemFragment.newInstance(type, i);
                transaction.add(R.id.fl_item_content, centerFragment, "bonus_center");
            } else {
                transaction.show(centerFragment);
            }
            break;
        case RIGHT:
            if (rightFragment == null) {
                rightFragment = BonusesItemFragment.newInstance(type, i);
                transaction.add(R.id.fl_item_content, rightFragment, "bonus_right");
            } else {
                transaction.show(rightFragment);
            }
            break;

        default:
            break;
        }

        transaction.commit();
    }

    /**
     * 隐藏已添加的fragment
     * 
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (leftFragment != null) {
            transaction.hide(leftFragment);
        }
        if (centerFragment != null) {
            transaction.hide(centerFragment);
        }
        if (rightFragment != null) {
            transaction.hide(rightFragment);
        }
    }

    /**
     * 设置选中tab
     * 
     * @param i
     */
    private void setTabStatus(int i) {

        switch (i) {
        case LEFT:
            // Highlights the chosen label and greys the other two; an unknown value changes
            // nothing.
            tv_left.setTextColor(getResources().getColor(R.color.login_btn_bg));
            tv_center.setTextColor(getResources().getColor(R.color.text_default_3));
            tv_right.setTextColor(getResources().getColor(R.color.text_default_3));
            break;
        case CENTER:

            tv_center.setTextColor(getResources().getColor(R.color.login_btn_bg));
            tv_left.setTextColor(getResources().getColor(R.color.text_default_3));
            tv_right.setTextColor(getResources().getColor(R.color.text_default_3));

            break;

        case RIGHT:

            tv_right.setTextColor(getResources().getColor(R.color.login_btn_bg));
            tv_left.setTextColor(getResources().getColor(R.color.text_default_3));
            tv_center.setTextColor(getResources().getColor(R.color.text_default_3));

            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_left:
            setTabSelect(LEFT);
            break;
        case R.id.tv_center:
            setTabSelect(CENTER);
            break;
        case R.id.tv_right:
            setTabSelect(RIGHT);
            break;

        default:
            break;
        }
    }

    public void setBonusesConut(int left, int center, int right) {
        // Each label is rebuilt from tabContents, so repeated calls replace the counts instead of
        // stacking them; a left count of 3 gives the first label followed by "(3)".
        tv_left.setText(tabContents[0] + "(" + left + ")");
        tv_center.setText(tabContents[1] + "(" + center + ")");
        tv_right.setText(tabContents[2] + "(" + right + ")");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BonusesFragment");
    }

    private void registerEvent() {
        // Registers only for the share type, and only once.
        if ((BonusesActivity.SHARE_BONUSES == type) && !EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
    }

    public void onEventMainThread(BonusesShareEvent shareEvent) {

        if (type == BonusesActivity.SHARE_BONUSES && shareEvent.isShareSucess()) {
            // Dropping the reference makes the next CENTER selection add a new child under the
            // same tag.
            centerFragment = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BonusesFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空Fragment的mChildFragmentManager
        try {
            // Clears the support Fragment's private mChildFragmentManager after detach; if the
            // field is missing or cannot be accessed, the error is logged and rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);

            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        	CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
        	CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
            throw new RuntimeException(e);
        }

    }
}
