/*
 * The "mine" tab fragment. Each time it resumes, it loads play records from the database and shows
 * them in a grid, and it forces portrait orientation. The binder routes grid taps to onItemClick,
 * which either opens a recorded item in HomeActivity or, from the overflow cell, opens the full
 * history. Taps on the setting rows, the title row and the history button go through onClick,
 * which launches an activity from the activity array by index. The fragment also serves as a
 * back-press listener for HomeActivity.
 */
package com.soldedex.startv.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.soldedex.startv.R;
import com.soldedex.startv.activity.AppInfoActivity;
import com.soldedex.startv.activity.HelpInfoActivity;
import com.soldedex.startv.activity.HomeActivity;
import com.soldedex.startv.activity.PlayHistoryActivity;
import com.soldedex.startv.activity.RouterActivity;
import com.soldedex.startv.adapter.SimpleHistoryAdapter;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.util.ViewUtil;

import java.util.List;

public class MineFragment extends Fragment implements HomeActivity.OnBackPressedListener, View.OnClickListener {

	String TAG = this.getClass().getSimpleName();
	@BindView(R.id.play_record_btn)
	ImageButton playRecordBtn;
	@BindView(R.id.gridview)
	GridView gridView;
	LinearLayoutManager linearLayoutManager;
	List<PlayRecord> playRecords;
	/**
	 * Order is fixed by onClick: index 0 is the play history, and indexes 1 to 3 belong to setting
	 * layouts 1 to 3.
	 */
	Class<?>[] activity = { PlayHistoryActivity.class, RouterActivity.class, HelpInfoActivity.class,
			AppInfoActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_mine, null);
		// Binding must follow inflation so that playRecordBtn is set before it is used on the next
		// line.
		ButterKnife.bind(this, root);
		ViewUtil.expandViewTouchDelegate(playRecordBtn);
		Log.e(TAG, "onCreateView");
		return root;
	}

	/**
	 * A null or empty result hides the grid, so no adapter is set for it in that case.
	 */
	private void initPlayHistory() {
		playRecords = DbManager.getInstance(getContext()).getDaoSession().getPlayRecordDao().loadAllOrderDsc();// 获取数据
		if (playRecords == null || playRecords.isEmpty()) {
			gridView.setVisibility(View.GONE);
		} else {
			android.view.ViewGroup.LayoutParams lp = gridView.getLayoutParams();
			// More than three records give the grid the fixed history_grid_height. For example, 5
			// records get the fixed height, while 2 or 3 records wrap their content.
			lp.height = playRecords.size() > 3 ? getResources().getDimensionPixelSize(R.dimen.history_grid_height)
					: android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			gridView.setAdapter(new SimpleHistoryAdapter(playRecords, getContext()));
			gridView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume so records saved while another activity was in front show up on
		// return.
		initPlayHistory();
		// Portrait is forced on every resume, which undoes a landscape request made elsewhere
		// while this tab was hidden.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Log.e(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}

	@OnItemClick(R.id.gridview)
	void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When there are more records than MAX_CELLS, the cell at MAX_CELLS - 1 opens the full
		// history instead of a single record.
		if (position == SimpleHistoryAdapter.MAX_CELLS - 1 && playRecords.size() > SimpleHistoryAdapter.MAX_CELLS) {
			Intent i = new Intent(getContext(), PlayHistoryActivity.class);
			startActivity(i);
		} else {
			// position is used as an index into playRecords, which relies on the adapter showing
			// records in the same order as the list.
			PlayRecord record = playRecords.get(position);
			Intent intent = new Intent(getContext(), HomeActivity.class);
			intent.putExtra("type", record.getType());
			intent.putExtra("name", record.getName());
			// Only type 0 records also carry a channel id, so HomeActivity gets "id" just for that
			// type.
			if (record.getType() == 0) {
				intent.putExtra("id", record.getChannelId());
			}
			startActivity(intent);
		}
	}

	/**
	 * 设置按钮点击事件
	 */
	@OnClick({ R.id.setting_layout1, R.id.setting_layout2, R.id.setting_layout3, R.id.play_record_title_rl,
			R.id.play_record_btn })
	@Override
	public void onClick(View v) {
		// Dispatches on the view id; any id not listed does nothing.
		switch (v.getId()) {
		case R.id.setting_layout1:
			start(activity[1]);
			break;
		case R.id.setting_layout2:// 使用帮助
			start(activity[2]);
			break;
		case R.id.setting_layout3:
			start(activity[3]);
			break;
		case R.id.play_record_title_rl:
		case R.id.play_record_btn:
			start(activity[0]);
			break;
		default:
			break;
		}
	}

	/**
	 * Launches the given activity class with a plain intent and no extras.
	 */
	private void start(Class<?> act) {
		Intent i = new Intent(getContext(), act);
		startActivity(i);
	}

	@Override
	public boolean dealBackPressed() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = "+requestCode+" resultCode = "+resultCode);
	}
}
