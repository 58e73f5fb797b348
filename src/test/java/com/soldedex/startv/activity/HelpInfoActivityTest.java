/*
 * Drives the help screen the way a user reaches it. About's help row is clicked, and the Intent
 * that click started is replayed into a new HelpInfoActivity, whose list is then read row by row.
 * A tap on one of Burundi's numbers shows a CommonDialog, and the test checks the dial Intent that
 * confirming it starts.
 */
package com.soldedex.startv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.startv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The help centre, opened from About: its country rows and dialling a number after the
 * confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpInfoActivityTest {

    @Test
    public void countriesAreListedAndANumberIsDialledAfterConfirming() {
        Application application = RuntimeEnvironment.getApplication();
        AppInfoActivity about = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        about.findViewById(R.id.help_rl).performClick();
        // getNextStartedActivity takes the Intent the click queued, so HelpInfoActivity is built
        // with whatever About put in it rather than with a bare Intent.
        Intent open = shadowOf(application).getNextStartedActivity();
        HelpInfoActivity help = Robolectric.buildActivity(HelpInfoActivity.class, open).setup().get();

        ListView list = (ListView) help.findViewById(R.id.listview);
        ListAdapter rows = list.getAdapter();
        assertEquals("15 countries and the footer", 16, rows.getCount());
        List<String> countries = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        View burundi = null;
        // Only the first 15 positions are country rows; position 15 is the footer counted above,
        // so the loop stops before it.
        for (int i = 0; i < 15; i++) {
            View row = rows.getView(i, null, list);
            countries.add(text(row, R.id.country_name));
            // Counts how many of the four phone fields are visible. Burundi at row 6 shows 4,
            // which is the seventh entry of the expected list.
            int shown = 0;
            for (int id : new int[] {R.id.phone_number1, R.id.phone_number2, R.id.phone_number3, R.id.phone_number4}) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) shown++;
            }
            numbers.add(shown);
            if (i == 6) burundi = row;
        }
        assertEquals("Nigeria", countries.get(0));
        assertEquals("Burundi", countries.get(6));
        assertEquals("Madagascar", countries.get(14));
        assertEquals("[2, 2, 2, 1, 2, 2, 4, 1, 3, 2, 1, 2, 1, 1, 1]", numbers.toString());

        burundi.findViewById(R.id.phone_number3).performClick();
        // The dialog is added through the fragment manager, which commits on the main looper, so
        // the looper is idled before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) help.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertEquals("0100000014", text(confirm.getView(), R.id.content_text));
        // Only after this confirmation is the next started activity the dial Intent, and it
        // carries the same number the dialog showed.
        AppInfoActivityTest.confirm(confirm);
        Intent dial = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0100000014", dial.getData().toString());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
