/*
 * Shows one paged, pull-to-refresh list of red packets: either the user's own packets or shareable
 * ones, chosen by the type argument and filtered by the itemType argument. newInstance stores both
 * arguments, onCreateView reads them, and onActivityCreated builds the URL and query params, sends
 * the first GET and, for share lists with itemType 1 or 2, subscribes to share events. Each
 * response is parsed into the list for that type, with page 1 replacing the contents and later
 * pages appending, then bound to an adapter while the tab counts go to the parent BonusesFragment
 * if one was set. Pull-down, pull-up and a successful share event each rebuild params through
 * resetParams before calling loadData.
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
import com.belbelio.market.activity.BonusesActivity;
import com.belbelio.market.adapter.MyBonusesAdapter;
import com.belbelio.market.adapter.ShareBonusesAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.BonusesShareEvent;
import com.belbelio.market.model.Brand;
import com.belbelio.market.model.RedPacket;
import com.belbelio.market.model.ShareBonusesModel;
import com.belbelio.market.url.BaseUrl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BonusesItemFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {


    public static final String TYPE = "type";//17 代表我的红包，其他为分享红包
    public static final String ITEMTYPE = "itemType";
    private View view;
    /**
     * Compared with BonusesActivity.MY_BONUSES to pick the endpoint, the JSON keys and the
     * adapter; any other value is treated as the share list.
     */
    private int type;
    /**
     * Values 1, 2 and 3 each select a status filter value in the params builders; any other value
     * sends no status filter at all.
     */
    private int itemType;
    private PullToRefreshListView listView;
    private String requestUrl;
    /**
     * Replaced with a fresh object by resetParams instead of being edited, so each request carries
     * one set of filter and paging values.
     */
    private RequestParams params;
    private int pageSize = 10;
    /**
     * One-based page number sent as curpage; parseData clears the list only when this is 1.
     */
    private int pageIndex = 1;
    private List<RedPacket> myRedPackets;
    private MyBonusesAdapter<RedPacket> myBonusesAdapter;
    private ShareBonusesAdapter<ShareBonusesModel> shareBonusesAdapter;
    private List<ShareBonusesModel> shareBonusesModels;
    private LinearLayout ll_no_more;
    private TextView red_null;
    /**
     * Total page count from the last parsed response. It stays 0 until then, so a pull-up before
     * any data compares 1 < 0, which is false, and shows the no-more toast.
     */
    private int Allpage;
    /**
     * Optional parent that receives the three tab counts; while it is null the counts are dropped.
     */
    private BonusesFragment bonusesFragment;


    /**
     * Both ints travel in the arguments bundle, which the platform keeps when it re-creates the
     * fragment.
     */
    public static BonusesItemFragment newInstance(int type, int itemType) {

        BonusesItemFragment bonusesItemFragment = new BonusesItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putInt(ITEMTYPE, itemType);
        bonusesItemFragment.setArguments(bundle);
        return bonusesItemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container.
        view = inflater.inflate(R.layout.bonuses_item_fragment, null);
        type = getArguments().getInt(TYPE);
        itemType = getArguments().getInt(ITEMTYPE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initRequestData, because the request callbacks call
        // listView.onRefreshComplete.
        initView();
        initRequestData();
        registerEventBus();
    }

    private void initView() {

        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        ll_no_more = (LinearLayout) view.findViewById(R.id.ll_no_more);
        red_null = (TextView) view.findViewById(R.id.red_null);
        listView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 初始化网络请求数据
     */
    private void initRequestData() {

        // Paging code rebuilds these params with the new curpage, so the status filter and
        // pageSize set here stay in force.
        params = new RequestParams();
        showLoading(true);
        if (BonusesActivity.MY_BONUSES == type) {
            myRedPackets = new ArrayList<RedPacket>();
            // The access token is part of the URL string rather than params, so it survives every
            // resetParams rebuild.
            requestUrl = BaseUrl.SB_URI+ "/users/redPacket" + "?client=android"
                    + "&accessToken=" + getAccessToken();
            initMyBonusesParams();
        } else {

            shareBonusesModels = new ArrayList<>();
            requestUrl = BaseUrl.SB_URI+ "/redpacket/getShareList?" + "&client=android"
                    + "&accessToken=" + getAccessToken();
            initShareBonusesParams();


        }
        loadData();

    }

    private void loadData() {
        // Both callbacks hide the loading overlay and end the refresh indicator. Only failure, or
        // a parse error inside parseData, leads to the retry view.
        HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET, requestUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        hideLoading();
                        // Parsing runs before onRefreshComplete, so the list is already updated
                        // when the pull indicator closes.
                        parseData(responseInfo.result);
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listView.onRefreshComplete();
                        hideLoading();
                        setRefreshView();

                    }
                });
    }

    /**
     * /users/redPacket 的请求参数
     */
    private void initMyBonusesParams() {
        // Status codes for the user's own packets; the share endpoint uses the words in
        // initShareBonusesParams instead.
        switch (itemType) {
            case 1:
                params.addQueryStringParameter("usedStatus", "A");
                break;
            case 2:
                params.addQueryStringParameter("usedStatus", "B");
                break;
            case 3:
                params.addQueryStringParameter("usedStatus", "O");
                break;
        }

        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("curpage", pageIndex + "");
    }

    /**
     * /redpacket/getShareList 的请求参数
     */
    private void initShareBonusesParams() {
        switch (itemType) {
            case 1:
                params.addQueryStringParameter("status", "unshare");
                break;
            case 2:
                params.addQueryStringParameter("status", "shared");
                break;
            case 3:
                params.addQueryStringParameter("status", "past");
                break;
        }
        // Only the share endpoint gets this fixed type=share parameter on top of status and
        // paging.
        params.addQueryStringParameter("type", "share");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("curpage", pageIndex + "");
    }

    /**
     * @param resurlt 待解析的数据
     */

    private void parseData(String resurlt) {
        try {
            // Both branches read from the "data" object. Malformed JSON or any missing key throws
            // into the catch. Because the count keys are read after binding, a missing count
            // leaves the new rows shown but Allpage unchanged.
            JSONObject jsonObject = new JSONObject(resurlt).getJSONObject("data");
            if (type == BonusesActivity.MY_BONUSES) {
                List<RedPacket> listRedPacket = Brand.parseList(jsonObject.getString("redPacketList"), new TypeToken<List<RedPacket>>() {
                });
                // Example: after page 1 loads 10 items, a pull-up to page 2 keeps them and appends
                // page 2. A pull-down sets pageIndex back to 1, so the list is cleared before
                // refilling.
                if (pageIndex == 1) {
                    myRedPackets.clear();
                }
                // A null parse result leaves the current rows in place but still rebinds.
                if (listRedPacket != null) {
                    myRedPackets.addAll(listRedPacket);
                }
                bindMyBonusesAdapter();
                Allpage = jsonObject.getInt("pageTotal");
                // The three totals map in order A, B, O to the left, center and right tabs.
                setTabNum(jsonObject.getInt("totalRedPacketA"), jsonObject.getInt("totalRedPacketB"), jsonObject.getInt("totalRedPacketO"));
            } else {

                List<ShareBonusesModel> listRedPacket = Brand.parseList(jsonObject.getString("qualifications"), new TypeToken<List<ShareBonusesModel>>() {
                });
                if (pageIndex == 1) {
                    shareBonusesModels.clear();
                }

                if (listRedPacket != null) {
                    shareBonusesModels.addAll(listRedPacket);
                }
                bindShareBonusesAdapter();
                // The share response spells the page total page_total, unlike pageTotal in the
                // other branch.
                Allpage = jsonObject.getInt("page_total");
                setTabNum(jsonObject.getInt("totalShareA"), jsonObject.getInt("totalShareB"), jsonObject.getInt("totalShareO"));
            }


        } catch (Exception e) {
            setRefreshView();
            e.printStackTrace();
            CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
        }
    }

    private void setRefreshView() {

        // The retry overlay is shown only when isCover is set. Its click resends the current
        // requestUrl and params, which means the same page that failed.
        if (isCover) {
            loadingFail(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFail();
                    showLoading(true);
                    loadData();
                }
            });
        }
    }

    /**
     * Visibility is reset first so that a non-empty result after an empty one brings the list
     * back. An empty list shows the red_null placeholder, the first non-empty result creates the
     * adapter, and later results hand it the same list and notify it.
     */
    private void bindMyBonusesAdapter() {
        red_null.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (myRedPackets.size() == 0) {
            red_null.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (myBonusesAdapter == null) {
            myBonusesAdapter = new MyBonusesAdapter<RedPacket>(myRedPackets, getActivity());
            listView.setAdapter(myBonusesAdapter);
        } else {
            myBonusesAdapter.setData(myRedPackets);
            myBonusesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as bindMyBonusesAdapter. itemType is also passed to the adapter so rows can differ
     * per status tab.
     */
    private void bindShareBonusesAdapter() {

        red_null.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (shareBonusesModels.size() == 0) {
            red_null.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (shareBonusesAdapter == null) {
            shareBonusesAdapter = new ShareBonusesAdapter<ShareBonusesModel>(shareBonusesModels, getActivity(), itemType);
            listView.setAdapter(shareBonusesAdapter);
        } else {
            shareBonusesAdapter.setData(shareBonusesModels);
            shareBonusesAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Pull-down always restarts at page 1, so parseData replaces the whole list.
        pageIndex = 1;
        resetParams();
        loadData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with Allpage 3, pulls move from page 1 to 2 and then to 3. The next pull checks
        // 3 < 3, which is false, so no request is sent.
        if (pageIndex < Allpage) {
            pageIndex++;
            resetParams();
            loadData();
        } else {
            // No request is made here; the toast and onRefreshComplete are posted 500 ms later,
            // which closes the pull-up indicator as a finished request would.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIUtil.toast(getActivity(), "没有更多数据了哦!");
                    listView.onRefreshComplete();
                }
            }, 500);
        }
    }


    @Override
    public void onClick(View v) {

    }

    public void setBonusesFragment(BonusesFragment bonusesFragment) {
        this.bonusesFragment = bonusesFragment;
    }

    /**
     * Forwards the counts only when a parent fragment has been attached through
     * setBonusesFragment.
     */
    private void setTabNum(int leftNum, int centerNum, int rightNum) {
        if (bonusesFragment != null) {
            bonusesFragment.setBonusesConut(leftNum, centerNum, rightNum);
        }
    }


    /**
     * 分享成功后刷新 listView
     */

    private void registerEventBus() {

        // Only share lists with itemType 1 or 2 subscribe. The isRegistered check stops a second
        // registration when the view is rebuilt.
        if (type == BonusesActivity.SHARE_BONUSES && (itemType == 1 || itemType == 2)) {
            if (!EventBusManager.getEventBust().isRegistered(this)) {
                EventBusManager.getEventBust().register(this);
            }
        }
    }


    public void onEventMainThread(BonusesShareEvent shareEvent) {

        // Repeats the subscription condition and also requires a successful share. It then reloads
        // page 1 behind the loading overlay, so the list shows the new statuses.
        if (type == BonusesActivity.SHARE_BONUSES && (itemType == 1 || itemType == 2) && shareEvent.isShareSucess()) {
            pageIndex = 1;
            resetParams();
            showLoading(true);
            loadData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BonusesItemFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BonusesItemFragment");
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onActivityCreated, so a re-created
        // view registers again.
        if (EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Rebuilds params from scratch with the current pageIndex and filters; callers set pageIndex
     * before calling it.
     */
    private void resetParams() {
        params = new RequestParams();
        if (BonusesActivity.MY_BONUSES == type) {
            initMyBonusesParams();
        } else {
            initShareBonusesParams();
        }
    }
    /**
     * For an ACTION_VIEW intent the token comes from the data URI's accesstoken query parameter;
     * for any other action it comes from the application's stored user. If the activity has no
     * intent, it stays an empty string.
     */
    private String getAccessToken(){
        String accesstoken="";
        if(getActivity().getIntent()!=null){
            if(Intent.ACTION_VIEW.equals(getActivity().getIntent().getAction())){
                Uri uri = getActivity().getIntent().getData();
                if(uri!=null){
                    accesstoken=uri.getQueryParameter("accesstoken");
                }
            }else{
                accesstoken=BaseApplication.getUser_2().getAccessToken();
            }
        }

        return accesstoken;
    }
}
