/*
 * Tests the staff-assignment screen, YGZPActivity, opened from the order item editor
 * EditProjectGoods. openItem builds the editor from a one-item list with a construction share of
 * 30 (handlerType 2, handlerPrice 30). openStaff taps into assignment and keeps the starting
 * intent in assigning, so the first test can deliver the staff screen's result back to the editor
 * under that intent. pick ticks a member row and types a commission. One test follows the
 * commission through to the editor's returned Project list; the other shows that a commission
 * above the item's share triggers a confirmation.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.HandlerMember;
import com.rennovex.carpp.entity.Project;
import com.rennovex.carpp.ui.home.EditProjectGoods;
import com.rennovex.carpp.ui.home.YGZPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StaffJobTest extends JobTestBase {

    @Test
    public void shopAssignsAWorkerWithHisCommission() throws Exception {
        login();
        EditProjectGoods item = openItem();
        YGZPActivity staff = openStaff(item);
        ExpandableListView list = staff.findViewById(R.id.member_exlist);
        // The first group of member_exlist is the worker group whose second child, picked next, is
        // returned as member id 2.
        assertEquals("洗车组", ((TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.name)).getText().toString());
        pick(list, 0, 1, "20");
        click(staff, R.id.btn_topbar_right);

        assertTrue(staff.isFinishing());
        // The staff screen's result is delivered to the editor through the saved intent; the
        // editor then lists the worker with his commission in brackets.
        shadowOf(item).receiveResult(assigning, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
        assertEquals("李师傅(20.0)", ((TextView) item.findViewById(R.id.handler_member_tv)).getText().toString());
        click(item, R.id.select_right_btn);
        // select_right_btn returns the edited list under selected_project, and its first item must
        // carry worker 2 with commission 20.
        List<Project> items = (List<Project>) shadowOf(item).getResultIntent().getSerializableExtra("selected_project");
        HandlerMember worker = items.get(0).getHandlerMember().get(0);
        assertEquals(2, worker.getHandlerMemberId());
        assertEquals(20f, worker.getComissionPrice(), 0.001);
    }

    @Test
    public void commissionAboveTheItemsShareAsksFirst() throws Exception {
        login();
        YGZPActivity staff = openStaff(openItem());
        // A commission of 50 exceeds the item's share of 30, so confirming keeps the screen open
        // and shows an alert naming the 30.0 limit.
        pick(staff.findViewById(R.id.member_exlist), 0, 0, "50");
        click(staff, R.id.btn_topbar_right);
        assertFalse(staff.isFinishing());
        assertEquals("施工提成总额超过了项目施工提成总额30.0,是否确定？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Set by openStaff and read by the first test for receiveResult; it is null until openStaff
     * has run.
     */
    private Intent assigning;

    /** The order item's editor as the order screens open it: the items and the chosen index. */
    private static EditProjectGoods openItem() throws Exception {
        Project wash = new Project();
        wash.setServiceId(1);
        wash.setServiceName("普通洗车");
        wash.setPrice(30);
        wash.setCount(1);
        wash.setHandlerType(2);
        wash.setHandlerPrice(30);
        List<Project> items = new ArrayList<>();
        items.add(wash);
        Bundle extras = new Bundle();
        // The editor reads the list under selected_project_item and edits the entry at selectIndex
        // 0.
        extras.putSerializable("selected_project_item", (Serializable) items);
        extras.putInt("selectIndex", 0);
        return open(EditProjectGoods.class, new Intent().putExtras(extras));
    }

    private YGZPActivity openStaff(EditProjectGoods item) throws Exception {
        click(item, R.id.ygzp_ll);
        assigning = started(item, YGZPActivity.class);
        return open(YGZPActivity.class, assigning);
    }

    /** Ticks a member row and types the commission into it. */
    private static void pick(ExpandableListView list, int group, int child, String commission) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The child view is fetched again after the click, because the adapter builds a fresh view
        // each time; the new one reflects the ticked state, with its price field shown.
        adapter.getChildView(group, child, false, null, list).performClick();
        View row = adapter.getChildView(group, child, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.price_et).getVisibility());
        ((EditText) row.findViewById(R.id.price_et)).setText(commission);
    }
}
