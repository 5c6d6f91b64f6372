/*
 * Shows the filter groups for a category or a search keyword, lets the user tick values, and
 * reports the choice back through EventBus before closing. onCreate binds the views, reads the
 * intent extras, gives the adapter filterList and then fetches the filters. The fetch callback
 * refills filterList and notifies the adapter. Confirm sorts the ticked value ids by group type
 * into three comma-ended strings and posts one FilterConfirmEvent. The title bar's right button
 * posts the same event marked clean. A failed or offline fetch shows a retry view whose listener
 * runs the fetch again.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.adapter.GroupFilterAdapter;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.FilterConfirmEvent;
import com.belbelio.market.model.FilterAttribute;
import com.belbelio.market.model.FilterAttributeAttrVal;
import com.belbelio.market.service.CategoryServiec;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 类别筛选二级界面
 */
public class GroupFilterActivity extends BaseFragmentActivity implements TitleBar.OnRightClickListener{

    private TitleBar titlebar;
    private Button btnConfirm;
    private PullToRefreshListView listViewPull;
    private ListView mListView;
    private View headerView;
    private TextView headerTextView;

    private GroupFilterAdapter<FilterAttribute> listViewAdapter;
    private BitmapUtils bitmapUtil;
    private FilterConfirmEvent filterEvent;

