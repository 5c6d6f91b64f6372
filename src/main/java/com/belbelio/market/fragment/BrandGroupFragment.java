/*
 * Shows brands in an alphabetically grouped list with a side letter bar and a floating section
 * title. The list and its adapter share one sourceDateList, filled by getHttpData, which is called
 * from outside this class and fetches only while the list is empty. Touching a letter jumps to
 * that letter's first item and detaches the scroll listener for a second, so the scroll caused by
 * the jump does not overwrite the title. Otherwise the scroll listener keeps the title set to the
 * initial of the top rows, using countFirstVisibleItem to tell the scroll direction.
 */
package com.belbelio.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quabelor.util.ConnectionUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.CategoryActivity;
import com.belbelio.market.adapter.BrandSortAdapter;
import com.belbelio.market.model.BrandSortModel;
import com.belbelio.market.service.CategoryServiec;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.view.SideBar;
import com.belbelio.market.view.TitledListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand Group Fragment
 */
public class BrandGroupFragment extends BaseFragment {
    private View view;
    private TitledListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private BrandSortAdapter adapter;
    /**
     * The adapter holds this same list, so filling it and calling notifyDataSetChanged is enough
     * to redraw the rows.
     */
    private List<BrandSortModel> sourceDateList = new ArrayList<BrandSortModel>();

    /**
     * firstVisibleItem from the previous onScroll call; a larger stored value means the user is
     * scrolling up.
     */
    private int countFirstVisibleItem = 0;
    /**
     * Last position jumped to from the side bar. It is set to -1 by any manual scroll so that the
     * same letter can be jumped to again.
     */
    private int countPositionItem = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_brand,container,false);
        // initData must come before initListener, because the letter listener reads the adapter.
        initViews();
        initData();
        initListener();
        return view;

    }


    private void initViews() {
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sortListView = (TitledListView) view
                .findViewById(R.id.lv_country_lvcountry);
    }

    private void initListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // Example: touching B jumps to, say, position 12 and stores it. Sliding within B
                // returns 12 again, so nothing happens. After a manual scroll resets the value to
                // -1, touching B jumps again. A result of -1 means no item starts with that
                // letter.
                if (position != -1 && position != countPositionItem) {
                    sortListView.setOnScrollListener(null);
                    sortListView.setSelection(position);
                    sortListView.updateTitle(s) ;
                    LogUtil.i("scrollState", "getScaleY=="
                            + sortListView.getScaleY() + ";getScrollY=="
                            + sortListView.getScrollY());
                    countPositionItem = position;
                    // The scroll listener is restored after 1000 ms; until then scroll callbacks
                    // from the jump are ignored.
                    sortListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sortListView
                                    .setOnScrollListener(listViewScrollListener);
                        }
                    }, 1000);
                }
            }
        });

        sortListView.setOnScrollListener(listViewScrollListener);

    }

    private void initData() {
        sideBar.setTextView(dialog);
        adapter = new BrandSortAdapter(
                sourceDateList, getActivity());
        sortListView.setAdapter(adapter);
    }

    AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            LogUtil.i("scrollState", scrollState + "");
            // Any touch or fling scroll clears the stored jump target.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                countPositionItem = -1;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            LogUtil.i("onScroll", "firstVisibleItem=" + firstVisibleItem
                    + "visibleItemCount=" + visibleItemCount + "totalItemCount="
                    + totalItemCount);

            // With no data there is no initial to show, and get(0) below would throw.
            if (sourceDateList == null || sourceDateList.size() == 0)
                return;
            if (firstVisibleItem > 0) {

                // Scrolling up: if the top row shares its initial with the row above, the title
                // stays on that section.
                if (countFirstVisibleItem > firstVisibleItem) {
                    if (sourceDateList
                            .get(firstVisibleItem)
                            .getBrand_initial()
                            .equals(sourceDateList.get(firstVisibleItem - 1)
                                    .getBrand_initial())) {
                        sortListView.updateTitle(sourceDateList.get(
                                firstVisibleItem).getBrand_initial()) ;
                    }

                } else {
                    // Scrolling down or holding still: if the next row has the same initial, the
                    // section continues. Otherwise the top row is the last of its section, so the
                    // title shows its initial and moveTitle is called.
                    if (sourceDateList
                            .get(firstVisibleItem)
                            .getBrand_initial()
                            .equals(sourceDateList.get(firstVisibleItem + 1)
                                    .getBrand_initial())) {
                        sortListView.updateTitle(sourceDateList.get(
                                firstVisibleItem + 1).getBrand_initial()) ;
                    } else {
                        sortListView.updateTitle(sourceDateList.get(
                                firstVisibleItem).getBrand_initial());
                        sortListView.moveTitle() ;
                    }

                }
            } else {
                // At the very top, the title always shows the first brand's initial.
                sortListView.updateTitle(sourceDateList.get(0)
                        .getBrand_initial()) ;
            }
            countFirstVisibleItem = firstVisibleItem;

        }
    };


    public void getHttpData() {


        // Already loaded data is kept, so a repeat call only clears any failure view and sends no
        // request.
        if(sourceDateList!=null&&sourceDateList.size()>0){
            hideFail();
        }else{
            showLoading(true);

            // Without a connection no request is sent, and the failure view is shown directly.
            if (ConnectionUtil.haveConnection(getActivity())) {
                CategoryServiec.getBrandGroup(getActivity(), new CategoryServiec.ICategoryListener() {

                    @Override
                    public void beforeModify() {

                    }

                    @Override
                    public void afterModify(boolean success, Object object) {
                        // Results that arrive after the fragment is destroyed are ignored, so no
                        // view is touched.
                        if (!isDestroy) {
                            if (success) {
                                if (sourceDateList != null)
                                    sourceDateList.clear();
                                // A successful callback is expected to carry an ArrayList of
                                // BrandSortModel; it replaces the old contents of the shared list.
                                ArrayList<BrandSortModel> categoryscollection = (ArrayList<BrandSortModel>) object;
                                sourceDateList.addAll(categoryscollection);
                                adapter.notifyDataSetChanged();
                                hideLoading();
                            } else {

                                hideLoading();
                                if (isCover) {
                                    loadingFail(refreshOnClickListener);
                                }
                            }
                        }
                    }
                });
            } else {
                hideLoading();
                if (isCover) {
                    loadingFail(refreshOnClickListener);
                }
            }
        }


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BrandGroupFragment"); // 手动统计页面
        TCAgent.onPageStart(getActivity(), "BrandGroupFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BrandGroupFragment");
        TCAgent.onPageEnd(getActivity(), "BrandGroupFragment");

    }

    /**
     * Retry is handed to the host activity, so this cast requires the fragment to live inside
     * CategoryActivity.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CategoryActivity) getActivity()).refreshConnection();
        }
    };

}
