/*
 * Shows the user's saved addresses, either for managing them or, when started with the "isSelect"
 * extra set to true, for picking one to hand back to the caller. The addresses list is shared with
 * the adapter. The POST load replaces its contents, and a confirmed delete removes one entry; both
 * then notify the adapter. The add and edit screens are opened with startActivityForResult, and
 * onActivityResult reloads the list when one of them returns. AddressEvent posts on the event bus
 * reach the same delete dialog and edit screen as the adapter's click callbacks.
 */
package com.belbelio.market.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.belbelio.market.R;
import com.belbelio.market.adapter.AddressAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.AddressEvent;
import com.belbelio.market.model.Address;
import com.belbelio.market.model.AddressInfo;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ManageAddressActivity extends BaseFragmentActivity implements
        AddressAdapter.onLongClick, AddressAdapter.onmItemClick {
    private ListView addressListView;
    private AddressAdapter mAddressAdapter;
    /**
     * Given to the adapter when it is constructed; after that the code only changes it in place
     * with clear, addAll and remove and never reassigns it.
     */
    private List<Address> addresses = new ArrayList<Address>();
    private TitleBar titlebar;
    /**
     * Read once from the "isSelect" extra, default false. It picks the title, decides whether a
     * long-press may delete, and decides whether a tap returns the address or opens the editor.
     */
    private boolean isSelect;
    /**
     * Holds the "addreId" extra in select mode and an empty string otherwise; it is only passed on
     * to the adapter.
     */
    private String selectAddId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_address);
        // The isRegistered check stops register from being called a second time for this same
        // instance.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        // initView must run before initListener, because initListener sets listeners on
        // mAddressAdapter, which initView creates.
        initView();
        initListener();
        getAddressData();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        addressListView = (ListView) findViewById(R.id.address_list);
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        if (isSelect) {
            titlebar.setTitle("地址选择");
        } else {
            titlebar.setTitle("地址管理");
        }
        // The extra is read only in select mode; in manage mode the adapter is given "" instead.
        selectAddId = isSelect ? getIntent().getStringExtra("addreId") : "";
        mAddressAdapter = new AddressAdapter(context, addresses, selectAddId, isSelect);
        addressListView.setAdapter(mAddressAdapter);
    }

    /**
     * The position is fixed when the dialog opens and indexes into addresses at that moment.
     * Confirm deletes through deleteAddress and then dismisses; cancel only dismisses.
     */
    private void initDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ManageAddressActivity.this);
        builder.setMessage("是否要删除此条地址？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(position);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void initListener() {
        // 新增地址
        findViewById(R.id.address_manage_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "status" true extra starts the editor for a new address; request code 0, and
                // the result comes back through onActivityResult.
                Intent intent = new Intent(ManageAddressActivity.this, ModifyAddressActivity.class);
                intent.putExtra("status", true);
                startActivityForResult(intent, 0);
            }
        });
        // The activity implements both adapter interfaces, so it registers itself as both the item
        // and long-press handler.
        mAddressAdapter.setClickListener(this);
        mAddressAdapter.setLongClickListener(this);
    }

    /**
     * Posts the access token (only when a user is present) together with client=android. The list
     * is replaced only on code "00000". Any other code leaves the old entries in place, yet the
     * views are still shown and the adapter notified. A failed request only hides the loading
     * view.
     */
    private void getAddressData() {//得到地址数据
        showLoading(true);
        RequestParams params = new RequestParams();
        if (BaseApplication.getUser_2() != null) {
            params.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
        }
        params.addBodyParameter("client", "android");
        HttpManger.HttpSend(context, HttpRequest.HttpMethod.POST, BaseUrl.URL_USER_ADDRESS, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                // Both views stay hidden while the reply is parsed and are shown again afterwards,
                // even if parsing throws.
                findViewById(R.id.address_manage_layout).setVisibility(View.GONE);
                findViewById(R.id.address_list).setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getString throws JSONException if "code" is absent, and the catch block
                    // below handles that case.
                    if (object.getString("code").equals("00000")) {
                        AddressInfo info = AddressInfo.parseModel(
                                object.optString("data"), AddressInfo.class);
                        // Clearing first makes a reload replace the list rather than append to it:
                        // three stored addresses reloaded give three entries, not six.
                        if (addresses.size() > 0) {
                            addresses.clear();
                        }
                        addresses.addAll(info.getAddresses());
                    }
                    findViewById(R.id.address_manage_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.address_list).setVisibility(View.VISIBLE);
                    mAddressAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    findViewById(R.id.address_manage_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.address_list).setVisibility(View.VISIBLE);
                    e.printStackTrace();
                    // Besides printing the trace, the exception is written through CrashHandler
                    // under this class's name.
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
                hideLoading();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideLoading();
            }

            @Override
            public boolean onBeforeSuccess() {
                // Returns true unconditionally, whereas the delete request's version returns false
                // once the activity is finishing.
                return true;
            }

        }, true);
    }

    /**
     * Does nothing at all when no user is present; no loading view is shown in that case.
     * Otherwise it sends a GET whose URL carries the address id and the access token, and the
     * params object stays empty.
     */
    private void deleteAddress(final int postion) {
        RequestParams params = new RequestParams();
        if (BaseApplication.getUser_2() != null) {
            showLoading(false);
            HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET,
                    URLConstant.getDeleteaddress(addresses.get(postion).
                            getAddress_id(), BaseApplication.getUser_2().getAccessToken()), params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject object = new JSONObject(responseInfo.result);
                                if (object != null) {
                                    if (object.getString("code").equals("00000")) {
                                        LogUtil.e("deleteAddress", object.toString());
                                        // The entry is removed from the local list only after the
                                        // server replies "00000"; any other code keeps it and
                                        // shows a failure toast.
                                        addresses.remove(postion);
                                        mAddressAdapter.notifyDataSetChanged();
                                        UIUtil.toast(ManageAddressActivity.this, "删除地址成功");
                                    } else {
                                        LogUtil.e("deleteAddress", object.toString());
                                        UIUtil.toast(ManageAddressActivity.this, "删除地址失败");
                                    }
                                }
                                // hideLoading is reached on both code branches and again in the
                                // catch block, so the loading view is dismissed whatever the reply
                                // contains.
                                hideLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashHandler.saveCrashInfo2File(e, getClass().getName());
                                hideLoading();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            UIUtil.toast(context, "删除失败");
                            hideLoading();
                        }

                        @Override
                        public boolean onBeforeSuccess() {
                            // Returns false once the activity is finishing, as opposed to the
                            // constant true used by the list request.
                            return !ManageAddressActivity.this.isFinishing();
                        }

                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 equals Activity.RESULT_CANCELED, so a reload also needs non-null data. requestCode is
        // not checked, so returns from both the add screen and the edit screen trigger a reload.
        if (resultCode == 0) {
            if (null != data) {
                getAddressData();
            }
        }
    }

    /**
     * Left empty; clicks here are handled by the anonymous add listener and the adapter callbacks.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLongItemClick(int position) {
        // In select mode a long-press is ignored, so no delete dialog can open there.
        if (!isSelect) {
            initDeleteDialog(position);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Select mode returns the Address and its index with result code 0 and finishes. Manage
        // mode opens the editor with "IsModify" true. Passing the Address to putExtra requires it
        // to be Serializable or Parcelable.
        if (isSelect) {
            Intent intent = new Intent();
            intent.putExtra("address", addresses.get(position));
            intent.putExtra("position", position);
            setResult(0, intent);
            finish();
        } else {
            Intent intent = new Intent(ManageAddressActivity.this,
                    ModifyAddressActivity.class);
            intent.putExtra("IsModify", true);
            intent.putExtra("position", position);
            intent.putExtra("address", addresses.get(position));
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page names match those in onResume, so each start logged to the Umeng and
        // TalkingData agents is paired with an end.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ManageAddressActivity");
        TCAgent.onPageEnd(context, "page_order_address");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ManageAddressActivity");
        TCAgent.onPageStart(context, "page_order_address");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister call goes to EventBus.getDefault(), while onCreate registered through
        // EventBusManager.getEventBust().
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by greenrobot EventBus on the main thread. "Long" opens the delete dialog without
     * checking isSelect, unlike onLongItemClick. Any other value opens the editor for
     * event.position.
     */
    public void onEventMainThread(AddressEvent event) {
        if (event.event.equals("Long")) {
            initDeleteDialog(event.position);
        } else {
            Intent intent = new Intent(ManageAddressActivity.this,
                    ModifyAddressActivity.class);
            intent.putExtra("IsModify", true);
            intent.putExtra("position", event.position);
            intent.putExtra("address", addresses.get(event.position));
            startActivityForResult(intent, 0);
        }
    }

}
