/*
 * Shows the signed-in user's mother profile and baby list, or a first-time setup panel when no
 * baby is recorded. On create, the views are wired and getBabyData asks UserService for the user
 * and babies. The reply refreshes the cached user, the shared BaseApplication.userBabys list and
 * the header text. When the list is empty, the unselect panel is shown instead. Choosing pregnant,
 * girl or boy stores that choice in sex and builds a date dialog. Its OK button derives a filter
 * code, caches it and calls syncUserBaby, which posts a MyAttrEvent and replaces the list with the
 * returned baby.
 */
package com.belbelio.market.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belbelio.market.R;
import com.belbelio.market.adapter.UserBabyAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.callback.BabyInfoCallBack;
import com.belbelio.market.event.MyAttrEvent;
import com.belbelio.market.model.User;
import com.belbelio.market.model.UserBaby;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.service.UserService;
import com.belbelio.market.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @类说明: 此界面展示TA的信息
 */
public class MotherInfoActivity extends BaseFragmentActivity implements BabyInfoCallBack {
    /**
     * unselect is shown when the server has no baby and hasinfo otherwise; pregnant, girl and boy
     * are the choice buttons inside the unselect panel.
     */
    private LinearLayout unselect, pregnant, girl, boy, hasinfo;
    /**
     * Rebuilt by initDate on every choice click, so it always carries the date range for the
     * latest choice.
     */
    private Dialog dateDialog;

    private UserBabyAdapter adapter;
    private ListView babyListView;
    private TextView motherName, motherText, motherEdit;
    private ImageView motherImage;

    /**
     * Set to "pregnant", "girl" or "boy" in onClick before the dialog opens; the dialog's OK
     * handler reads it to pick the filter and sends it to the server.
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mother_info);
        // Views must exist before getBabyData runs, since its reply writes into the header and
        // toggles the panels.
        initView();
        getBabyData();
    }

    private void initView() {
        unselect = (LinearLayout) findViewById(R.id.unselect_layout);
        pregnant = (LinearLayout) findViewById(R.id.pregnant_layout);
        girl = (LinearLayout) findViewById(R.id.girl_layout);
        boy = (LinearLayout) findViewById(R.id.boy_layout);
        pregnant.setOnClickListener(this);
        girl.setOnClickListener(this);
        boy.setOnClickListener(this);
        hasinfo = (LinearLayout) findViewById(R.id.has_info_layout);
        initListView();
    }

    private void initListView() {
        babyListView = (ListView) findViewById(R.id.baby_list_view);
        // The adapter is given the shared BaseApplication.userBabys list; the replies below refill
        // that list and call notifyDataSetChanged instead of building a new adapter.
        adapter = new UserBabyAdapter(this, BaseApplication.userBabys);
        // Lets the adapter call back into update().
        adapter.setBabyInfoCallBack(this);
        View header = LayoutInflater.from(this).inflate(R.layout.item_mother_header, null);
        motherName = (TextView) header.findViewById(R.id.mother_name);
        motherText = (TextView) header.findViewById(R.id.mother_text);
        motherImage = (ImageView) header.findViewById(R.id.mother_image);
        motherEdit = (TextView) header.findViewById(R.id.mother_edit);
        motherEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves for the web edit page and closes this screen, so the data is loaded again
                // when the screen is reopened.
                Nav.from(MotherInfoActivity.this).toUri("http://m.mall.example/modify-mother.html");
                finish();
            }
        });
        // Header and footer are added before setAdapter, which older Android versions require.
        babyListView.addHeaderView(header);
        View footer = LayoutInflater.from(this).inflate(R.layout.item_baby_add, null);
        FrameLayout babyAdd = (FrameLayout) footer.findViewById(R.id.add_baby_layout);
        babyAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Nav.from(MotherInfoActivity.this).toUri("http://m.mall.example/modify-baby.html?type=add");
                finish();
            }
        });
        babyListView.addFooterView(footer);
        babyListView.setAdapter(adapter);
    }

    private void getBabyData() {
        // The request is answered through the listener; beforeModify does nothing and all work
        // happens in afterModify.
        UserService.getBabyInfo(this, new UserService.UserListener() {

            @Override
            public void beforeModify() {

            }

            @Override
            public void afterModify(JSONObject object) {
                try {
                    // Only a "00000" code counts as success; any other reply leaves the screen as
                    // laid out.
                    if ("00000".equals(object.optString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        User user = User.parseModel(data.optString("user"), User.class);
                        // An empty filter posts nothing; a non-numeric one makes parseInt throw,
                        // and the catch below records it.
                        if (!TextUtils.isEmpty(user.getFilter())) {
                            EventBus.getDefault().post(new MyAttrEvent(true, Integer.parseInt(user.getFilter())));
                        }
                        // The token is read before setUser and set again on the user afterwards,
                        // so the user that gets cached keeps the current token even if the parsed
                        // user lacks one.
                        String token = BaseApplication.getUser_2().getAccessToken();
                        BaseApplication.setUser(user);
                        BaseApplication.getUser_2().setAccessToken(token);
                        CacheService.saveLoginUser(MotherInfoActivity.this, BaseApplication.getUser_2());
                        List<UserBaby> babyList = UserBaby.parseList(data.getString("userBaby"), new TypeToken<List<UserBaby>>() {
                        });
                        // An empty or missing list shows the setup panel; otherwise the profile is
                        // shown and the shared list is refilled.
                        if (babyList == null || babyList.size() == 0) {
                            unselect.setVisibility(View.VISIBLE);
                            hasinfo.setVisibility(View.GONE);
                        } else {
                            unselect.setVisibility(View.GONE);
                            hasinfo.setVisibility(View.VISIBLE);
                            motherName.setText(user.getNickName().trim());
                            BaseApplication.userBabys.clear();
                            BaseApplication.userBabys.addAll(babyList);
                            // Types "1" and "2" get the congratulation text and "3" gets the
                            // expecting text; any other type leaves the header text unchanged.
                            if ("1".equals(user.getBabyType()) || "2".equals(user.getBabyType())) {
                                motherText.setText("恭喜你当妈妈啦！");
                            } else if ("3".equals(user.getBabyType())) {
                                motherText.setText("加油！马上就要做妈咪了！");
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
            }
        });
    }

    /**
     * Builds the dialog but does not show it; callers call show(). A due date may range from today
     * to one year ahead, a birth date from sixteen years ago to now, and the picker starts on
     * today in both cases.
     */
    private void initDate(boolean isFregnant) {
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // calendar is reused for both bounds and reset to now after each, so the OK handler later
        // reads the time the dialog was built.
        calendar.setTime(new Date());
        dateDialog = new Dialog(this, R.style.dialog_loaing);
        View dateView = LayoutInflater.from(this).inflate(R.layout.date_select, null);
        final DatePicker datePicker = (DatePicker) dateView.findViewById(R.id.date_picker);
        TextView title = (TextView) dateView.findViewById(R.id.title);
        if (isFregnant) {
            title.setText("预产期");
            datePicker.setMinDate(calendar.getTimeInMillis());
            // The min date is taken before the year is advanced, which gives a window from now to
            // the same moment next year.
            calendar.set(calendar.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            datePicker.setMaxDate(calendar.getTimeInMillis());
            calendar.setTime(new Date());
        } else {
            title.setText("出生日期");
            calendar.set(calendar.get(Calendar.YEAR) - 16, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            datePicker.setMinDate(calendar.getTimeInMillis());
            calendar.setTime(new Date());
            datePicker.setMaxDate(calendar.getTimeInMillis());
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
        dateView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        dateView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only year, month and day are set, so c keeps the current time of day.
                Calendar c = Calendar.getInstance(Locale.CHINA);
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String birth = sdf.format(new Date(c.getTimeInMillis()));

                // Whole years between the dialog's build time and the chosen date: the difference
                // in seconds divided by 31,536,000, truncated. A child born 4.5 years ago gives 4
                // and filter 3; one born 2 years 11 months ago gives 2 and filter 1. A future due
                // date gives a negative value, which the pregnant branch ignores.
                long ageOffset = (calendar.getTimeInMillis() / 1000 - c.getTimeInMillis() / 1000) / (60 * 60 * 24 * 365);// 年龄偏差
                int filter = 0;// 筛选
                LogUtil.e("MALL", "birth: " + sdf.format(new Date(c.getTimeInMillis())) + " age: " + ageOffset);
                // Codes: 2 pregnant, 1 under three years, 3 three to five, 4 boy six or older, 5
                // girl six or older; these match the codes MyAttrActivity posts.
                if ("pregnant".equals(sex)) {
                    filter = 2;
                } else {
                    if (ageOffset < 3) {
                        filter = 1;
                    } else if (ageOffset < 6) {
                        filter = 3;
                    } else if (ageOffset >= 6) {
                        if ("boy".equals(sex)) {
                            filter = 4;
                        } else {
                            filter = 5;
                        }
                    }
                }
                dateDialog.dismiss();

                // The filter is cached locally at once; the server's copy arrives through
                // syncUserBaby.
                CacheService.setUserFilter(context, filter);
                // The panels switch before the server replies.
                unselect.setVisibility(View.GONE);
                hasinfo.setVisibility(View.VISIBLE);
                syncUserBaby(sex, birth);
            }
        });
        dateDialog.setContentView(dateView);
    }

