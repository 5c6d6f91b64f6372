/*
 * Tests the mother and baby profile screens and the feedback form. The profile test saves a
 * nickname, pregnancy and due date, then follows the info screen the save opens. From that list's
 * add row it adds a baby and checks the list again. Dates come from pickToday, so the expected
 * text matches whatever day the test runs. The feedback test checks that a malformed contact is
 * refused and that a phone number lets the form finish.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.CouponsHelp.row;
import static com.belbelio.market.Loop.until;
import static com.belbelio.market.activity.AccountScreens.click;
import static com.belbelio.market.activity.AccountScreens.follow;
import static com.belbelio.market.activity.AccountScreens.logIn;
import static com.belbelio.market.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MotherInfoTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Picks today in the date dialog the date row opens, and returns the text it leaves there. */
    private static String pickToday(Activity screen) {
        click(screen, R.id.due_date);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The returned text is used later as the expected date in the list, so the test does not
        // depend on the day it runs.
        return ((TextView) screen.findViewById(R.id.due_date)).getText().toString();
    }

    @Test
    public void motherAndBabyInformationIsSavedAndShownAgain() throws Exception {
        logIn("13800000000", "abcd1234");
        final ModifyMotherInfoActivity mother = Robolectric.setupActivity(ModifyMotherInfoActivity.class);
        type(mother, R.id.nick_name, "小美");
        ((RadioButton) mother.findViewById(R.id.pregnant)).setChecked(true);
        String due = pickToday(mother);
        click(mother, R.id.update);
        until(10000, () -> mother.isFinishing());

        // The info screen is the one the finished editor started, so its list is loaded after the
        // save.
        MotherInfoActivity info = follow(mother, MotherInfoActivity.class);
        final ListView list = (ListView) info.findViewById(R.id.baby_list_view);
        // Three rows: the mother at 0, her due date at 1 and the add-baby row at 2.
        until(10000, () -> list.getAdapter().getCount() == 3);
        assertEquals("小美", row(list.getAdapter(), 0, R.id.mother_name));
        assertEquals("加油！马上就要做妈咪了！", row(list.getAdapter(), 0, R.id.mother_text));
        assertEquals("预产期 " + due, row(list.getAdapter(), 1, R.id.baby_date));

        // The adapter builds the add-baby row on its own, and that row's add_baby_layout is
        // clicked directly.
        list.getAdapter().getView(2, null, list).findViewById(R.id.add_baby_layout).performClick();
        final ModifyBabyInfoActivity baby = follow(info, ModifyBabyInfoActivity.class);
        type(baby, R.id.baby_name, "豆豆");
        ((RadioButton) baby.findViewById(R.id.baby_boy)).setChecked(true);
        String birthday = pickToday(baby);
        click(baby, R.id.btn_baby_ok);
        until(10000, () -> baby.isFinishing());

        info = follow(baby, MotherInfoActivity.class);
        final ListView babies = (ListView) info.findViewById(R.id.baby_list_view);
        // The new baby takes index 2 and pushes the add-baby row to 3, so the count becomes 4.
        until(10000, () -> babies.getAdapter().getCount() == 4);
        // The birthday is today, so the age reads 0.
        assertEquals("豆豆（0岁）", row(babies.getAdapter(), 2, R.id.baby_name));
        assertEquals("生日 " + birthday, row(babies.getAdapter(), 2, R.id.baby_date));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        final FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        type(feedback, R.id.content, "希望多上一些有机辅食");
        type(feedback, R.id.contact, "not a contact");
        click(feedback, R.id.commit);
        // The refusal is read right after the click, without waiting.
        assertEquals("请正确输入联系方式或选择不输入", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.contact, "13912345678");
        click(feedback, R.id.commit);
        until(10000, () -> feedback.isFinishing());
        assertEquals("反馈成功,感谢您帮我们做得更好!", ShadowToast.getTextOfLatestToast());
    }
}
