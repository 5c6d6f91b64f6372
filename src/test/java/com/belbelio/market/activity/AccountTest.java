/*
 * Drives the account screens through Robolectric against the shop server that ShopServerRule
 * starts and proxies to. The flows are registering from the bottom navigation with an SMS code
 * caught by SmsInbox, logging in by password and by SMS code, a cradle-account login, a wrong
 * password, an already-registered phone, and a login with only the HTTPS proxy left. Each test
 * clicks and types into real activities, then runs the main looper until a screen finishes or a
 * toast appears. Results are checked through BaseApplication's signed-in user, which the rule
 * clears before each test.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.activity.AccountScreens.click;
import static com.belbelio.market.activity.AccountScreens.follow;
import static com.belbelio.market.activity.AccountScreens.logIn;
import static com.belbelio.market.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();
    @Rule
    public AccountScreens.SmsInbox sms = new AccountScreens.SmsInbox();

    /**
     * A phone the server lets register, unlike 13800000000, which the refusal test uses as already
     * taken.
     */
    private static final String PHONE = "13912345678";

    /**
     * Logs out through a freshly built ConfigActivity and checks that no user remains, so the next
     * sign-in starts from nothing.
     */
    private static void logOut() {
        click(Robolectric.setupActivity(ConfigActivity.class), R.id.config_logout);
        assertNull(BaseApplication.getUser_2());
    }

    @Test
    public void registerFromTheMineTabThenLogInByPasswordAndBySmsCode() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // Advances the looper clock by the start screen's delay so it starts BottomNavActivity,
        // which follow then checks and builds.
        Loop.run(StartActivity.START_TIME);
        BottomNavActivity nav = follow(start, BottomNavActivity.class);
        click(nav, R.id.lay15);
        // Gives the tab switch 100 ms of looper clock before register_button is clicked.
        Loop.run(100);
        click(nav, R.id.register_button);
        final RegisterActivity register = follow(nav, RegisterActivity.class);
        type(register, R.id.phone, PHONE);
        click(register, R.id.send_msg);
        // await runs the looper until the server prints a code for PHONE and removes it, so the
        // later SMS login waits for a new code.
        type(register, R.id.sms_text, sms.await(PHONE));
        type(register, R.id.password, "secret123");
        click(register, R.id.regist);
        until(10000, () -> register.isFinishing());
        assertEquals(PHONE, BaseApplication.getUser_2().getPhone());
        // the registration event, with the channel from the manifest, ends without an exception
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").isEmpty());
        logOut();

        logIn(PHONE, "secret123");
        logOut();

        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Switches the login screen to its SMS-code form, whose fields are filled next.
        click(login, R.id.btn_messagelogin);
        type(login, R.id.ebe_phone, PHONE);
        click(login, R.id.tv_get_validate_code);
        type(login, R.id.ebe_validate_code, sms.await(PHONE));
        click(login, R.id.login);
        until(10000, () -> login.isFinishing());
        assertEquals(PHONE, BaseApplication.getUser_2().getPhone());
        logOut();
    }

    @Test
    public void aCradleAccountSignsInToTheShop() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.cradle_login);
        final CradleLoginActivity cradle = follow(login, CradleLoginActivity.class);
        type(cradle, R.id.cradle_account, "cradlemum");
        type(cradle, R.id.password, "rock1234");
        click(cradle, R.id.commit);
        // Both the cradle screen and the login screen that opened it must finish.
        until(10000, () -> cradle.isFinishing() && login.isFinishing());
        assertEquals("Cradle Mum", BaseApplication.getUser_2().getNickName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.ebe_acount, "13800000000");
        type(login, R.id.et_psw, "not-the-password");
        click(login, R.id.login);
        // The toast must match the server's message text exactly, and no user may be stored.
        until(10000, () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApplication.getUser_2());
    }

    @Test
    public void registeringAnExistingPhoneIsRefused() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.phone, "13800000000");
        click(register, R.id.send_msg);
        // The refusal comes as soon as a code is asked for, before any code is typed.
        until(10000, () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theLoginGoesOverHttps() throws Exception {
        System.clearProperty("http.proxyHost"); // plain http now reaches no server, only the https side answers
        // The login can only succeed through the HTTPS route that ShopServerRule set up with
        // HttpsTunnel.
        logIn("13800000000", "abcd1234");
    }
}