    private void syncUserBaby(String sex, String birth) {
        // The reply's code is not checked here; data is parsed as one UserBaby, whose filter must
        // be numeric for parseInt.
        UserService.syncUserBaby(this, sex, birth, new UserService.UserListener() {

            @Override
            public void beforeModify() {

            }

            @Override
            public void afterModify(JSONObject object) {
                UserBaby userBaby = UserBaby.parseModel(object.optString("data"), UserBaby.class);
                EventBus.getDefault().post(new MyAttrEvent(true, Integer.parseInt(userBaby.getFilter())));
                motherName.setText(BaseApplication.getUser_2().getNickName());
                // The list is replaced with only the returned baby, then the adapter redraws.
                BaseApplication.userBabys.clear();
                BaseApplication.userBabys.add(userBaby);
                if ("1".equals(userBaby.getBabyType()) || "2".equals(userBaby.getBabyType())) {
                    motherText.setText("恭喜你当妈妈啦！");
                } else if ("3".equals(userBaby.getBabyType())) {
                    motherText.setText("加油！马上就要做妈咪了！");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each choice sets sex first, because initDate's OK handler reads it, and then builds a
        // fresh dialog before showing it.
        switch (v.getId()) {
        case R.id.pregnant_layout:
            sex = "pregnant";
            initDate(true);
            dateDialog.show();
            break;
        case R.id.girl_layout:
            sex = "girl";
            initDate(false);
            dateDialog.show();
            break;
        case R.id.boy_layout:
            sex = "boy";
            initDate(false);
            dateDialog.show();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session and page timing; onPause ends both, so the calls stay paired.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MotherInfoActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MotherInfoActivity");
    }

    @Override
    public void update() {
        motherText.setVisibility(View.GONE);
        motherImage.setImageResource(R.drawable.default_photo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back opens the mysb page and returns true, so the system does not also handle the back
        // key; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            Nav.from(this).toUri("http://m.mall.example/mysb.html");
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
