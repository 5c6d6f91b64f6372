/*
 * Presents a bottom-sheet dialog whose grid of share targets depends on two things: the red-share
 * flag given at construction, and whether the package com.tencent.mm is installed. A caller first
 * calls one of the show overloads, which stores title, content, url and image URL in fields. When
 * an app key is given, show shares directly through ShareService; otherwise it opens the dialog. A
 * grid tap is then mapped back to a share type by position, and the dialog closes. The icon
 * arrays, name arrays and the switch cases in onItemClick must list targets in the same order.
 */
package com.belbelio.market.custom;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quabelor.util.AndroidUtil;
import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.adapter.SharGridAdapter;
import com.belbelio.market.service.LoginService.Type;
import com.belbelio.market.service.ShareService;
import com.belbelio.market.utils.LogUtil;

/**
 * 分享Dialog
 *
 */
public class ShareDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Root view inflated from dialog_share; it becomes the dialog content, and a click on it
     * dismisses the dialog.
     */
    private View mShareLayout;

    /**
     * Share payload set by show(title, content, url, imageUrl, app) and read later by onItemClick,
     * so show must run before any grid tap.
     */
    private String title, content, url, imageUrl;

    private Context context;

    /**
     * Full icon list used when not in red-share mode and the package is present; index i pairs
     * with sharNames[i] and with case i in onItemClick.
     */
    private int[] arrSharIvs = new int[]{R.drawable.share_pengyouquan, R.drawable.share_weixin, R.drawable.share_qzone, R.drawable.share_qq, R.drawable.share_sina, R.drawable.share_copy};

    /**
     * Reduced list without the first two targets, used when the package is absent, so QQ space
     * moves from index 2 to index 0.
     */
    private int[] arrSharIvs1 = new int[]{R.drawable.share_qzone, R.drawable.share_qq, R.drawable.share_sina, R.drawable.share_copy};
    //朋友圈，微信好友，QQ空间，QQ好友，新浪微博，复制链接
    private String[] sharNames = new String[]{"朋友圈", "微信好友", "QQ空间", "QQ好友", "新浪微博", "复制链接"};

    private String[] sharNames1 = new String[]{"QQ空间", "QQ好友", "新浪微博", "复制链接"};

    /**
     * Red-share list when the package is present: moment, friend, copy link.
     */
    private int[] arrSharIvr = new int[]{R.drawable.share_pengyouquan, R.drawable.share_weixin, R.drawable.share_copy};//朋友圈,微信好友,复制链接

    /**
     * Red-share list when the package is absent: only the copy-link entry, which lands at position
     * 0.
     */
    private int[] arrSharIvr1 = new int[]{R.drawable.share_copy};//复制链接

    private String[] sharNamer = new String[]{"朋友圈", "微信好友", "复制链接"};

    private String[] sharNamer1 = new String[]{"复制链接"};

    private GridView gridView;

    private View view;

    /**
     * Chooses between the red-share lists and the normal lists, both in the constructor and again
     * in onItemClick.
     */
    private boolean isRedShare;


    public ShareDialog(Context context, boolean isRedShare) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        this.isRedShare = isRedShare;
        mShareLayout = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        gridView = (GridView) mShareLayout.findViewById(R.id.gridView1);
        view = mShareLayout.findViewById(R.id.mmLayout);
        // Picks one of four icon/name array pairs, so the grid's size ranges from 1 to 6 cells.
        if (isRedShare) {

            if (!AndroidUtil.checkApkExist(context, "com.tencent.mm")) {
                SharGridAdapter adapter = new SharGridAdapter(context, arrSharIvr1, sharNamer1);
                gridView.setAdapter(adapter);
            } else {
                SharGridAdapter adapter = new SharGridAdapter(context, arrSharIvr, sharNamer);
                gridView.setAdapter(adapter);
            }
        } else {
            if (!AndroidUtil.checkApkExist(context, "com.tencent.mm")) {
                SharGridAdapter adapter = new SharGridAdapter(context, arrSharIvs1, sharNames1);
                gridView.setAdapter(adapter);

            } else {
                SharGridAdapter adapter = new SharGridAdapter(context, arrSharIvs, sharNames);
                gridView.setAdapter(adapter);

            }

        }


        // The window settings in initPop need the content set first; the listeners need gridView,
        // which is found above.
        initPop();
        initListener();
    }

    private void initPop() {
        setContentView(mShareLayout);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        // Touching outside the window also cancels the dialog, in addition to the root-view click
        // in onClick.
        setCanceledOnTouchOutside(true);
    }


    private void initListener() {
        mShareLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

    }

    /**
     * 显示分享界面
     *
     * @param title    标题
     * @param content  内容
     * @param url      分享链接
     * @param imageUrl 图片链接
     */
    public void show(String title, String content, String url, String imageUrl) {
        // An empty app key matches none of the direct-share cases, so this overload always opens
        // the grid.
        show(title, content, url, imageUrl, "");
    }

    public void show(String title, String content, String url, String imageUrl, boolean isRedShare) {
        // Delegates with an empty app key, so this overload also always opens the grid.
        show(title, content, url, imageUrl, "");
    }

    public void show(String title, String content, String url, String imageUrl, String app) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;

        // Maps the app key to a type. "weixin" gives WEIXIN, "pengyouquan" gives WXMOMENT and
        // "weibo" gives SINA; any other value, including null, leaves type null.
        Type type = null;
        if ("weixin".equals(app)) {
            type = Type.WEIXIN;
        } else if ("pengyouquan".equals(app)) {
            type = Type.WXMOMENT;
        } else if ("weibo".equals(app)) {
            type = Type.SINA;
        }

        if (type != null) {
            // Direct path: shares immediately without showing the grid, then dismisses in case the
            // dialog was already open.
            ShareService.shareImage(this.context, type, content, url, this.title, this.imageUrl);
            dismiss();
        } else {
            // The isShowing guard keeps a repeated call from showing the dialog twice; a failure
            // from show() is logged and not rethrown.
            if (!isShowing()) {
                try {
                    show();
                } catch (Exception e) {
                    LogUtil.e("BELBELIO", "share dialog error: " + e.getMessage());
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Any click on the root layout closes the dialog.
        this.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isRedShare) {

            // Repeats the constructor's package check to choose which position table applies; each
            // branch must mirror the array pair chosen there.
            if (!AndroidUtil.checkApkExist(context, "com.tencent.mm")) {
                switch (position) {

                    // Only one cell exists here, so position 0 is copy link.
                    case 0:
                        ClipboardManager clipboard = (ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the shared url, not the title or content, as plain text under the
                        // label "simple text".
                        ClipData clip = ClipData.newPlainText("simple text", url);
                        clipboard.setPrimaryClip(clip);
                        UIUtil.toast(context, "复制成功");
                        break;

                }
                // Every branch dismisses after handling the tap, whether or not the position
                // matched a case.
                this.dismiss();

            } else {
                // Positions follow arrSharIvr: 0 moment, 1 friend, 2 copy.
                switch (position) {
                    case 0:
                        ShareService.shareImage(this.context, Type.WXMOMENT, this.content, this.url, this.title, this.imageUrl);
                        break;

                    case 1:
                        ShareService.shareImage(this.context, Type.WEIXIN, this.content, this.url, this.title, this.imageUrl);
                        break;
                    case 2:
                        ClipboardManager clipboard = (ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("simple text", url);
                        clipboard.setPrimaryClip(clip);
                        UIUtil.toast(context, "复制成功");
                        break;
                }
                this.dismiss();
            }

        } else {
            if (!AndroidUtil.checkApkExist(context, "com.tencent.mm")) {
                // Positions follow arrSharIvs1. For example, position 3 here is copy link, while
                // in the full list below position 3 is QQ.
                switch (position) {
                    case 0:
                        ShareService.shareImage(this.context, Type.QZONE, this.content, this.url, this.title, this.imageUrl);
                        break;

                    case 1:
                        ShareService.shareImage(this.context, Type.QQ, this.content, this.url, this.title, this.imageUrl);
                        break;
                    case 2:
                        ShareService.shareImage(this.context, Type.SINA, this.content, this.url, this.title, this.imageUrl);
                        break;

                    case 3:
                        ClipboardManager clipboard = (ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("simple text", url);
                        clipboard.setPrimaryClip(clip);
                        UIUtil.toast(context, "复制成功");
                        break;

                }

                this.dismiss();

            } else {
                // Positions follow arrSharIvs: 0 moment, 1 friend, 2 QQ space, 3 QQ, 4 SINA, 5
                // copy link.
                switch (position) {
                    case 0:
                        ShareService.shareImage(this.context, Type.WXMOMENT, this.content, this.url, this.title, this.imageUrl);
                        break;

                    case 1:
                        ShareService.shareImage(this.context, Type.WEIXIN, this.content, this.url, this.title, this.imageUrl);
                        break;
                    case 2:

                        ShareService.shareImage(this.context, Type.QZONE, this.content, this.url, this.title, this.imageUrl);
                        break;

                    case 3:
                        ShareService.shareImage(this.context, Type.QQ, this.content, this.url, this.title, this.imageUrl);
                        break;
                    case 4:
                        ShareService.shareImage(this.context, Type.SINA, this.content, this.url, this.title, this.imageUrl);
                        break;
                    case 5:
                        ClipboardManager clipboard = (ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("simple text", url);
                        clipboard.setPrimaryClip(clip);
                        UIUtil.toast(context, "复制成功");
                        break;
                }

                this.dismiss();
            }

        }

    }


}
