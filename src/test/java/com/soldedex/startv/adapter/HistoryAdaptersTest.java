/*
 * Checks PlayHistoryAdapter and SimpleHistoryAdapter against eight play records that setUp builds
 * newest first: three timed now and five on earlier days. The history adapter groups rows under
 * Today or Early titles, tracks checked positions, and clears them when its records are replaced.
 * The grid adapter shows at most six cells.
 */
package com.soldedex.startv.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.PlayRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

/**
 * The play history lists: the history screen's rows that are checked for deleting, and the Me
 * tab's grid whose sixth cell leads to the full history.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAdaptersTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Activity activity;
    private List<PlayRecord> records;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the device's clock, which DateUtils.isToday reads
        long now = ShadowSystem.currentTimeMillis();
        records = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // newest first, as loadAllOrderDsc gives them: three today, then earlier days
            long time = i < 3 ? now : now - i * DAY;
            records.add(new PlayRecord((long) i, i, i % 2, "item" + i, "00" + i, 8500, 3, i, "", time));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<PlayRecord> records) {
        List<String> names = new ArrayList<>();
        for (PlayRecord record : records) names.add(record.getName());
        return names;
    }

    @Test
    public void editingChecksRowsAndDeletesTheCheckedInListOrder() {
        PlayHistoryAdapter adapter = new PlayHistoryAdapter(activity, records, null);
        ListView list = new ListView(activity);
        assertEquals(activity.getString(R.string.today), text(adapter.getView(0, null, list), R.id.title));
        // Only the first row of a group shows its title; row 1 shares Today with row 0, so its
        // title layout is gone.
        assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.title_layout).getVisibility());
        View early = adapter.getView(3, null, list);
        assertEquals(activity.getString(R.string.early), text(early, R.id.title));
        assertEquals(View.VISIBLE, early.findViewById(R.id.divider).getVisibility());
        // Checkboxes stay hidden until editing is switched on.
        assertEquals(View.GONE, early.findViewById(R.id.checkbox).getVisibility());

        adapter.setAllCheckedItemVisible(true);
        // Toggling 6 twice leaves it unchecked. The checked items come back in list order, item1
        // before item5, and not in the order they were toggled.
        adapter.toogleItemChecked(5);
        adapter.toogleItemChecked(1);
        adapter.toogleItemChecked(6);
        adapter.toogleItemChecked(6);
        CheckBox box = (CheckBox) adapter.getView(5, null, list).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());
        assertEquals("[item1, item5]", names(adapter.getCheckedItems()).toString());

        // what is left after the delete starts unchecked, and select-all takes all of it
        records.removeAll(adapter.getCheckedItems());
        // Replacing the records clears every check, so isCheckedItemVisible(0) is false and
        // select-all then counts the 6 records left.
        adapter.setPlayRecords(records);
        assertEquals(0, adapter.getCheckedItemCount());
        assertFalse(adapter.isCheckedItemVisible(0));
        adapter.setAllItemsChecked(true);
        assertEquals(6, adapter.getCheckedItemCount());

        // all of it deleted: nothing is left checked
        adapter.setPlayRecords(new ArrayList<PlayRecord>());
        assertEquals(0, adapter.getCheckedItems().size());
    }

    @Test
    public void theMeTabGridShowsSixCellsTheLastLeadingToTheRest() {
        GridView grid = new GridView(activity);
        SimpleHistoryAdapter adapter = new SimpleHistoryAdapter(records, activity);
        // Eight records give six cells: five records, then the more-history entry in the sixth.
        assertEquals(6, adapter.getCount());
        assertEquals("item4", text(adapter.getView(4, null, grid), R.id.channel_name));
        assertEquals(activity.getString(R.string.mine_history_more), text(adapter.getView(5, null, grid), R.id.channel_name));

        // With exactly six records, the sixth cell is the record item5 itself, so the more entry
        // is not added at six.
        SimpleHistoryAdapter six = new SimpleHistoryAdapter(records.subList(0, 6), activity);
        assertEquals("item5", text(six.getView(5, null, grid), R.id.channel_name));
    }
}
