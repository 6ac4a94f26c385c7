/*
 * Drives the project settings screens: adding, editing, pinning, deleting and searching projects,
 * and adding a project while choosing one for an order. Projects either come from the screens or
 * are seeded straight into the server's project table by project(), whose insertion order sets the
 * list order. Names are entered through the existing-projects screen and handed back with
 * receiveResult, as are the add and edit screens' results. Tests then compare the server rows with
 * the list, read as "name price" strings by rows().
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.NewSelectProjectActivity;
import com.rennovex.carpp.ui.home.ServiceRegisterActivtiy;
import com.rennovex.carpp.ui.more.AddProjectActivity;
import com.rennovex.carpp.ui.more.ExistingProjectsActivity;
import com.rennovex.carpp.ui.more.NewAddProjectActivity;
import com.rennovex.carpp.ui.more.SetProjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectSettingsJobTest extends JobTestBase {

    @Test
    public void shopAddsAProjectWithItsPrice() throws Exception {
        SetProjectActivity settings = openSettings();
        NewAddProjectActivity add = openAdd(settings);
        name(add, "精致洗车");
        type(add, R.id.service_project_price_et, "45");
        click(add, R.id.add_projec_save_btn);

        assertTrue(add.isFinishing());
        JsonObject row = CarppServer.get().table("project").get(0);
        assertEquals("精致洗车", row.get("serviceName").getAsString());
        assertEquals(45f, row.get("price").getAsFloat(), 0.001);
        // With no type chosen, the project is stored under type 1; the last test picks a type and
        // gets 2.
        assertEquals(1, row.get("serviceTypeId").getAsInt());
        // adding is the Intent kept by openAdd, passed back with the add screen's result so the
        // settings list reloads.
        shadowOf(settings).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        awaitRequests();
        // The price is listed with one decimal, so 45 shows as "45.0".
        assertEquals(List.of("精致洗车 45.0"), rows(settings));
    }

    @Test
    public void commissionAbovePriceIsRefused() throws Exception {
        NewAddProjectActivity add = openAdd(openSettings());
        name(add, "打蜡");
        type(add, R.id.service_project_price_et, "50");
        type(add, R.id.sg_commission_edit, "80");
        click(add, R.id.add_projec_save_btn);
        assertEquals("提成金额不能大于项目价格", ShadowToast.getTextOfLatestToast());
        // A commission of 80 above the price of 50 stops the save, so no project row is written.
        assertTrue(CarppServer.get().table("project").isEmpty());
    }

    @Test
    public void shopEditsAProjectsPrice() throws Exception {
        project("普通洗车", 30);
        SetProjectActivity settings = openSettings();
        // The row's edit button opens the add screen prefilled; the seeded price 30 shows as
        // "30.0".
        row(settings, 0).findViewById(R.id.item_right_txt_edit).performClick();
        Intent editing = started(settings, NewAddProjectActivity.class);
        NewAddProjectActivity edit = open(NewAddProjectActivity.class, editing);
        assertEquals("30.0", text(edit, R.id.service_project_price_et));
        type(edit, R.id.service_project_price_et, "35");
        click(edit, R.id.add_projec_save_btn);

        assertTrue(edit.isFinishing());
        assertEquals(35f, CarppServer.get().table("project").get(0).get("price").getAsFloat(), 0.001);
        shadowOf(settings).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        awaitRequests();
        assertEquals(List.of("普通洗车 35.0"), rows(settings));
    }

    @Test
    public void shopPinsAProjectToTheTopAndDeletesAnother() throws Exception {
        project("普通洗车", 30);
        project("精洗", 60);
        SetProjectActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.listview);
        // A tap on the second row opens a dialog whose button, under the delete id, reads as pin.
        list.performItemClick(row(settings, 1), 1, 1);
        TextView pin = ShadowDialog.getLatestDialog().findViewById(R.id.fw_long_dialog_delete);
        assertEquals("置顶项目", pin.getText().toString());
        pin.performClick();
        awaitRequests();
        assertEquals(List.of("精洗 60.0", "普通洗车 30.0"), rows(settings));
        // After pinning, only the top row shows the pin mark.
        assertEquals(View.VISIBLE, row(settings, 0).findViewById(R.id.add_pro_top_sign_iv).getVisibility());
        assertEquals(View.GONE, row(settings, 1).findViewById(R.id.add_pro_top_sign_iv).getVisibility());

        // Row 1 is now 普通洗车, so deleting it leaves just the pinned project on screen and on the
        // server.
        row(settings, 1).findViewById(R.id.item_right_txt_delete).performClick();
        awaitRequests();
        assertEquals(List.of("精洗 60.0"), rows(settings));
        assertEquals(1, CarppServer.get().table("project").size());
    }

    @Test
    public void searchShowsOnlyMatchingProjects() throws Exception {
        project("普通洗车", 30);
        project("打蜡", 80);
        SetProjectActivity settings = openSettings();
        click(settings, R.id.set_pro_search_iv);
        // No awaitRequests follows the typing, so the test expects the list to filter as the text
        // changes.
        type(settings, R.id.set_project_et, "蜡");
        assertEquals(List.of("打蜡 80.0"), rows(settings));
        // Clearing the search brings both seeded projects back.
        type(settings, R.id.set_project_et, "");
        assertEquals(2, rows(settings).size());
    }

    /**
     * Holds the Intent from the latest openAdd, so a test can pass the add screen's result back to
     * the settings screen.
     */
    private Intent adding;

    /** From the main screen's More tab to the project settings. */
    private SetProjectActivity openSettings() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_tab_more);
        click(main, R.id.more_add_service);
        return open(SetProjectActivity.class, started(main, SetProjectActivity.class));
    }

    private NewAddProjectActivity openAdd(SetProjectActivity settings) throws Exception {
        click(settings, R.id.btn_topbar_right);
        adding = started(settings, NewAddProjectActivity.class);
        return open(NewAddProjectActivity.class, adding);
    }

    /** Names the project the way the user does: on the existing-projects screen. */
    private void name(NewAddProjectActivity add, String name) throws Exception {
        // The name field opens the existing-projects screen; the name typed into its search box
        // and confirmed there comes back as the result.
        click(add, R.id.service_project_name_et);
        Intent picking = started(add, ExistingProjectsActivity.class);
        ExistingProjectsActivity existing = open(ExistingProjectsActivity.class, picking);
        type(existing, R.id.search_pro_input_et, name);
        click(existing, R.id.search_project_ok_btn);
        shadowOf(add).receiveResult(picking, shadowOf(existing).getResultCode(), shadowOf(existing).getResultIntent());
        assertEquals(name, text(add, R.id.service_project_name_et));
    }

    /**
     * Seeds a project row straight into the server without the screens: group 1, type 1, not
     * default, no hour cost, and an empty vipPrice array.
     */
    private static void project(String name, float price) {
        JsonObject row = new JsonObject();
        row.addProperty("groupId", 1);
        row.addProperty("serviceTypeId", 1);
        row.addProperty("isDefault", 0);
        row.addProperty("serviceName", name);
        row.addProperty("hourCost", 0);
        row.addProperty("price", price);
        row.add("vipPrice", new JsonArray());
        CarppServer.get().insert("project", row);
    }

    private static View row(SetProjectActivity settings, int position) {
        ListView list = settings.findViewById(R.id.listview);
        // Builds the row with no view to recycle, so it works whether or not the ListView has laid
        // out its children.
        return list.getAdapter().getView(position, null, list);
    }

    /** The shown rows as "name price". */
    private static List<String> rows(SetProjectActivity settings) {
        ListView list = settings.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        // Strings follow adapter positions, so tests can compare both order and content.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(settings, i);
            out.add(((TextView) row.findViewById(R.id.addproject_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.addproject_price)).getText());
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aProjectAddedWhileChoosingIsStoredAndOffered() throws Exception {
        MainActivity main = login();
        click(main, R.id.input_plate_rl);
        ServiceRegisterActivtiy register = open(ServiceRegisterActivtiy.class, started(main, ServiceRegisterActivtiy.class));
        click(register, R.id.project_select);
        NewSelectProjectActivity select = open(NewSelectProjectActivity.class, started(register, NewSelectProjectActivity.class));
        type(select, R.id.search_edit, "打蜡");
        click(select, R.id.add_text);
        // This local Intent hides the field of the same name; it belongs to the project chooser,
        // not the settings screen.
        Intent adding = started(select, AddProjectActivity.class);
        AddProjectActivity add = open(AddProjectActivity.class, adding);
        type(add, R.id.service_price_et, "80");
        click(add, R.id.add_projec_save_btn);

        assertTrue(add.isFinishing());
        JsonObject row = CarppServer.get().table("project").get(0);
        assertEquals("打蜡", row.get("serviceName").getAsString());
        assertEquals(80f, row.get("price").getAsFloat(), 0.001);
        shadowOf(select).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        awaitRequests();
        ExpandableListView offered = select.findViewById(R.id.service_exlist);
        // The first child of the first group is where the newly added project is expected to be
        // offered.
        View item = offered.getExpandableListAdapter().getChildView(0, 0, false, null, offered);
        assertEquals("打蜡", ((TextView) item.findViewById(R.id.service_name)).getText().toString());
        // The chooser shows the price with a ￥ sign and one decimal.
        assertEquals("￥80.0", ((TextView) item.findViewById(R.id.service_price)).getText().toString());
    }

    @Test
    public void aProjectAddedUnderAChosenTypeIsStoredUnderIt() throws Exception {
        SetProjectActivity settings = openSettings();
        ListView modules = settings.findViewById(R.id.service_module_lv);
        modules.performItemClick(null, 1, 1); // 洗车
        // Each choice is followed by awaitRequests before the next list or the add screen is used.
        awaitRequests();
        ListView types = settings.findViewById(R.id.service_type_lv);
        types.performItemClick(null, 1, 1); // 精洗
        awaitRequests();
        NewAddProjectActivity add = openAdd(settings);
        name(add, "精洗套餐");
        type(add, R.id.service_project_price_et, "60");
        click(add, R.id.add_projec_save_btn);

        // The project is stored under type 2, the type picked above, instead of the type 1 used
        // when nothing is chosen.
        assertEquals(2, CarppServer.get().table("project").get(0).get("serviceTypeId").getAsInt());
    }
}
