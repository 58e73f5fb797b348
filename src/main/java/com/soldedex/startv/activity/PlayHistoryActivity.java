/*
 * Lists the stored play records in the order loadAllOrderDsc returns them, loaded on an AsyncTask
 * and shown through PlayHistoryAdapter with a footer and an empty view. Outside edit mode, tapping
 * a row opens HomeActivity for that record and closes this screen. The edit button switches edit
 * mode, which shows check marks, select-all and delete. EDIT_MODE and ALL_SELECTED hold that
 * state, and updateDeleteState and updateAllSelectedState keep the buttons in line with the
 * adapter's checked items. Delete removes the checked records from the list, the adapter and the
 * database.
 */
package com.soldedex.startv.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldedex.startv.R;
import com.soldedex.startv.adapter.PlayHistoryAdapter;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.PlayRecordDao;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView listView;

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.delete_btn)
    Button deleteBtn;

    @BindView(R.id.back_btn)
    ImageButton backBtn;

    @BindView(R.id.history_selected)
    Button selectedText;

    @BindView(R.id.history_edit)
    Button editText;

    List<PlayRecord> playRecords;
    DbManager dbManager;
    PlayRecordDao playRecordDao;
    PlayHistoryAdapter adapter;

    String TAG = getClass().getSimpleName();

    boolean EDIT_MODE = false;
    boolean ALL_SELECTED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        ButterKnife.bind(this);
        dbManager = DbManager.getInstance(this);
        playRecordDao = dbManager.getDaoSession().getPlayRecordDao();
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_history_footer, null);
        listView.addFooterView(footerView);
        listView.setEmptyView(emptyView);
        loadPlayRecords();
        Log.e("", "onCreate");
    }

    private void loadPlayRecords() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; playRecords is read only in onPostExecute, which runs
                // on the main thread after this returns.
                playRecords = playRecordDao.loadAllOrderDsc();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // With no records, no adapter is made and the edit button is hidden, so edit mode
                // cannot be entered from it.
                if (playRecords != null && !playRecords.isEmpty()) {
                    adapter = new PlayHistoryAdapter(PlayHistoryActivity.this, playRecords, itemClickListener);
                    listView.setAdapter(adapter);
                } else {
                    editText.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    PlayHistoryAdapter.OnItemClickListener itemClickListener = new PlayHistoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            // Positions at or past the list size are ignored.
            if (pos < playRecords.size()) {
                PlayRecord item = playRecords.get(pos);
                if (!EDIT_MODE) {
                    // Type 0 also passes the channel id; other types pass only the type and the
                    // name.
                    if (item.getType() == 0) {
                        Intent intent = new Intent(PlayHistoryActivity.this, HomeActivity.class);
                        intent.putExtra("type", item.getType());
                        intent.putExtra("id", item.getChannelId());
                        intent.putExtra("name", item.getName());
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PlayHistoryActivity.this, HomeActivity.class);
                        intent.putExtra("type", item.getType());
                        intent.putExtra("name", item.getName());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // In edit mode a tap only toggles that row's check, then refreshes the delete
                    // label and the select-all state.
                    adapter.toogleItemChecked(pos);
                    updateDeleteState();
                    updateAllSelectedState();
                }
            }
        }
    };

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                // Checked records come out of the in-memory list first and the adapter gets the
                // shortened list; only then are they deleted from the database in one transaction.
                ArrayList<PlayRecord> records = adapter.getCheckedItems();
                for (PlayRecord record : records) {
                    playRecords.remove(record);
                }
                adapter.setPlayRecords(playRecords);
                editText.setVisibility(playRecords.isEmpty() ? View.GONE : View.VISIBLE);
                playRecordDao.deleteInTx(records);
                // falls through: leave edit mode after deleting
            case R.id.history_edit:
                // Every label and visibility here is chosen from EDIT_MODE before it flips.
                // Entering edit mode (false) labels this button back, hides the back button, and
                // shows select-all and delete.
                editText.setText(EDIT_MODE ? R.string.edit : R.string.back);
                selectedText.setText(R.string.all);
                backBtn.setVisibility(EDIT_MODE ? View.VISIBLE : View.GONE);
                selectedText.setVisibility(EDIT_MODE ? View.GONE : View.VISIBLE);
                deleteBtn.setVisibility(EDIT_MODE ? View.GONE : View.VISIBLE);
                // Checks are cleared on every switch, so edit mode always starts with nothing
                // selected.
                adapter.setAllItemsChecked(false);
                adapter.setAllCheckedItemVisible(!EDIT_MODE);
                EDIT_MODE = !EDIT_MODE;
                ALL_SELECTED = false;
                updateDeleteState();
                break;
            case R.id.history_selected:
                // Also uses the value before the flip: when not all are selected, check every row
                // and label the button cancel.
                adapter.setAllItemsChecked(!ALL_SELECTED);
                selectedText.setText(ALL_SELECTED ? R.string.all : R.string.cancel);
                ALL_SELECTED = !ALL_SELECTED;
                updateDeleteState();
                break;
            default:
                break;
        }
    }

    private void updateDeleteState() {
        // Three checked rows give the delete string followed by (3) and an enabled button; zero
        // gives the plain string and a disabled one.
        int count = adapter.getCheckedItemCount();

        boolean state = count > 0;

        Log.e(TAG, "updateDeleteState state = " + state);
        deleteBtn.setText(count > 0 ? getString(R.string.delete) + "(" + count + ")" : getString(R.string.delete));
        deleteBtn.setEnabled(state);
    }

    private void updateAllSelectedState() {
        int count = adapter.getCheckedItemCount();

        // Recomputed from the actual checks, so unchecking one row after select-all sets
        // ALL_SELECTED false and labels the button all again.
        boolean allSelected = count == playRecords.size();
        ALL_SELECTED = allSelected;
        selectedText.setText(allSelected ? R.string.cancel : R.string.all);
    }
}
