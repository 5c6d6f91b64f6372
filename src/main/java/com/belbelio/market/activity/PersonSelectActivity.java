/*
 * Asks a visitor to pick pregnant, girl or boy and a due or birth date, then caches the result and
 * broadcasts a filter code. onClick records the choice in sex and in userAge's sex code, builds
 * the date dialog with initDate and shows it. The dialog's OK handler computes the filter from the
 * date, saves a UserAge and the filter through CacheService, posts a MyAttrEvent and navigates to
 * the index page. The exit text skips all of this.
 */
package com.belbelio.market.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.event.MyAttrEvent;
import com.belbelio.market.model.UserAge;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @类说明: 性别选择，保存筛选信息
 */
public class PersonSelectActivity extends BaseFragmentActivity {
    /**
     * Held as a field so the OK listener reads the picker of the dialog built last.
     */
    private DatePicker datePicker;
    /**
     * sex is set in onClick and read in the OK listener; birth holds the chosen date as
     * yyyy-MM-dd.
     */
    private String sex, birth;
    private Dialog dateDialog;

    private int filter, age;
    /**
     * One instance is reused across choices; its sex is set at click time and its birth at
     * confirm, so both are filled before it is cached.
     */
    private UserAge userAge = new UserAge();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_select);
        initListener();
    }

    private void initListener() {
        findViewById(R.id.person_pregnant).setOnClickListener(this);
        findViewById(R.id.person_girl).setOnClickListener(this);
        findViewById(R.id.person_boy).setOnClickListener(this);
        findViewById(R.id.tv_out).setOnClickListener(this);
    }

    private void initDate(boolean isFregnant) {
        // Same ranges as MotherInfoActivity: a due date from now to one year ahead, a birth date
        // from sixteen years back to now, with the picker starting on today.
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        dateDialog = new Dialog(this, R.style.dialog_loaing);
        View dateView = LayoutInflater.from(this).inflate(R.layout.date_select, null);
        datePicker = (DatePicker) dateView.findViewById(R.id.date_picker);
        TextView title = (TextView) dateView.findViewById(R.id.title);
        if (isFregnant) {
            title.setText("预产期");
            datePicker.setMinDate(calendar.getTimeInMillis());
            calendar.set(calendar.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            datePicker.setMaxDate(calendar.getTimeInMillis());
            // Reset to now so the OK handler measures age from the time the dialog was built.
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
                Calendar c = Calendar.getInstance(Locale.CHINA);
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                birth = sdf.format(new Date(c.getTimeInMillis()));

                // The seconds between the dialog's build time and the chosen date, divided by the
                // seconds in 365 days and truncated. A birth 7 years ago gives 7, which for "boy"
                // yields filter 4.
                long ageOffset = (calendar.getTimeInMillis() / 1000 - c.getTimeInMillis() / 1000) / (60 * 60 * 24 * 365);// 年龄偏差
                LogUtil.e("MALL", "birth: " + sdf.format(new Date(c.getTimeInMillis())) + " age: " + ageOffset);
                // Pregnant always maps to 2 whatever the date; otherwise under 3 years maps to 1,
                // 3 to 5 years to 3, and 6 or more to 4 for boy and 5 for girl.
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

                // The age is saved before the filter and the event, and then the screen leaves for
                // the index page.
                userAge.setBirth(birth);
                CacheService.setUserAge(PersonSelectActivity.this, userAge);
                CacheService.setUserFilter(PersonSelectActivity.this, filter);
                EventBus.getDefault().post(new MyAttrEvent(true, filter));
                dateDialog.dismiss();
                Nav.from(PersonSelectActivity.this).toUri("http://m.mall.example/index.html");
                finish();
            }
        });
        dateDialog.setContentView(dateView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Exit goes to the index page without caching anything.
        case R.id.tv_out:
            Nav.from(this).toUri("http://m.mall.example/index.html");
            finish();
            break;
        case R.id.person_pregnant:
            sex = "pregnant";
            // Sex codes are "3" pregnant, "2" girl and "1" boy; they are kept apart from the sex
            // strings used to pick the filter.
            userAge.setSex("3");
            initDate(true);
            dateDialog.show();
            break;
        case R.id.person_girl:
            sex = "girl";
            userAge.setSex("2");
            initDate(false);
            dateDialog.show();
            break;
        case R.id.person_boy:
            sex = "boy";
            userAge.setSex("1");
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
        // Umeng page tracking, paired with onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PersonSelectActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PersonSelectActivity");
    }
}
