package com.selvolia.mishu.activity.fans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityTransitionUtil;

/**
 * Single-list screen showing factory fragment 0, the same index as the connection tab of the
 * two-tab page.
 */
public class MineFollowsActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MineFollowsActivity.class));
        ActivityTransitionUtil.slideIn(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This shares its layout with MineMediasActivity; both place their fragment in
        // rl_container.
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
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.title_mine_connection), true, false, R.layout.activity_actionbar_text);
        // The shared text action bar carries a menu item that this screen does not use.
        getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).setVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.rl_container) != null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = MineFragmentFactory.create(0);
        fragmentTransaction.add(R.id.rl_container, fragment);
        fragmentTransaction.commit();
    }

}
