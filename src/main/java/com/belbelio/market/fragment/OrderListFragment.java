/*
 * Shows one tab of the user's order list, filtered by an order-state string, with pull-up paging.
 * The constructor builds the adapter, the paging state and the pull-up listener. getData fetches
 * one page of orders over HTTP and appends the parsed Orders to mList. OrderAdapter then renders
 * each order with its sub-orders, an action button that depends on the order's state, and a share
 * button. isLoading and pageUtil are shared by the listener, getData and its callbacks, and decide
 * whether a request may start and whether more pages remain; lifecycle callbacks report page views
 * and an order-info event to MobclickAgent and TCAgent.
 */
package com.belbelio.market.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.PageUtil;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.activity.BaseFragmentActivity;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.ExpressActivity;
import com.belbelio.market.activity.SharedBonusesDetailActivity;
import com.belbelio.market.adapter.OrderDetailAdpater;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.event.FavEvent;
import com.belbelio.market.model.Order;
import com.belbelio.market.model.Orders;
import com.belbelio.market.model.User;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Meant to be built through the three-argument constructor; the no-argument one sets none of
 * mType, adapter or listener.
 */
@SuppressLint("ValidFragment")
public class OrderListFragment extends BaseFragment {
    /**
     * Backing list owned by the fragment and shared by reference with OrderAdapter, so getData and
     * setList change it in place and then notify the adapter.
     */
    public List<Orders> mList = new ArrayList<Orders>();
    public OrderAdapter adapter;

    private PullToRefreshListView listView;
    private String mType;
    private View mView;
    /**
     * Analytics page name handed to TCAgent; onResume and onPause recompute it from mType before
     * each use.
     */
    private String page;
    /**
     * pageNo is the first page requested; numInPage only sets pageUtil's page size, while each
     * request asks the server for 10 rows.
     */
    private static final int pageNo = 1;
    private static final int numInPage = 15;
    /**
     * Static, so the order behind the most recently tapped pay button is visible to every
     * instance, and to whatever handles the FavEvent posted right after these are set.
     */
    public static String Pay_sn = "";
    public static String payAmount = "";
    /**
     * Gate for getData: a request starts only while this is false. It starts true and is cleared
     * only by getData's own completion and no-fetch paths, so the first getData call takes the
     * no-fetch branch and clears it.
     */
    public boolean isLoading = true;
    public boolean isListLoading = false;

    /**
     * Holds the current page number and the flag saying the last page has been reached.
     */
    private PageUtil pageUtil = new PageUtil();

    public OrderListFragment() {
    }

