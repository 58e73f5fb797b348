/*
 * Lets the user search channels by name or number and open one in HomeActivity, keeping a history
 * of past searches. Past search keys load from the database on an IO thread at creation and fill
 * the history list. Each text change cancels the previous query and, for non-empty text, queries
 * channels in the background and shows the results at once. Pressing enter or done runs the same
 * query but shows results after a two second delay and saves the key. Database writes go to
 * ExecutorUtil, and subscriptions gather in disposables, which onDestroy disposes.
 */
package com.soldedex.startv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.soldedex.startv.R;
import com.soldedex.startv.adapter.SearchAdapter;
import com.soldedex.startv.adapter.SearchResultAdapter;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.SearchRecord;
import com.soldedex.startv.dao.ChannelDao;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.SearchRecordDao;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.ExecutorUtil;
import com.soldedex.startv.widget.circleprogessbar.CircleProgressBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, SearchAdapter.Listener, View.OnClickListener {
    String TAG = getClass().getSimpleName();

    DbManager dbManager;
    SearchRecordDao searchDao;
    ChannelDao channelDao;
    SearchAdapter searchAdapter;
    /**
     * Null until the history load delivers, and afterTextChanged checks for that; the delete and
     * submit paths use the list directly, so they expect the load to have finished.
     */
    List<String> searchHistory;
    /** The running query, live or submitted, disposed when the text changes again or a search is submitted. */
    Disposable liveQuery;
    /** Shows a submitted search's results after their delay; dropped when the text changes again. */
    Runnable showResults;
    /**
     * Holds the history load and every query subscription; onDestroy disposes them together so no
     * result reaches the destroyed views.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True from an enter or done submission until the next text change; onItemClick saves a
     * history entry only when it is false, since a submission has already saved its key.
     */
    boolean ACTION_SEARCH;

    @BindView(R.id.search_history_layout)
    LinearLayout historyLayut;

    @BindView(R.id.search_result_layout)
    RelativeLayout resultlayout;

    @BindView(R.id.search_result_listview)
    ListView resultListView;

    @BindView(R.id.history_listview)
    ListView historyListView;

    @BindView(R.id.progessbar)
    CircleProgressBar progressBar;

    @BindView(R.id.search_edit)
    EditText searchEdit;

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.search_history_empty)
    View historyEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach);
        ButterKnife.bind(this);
        // Both DAOs are fetched before initData, whose background load reads searchDao.
        searchDao = DbManager.getInstance(this).getDaoSession().getSearchRecordDao();
        channelDao = DbManager.getInstance(this).getDaoSession().getChannelDao();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        // Drops a submitted search's pending result display, which disposing the subscriptions
        // does not stop.
        resultListView.removeCallbacks(showResults);
    }

    private void initData() {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                List<String> result = loadSearchTrace();
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<String> result) {
                        searchHistory = result;
                        // initView runs only once the history has arrived, so the adapter is built
                        // with the loaded list.
                        initView();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        searchAdapter = new SearchAdapter(this, searchHistory, this);
        historyListView.setAdapter(searchAdapter);

        if (searchHistory == null || searchHistory.isEmpty()) {
            historyEmptyView.setVisibility(View.VISIBLE);
        } else {
            historyLayut.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载历史记录
     */
    private List<String> loadSearchTrace() {
        List<String> result = new ArrayList<>();
        List<SearchRecord> traces = searchDao.loadAllOrderDsc();
        // Only names are kept, in the order loadAllOrderDsc returns them.
        for (SearchRecord trace : traces) {
            result.add(trace.getName());
        }
        return result;
    }

    @OnClick(R.id.cancel_btn)
    void cancelSearch() {
        AppUtil.hideSoftInput(this,searchEdit);
        // Finishing waits 100 ms on the search box's handler after the keyboard hide request.
        searchEdit.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },100);
    }

    @OnClick(R.id.cancel_edit_btn)
    void cancelEdit() {
        // Clearing the text fires the text watcher with empty text, which hides the results and
        // brings back the history or its empty view.
        searchEdit.getText().clear();
    }

    @OnClick(R.id.delete_btn)
    void deleteHistory() {
        clearAllHistory();
        hideHistoryLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The footer acts like the delete button: the whole history goes.
            case R.id.footer:
                clearAllHistory();
                hideHistoryLayout();
                break;
        }
    }

    private void clearAllHistory() {
        // The list and adapter change at once on the main thread, while the database rows are
        // deleted later on an ExecutorUtil thread.
        searchHistory.clear();
        searchAdapter.notifyDataSetChanged();
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                searchDao.deleteAll();
            }
        });
    }

    @Override
    public void deleteKey(int position, String key) {
        Log.e(TAG, "delete key " + key);
        // position is ignored, and every entry equal to key is removed.
        removeSearchKey(key);
        searchAdapter.notifyDataSetChanged();
        hideHistoryLayout();
    }

    private void hideHistoryLayout() {
        // Acts only when the history is empty, swapping the history block for its empty view; with
        // entries left nothing changes.
        if (searchHistory.isEmpty()) {
            historyLayut.setVisibility(View.GONE);
            historyEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void search(int position, String key) {
        // Setting the text fires afterTextChanged, which starts a live query for the chosen key;
        // the cursor then moves to the end, e.g. after character 6 for a six-letter key.
        searchEdit.setText(key);
        searchEdit.setSelection(key.length());
    }

    @OnItemClick(R.id.search_result_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter is always a SearchResultAdapter of Channel items, set by one of the
        // two query handlers.
        final Channel channel = (Channel) parent.getAdapter().getItem(position);
        if (!ACTION_SEARCH) {
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // The saved key joins number and name with a space, e.g. number 5 and name
                    // News give 5 News; only the database gets it, so the in-memory history shows
                    // it when the activity next loads.
                    searchDao.insert(channel.getNumber() + " " + channel.getName());
                }
            });
        }
        startActivity(getIntent(channel));
    }

    /**
     * An overload taking a Channel, separate from Activity's no-argument getIntent; HomeActivity
     * receives the channel id under id and its name under name.
     */
    private Intent getIntent(Channel channel) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("id", channel.getChannelId());
        intent.putExtra("name", channel.getName());
        return intent;
    }

    /**
     * The binder's watcher calls afterTextChanged on each change, so these two callbacks do
     * nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called by the binder on every text change. Each change cancels the query still running and a
     * submitted search's results not yet shown, and each non-empty change starts its own query, so
     * only the latest text's results are shown.
     */
    @Override
    @OnTextChanged(R.id.search_edit)
    public void afterTextChanged(final Editable s) {
        Log.e(TAG, "afterTextChanged");
        // Any edit ends submitted-search mode, so a result picked after editing is saved to
        // history.
        ACTION_SEARCH = false;
        emptyView.setVisibility(View.GONE);
        if (liveQuery != null) {
            // CompositeDisposable.remove also disposes the query, so its result is never
            // delivered.
            disposables.remove(liveQuery);
        }
        resultListView.removeCallbacks(showResults);
        // Hides the spinner a submitted search may have left showing, since its delayed display
        // was just cancelled.
        progressBar.setVisibility(View.GONE);
        if (s.length() > 0) {
            if (historyLayut.getVisibility() == View.VISIBLE) {
                historyLayut.setVisibility(View.GONE);
            }
            if (historyEmptyView.getVisibility() == View.VISIBLE) {
                historyEmptyView.setVisibility(View.GONE);
            }

            // Read here, on the main thread, as the Editable changes while the user types.
            final String key = s.toString();
            Observable.create(new ObservableOnSubscribe<List<Channel>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Channel>> e) throws Exception {
                    List<Channel> result = channelDao.queryByNameOrNumber(key);
                    e.onNext(result);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<Channel>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            liveQuery = d;
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<Channel> result) {
                            // A new adapter per result set; the list is shown even for an empty
                            // result, and the empty view stays hidden.
                            resultListView.setAdapter(new SearchResultAdapter(SearchActivity.this, result));
                            resultListView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Before the history has loaded, initView shows it or its empty view when it comes.
            resultListView.setVisibility(View.GONE);
            if (searchHistory == null) {
                return;
            }
            if (!searchHistory.isEmpty()) {
                // Refreshes the history list, which submissions or deletions may have changed
                // while results were shown.
                searchAdapter.notifyDataSetChanged();
                historyLayut.setVisibility(View.VISIBLE);
            } else {
                historyEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @OnEditorAction(R.id.search_edit)
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        // IME_NULL is the enter key on a hardware keyboard and IME_ACTION_DONE the soft keyboard's
        // done action; any other action falls through to return false.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            Log.e(TAG, "onEditorAction");
            ACTION_SEARCH = true;
            final String key = v.getText().toString();
            // Empty text submits nothing, though ACTION_SEARCH has already been set.
            if (!key.isEmpty()) {
                // The live query for this text would show its results before the submitted ones.
                if (liveQuery != null) {
                    disposables.remove(liveQuery);
                }
                resultListView.setVisibility(View.GONE);
                // The list stays hidden behind the spinner until the delayed display runs.
                progressBar.setVisibility(View.VISIBLE);
                Observable.create(new ObservableOnSubscribe<List<Channel>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Channel>> e) throws Exception {
                        List<Channel> result = channelDao.queryByNameOrNumber(key);
                        e.onNext(result);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<Channel>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Stored as liveQuery so the next text change or submission
                                // disposes this query too.
                                liveQuery = d;
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(final List<Channel> channels) {
                                // The adapter is set at once, but the list, and for no results the
                                // empty view, appears 2000 ms after the results arrive;
                                // showResults keeps the runnable so a text change or onDestroy can
                                // cancel it.
                                resultListView.setAdapter(new SearchResultAdapter(SearchActivity.this, channels));
                                resultListView.postDelayed(showResults = new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        resultListView.setVisibility(View.VISIBLE);
                                        if (channels == null || channels.isEmpty()) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                },2000);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // The key is saved right after the query starts, without waiting for its results.
                addSearchKey(key);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling of enter
        // or done still runs.
        return false;
    }

    /**
     * The database insert runs for every submission, while the list gains the key only if absent:
     * submitting abc twice calls insert twice but leaves one abc in the list.
     */
    private void addSearchKey(final String key) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                searchDao.insert(key);
            }
        });
        if (!searchHistory.contains(key)) {
            searchHistory.add(key);
        }
        searchAdapter.notifyDataSetChanged();
    }

    private void removeSearchKey(final String key) {
        // Every equal entry goes, as deleteByName, in the background, deletes every such row.
        searchHistory.removeAll(Collections.singleton(key));
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                searchDao.deleteByName(key);
            }
        });
    }
}
