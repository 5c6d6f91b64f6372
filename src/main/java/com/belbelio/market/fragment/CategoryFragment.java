/*
 * Shows goods categories in a sticky-header list backed by listCategoty, which the adapter reads
 * directly. getHttpData is called from outside this class. It requests categories only while the
 * list is empty and the fragment has an activity, and it replaces the list contents on success. On
 * failure or with no connection it shows a retry view, whose click asks the host CategoryActivity
 * to refresh.
 */
package com.belbelio.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelor.util.ConnectionUtil;
import com.quabelor.widget.stickylist.StickyListHeadersListView;
import com.belbelio.market.R;
import com.belbelio.market.activity.CategoryActivity;
import com.belbelio.market.adapter.CategoryAdapter;
import com.belbelio.market.model.CategoryGoods;
import com.belbelio.market.service.CategoryServiec;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Category Fragment
 */
public class CategoryFragment extends BaseFragment {
    private View view;
    private CategoryAdapter adapter;
    private StickyListHeadersListView sticky_list_category;
    /**
     * Shared by reference with the adapter, so clearing, refilling and notifying updates the
     * sticky list.
     */
    private ArrayList<CategoryGoods> listCategoty = new ArrayList<CategoryGoods>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category,container,false);
        initViews();
        initData();
        return view;

    }

    private void initViews() {
        sticky_list_category = (StickyListHeadersListView) view
                .findViewById(R.id.sticky_list_category);
    }

    private void initData() {
        adapter = new CategoryAdapter(listCategoty, getActivity());
        sticky_list_category.setAdapter(adapter);
    }

    public void getHttpData() {
        // Cached categories short-circuit the request; only a lingering failure view is hidden.
        if (listCategoty != null && listCategoty.size() > 0) {
            hideFail();
        } else {
            showLoading(true);
            // Both the connection check and the service call need the activity, so a detached
            // fragment sends no request.
            if (getActivity() != null) {
                if (ConnectionUtil.haveConnection(getActivity())) {
                    CategoryServiec.getCategoryGoodsClass(getActivity(),
                            new CategoryServiec.ICategoryListener() {
                                @Override
                                public void beforeModify() {

                                }

                                @Override
                                public void afterModify(boolean success, Object object) {
                                    // A response that arrives after the fragment is destroyed is
                                    // dropped without touching views.
                                    if (!isDestroy) {
                                        if (success) {
                                            if (listCategoty != null)
                                                listCategoty.clear();
                                            // On success the callback object is cast to an
                                            // ArrayList of CategoryGoods, and its items replace
                                            // the current contents.
                                            ArrayList<CategoryGoods> categoryscollection = (ArrayList<CategoryGoods>) object;
                                            listCategoty.addAll(categoryscollection);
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

    }

    @Override
    public void onClick(View v) {

    }

    private Handler handler = new Handler();
    private Context context = getActivity();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CategoryFragment"); // 手动统计页面
        TCAgent.onPageStart(getActivity(), "CategoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CategoryFragment");
        TCAgent.onPageEnd(getActivity(), "CategoryFragment");
    }

    /**
     * The cast requires the host activity to be CategoryActivity; the retry itself is left to that
     * activity.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CategoryActivity) getActivity()).refreshConnection();
        }
    };
}
