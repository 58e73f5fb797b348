/*
 * Shows the help center: a titled screen whose list is filled by HelpInfoAdapter and ends with an
 * inflated footer view.
 */
package com.soldedex.startv.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.soldedex.startv.R;
import com.soldedex.startv.adapter.HelpInfoAdapter;

public class HelpInfoActivity extends BaseActivity {
    HelpInfoAdapter adapter;
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        setBaseTitle(R.string.activity_help_center);
        listView = (ListView) findViewById(R.id.listview);
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.help_info_footer, null));
        adapter = new HelpInfoAdapter(this);
        listView.setAdapter(adapter);
    }
}
