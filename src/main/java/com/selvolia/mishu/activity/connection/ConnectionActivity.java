package com.selvolia.mishu.activity.connection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.fragment.ConnectionGuideFragment;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;

public class ConnectionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity.onCreate already finds the
        // content view in place. Keep this order.
        setContentView(R.layout.activity_connection_layout);
        super.onCreate(savedInstanceState);
        addFragment();
    }

    private void addFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.rl_container) != null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = createFragment();
        fragmentTransaction.add(R.id.rl_container,fragment);
        fragmentTransaction.commit();
    }

    private Fragment createFragment(){
        // Company users get the connection list; all other user types get the guide fragment.
        boolean isCompanyUser = DensityUtil.isCompanyUser(ActionBarHelper.getUserType());
        return isCompanyUser ? ConnectionListFragment.create(): ConnectionGuideFragment.create();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with the slide-out transition, and the key event is still passed
                // on to super afterwards.
                finish();
                ActivityTransitionUtil.slideOut(this);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
