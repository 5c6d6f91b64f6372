/*
 * Walks the forgotten-password flow from end to end. The login screen hands the typed number to
 * the reset screen. An SMS code caught by the SmsInbox rule is then entered with a new password,
 * and a later login with that password proves the reset worked. The second test sends a code,
 * submits a wrong one and waits for the refusal toast.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.activity.AccountScreens.click;
import static com.belbelio.market.activity.AccountScreens.follow;
import static com.belbelio.market.activity.AccountScreens.logIn;
import static com.belbelio.market.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();
    @Rule
    public AccountScreens.SmsInbox sms = new AccountScreens.SmsInbox();

    @Test
    public void resetForgottenPasswordThenLogInWithIt() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.ebe_acount, "13800000000");
        click(login, R.id.forget_password);
        final ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        // The number typed on the login screen is carried over into the reset form.
        assertEquals("13800000000", ((EditText) forget.findViewById(R.id.phone)).getText().toString());

        click(forget, R.id.send_msg);
        // sms.await returns the code sent to this number, and it is typed straight into the form.
        type(forget, R.id.sms_text, sms.await("13800000000"));
        type(forget, R.id.password, "brandnew99");
        click(forget, R.id.commit);
        // The screen finishing is the sign that the reset was accepted.
        until(10000, () -> forget.isFinishing());

        logIn("13800000000", "brandnew99");
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
        type(forget, R.id.phone, "13800000000");
        click(forget, R.id.send_msg);
        sms.await("13800000000");
        // the code's own answer comes first, so the latest toast is the reset's
        until(10000, () -> "手机验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A code that cannot match the one sent, so the server has to refuse it.
        type(forget, R.id.sms_text, "000000x");
        type(forget, R.id.password, "brandnew99");
        click(forget, R.id.commit);
        until(10000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
