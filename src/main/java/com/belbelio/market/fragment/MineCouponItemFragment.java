/*
 * Shows one page-by-page list of the user's coupons in a pull-to-refresh list, filtered by the
 * type given to newInstance. Every load goes through initMineCouponParams, which builds the query
 * from type, pageSize and pageIndex and passes it to loadData. The response goes to parseData,
 * which fills the shared couponModels list and records the page total. bindAdapter then shows an
 * empty placeholder, builds a new adapter or refreshes the existing one. Pull-down, a successful
 * ActivationEvent and a first load all start at page 1, so parseData replaces the list instead of
 * appending. onActivityCreated runs initView before initRequestData because the request callbacks
 * use the views.
 */
package com.belbelio.market.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.adapter.MineCouponAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.event.ActivationEvent;
import com.belbelio.market.model.Brand;
import com.belbelio.market.model.CouponModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MineCouponItemFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, MineCouponAdapter.OnRefreshData{

    /**
     * Bundle key under which newInstance stores the coupon type and onCreateView reads it back.
     */
    private static final String ARG = "arg";

    private PullToRefreshListView listView;
    private List<CouponModel> couponModels;
    private MineCouponAdapter<CouponModel> adapter;
    private LinearLayout ll_no_more;
    private TextView red_null;
    private TextView tv_rule;
    private int scrolledX, scrolledY;
    /**
     * Page size and 1-based page number, sent as pageSize and curpage; pageIndex moves forward on
     * pull-up and goes back to 1 on pull-down and on activation.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Total page count from the last parsed response. It stays 0 until a parse succeeds, so a
     * pull-up before then (1 < 0 is false) takes the no-more-data branch.
     */
    private int Allpage;
    /**
     * Coupon type from the arguments: 1, 2 and 3 choose a usedStatus filter, and any other value
     * sends none. It is also passed to the adapter.
     */
    private int type;
    /**
     * Built once in initRequestData with the client and access token; the filter and paging values
     * go in separately as query parameters.
     */
    private String requestUrl;
    private View view;
    
    /**
     * Stores the type in the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static MineCouponItemFragment newInstance(int type) {
        MineCouponItemFragment fragment = new MineCouponItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) 
    {
        // Kept in a field because initView looks up the children through it later, in
        // onActivityCreated.
        view = inflater.inflate(R.layout.mine_coupon_fragment, null);
        type = getArguments().getInt(ARG);
        return view;
    }

    @Override
    public void onActivityCreated( @Nullable  Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        initView();
        initRequestData();
        // The isRegistered check stops a second registration if this method runs again;
        // registration is what delivers ActivationEvent to onEventMainThread.
        if(!EventBusManager.getEventBust().isRegistered(this))
            EventBusManager.getEventBust().register(this);
    }

    private void initView() 
    {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        ll_no_more = (LinearLayout) view.findViewById(R.id.ll_no_more);
        red_null = (TextView) view.findViewById(R.id.red_null);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(this);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
       
    }

    private void initRequestData() 
    {
        couponModels = new ArrayList<CouponModel>();
        // The token is read only here, so every later page request reuses the token from when the
        // list was first set up.
        requestUrl = URLConstant.MINE_COUPON + "?client=android" + "&accessToken=" + getAccessToken();
        showLoading(true);
        initMineCouponParams();
    }
    
    private void loadData(RequestParams params) {
        // Both callbacks stop the refresh animation and hide the loading view first, so the list
        // stops spinning even when the request fails or parsing throws.
        HttpManger.HttpSend(getActivity(),      HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.onRefreshComplete();
                hideLoading();
                parseData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
                hideLoading();
                setRefreshView();
            }
        }, true);
    }

    private void initMineCouponParams() 
    {
        RequestParams params = new RequestParams();
        // Type 1 sends usedStatus=A, 2 sends B and 3 sends O; any other type leaves usedStatus
        // out.
        switch (type) {
            case 1:
                params.addQueryStringParameter("usedStatus", "A");
                break;
            case 2:
                params.addQueryStringParameter("usedStatus", "B");
                break;
            case 3:
                params.addQueryStringParameter("usedStatus", "O");
                break;
            default:
                break;
        }
        // Numbers are sent as strings, e.g. pageSize=10 and curpage=2 for the second page.
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("curpage", pageIndex + "");
        loadData(params);
    }
    
    @Override
    public void onPullDownToRefresh( PullToRefreshBase<ListView>  refreshView) 
    {
        // Page 1 makes parseData clear the list and drop the adapter instead of appending.
        pageIndex = 1;
        initMineCouponParams();
    }

    @Override
    public void onPullUpToRefresh( PullToRefreshBase<ListView>  refreshView) 
    {
        // Example: with Allpage 3, pulls made on pages 1 and 2 load pages 2 and 3, and a pull made
        // on page 3 shows the toast instead.
        if(pageIndex < Allpage)
        {
            pageIndex ++;
            initMineCouponParams();
        }else
        {
            // No request is sent in this branch, so onRefreshComplete has to be called here to end
            // the pull-up animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() 
                {
                    UIUtil.toast(getActivity(), "没有更多数据了哦!");
                    listView.onRefreshComplete();
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) {
        case R.id.tv_rule:
            Intent intent = new Intent(getActivity(),BrowserActivity.class);
            intent.putExtra("url", "http://m.mall.example/product_list.html?special_id=666");
            getActivity().startActivity(intent);
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart("MineCouponItemFragment");
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
        MobclickAgent.onPageEnd("MineCouponItemFragment");
    }
    
    /**
     * Uses the accesstoken query parameter of the launching intent's data URI when that intent has
     * ACTION_VIEW, and otherwise the stored user's token. It returns empty text when the intent is
     * null.
     */
    private String getAccessToken() 
    {
        String accesstoken = "";
        if (getActivity().getIntent() != null) {
            if (Intent.ACTION_VIEW.equals(getActivity().getIntent()
                    .getAction())) {
                Uri uri = getActivity().getIntent().getData();
                if (uri != null) {
                    accesstoken = uri.getQueryParameter("accesstoken");
                }
            } else {
                accesstoken = BaseApplication.getUser_2().getAccessToken();
            }
        }
        return accesstoken;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads data.couponList and data.pageTotal. Any parsing error goes to setRefreshView and is
     * written to the crash file.
     */
    private void parseData(String resurlt) {
        try {
            JSONObject jsonObject = new JSONObject(resurlt)
            .getJSONObject("data");
            
            List<CouponModel> models = Brand.parseList(jsonObject.getString("couponList"),
                    new TypeToken<List<CouponModel>>() {
            });
            
            // Page 1 empties the list and drops the adapter so bindAdapter builds a new one; later
            // pages add to the end.
            if (pageIndex == 1) {
                couponModels.clear();
                adapter = null;
            }

            if (models != null) {
                couponModels.addAll(models);
                bindAdapter();
            }
            // Read after binding, so if pageTotal is missing the rows are already shown but
            // Allpage keeps its old value.
            Allpage = jsonObject.getInt("pageTotal");
        } catch (Exception e) {
            setRefreshView();
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
            e.printStackTrace();
        }
    }

    private void bindAdapter() {
        // An empty list shows red_null and tv_rule and hides the list view. A non-empty list
        // without an adapter gets a new adapter. Otherwise the existing adapter gets the list and
        // is refreshed.
        if (couponModels.size() == 0) {
            red_null.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tv_rule.setVisibility(View.VISIBLE);
        } else if (adapter == null) {
            // A list that was empty before (e.g. until a coupon was activated) is shown again.
            red_null.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tv_rule.setVisibility(View.GONE);
            adapter = new MineCouponAdapter<CouponModel>(couponModels,
                    getActivity(), type);
            // The adapter calls onRefresh with the position of a tapped row.
            adapter.setRefreshCallBack(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(couponModels);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Called on the main thread by the event bus. A successful activation reloads from page 1
     * behind the loading view.
     */
    public void onEventMainThread(ActivationEvent event)
    {
        if(event.isSucess)
        {
            pageIndex = 1;
            showLoading(true);
            initMineCouponParams();
        }
    }
    
    
    @Override
    public void onRefresh(int position) {
        // Flips the open flag of the row at this position and rebinds so the adapter redraws the
        // rows.
        CouponModel model = couponModels.get(position);
        couponModels.get(position).setOpen(!model.isOpen());
        bindAdapter();
        
    }
    
    private void setRefreshView()
    {
        // isCover comes from BaseFragment, and the failure view appears only when it is set. Its
        // retry hides that view, shows loading and reloads with the current pageIndex.
        if(isCover)
        {
            loadingFail(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFail();
                    showLoading(true);
                    initMineCouponParams();
                }
            });
        }
    }
    
}
