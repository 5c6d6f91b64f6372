/*
 * Shows a grid of rebate products for an optional category, with a title taken from the fragment
 * arguments. Once the activity exists, onActivityCreated reads "id" and "title", binds the grid to
 * an adapter over the fragment's own list, then sends one GET to the base URL. The response
 * callback appends the parsed products to that same list and tells the adapter to redraw, so the
 * list instance must stay the one the adapter was given.
 */
package com.belbelio.market.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.RebateProductAdapter;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.model.RebateProduct;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RebateProductFragment extends BaseFragment {
    public static String TAG = RebateProductFragment.class.getName();
    private String id;
    private Activity context;
    private List<RebateProduct> list = new ArrayList<RebateProduct>();
    private GridView gridView;
    private RebateProductAdapter adapter;
    private TextView titleView;
    private String title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rebate_product,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are optional; without them id and title stay null, the request omits cateid
        // and the title view gets null text.
        if(bundle!=null){
            id = bundle.getString("id");
            title = bundle.getString("title");
        }
        context = getActivity();
        // initView must run first, because iniData writes to titleView and the callback notifies
        // the adapter that initView creates.
        initView();
        iniData();
    }

    private void initView(){
        gridView = (GridView) getView().findViewById(R.id.gridview);
        adapter = new RebateProductAdapter(context, list);
        gridView.setAdapter(adapter);
        titleView = (TextView) getView().findViewById(R.id.title);
    }

    private void iniData(){
        titleView.setText(title);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("a", "fllist");
        if(id!=null){
            params.addQueryStringParameter("cateid", id);
        }
        HttpManger.HttpSend(getActivity(),HttpRequest.HttpMethod.GET,  BaseUrl.BASE_URL , params,new RequestCallBack<String>(){

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("onFailure",s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try{
                    JSONObject obj = new JSONObject(responseInfo.result);
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Only code "00000" counts as success; any other code shows the server's
                    // "desc" text as a toast.
                    if (obj.getString("code").equals("00000")) {
                        List<RebateProduct> products = gson.fromJson(obj.getString("products"),new TypeToken<List<RebateProduct>>(){}.getType());
                        if(products!=null){
                            // Products are appended, not swapped in, so results pile up in the
                            // list if this request is ever sent again.
                            list.addAll(products);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        UIUtil.toast( context, obj.getString("desc"));
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                    CrashHandler.saveCrashInfo2File(ex,this.getClass().getName()) ;
                }
                hideLoading();
            }
            @Override
            public boolean onBeforeSuccess() {
                // Reports whether the fragment still has a view at the moment the response
                // arrives.
                return RebateProductFragment.this.getView()!=null;
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under one fixed name so the analytics service can pair
        // this call with the one in onPause.
        MobclickAgent.onPageStart( "RebateProductFragment" );
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "RebateProductFragment" );
    }
}
