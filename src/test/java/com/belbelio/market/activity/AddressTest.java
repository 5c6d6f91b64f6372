/*
 * Tests the address book against the shop server with the seeded user signed in through the login
 * screen. open, pick and save walk the editor the way a person would. They open
 * ModifyAddressActivity from a ManageAddressActivity row or its add control, turn the region
 * wheels, then save. The editor's result is handed back with receiveResult so the list's
 * onActivityResult runs and it reloads. The tests cover validation toasts, editing, the default
 * flag read back from the server, deleting by long click, reopening the picker at a saved town,
 * and looking up an area id in the local region database.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.activity.AccountScreens.click;
import static com.belbelio.market.activity.AccountScreens.follow;
import static com.belbelio.market.activity.AccountScreens.logIn;
import static com.belbelio.market.activity.AccountScreens.type;
import static com.belbelio.market.activity.AccountScreens.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbelio.market.CouponsHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.kankan.wheel.widget.WheelView;
import com.belbelio.market.service.DbService;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quabelor.http.HttpManger;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Opens the editor from the list (new address, or the row at that position) and returns it once its regions are loaded. */
    private static ModifyAddressActivity open(ManageAddressActivity manage, int row) throws Exception {
        // A negative row means a new address. Otherwise a row view is built fresh by the adapter
        // and clicked, so the click must be handled on the row view itself.
        if (row < 0) {
            click(manage, R.id.address_manage_layout);
        } else {
            ListView list = (ListView) manage.findViewById(R.id.address_list);
            list.getAdapter().getView(row, null, list).performClick();
        }
        ModifyAddressActivity edit = follow(manage, ModifyAddressActivity.class);
        // The editor counts as ready only once its loading view is detached, meaning its regions
        // have loaded.
        waitLoaded(edit);
        return edit;
    }

    /** Picks the province of that name in the region picker, keeping the first city, area and town. */
    private static String pick(ModifyAddressActivity edit, String province) {
        TextView region = (TextView) edit.findViewById(R.id.address_manage_province_text);
        // Tries province wheel positions 0, 1, 2 and so on until the region text starts with the
        // name. For a province third on the wheel, passes i=0,1,2 run and the loop stops. If the
        // text already starts with the name, no picker opens.
        for (int i = 0; !region.getText().toString().startsWith(province); i++) {
            click(edit, R.id.address_manage_province_text);
            Dialog picker = ShadowDialog.getLatestDialog();
            ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(i);
            picker.findViewById(R.id.city_choose).performClick();
            // Runs pending main-looper work so the confirmed choice reaches the TextView before
            // the loop checks it again.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return region.getText().toString();
    }

    /** Saves the editor and hands its result back to the list, which reloads. */
    private static void save(ManageAddressActivity manage, final ModifyAddressActivity edit) throws Exception {
        click(edit, R.id.titlebar_right);
        until(10000, () -> edit.isFinishing());
        // The intent the list used to start the editor. receiveResult passes the editor's code and
        // data to the list as a real return would.
        Intent started = shadowOf(manage).getNextStartedActivityForResult().intent;
        shadowOf(manage).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitLoaded(manage);
    }

    private static String rowText(ManageAddressActivity manage, int row, int id) {
        return CouponsHelp.row(((ListView) manage.findViewById(R.id.address_list)).getAdapter(), row, id);
    }

    @Test
    public void addEditMakeDefaultAndDeleteAddresses() throws Exception {
        logIn("13800000000", "abcd1234");
        ManageAddressActivity manage = Robolectric.setupActivity(ManageAddressActivity.class);
        waitLoaded(manage);

        ModifyAddressActivity edit = open(manage, -1);
        // With nothing picked, the region is checked first. After picking, name and phone are
        // filled, and the missing street gives the next toast, showing the order of checks.
        click(edit, R.id.titlebar_right);
        assertEquals("请选择省市区街道", ShadowToast.getTextOfLatestToast());
        assertEquals("上海市-黄浦区-其他", pick(edit, "上海"));
        type(edit, R.id.address_manage_people_text, "王芳");
        type(edit, R.id.address_manage_phone_text, "13911112222");
        click(edit, R.id.titlebar_right);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.address_manage_street_text, "淮海中路1号");
        save(manage, edit);
        assertEquals("王芳", rowText(manage, 0, R.id.address_manage_people));

        // Reopens the saved row; only the street changes, and row 0 must show it after the reload.
        edit = open(manage, 0);
        type(edit, R.id.address_manage_street_text, "淮海中路2号");
        save(manage, edit);
        assertEquals("淮海中路2号", rowText(manage, 0, R.id.address_manage_address));

        edit = open(manage, -1);
        pick(edit, "北京");
        type(edit, R.id.address_manage_people_text, "李雷");
        type(edit, R.id.address_manage_phone_text, "13933334444");
        type(edit, R.id.address_manage_street_text, "长安街3号");
        ((RadioButton) edit.findViewById(R.id.radio_defalut)).setChecked(true);
        save(manage, edit);
        assertEquals(2, ((ListView) manage.findViewById(R.id.address_list)).getAdapter().getCount());
        // Asks the server's default-address call directly with the user's token; the newly added
        // address must be the default.
        JSONObject def = new JSONObject(HttpManger.syncHttpSend(manage, HttpRequest.HttpMethod.POST,
                URLConstant.getDefaultaddress() + "&accessToken=" + BaseApplication.getUser_2().getAccessToken(), new RequestParams()));
        assertEquals("李雷", def.getJSONObject("data").getString("true_name"));

        ListView list = (ListView) manage.findViewById(R.id.address_list);
        // Measuring and laying out the list makes it create child views; without this
        // getChildAt(0) has no view to long-click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the delete dialog the long click opened.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(10000, () -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()));
        // One address is left, and it is the default one added last.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李雷", rowText(manage, 0, R.id.address_manage_people));
    }

    @Test
    public void anAddressWithATownReopensThePickerAtItsTown() throws Exception {
        logIn("13800000000", "abcd1234");
        ManageAddressActivity manage = Robolectric.setupActivity(ManageAddressActivity.class);
        waitLoaded(manage);
        ModifyAddressActivity edit = open(manage, -1);
        // The first pick keeps the first town. The picker is then reopened and only the town wheel
        // moves to item 1.
        pick(edit, "北京");
        click(edit, R.id.address_manage_province_text);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.id_town)).setCurrentItem(1);
        picker.findViewById(R.id.city_choose).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView region = (TextView) edit.findViewById(R.id.address_manage_province_text);
        String chosen = region.getText().toString();
        type(edit, R.id.address_manage_people_text, "李雷");
        type(edit, R.id.address_manage_phone_text, "13933334444");
        type(edit, R.id.address_manage_street_text, "长安街3号");
        save(manage, edit);

        edit = open(manage, 0);
        click(edit, R.id.address_manage_province_text);
        // Confirms the reopened picker without turning any wheel. The text matches only if the
        // wheels started at the saved town rather than at item 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.city_choose).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(chosen, ((TextView) edit.findViewById(R.id.address_manage_province_text)).getText().toString());
    }

    @Test
    public void anAreaNameIsLookedUpUnderItsOwnCity() {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("belbelio.db").getPath();
        // Opened read-write without a create flag, so the app's belbelio.db must already exist at
        // that path.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Adds a second area with the same name, id 1, under city 39.
        db.execSQL("insert into belbelio_area_area values (1, '东城区', 39)");
        db.close();
        // The lookup limited to parent 36 must give 37, not the new row's 1.
        assertEquals("37", new DbService(RuntimeEnvironment.getApplication()).getId("area", "东城区", "36"));
    }
}
