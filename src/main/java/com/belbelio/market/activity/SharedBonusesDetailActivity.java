/*
 * Shows who opened one shared red packet and how much they got, one page of receivers at a time.
 * onCreate reads the share id from the intent, builds a single RequestParams object and requests
 * the first page. Each successful response fills the header text views, records the page count and
 * appends receivers to one growing list, which bindAdapter hands to the list view. Pulling up from
 * the end of the list advances curPage and reuses the same params for the next request, until
 * allPage is reached.
 */
package com.belbelio.market.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.belbelio.market.adapter.BonusesReceiverAdapter;
import com.belbelio.market.model.BonusesReceiverModel;
import com.belbelio.market.model.SharedBonusesTotalModel;
import com.belbelio.market.url.BaseUrl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 红包拆开详情页
 */
public class SharedBonusesDetailActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private String shareId;
    private PullToRefreshListView listView;
    private BonusesReceiverAdapter<BonusesReceiverModel> bonusesReceiverAdapter;
    private List<BonusesReceiverModel> bonusesReceiverModels;
    private SharedBonusesTotalModel totalModel;
    private RequestParams params;
    /**
     * 1-based page counter, raised only in onPullUpToRefresh just before the next request.
     */
    private int curPage = 1;                         //默认从第一页开始
    private int pageSize = 20;
    /**
     * Stays 0 until a response is parsed, so a pull-up before that finds 1 < 0 false and only
     * shows the no-more-data toast.
     */
    private int allPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shared_bonuses_detail_activity);
        initData();
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-up is enabled, so onPullDownToRefresh is never used for reloading and each
        // pull means "load the next page".
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
    }

    private void initData() {
        shareId = getIntent().getStringExtra("shareId");
        params = new RequestParams();
        // shareId comes straight from the intent extra and is null if the extra was not passed.
        params.addQueryStringParameter("qualification_id", shareId);
        params.addQueryStringParameter("client", "android");
        params.addQueryStringParameter("page_size", pageSize + "");
        // The page number is added once here; onPullUpToRefresh adds it again under the same name
        // for later pages on this same params object.
        params.addQueryStringParameter("curPage", curPage + "");
        bonusesReceiverModels = new ArrayList<BonusesReceiverModel>();
        loadData();
    }

    private void loadData() {
        HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, BaseUrl.GET_SHARED_BONUSES_DETAIL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // Completion is signalled before parsing, so the pull indicator stops even if
                // parsing later throws.
                listView.onRefreshComplete();
                parseData(response.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
                // Confirming retries with the unchanged params, so the page whose request failed
                // (curPage may already be advanced) is asked for again.
                UIUtil.confirm(SharedBonusesDetailActivity.this, "提示", "数据获取失败,请重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadData();
                    }
                });
            }
        });
    }

    private void parseData(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // Any other code leaves the screen as it is with no message; JSON errors and missing
            // keys end in the catch below.
            if(jsonObject.getString("code").equals("00000")) {
                if(jsonObject.has("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    ((TextView) findViewById(R.id.tv_time)).setText("分享时间\n"+jsonObject.getString("share_time"));
                    ((TextView) findViewById(R.id.tv_type)).setText(jsonObject.getString("activity_name"));
                    // share_time, activity_name and total_page are read with throwing getters, so
                    // if one is missing the receiver list and totals from this response are
                    // skipped.
                    allPage = jsonObject.getInt("total_page");
                    if(jsonObject.has("redPacketList")){
                        List<BonusesReceiverModel> receiverModels = BonusesReceiverModel.parseList(jsonObject.getString("redPacketList"), new TypeToken<List<BonusesReceiverModel>>(){});
                        // Pages are appended, not replaced; a failed request adds nothing, so a
                        // retry does not duplicate rows.
                        bonusesReceiverModels.addAll(receiverModels);
                        bindAdapter();
                    }
                    if(jsonObject.has("total")){
                        totalModel = SharedBonusesTotalModel.parseModel(jsonObject.getString("total"), SharedBonusesTotalModel.class);
                        ((TextView) findViewById(R.id.tv_money)).setText(totalModel.getMoney() + "元");
                        ((TextView) findViewById(R.id.tv_count)).setText(totalModel.getNumber() +"个人抢到"+ totalModel.getMoney() +"元");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindAdapter() {
        // The first page creates the adapter on the shared list; later pages pass the same list
        // again and notify the adapter of the change.
        if(bonusesReceiverAdapter == null) {
            bonusesReceiverAdapter =  new BonusesReceiverAdapter<BonusesReceiverModel>(bonusesReceiverModels, context);
            listView.setAdapter(bonusesReceiverAdapter);
        }
        else {
            bonusesReceiverAdapter.setData(bonusesReceiverModels);
            bonusesReceiverAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: allPage = 3 and curPage = 1; the next two pulls request pages 2 and 3, and a
        // fourth finds 3 < 3 false and shows the toast instead.
        if (curPage < allPage) {
            curPage++;
            params.addQueryStringParameter("curPage", curPage + "");
            loadData();
        } else {
            // The toast and onRefreshComplete are posted 500 ms later rather than run inside the
            // refresh listener.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    UIUtil.toast(context,"没有更多数据了哦!");
                    listView.onRefreshComplete();
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-start and resume tracking here are paired with the resume and page-end calls in
        // onPause.
        MobclickAgent.onPageStart("SharedBonusesDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SharedBonusesDetailActivity");
    }

    @Override
    public void onClick(View v) {}
}