    /**
     * initData overwrites this default with the extra, which is null when absent; getHttpData
     * treats null and empty alike through TextUtils.isEmpty.
     */
    private String catId = "";
    private String attrId = "";
    /**
     * When true, filters are fetched for keyWord and an empty catId is allowed.
     */
    private boolean isFormSearch = false;
    /**
     * Each FilterAttribute's type, 1, 2 or 3, decides whether its checked values go into the
     * brand, attribute or category id string on confirm.
     */
    private ArrayList<FilterAttribute> filterList;
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_filter);
        initView();
        initData();
        initListener();
        getHttpData();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        listViewPull = (PullToRefreshListView) findViewById(R.id.listViewPull);
        // Pull-to-refresh is switched off; the widget only supplies the inner ListView through
        // getRefreshableView.
        listViewPull.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = listViewPull.getRefreshableView();
    }

    private void initData() {
        titlebar.showRight();
        catId = getIntent().getStringExtra("catId");
        attrId = getIntent().getStringExtra("attrId");
        keyWord = getIntent().getStringExtra("search_default_name");
        isFormSearch = getIntent().getBooleanExtra("from_search",false);
        bitmapUtil = new BitmapUtils(context);
        filterEvent = new FilterConfirmEvent();

        if(filterList == null){
            filterList = new ArrayList<FilterAttribute>();
        }

        listViewAdapter = new GroupFilterAdapter<FilterAttribute>(filterList, context, bitmapUtil);
        listViewAdapter.setAttrId(attrId);

        mListView.setAdapter(listViewAdapter);
    }

    private void initListener(){
        titlebar.setOnRightClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    private void getHttpData(){
        // Outside search, with no category there is nothing to query, so the screen closes at once
        // with a toast.
        if(!isFormSearch && TextUtils.isEmpty(catId)){
            UIUtil.toast(context, "此分类没有筛选项");
            finish();
            return;
        }

        showLoading(true);
        // The connection check runs before the request; the fail view gets refreshOnClickListener
        // so a tap retries the whole fetch.
        if (!ConnectionUtil.haveConnection(context)) {
            hideLoading();
            loadingFail(refreshOnClickListener);
            return;
        }

        CategoryServiec.getCategoryFilter(context,isFormSearch,keyWord, catId, new CategoryServiec.ICategoryListener() {
            @Override
            public void beforeModify() {

            }

            @Override
            public void afterModify(boolean ret, Object obj) {
                hideLoading();
                if(ret){
                    // A null or empty list closes the screen with the same toast as a missing
                    // category.
                    ArrayList<FilterAttribute> list = (ArrayList<FilterAttribute>) obj;
                    if(list != null && list.size() > 0){
                        if(filterList != null){
                            // Clearing before addAll keeps a retry from adding duplicates of
                            // earlier results.
                            filterList.clear();
                        }
                        filterList.addAll(list);
                        listViewAdapter.notifyDataSetChanged();
                    }else{
                        UIUtil.toast(context, "此分类没有筛选项");
                        finish();
                    }
                }else{
                    loadingFail(refreshOnClickListener);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == btnConfirm){
            StringBuilder filterBrandSb = new StringBuilder();
            StringBuilder filterAttrIdSb = new StringBuilder();
            StringBuilder filterCatIdSb = new StringBuilder();
            // Example: a type-1 group with 5 and 9 checked and a type-2 group with 12 checked give
            // brand "5,9,", attr "12," and cat ""; every id keeps a trailing comma.
            for(int i = 0; i < filterList.size(); i++){
                FilterAttribute filterAttribute = filterList.get(i);
                // Groups with a null attrVal or a type other than 1 to 3 are skipped.
                if(filterAttribute.getAttrVal() != null && 1 == filterAttribute.getType()){
                    for(int j = 0; j < filterAttribute.getAttrVal().size(); j++){
                        FilterAttributeAttrVal filterAttributeAttrVal = filterAttribute.getAttrVal().get(j);
                        if(filterAttributeAttrVal.isChecked()){
                            filterBrandSb.append(filterAttributeAttrVal.getId());
                            filterBrandSb.append(",");
                        }
                    }
                }else if(filterAttribute.getAttrVal() != null && 2 == filterAttribute.getType()){
                    for(int j = 0; j < filterAttribute.getAttrVal().size(); j++){
                        FilterAttributeAttrVal filterAttributeAttrVal = filterAttribute.getAttrVal().get(j);
                        if(filterAttributeAttrVal.isChecked()){
                            filterAttrIdSb.append(filterAttributeAttrVal.getId());
                            filterAttrIdSb.append(",");
                        }
                    }
                }else if(filterAttribute.getAttrVal() != null && 3 == filterAttribute.getType()){
                    for(int j = 0; j < filterAttribute.getAttrVal().size(); j++){
                        FilterAttributeAttrVal filterAttributeAttrVal = filterAttribute.getAttrVal().get(j);
                        if(filterAttributeAttrVal.isChecked()){
                            filterCatIdSb.append(filterAttributeAttrVal.getId());
                            filterCatIdSb.append(",");
                        }
                    }
                }
            }

            // With nothing ticked the event carries only the clean flag; the id setters are not
            // called.
            if(filterBrandSb.length() == 0 && filterAttrIdSb.length() == 0 && filterCatIdSb.length() == 0){
                filterEvent.setClean(true);
                EventBus.getDefault().post(filterEvent);
            }else {
                filterEvent.setClean(false);
                filterEvent.setFilterBrandId(filterBrandSb.toString());
                filterEvent.setFilterAttrId(filterAttrIdSb.toString());
                filterEvent.setFilterCatId(filterCatIdSb.toString());
                EventBus.getDefault().post(filterEvent);
            }
            // The screen closes after posting in both branches.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both analytics agents start page timing here and end it in onPause under the same page
        // name, so the two names must match.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("GroupFilterActivity");
        TCAgent.onPageStart(context, "GroupFilterActivity");
    }


    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("GroupFilterActivity");
        TCAgent.onPageEnd(context,"GroupFilterActivity");
    }

    @Override
    public void onRightClick() {
        // Clears every filter no matter what is ticked, then closes.
        filterEvent.setClean(true);
        EventBus.getDefault().post(filterEvent);
        finish();
    }


    /**
     * Retry from the fail view: hides it, shows loading and repeats the full getHttpData check and
     * fetch.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFail();
            showLoading(true);
            getHttpData();
        }
    };
}
