/*
 * Checks that playing a channel from the Live tab writes a play record and that the record shows
 * up on the Me tab and in PlayHistoryActivity. Records are read back two ways: through the DAO
 * with stored(), and from the rows a list has laid out with shown(). The test plays a row,
 * switches to the second tab and checks the grid order. It then opens the history list, selects
 * and deletes one record, and finally taps the remaining record to return to HomeActivity with
 * that channel chosen.
 */
package com.soldedex.startv.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.soldedex.startv.OnHome;
import com.soldedex.startv.R;
import com.soldedex.startv.activity.HomeActivity;
import com.soldedex.startv.activity.PlayHistoryActivity;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.dao.DbManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's play history, written by the Live tab's plays, and the history list. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends OnHome {

    /**
     * Names of every stored PlayRecord, in the order loadAllOrderDsc returns them, so a later
     * assertion can compare the database with what the screens show.
     */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (PlayRecord record : DbManager.getInstance(app).getDaoSession().getPlayRecordDao().loadAllOrderDsc()) {
            names.add(record.getName());
        }
        return names;
    }

    /**
     * Reads only the rows the ListView has laid out as children, not every adapter item. Rows
     * without a channel_name view are skipped, so the result holds channel names only.
     */
    private static List<String> shown(View parent, int listId) {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) parent.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.channel_name);
            if (name != null) names.add(text(list.getChildAt(i), R.id.channel_name));
        }
        return names;
    }

    @Test
    public void showsTheHistoryAndTheListDeletesARecord() {
        tapRow("Sports Live");
        // Tapping one row leaves two records, so the database already held one. Waiting on the
        // condition lets the record write finish before the tab switch.
        host.until("two history rows", () -> stored().size() == 2);
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Runs pending work so the second tab can build its grid before it is queried.
        host.run(100);
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        host.until("the grid", () -> grid.getChildCount() == 2);
        // The channel just played comes first, so the grid lists newest records first.
        assertEquals("Sports Live", text(grid.getChildAt(0), R.id.channel_name));
        assertEquals("World News", text(grid.getChildAt(1), R.id.channel_name));

        tap(home.findViewById(R.id.play_record_title_rl));
        host.until("the history list", () -> host.top() instanceof PlayHistoryActivity);
        PlayHistoryActivity history = (PlayHistoryActivity) host.top();
        host.until("its rows", () -> shown(history.getWindow().getDecorView(), R.id.listview).size() == 2);
        // Each history row shows the channel number and name separated by three spaces, newest
        // first as in the grid.
        assertEquals("[007   Sports Live, 001   World News]", shown(history.getWindow().getDecorView(), R.id.listview).toString());
        // In edit mode a tap on a row selects it rather than playing it. The delete button then
        // counts the selection, as the next assertion shows.
        tap(history.findViewById(R.id.history_edit));
        ListView list = (ListView) history.findViewById(R.id.listview);
        tap(list.getChildAt(0).findViewById(R.id.history_rl));
        assertEquals("Delete(1)", text(history.getWindow().getDecorView(), R.id.delete_btn));
        tap(history.findViewById(R.id.delete_btn));
        host.run(100);
        // The delete reaches the database as well as the list: only World News remains stored and
        // shown.
        assertEquals("[World News]", stored().toString());
        assertEquals("[001   World News]", shown(history.getWindow().getDecorView(), R.id.listview).toString());

        // a record plays from the list
        tap(list.getChildAt(0).findViewById(R.id.history_rl));
        // This tap plays instead of selecting, so the delete ended edit mode. Playing returns to
        // HomeActivity, where the Live fragment must have World News as its selected item.
        host.until("Home", () -> host.top() instanceof HomeActivity);
        host.until("World News chosen", () -> live() != null && live().isResumed()
                && "World News".equals(live().selectedVideoItem.getName()));
    }
}
