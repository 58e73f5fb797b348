/*
 * Exercises SearchActivity as opened from Home's Live tab, through the host, tap and live helpers
 * of OnHome. One test types, submits, plays a result and reopens search to see the kept key. The
 * other swaps RxJava's io scheduler for a TestScheduler, so the test decides when the history load
 * and the queries finish and can clear the box in between.
 */
package com.soldedex.startv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.soldedex.startv.OnHome;
import com.soldedex.startv.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search from the Live tab: by number while typing, by name on submit, its history, playing a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends OnHome {

    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads only the children the list has laid out, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    private SearchActivity openSearch() {
        tap(live().getView().findViewById(R.id.search_btn));
        // Search opens as a new activity, so the host is run until that activity is on top before
        // the cast.
        host.until("search", () -> host.top() instanceof SearchActivity);
        return (SearchActivity) host.top();
    }

    @Test
    public void findsByNumberAndNameKeepsTheKeyAndPlaysTheResult() {
        SearchActivity search = openSearch();
        host.until("no history yet", () -> search.historyEmptyView.getVisibility() == View.VISIBLE);
        EditText edit = search.searchEdit;
        // A digit searches by number while typing, without a submit; "7" finds Sports Live, shown
        // with its three-digit number "007".
        edit.setText("7");
        ListView results = search.resultListView;
        host.until("a channel by number", () -> rows(results, R.id.channel_name).equals(listOf("Sports Live")));
        assertEquals("007", text(results.getChildAt(0), R.id.channel_number));

        edit.setText("city");
        // Text is searched by name only once the Done action is sent.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.until("a channel by name", () -> results.getVisibility() == View.VISIBLE
                && rows(results, R.id.channel_name).equals(listOf("City Life")));
        // Clicking a result returns to Home with that channel selected in the Live tab, and the
        // submitted key is kept as history.
        results.performItemClick(results.getChildAt(0), 0, 0);
        host.until("Home", () -> host.top() instanceof HomeActivity);
        host.until("City Life chosen", () -> live().isResumed() && "City Life".equals(live().selectedVideoItem.getName()));

        SearchActivity again = openSearch();
        ListView history = again.historyListView;
        host.until("the key kept", () -> history.isShown() && rows(history, R.id.text).equals(listOf("city")));
    }

    @Test
    public void clearingTheBoxBeforeTheHistoryOrAQueryIsBackShowsTheHistory() {
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() task now waits on io until triggerActions runs, which fixes the
        // order of text changes and results; reset in finally restores the usual scheduler for
        // later tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            SearchActivity search = openSearch();
            search.searchEdit.setText("7");
            search.searchEdit.setText("");
            io.triggerActions();  // the history load, then the query for "7"
            host.until("no history yet", () -> search.historyEmptyView.getVisibility() == View.VISIBLE);
            // The query for "7" finished after the box was emptied, yet its results stay hidden.
            assertEquals(View.GONE, search.resultListView.getVisibility());

            // a submitted search cleared before its results show
            search.searchEdit.setText("city");
            search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();  // its result is in, to show 2 s later
            search.searchEdit.setText("");
            // Three seconds passes the 2 s delay, so a late result would have been shown by now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.GONE, search.resultListView.getVisibility());
            assertEquals(View.GONE, search.progressBar.getVisibility());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private static List<String> listOf(String item) {
        List<String> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
