/*
 * Tests the identity-certification form. After logging in, it fills the name, supplies both card
 * photos through photo(), and submits one refused and one accepted ID number. photo() writes a
 * small JPEG to the file PhotoUtil reports as its save target. It then answers the camera intent
 * with RESULT_OK and no data, so the screen can find the picture only through that file.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.activity.AccountScreens.click;
import static com.belbelio.market.activity.AccountScreens.logIn;
import static com.belbelio.market.activity.AccountScreens.type;
import static com.belbelio.market.activity.AccountScreens.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.quabelor.util.PhotoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Takes a photo of one side of the card with the camera, as the popup's 拍照 does. */
    private static void photo(CertificationActivity screen, int side) throws Exception {
        click(screen, side);
        PhotoUtil.takePhotoByCamera(screen);
        // The file must exist before the result is delivered, since the result carries no data.
        try (FileOutputStream out = new FileOutputStream(PhotoUtil.getSaveFile(screen))) {
            Bitmap.createBitmap(142, 106, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    @Test
    public void acceptsAValidIdNumberAndRefusesABadOne() throws Exception {
        logIn("13800000000", "abcd1234");
        final CertificationActivity screen = Robolectric.setupActivity(CertificationActivity.class);
        waitLoaded(screen);
        type(screen, R.id.name, "张三");
        photo(screen, R.id.front_layout);
        photo(screen, R.id.back_layout);

        // The two numbers differ only in their last character, so the refusal rests on that
        // character alone.
        type(screen, R.id.my_id, "110105194912310021");
        click(screen, R.id.commit);
        assertEquals("请输入正确的身份证号码！", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.my_id, "11010519491231002X");
        click(screen, R.id.commit);
        // Acceptance shows as the status text switching to 未审核 (not yet reviewed).
        until(10000, () -> "未审核".equals(((TextView) screen.findViewById(R.id.status)).getText().toString()));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
    }
}
