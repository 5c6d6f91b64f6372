/*
 * Robolectric test of the letter side bar over CategoryActivity's brand list. touchLetter turns a
 * letter into a touch at the middle of its slot, sends a down and an up event, then drains the
 * main looper. The test shrinks the list to one row tall, so the first visible position shows
 * which brand the list jumped to.
 */
package com.belbelio.market.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.activity.CategoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private SideBar sideBar;
    private TitledListView list;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touchLetter(String letter) {
        int index = java.util.Arrays.asList(SideBar.LETTERS).indexOf(letter);
        // Each letter gets an equal share of the bar's height and the touch lands mid-share: with
        // 10 letters on a 200 px bar, index 2 gives y = 2.5 * 200 / 10 = 50; a letter missing from
        // LETTERS gives index -1 and a y above the bar.
        float y = (index + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0);
        sideBar.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, sideBar.getWidth() / 2f, y, 0);
        sideBar.dispatchTouchEvent(up);
        idle();
    }

    @Test
    public void touchingALetterBringsItsBrandsToTheTop() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        activity.findViewById(R.id.btn_brand).performClick();
        idle();
        list = (TitledListView) activity.findViewById(R.id.lv_country_lvcountry);
        sideBar = (SideBar) activity.findViewById(R.id.sidrbar);
        Loop.until(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Seeded brands: A, B, C, D, M. A list one row tall shows the picked row at its top.
        list.getLayoutParams().height = list.getChildAt(0).getHeight();
        list.requestLayout();
        idle();

        TextView dialog = (TextView) activity.findViewById(R.id.dialog);
        touchLetter("M");
        assertEquals(4, list.getFirstVisiblePosition());
        touchLetter("Z");
        // Z has no seeded brand, so the test expects no jump: the list stays at position 4, where
        // M put it.
        assertEquals(4, list.getFirstVisiblePosition());
        touchLetter("C");
        // C is the third seeded brand, position 2, and the dialog text must show the touched
        // letter.
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals("C", dialog.getText().toString());
    }
}
