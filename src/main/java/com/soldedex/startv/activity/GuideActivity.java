/*
 * First-run screen. Its start button records the current version name in the settings preferences,
 * then opens HomeActivity and finishes.
 */
package com.soldedex.startv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soldedex.startv.R;
import com.soldedex.startv.common.Constants;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

/**
 * First-run guide. SplashActivity opens it while the version stored under settings/version
 * differs from the app's; starting stores this version, so later starts go straight to Home.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before HomeActivity starts, so the guide is already marked as seen even
                // if the app is killed right afterwards.
                PreferenceHelper.write(GuideActivity.this, Constants.SETTING, Constants.KEY_VERSION,
                        AppUtil.getVersionName(GuideActivity.this, true));
                startActivity(new Intent(GuideActivity.this, HomeActivity.class));
                // Removes the guide from the back stack, so Back from Home does not return here.
                finish();
            }
        });
    }
}
