/*
 * Lists either a user's red packets of one type or a shared red-packet list, loading more pages as
 * the list scrolls. newInstance stores a type string and a flag, and the flag picks which endpoint
 * getdata calls and whether rows are RedPacket or SharePaper items. Each onCreateView restarts
 * from page 1 through initData, onScroll asks for the next page near the bottom, and the response
 * callback merges rows into mData or mredData. In user mode, the three counts from the server are
 * written into the tab labels of MyRedPaperFragment and an event is posted. The view is inflated
 * once and kept, so onDestroyView detaches it for reuse.
 */
package com.belbelio.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.util.PageUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.RedPaperAdapter;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.event.SelectEvent;
import com.belbelio.market.model.Brand;
import com.belbelio.market.model.RedPacket;
import com.belbelio.market.model.SharePaper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 红包的推广、未使用、已使用、过期
 */
public class RedPaperListFragment extends BaseFragment implements ListView.OnScrollListener {
	public static String TAG = RedPaperListFragment.class.getName();
	/**
	 * Argument keys that newInstance writes and onCreateView reads back.
	 */
	public static final String TYPE_TAG = "type_tag";
	public static final String BOOLEAN_TAG = "boolean_tag";
	private RedPaperAdapter mAdapter;
	private ListView mListView;
	private View mView;
	private PageUtil mPageUtil;
    private String redPacketTpye;
	private List<RedPacket> mData = new ArrayList<RedPacket>();
	private List<SharePaper> mredData = new ArrayList<SharePaper>();
	private LinearLayout ll_no_more;
	private TextView rednull;
	private boolean isLoading = false;
	/**
	 * True selects the user's own red packets; false selects the share list.
	 */
	private boolean redpaperFlag;
	private final int[] mViewLocationResult = new int[2];

	public static RedPaperListFragment newInstance(String tpye,boolean flag) {
		RedPaperListFragment fragment = new RedPaperListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(BOOLEAN_TAG, flag);
		bundle.putString(TYPE_TAG, tpye);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView outlives view destruction, so later calls reuse the same view tree and its child
		// references.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_redpaper_list, null);
			mListView = (ListView) mView.findViewById(R.id.listview);
			ll_no_more = (LinearLayout) mView.findViewById(R.id.ll_no_more);
			rednull = (TextView) mView.findViewById(R.id.red_null);

		}
        // Arguments are read again each time, so every fresh load uses the values given to
        // newInstance.
        redPacketTpye = getArguments().getString(TYPE_TAG);
		redpaperFlag  = getArguments().getBoolean(BOOLEAN_TAG);
		initData(redpaperFlag);
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initData(boolean Flag) {
		mData.clear();
		// Clearing the last-requested URL lets page 1 be fetched again even if it was also the
		// previous request.
		temp1 = "";
		mPageUtil = new PageUtil();
		mPageUtil.setPageNo(1);
		getdata(Flag);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new RedPaperAdapter(getActivity(),mData,redPacketTpye,true);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
	}

