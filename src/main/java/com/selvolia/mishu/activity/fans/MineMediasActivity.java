package com.selvolia.mishu.activity.fans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;

public class MineMediasActivity extends BaseActivity {
    private TextView menuText;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MineMediasActivity.class));
        ActivityTransitionUtil.slideIn(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_attention);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.title_mine_media), true, false, R.layout.activity_actionbar_text);
        // tv_menu comes from the activity_actionbar_text layout set on the line above.
        menuText = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);

        // Only non-company users get the apply-media menu item; company users have it hidden.
        boolean isCompanyUser = DensityUtil.isCompanyUser(ActionBarHelper.getUserType());
        if(!isCompanyUser){
            menuText.setVisibility(View.VISIBLE);
            menuText.setText(getResources().getString(R.string.apply_media));
            menuText.setOnClickListener(new ApplyMediaListener(this));
        }else{
            menuText.setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.rl_container) != null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Factory index 2 is used here. The follows screen uses index 0 and the tabbed page uses 0
        // and 1.
        Fragment fragment = MineFragmentFactory.create(2);
        fragmentTransaction.add(R.id.rl_container, fragment);
        fragmentTransaction.commit();
    }

    /** 申请猎媒: the vocational media application. */
    static class ApplyMediaListener implements View.OnClickListener {
        private final MineMediasActivity activity;

        ApplyMediaListener(MineMediasActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            com.selvolia.mishu.activity.VocationalMediaActivity.launch(activity, false);
        }
    }
}