    /**
     * 按订单类型展示的列表fragment
     *
     * @param type 类型
     */
    public OrderListFragment(String type, Context c, MyOrderFragment myOrderFragment) {
        this.mType = type;
        adapter = new OrderAdapter(c, mList, mType);
        pageUtil.setPageSize(numInPage);
        pageUtil.setPageNo(pageNo);
        // Inflated here so initView can bind listView before the fragment has a view of its own;
        // setList and reFreshView work against this view until onCreateView replaces it.
        mView = LayoutInflater.from(c).inflate(R.layout.fragment_order_list, null);
        // Must be assigned before initView runs, because initView registers listener on listView.
        listener = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up advances the page only when getData will fetch and pageUtil has not
                // reached the last page. Pull-down is left empty.
                if (pageUtil.isLastPage()) {
                    UIUtil.toast(getActivity(), "没有更多数据了");
                    listView.onRefreshComplete();
                } else if (ConnectionUtil.haveConnection(getActivity()) && !isLoading) {
                    pageUtil.setPageNo(pageUtil.getNextPage());
                    getData();
                } else {
                    // Offline or busy, so getData normally takes its no-fetch branch: it clears
                    // the flags, ends the refresh animation and shows the no-network toast.
                    getData();
                }
            }
        };
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates a fresh layout and rebinds listView to it, so the list, adapter and listener on
        // screen belong to this view and not to the constructor's copy.
        mView = inflater.inflate(R.layout.fragment_order_list, null, false);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 统计用的页面名称
        switch (mType) {
            case "state_new":
                page = "page_wait_pay_order";
                break;
            case "state_send":
                page = "page_wait_receipt_order";
                break;
            case "":
                page = "page_all_order";
                break;
            case "state_success":
                page = "page_finished_order";
                break;
            default:
                break;
        }
    }

    private void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.list);
        // The same adapter instance is used by both initView calls, so rows already in mList
        // reappear on the new view.
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(listener);
    }


    /**
     * Retry handler for the failure cover: it hides the cover, shows the loading state and fetches
     * the current page again without advancing pageUtil.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFail();
            showLoading(true);
            getData();
        }
    };

    private PullToRefreshBase.OnRefreshListener2 listener;

    /**
     * Fetches the page pageUtil currently points at and appends it. It never clears mList, so
     * callers must advance or keep the page number before calling.
     */
    private void getData() {
        if (ConnectionUtil.haveConnection(getActivity()) && !isLoading) {
            //加载数据之前先判断网络是否可用
            isListLoading = true;
            isLoading = true;
            reFreshView();
            RequestParams params = new RequestParams();

            // Requests 10 orders per page for this tab's type, with the current page number and
            // the access token of the user from getUser_2, which must be non-null here; getPage
            // results are compared against the same 10.
            String url = URLConstant.getUsersMyorder("", "", "", mType, "", "10", pageUtil.getPageNo() + "", BaseApplication.getUser_2().getAccessToken());
            HttpManger.HttpSend(getActivity(),
                    HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String json = responseInfo.result;
                            LogUtil.e("order_list_add" + mType, responseInfo.result);
                            isListLoading = false;
                            try {
                                JSONObject object = new JSONObject(json);
                                // Only a code of "00000" counts as success. Any other code marks
                                // the last page, so later pull-ups only show the no-more-data
                                // toast.
                                if (object.getString("code").equals("00000")) {
                                    JSONObject object2 = object.optJSONObject("data");
                                    JSONArray array = object2.getJSONArray("orders");
                                    List<Orders> getList = Order.parseList(array.toString(), new TypeToken<List<Orders>>() {
                                    });

                                    // An empty or null page appends nothing and leaves the
                                    // last-page flag unset.
                                    if (getList != null && !getList.isEmpty()) {
                                        mList.addAll(getList);
                                        adapter.notifyDataSetChanged();
                                        // A page counts as the last one when its orders carry
                                        // fewer than 10 order_info entries in total. For orders
                                        // with 4, 3 and 2 entries getPage gives 9, so pageUtil is
                                        // marked last and the list leaves pull-up mode.
                                        if (getPage(getList) < 10) {
                                            LogUtil.e("getdata", "have no data");
                                            pageUtil.setLastPage(true);
                                            listView.onRefreshComplete();
                                            listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                                        }
                                    }
                                } else {
                                    LogUtil.e("getdata", "have no data");
                                    pageUtil.setLastPage(true);
                                    listView.onRefreshComplete();
                                }
                            } catch (Exception e) {
                                // On a parse error the flags are reset here and again after the
                                // try block, so both paths end with isLoading false and the
                                // refresh finished.
                                CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
                                isLoading = false;
                                reFreshView();
                                listView.onRefreshComplete();
                                e.printStackTrace();
                            }
                            // Runs after success and after a caught exception alike; reFreshView
                            // then shows the empty view if mList is still empty.
                            isLoading = false;
                            reFreshView();
                            listView.onRefreshComplete();
                            hideFail();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Clears the flags first so the next pull-up or retry can start a
                            // request.
                            isListLoading = false;
                            listView.onRefreshComplete();
                            isLoading = false;
                            reFreshView();
                            // The retry cover is shown only when isCover is set; otherwise the
                            // page number steps back so the next pull-up asks for the same page.
                            if (isCover) {
                                loadingFail(refreshOnClickListener);
                            } else {
                                pageUtil.setPageNo(pageUtil.getPageNo() - 1);
                            }
                        }

                        @Override
                        public boolean onBeforeSuccess() {
                            // Reports whether the fragment is still attached to an activity, which
                            // the success path needs for its toasts and views.
                            return getActivity() != null;
                        }

                    }, true);
        } else {
            // No fetch is made, whether the device is offline or a request was already running,
            // yet isLoading is cleared and the no-network toast is shown in both cases.
            isListLoading = false;
            isLoading = false;
            reFreshView();
            listView.onRefreshComplete();
            UIUtil.toast(getActivity(), "无网络状态，请检查网络");
        }

    }

    /**
     * 统计每个order_infoid 算总数
     */
    public int getPage(List<Orders> order) {
        // Counts order_info entries, not Orders: two Orders with 3 and 5 entries give 8. Each
        // Orders must have a non-null order_info list.
        int pagesize = 0;
        for (int i = 0; i < order.size(); i++) {
            for (int j = 0; j < order.get(i).getOrder_Info().size(); j++) {
                pagesize++;
            }
        }

        return pagesize;
    }

    /**
     * The empty view replaces the list only when mList is empty and no request is running; during
     * a load the list stays visible even with no rows.
     */
    public void reFreshView() {
        if (mList.isEmpty() && !isLoading) {
            mView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.empty).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders one Orders per row from the shared mList. The type is stored, but each row's state
     * and button come from its first order_info's state_desc.
     */
    public class OrderAdapter extends
            ArrayAdapter<Orders> {

        private List<Orders> list;
        private String type;

        public OrderAdapter(Context context, List<Orders> objects, String type) {
            super(context, 0, objects);
            this.list = objects;
            this.type = type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // list is the same instance as mList, so pages appended by getData show up after
            // notifyDataSetChanged.
            final Orders mOrder = list.get(position);
            BaseApplication.getUser_2().getAccessToken();

            // Views are looked up once per new row and cached in a ViewHolder stored as the view's
            // tag; recycled rows reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_my_order, null);
                holder = new ViewHolder();
                holder.img_unpay = (ImageView) convertView.findViewById(R.id.img_unpay);
                holder.buttonView = (TextView) convertView.findViewById(R.id.btn);
                holder.numView = (TextView) convertView.findViewById(R.id.order_num);
                holder.total_title = (TextView) convertView.findViewById(R.id.total_title);
                holder.childListView = (ChildListView) convertView.findViewById(R.id.list);
                holder.totalView = (TextView) convertView.findViewById(R.id.total);
                holder.payStatus = (TextView) convertView.findViewById(R.id.pay_status);
                holder.pay_shar_tv = (TextView) convertView.findViewById(R.id.pay_shar_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hides the ll_line2 separator on the last row only.
            if (position == list.size() - 1) {
                convertView.findViewById(R.id.ll_line2).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.ll_line2).setVisibility(View.VISIBLE);
            }
            String state = "";
            // The row state comes from the first entry's state_desc text: 待付款 gives state_new, 待发货
            // or 待收货 give state_send, 交易完成 gives state_success, 已取消 gives state_cancel, and
            // anything else gives the empty state handled by the "" case below.
            if ("待付款".equals(mOrder.getOrder_Info().get(0).getState_desc())) {
                state = "state_new";
            } else if ("待发货".equals(mOrder.getOrder_Info().get(0).getState_desc()) ||
                    "待收货".equals(mOrder.getOrder_Info().get(0).getState_desc())) {
                state = "state_send";
            } else if ("交易完成".equals(mOrder.getOrder_Info().get(0).getState_desc())) {
                state = "state_success";
            } else if ("已取消".equals(mOrder.getOrder_Info().get(0).getState_desc())) {
                state = "state_cancel";
            } else {
                state = "";
            }

            // Copied to a final local so the click callbacks below can capture it.
            final String fianlType = state;
            if (list.isEmpty() || mOrder.getOrder_Info() == null) {
                //数据为空,不需要往下处理
            } else {
                if (mOrder.getOrder_Info().get(0).getGoods_list() != null) {
                    // Each bind builds a new detail adapter over all order_info entries. Tapping
                    // entry i calls goDetail with that entry's id, state, over_time and order_sn.
                    OrderDetailAdpater adpater = new OrderDetailAdpater(getContext(), mOrder.getOrder_Info(), new OrderDetailAdpater.ItemOnClick() {

                        @Override
                        public void onClick(int i) {
                            goDetail(i, mOrder.getOrder_Info().get(i).getOrder_id(), mOrder.getOrder_Info().get(i).getState_desc(), fianlType, mOrder.getOrder_Info().get(i).getOver_time(), mOrder.getOrder_Info().get(i).getOrder_sn());

                        }
                    }, true);

                    // The unpaid flag matches only the 待支付 text, which is a different string from
                    // the 待付款 text that selects state_new.
                    adpater.setUnpay("待支付".equals(mOrder.getOrder_Info().get(0).getState_desc()));
                    // A recycled row still holds the adapter from the row it showed before. Its
                    // expand flag is copied into the new adapter only when the row still shows the
                    // same order.
                    if (holder.boundOrder == mOrder && holder.childListView.getAdapter() != null && holder.childListView.getAdapter() instanceof OrderDetailAdpater) {
                        adpater.setExpand(((OrderDetailAdpater) holder.childListView.getAdapter()).isExpand());
                    }
                    holder.childListView.setAdapter(adpater);
                    holder.boundOrder = mOrder;
                }
                if (mOrder.getOrder_Info().get(0).getStore_name() != null) {
                    // Shows the first entry's add_time, a seconds string, formatted by
                    // string2Date; it is set only when store_name is non-null.
                    holder.numView.setText("下单时间" + string2Date(mOrder.getOrder_Info().get(0).getAdd_time()));
                }
                // A pay amount of exactly 0 clears the total instead of showing a price.
                if (mOrder.getPay_amount() != 0) {
                    holder.totalView.setText("￥" + Util.formatPrice(mOrder.getPay_amount()));
                } else {
                    holder.totalView.setText("");
                }
                if (mOrder.getOrder_Info().get(0).getState_desc() != null) {
                    holder.payStatus.setText(mOrder.getOrder_Info().get(0).getState_desc());
                }
                if (mOrder.getOrder_Info() != null) {
                    int sum = 0;
                    // Sums goods_count over the non-null entries: entries with 2 and 3 items give
                    // 合计(共5件).
                    for (int j = 0; j < mOrder.getOrder_Info().size(); j++) {
                        if (mOrder.getOrder_Info().get(j) != null) {
                            sum += mOrder.getOrder_Info().get(j)
                                    .getGoods_count();
                        }
                    }

                    holder.total_title.setText("合计(共" + sum + "件)");
                }
            }

            // Reset before the switch because a recycled row may still show the ad image from an
            // earlier unpaid order; only the payable state_new branch shows it again.
            holder.img_unpay.setVisibility(View.GONE);
            switch (state) {
                case "state_new":
                    // wait pay
                    long overTime = System.currentTimeMillis() / 1000;
                    if (mOrder.getOver_time() < overTime) {
                        holder.buttonView.setVisibility(View.GONE);
                        holder.buttonView.setText("已过期");
                        holder.buttonView.setTextColor(getResources().getColor(R.color.white));
                        holder.buttonView.setBackgroundResource(R.drawable.shape_addcart_gray);

                    } else {
                        holder.buttonView.setVisibility(View.VISIBLE);
                        holder.buttonView.setText("去支付");
                        holder.buttonView.setTextColor(getResources().getColor(R.color.title_bar_bg));
                        holder.buttonView.setBackgroundResource(R.drawable.shape_addcart_red);
                        // In the payable case, the ad image set for the order-pay slot is loaded
                        // into img_unpay when its URL is non-empty.
                        if (BaseApplication.getInstance().getAdvertInfo() != null) {
                            if (!TextUtils.isEmpty(BaseApplication.getInstance().getAdvertInfo().getMy_order_pay().getImageUrl())) {
                                VolleyTool.getInstance(getActivity()).displayImage(BaseApplication.getInstance().getAdvertInfo().getMy_order_pay().getImageUrl(), holder.img_unpay, true);
                                holder.img_unpay.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    // The position is stored on the button and read back at click time, so the
                    // click resolves the order through list at that index.
                    holder.buttonView.setTag(position);
                    holder.buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both static fields are set before FavEvent(0, null) is posted, so
                            // they already hold this order when any subscriber of that event runs.
                            Pay_sn = list.get((Integer) holder.buttonView.getTag()).getPay_sn();
                            payAmount = list.get((Integer) holder.buttonView.getTag()).getPay_amount() + "";
                            EventBusManager.PostEvent(new FavEvent(0, null));
                        }
                    });
                    break;
                case "state_send":
                    // The logistics button is configured but left hidden. Its listener opens
                    // ExpressActivity with the first entry's id, sn and payment time, plus the
                    // whole order.
                    holder.buttonView.setVisibility(View.GONE);
                    holder.buttonView.setText("查看物流");
                    holder.buttonView.setBackgroundResource(R.drawable.shape_addcart_red);
                    holder.buttonView.setTextColor(getResources().getColor(R.color.title_bar_bg));
                    holder.buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("order_id", mOrder.getOrder_Info().get(0).getOrder_id());
                            intent.putExtra("order_sn", mOrder.getOrder_Info().get(0).getOrder_sn());
                            intent.putExtra("date", mOrder.getOrder_Info().get(0).getPayment_time());
                            intent.putExtra("order", mOrder);
                            intent.setClass(getActivity(), ExpressActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    break;
                case "state_success":
                    //order complete
                    holder.buttonView.setVisibility(View.GONE);
                    holder.buttonView.setText("查看物流");
                    holder.buttonView.setBackgroundResource(R.drawable.shape_addcart_red);
                    holder.buttonView.setTextColor(getResources().getColor(R.color.title_bar_bg));
                    holder.buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("order_id", mOrder.getOrder_Info().get(0).getOrder_id());
                            intent.putExtra("order_sn", mOrder.getOrder_Info().get(0).getOrder_sn());
                            intent.putExtra("date", mOrder.getOrder_Info().get(0).getPayment_time());
                            intent.putExtra("order", mOrder);
                            intent.setClass(getActivity(), ExpressActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    break;

                case "":
                    // In the empty (all-orders) state, 无效单 hides the button, and the other
                    // branches pick a label and action from state_desc.
                    if ("无效单".equals(mOrder.getOrder_Info().get(0).getState_desc())) {
                        holder.buttonView.setVisibility(View.GONE);
                    } else {
                        holder.buttonView.setVisibility(View.VISIBLE);
                        if ("待支付".equals(mOrder.getOrder_Info().get(0).getState_desc())) {
                            holder.buttonView.setText("去支付");
                            holder.buttonView.setTextColor(getResources().getColor(R.color.white));
                            holder.buttonView.setBackgroundResource(R.drawable.shape_addcart_red);
                            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This path passes the first entry's payment time as
                                    // goDetail's date, whereas taps in the detail list pass
                                    // over_time.
                                    goDetail(position, mOrder.getOrder_Info().get(0).getOrder_id(), mOrder.getOrder_Info().get(0).getState_desc(), fianlType, mOrder.getOrder_Info().get(0).getPayment_time(), mOrder.getOrder_Info().get(0).getOrder_sn());
                                }
                            });
                        } else if ("待发货".equals(mOrder.getOrder_Info().get(0).getState_desc()) || "已发货".equals(mOrder.getOrder_Info().get(0).getState_desc())) {
                            holder.buttonView.setVisibility(View.GONE);
                            holder.buttonView.setText("查看物流");
                            holder.buttonView.setBackgroundResource(R.drawable.shape_addcart_red);
                            holder.buttonView.setTextColor(getResources().getColor(R.color.white));
                            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("order_id", mOrder.getOrder_Info().get(0).getOrder_id());
                                    intent.putExtra("order_sn", mOrder.getOrder_Info().get(0).getOrder_sn());
                                    intent.putExtra("date", mOrder.getOrder_Info().get(0).getPayment_time());
                                    // Unlike the other logistics listeners, this one does not put
                                    // the order object in the intent.
                                    intent.setClass(getActivity(), ExpressActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else if ("已完成".equals(mOrder.getOrder_Info().get(0).getState_desc())) {
                            //order complete
                            holder.buttonView.setVisibility(View.GONE);
                            holder.buttonView.setText("查看物流");
                            holder.buttonView.setBackgroundResource(R.drawable.shape_addcart_red);
                            holder.buttonView.setTextColor(getResources().getColor(R.color.white));
                            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("order_id", mOrder.getOrder_Info().get(0).getOrder_id());
                                    intent.putExtra("order_sn", mOrder.getOrder_Info().get(0).getOrder_sn());
                                    intent.putExtra("date", mOrder.getOrder_Info().get(0).getPayment_time());
                                    intent.putExtra("order", mOrder);
                                    intent.setClass(getActivity(), ExpressActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            });
                        }
                    }
                    break;
                case "state_cancel":
                    // Cancelled orders get no action button.
                    holder.buttonView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
            //处理 分享红包按钮
            sharBtn(mOrder, holder);
            return convertView;
        }

        public void goDetail(int position, String order_id, String status, String type, String date, String order_sn) {
            // Builds the order-detail address from the arguments as plain query parameters and
            // hands it to Nav. order_list is 1 only when type is the state_new literal.
            StringBuffer uri = new StringBuffer("http://m.store.example/order_detail.html?order_id=" + order_id + "&date=" + date + "&type=" + type
                    + "&position=" + position +"&status="+ status +"&order_sn="+order_sn);
            if (type == "state_new") {
                uri.append("&order_list=1");
            } else {
                uri.append("&order_list=0");
            }
            Nav.from(getActivity()).toUri(uri.toString());
        }

        //处理 分享红包按钮
        private void sharBtn(final Orders mOrder, ViewHolder holder) {
            // Rows without red_share hide the share button. An aq_status of "0" shows 分 享, which
            // stores qualification_id in the static Constant.QUALIFICATION_ID and opens share_url
            // in BrowserActivity; any other status shows 已分享 and opens SharedBonusesDetailActivity
            // with the id as a string.
            if (mOrder.getRed_share() != null) {
                if ("0".equals(mOrder.getRed_share().getAq_status())) {
                    holder.pay_shar_tv.setText("分 享");
                    holder.pay_shar_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Constant.QUALIFICATION_ID = mOrder.getRed_share().getQualification_id();
                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                            intent.putExtra("url", mOrder.getRed_share().getShare_url());
                            startActivity(intent);
                        }
                    });

                } else {
                    holder.pay_shar_tv.setText("已分享");
                    holder.pay_shar_tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SharedBonusesDetailActivity.class);
                            intent.putExtra("shareId", mOrder.getRed_share().getQualification_id() + "");
                            startActivity(intent);
                        }
                    });
                }
                holder.pay_shar_tv.setVisibility(View.VISIBLE);
            } else {
                holder.pay_shar_tv.setVisibility(View.GONE);
            }
        }

        private class ViewHolder {
            private ImageView img_unpay;
            /**
             * The Orders this row last showed; it is compared by identity to decide whether the
             * expand state carries over.
             */
            private Orders boundOrder;
            private TextView total_title;
            private TextView numView;
            private ChildListView childListView;
            private TextView totalView;
            private TextView buttonView;
            private TextView payStatus;
            private TextView pay_shar_tv;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LogUtil.e("onresume", mType + "");
        // 统计用的页面名称
        switch (mType) {
            case "state_new":
                page = "page_wait_pay_order";
                break;
            case "state_send":
                page = "page_wait_receipt_order";
                break;
            case "":
                page = "page_Invalid_order";
                break;
            case "state_success":
                page = "page_finished_order";
                break;
            default:
                break;
        }
        // Reports the page start to both analytics SDKs. The rows are then rebound, so checks that
        // depend on the current time, such as expiry, run again.
        MobclickAgent.onPageStart("OrderListFragment");
        TCAgent.onPageStart(getActivity(), page);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();

    }

    /**
     * Replaces mList with the given orders, or only empties it when list is null, and picks the
     * list mode with the same fewer-than-10-entries rule as getData. pageUtil and isLoading are
     * left unchanged. listView must already be bound, which the constructor does.
     */
    public void setList(List<Orders> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
            if (getPage(list) < 10) {
                listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
            }
        }
        adapter.notifyDataSetChanged();
        reFreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        switch (mType) {
            case "state_new":
                page = "page_wait_pay_order";
                break;
            case "state_send":
                page = "page_wait_receipt_order";
                break;
            case "":
                page = "page_Invalid_order";
                break;
            case "state_success":
                page = "page_finished_order";
                break;
            default:
                break;
        }
        // Sends the order-info event before closing the page in both SDKs.
        uploadUmengEvent();
        MobclickAgent.onPageEnd("OrderListFragment");
        TCAgent.onPageEnd(getActivity(), page);
    }


    public static String string2Date(String time) {
        if (!("").equals(time)) {
            // Treats time as Unix seconds, so "1" becomes 1000 ms; the result uses the device's
            // default time zone. An empty string is returned unchanged, and any other non-numeric
            // text throws NumberFormatException.
            Date d = new Date(Long.parseLong(time) * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter.format(d);
        }
        return time;
    }


    @Override
    public void onClick(View v) {

    }

    private void uploadUmengEvent() {
        // Builds one semicolon-joined string of device id, user id (or "not login"), current time,
        // the 我的订单 label, mType and BaseFragmentActivity.runingFore. It sends that string under
        // EVENT_ORDER_INFO to both MobclickAgent and TCAgent.
        Map<String, String> map = new HashMap<>();
        User user = BaseApplication.getUser_2();
        String userId = "not login";
        if (user != null) {
            userId = user.getUserId();
        }

        String event = AndroidUtil.getDevicedId(getActivity()) + ";"
                + userId + ";"
                + DateUtil.getNowTime() + ";"
                + "我的订单" + ";"
                + mType + ";"
                + BaseFragmentActivity.runingFore;
        map.put(Constant.EVENT_ORDER_INFO, event);
        MobclickAgent.onEvent(getActivity(), Constant.EVENT_ORDER_INFO, map);
        TCAgent.onEvent(getActivity(), Constant.EVENT_ORDER_INFO, "", map);
    }
}
