package com.belbelio.market.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.view.DeleteBtnEditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Drives the account screens in tests: waits on the main looper, types, reads the SMS codes the shop server prints. */
class AccountScreens {

    /** Waits until the screen's loading view is gone. */
    static void waitLoaded(final BaseFragmentActivity a) throws Exception {
        Loop.until(10000, () -> a.loadingView == null || a.loadingView.getParent() == null);
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        EditText e = v instanceof DeleteBtnEditText ? ((DeleteBtnEditText) v).getEdittext() : (EditText) v;
        e.setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Starts the activity the screen asked for, with that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Signs in through the login screen with a password. */
    static void logIn(String phone, String password) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.ebe_acount, phone);
        type(login, R.id.et_psw, password);
        click(login, R.id.login);
        Loop.until(10000, () -> login.isFinishing());
        assertEquals(phone, BaseApplication.getUser_2().getPhone());
    }

    /** Captures the codes the shop server prints as "shop-server SMS to PHONE: CODE". */
    static class SmsInbox extends ExternalResource {
        private static final Pattern SMS = Pattern.compile("shop-server SMS to (\\d+): (\\d+)");
        private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
        private PrintStream out;

        @Override
        protected void before() {
            out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                private final StringBuilder line = new StringBuilder();

                @Override
                public synchronized void write(int b) {
                    out.write(b);
                    if (b != '\n') {
                        line.append((char) b);
                        return;
                    }
                    Matcher m = SMS.matcher(line);
                    if (m.find()) {
                        codes.put(m.group(1), m.group(2));
                    }
                    line.setLength(0);
                }
            }, true));
        }

        @Override
        protected void after() {
            System.setOut(out);
        }

        /** The latest code sent to the phone, once it has come. */
        String await(final String phone) throws Exception {
            Loop.until(10000, () -> codes.containsKey(phone));
            return codes.remove(phone);
        }
    }
}