	   String temp1="";//防止重复请求添加
	private void getdata(final boolean flag) {
		String temp;
		RequestParams params = new RequestParams();
		isLoading = true;
        if(flag){
			temp = URLConstant.getUsersRedpacket(redPacketTpye,"",mPageUtil.getPageNo()+ "","10",false);

		}else{
			temp = URLConstant.getShareList("share",redPacketTpye,mPageUtil.getPageNo() + "");
		}
// Equal URLs mean this page was already requested, for example when onScroll fires twice before
// the page number changes, so no second request is sent.
if(!temp1.equals(temp)) {
    temp1=temp;
    HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET, temp, params, new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> objectResponseInfo) {
            isLoading = false;
            try {
                JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
                if (jsonObject.getString("code").equals("00000")) {
                    // Page 1 replaces both lists; later pages append to them.
                    if (1 == mPageUtil.getPageNo()) {
                        mData.clear();
                        mredData.clear();
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                    mPageUtil.setPageCount(jsonObject.getInt("pageTotal"));
                    if (flag) {
                        // Counts arrive as strings in the order unused, used, expired, which
                        // matches the labels in setRedPagerText.
                        setRedPagerText(jsonObject.getString("totalRedPacketA"), jsonObject.getString("totalRedPacketB"), jsonObject.getString("totalRedPacketO"));
                        List<RedPacket> listRedPacket = Brand.parseList(jsonObject.getString("redPacketList"), new TypeToken<List<RedPacket>>() {
                        });
                        mData.addAll(listRedPacket);
                        // An empty result leaves the adapter untouched and shows the empty-state
                        // text instead.
                        if (mData != null && mData.size() > 0) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            rednull.setVisibility(View.VISIBLE);
                        }
                    } else {
                        List<SharePaper> listRedPacket = Brand.parseList(jsonObject.getString("redPacketList"), new TypeToken<List<SharePaper>>() {
                        });
                        mredData.addAll(listRedPacket);
                        // Share mode builds a new adapter over mredData on page 1, replacing
                        // the mData adapter from onActivityCreated. Later pages refresh it.
                        if (1 == mPageUtil.getPageNo()) {
                            mAdapter = new RedPaperAdapter(getActivity(), redPacketTpye, mredData, false);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // This overwrites the count read from "pageTotal" above, so "total_page" is
                    // the value that onScroll and isLastPage use; if the key is missing, getInt
                    // throws into the catch after the rows were already added.
                    mPageUtil.setPageCount(jsonObject.getInt("total_page"));
                }

            } catch (Exception ex) {
                CrashHandler.saveCrashInfo2File(ex, this.getClass().getName());
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            isLoading = false;
            // Forgetting the failed URL lets the same URL be requested again, and stepping back
            // keeps the page number on the last page that loaded.
            temp1 = "";
            if (mPageUtil.getPageNo() > 1) {
                mPageUtil.setPageNo(mPageUtil.getPageNo() - 1);
            }
        }

        @Override
        public boolean onBeforeSuccess() {
            // Returns true whether or not the fragment still has a view.
            return true;
        }
    },true);
}
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RedPaperListFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RedPaperListFragment");
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
		// Loading starts when fewer than three rows remain below the visible ones: with 20 rows,
		// first visible 15 and 4 visible, 19 > 17, so the next page loads. isLoading and the
		// page-count check stop overlapping or out-of-range requests.
		if (!mPageUtil.isLastPage() && !isLoading && (firstVisibleItem + visibleItemCount > (totalItemCount - 3))
				&& (mPageUtil.getPageCount() >= mPageUtil.getNextPage())) {
			mPageUtil.setPageNo(mPageUtil.getNextPage());
			getdata(redpaperFlag);// 加载下一页数据
		}
		// The last row is on screen when first visible plus visible count equals the total; an
		// empty list never counts.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			setViewShowOrHide();
		} else {
			ll_no_more.setVisibility(View.GONE);
		}
	}

    public void setSelection(int position){
	    mListView.setSelection(position);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view still has its old parent, and Android will not add a view that already
		// has a parent, so it is removed here before onCreateView returns it again.
		if (mView != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
	}



	private boolean isLastPage() {
		// Uses exact equality, so a page number past the count is not treated as the last page.
		return mPageUtil.getPageCount() == mPageUtil.getPageNo();
	}

	private void setViewShowOrHide() {
		if (isLastPage()) {
			ll_no_more.setVisibility(View.GONE);
		} else {
			ll_no_more.setVisibility(View.GONE);
		}
	}

	private void setRedPagerText(String num1, String num2, String num3) {
		// Labels are written into a static array owned by MyRedPaperFragment, and a SelectEvent is
		// then posted through EventBusManager.
		MyRedPaperFragment.CONTENT[0] = "未使用(" + num1 + ")";
		MyRedPaperFragment.CONTENT[1] = "已使用(" + num2 + ")";
		MyRedPaperFragment.CONTENT[2] = "已过期(" + num3 + ")";
		EventBusManager.PostEvent(new SelectEvent(0, 0, true));

	}
}
