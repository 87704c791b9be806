/*
 * Hosts one EventListFragment for a single list type passed through start(). onCreate reads the
 * type from the Intent and finishes with a toast when it is missing or negative. Otherwise
 * initFragment titles the action bar for types 1, 4 and 5 and puts the fragment into rl_container.
 * getTraceCode reports a page code chosen by the same type.
 */
package com.selvolia.mishu.activity.lpevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.ToastUtil;

/**
 * 单一类型的活动列表
 */
public class EventSingleListActivity extends BaseActivity {
    private int listType = -1;

    public static void start(Activity activity, int type) {
        Intent i = new Intent(activity, EventSingleListActivity.class);
        i.putExtra("flag_type", type);
        activity.startActivity(i);
        // The transition is applied on the calling activity right after the start request.
        ActivityTransitionUtil.applyTransition(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interest_event);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            listType = intent.getIntExtra("flag_type", -1);
        }
        // A missing extra or a null Intent leaves the -1 default, which ends the activity here.
        if (listType < 0) {
            ToastUtil.showToast( "类型错误");
            finish();
        } else {
            initFragment();
        }
    }

    private void initFragment() {
        // Any other type skips setupActionBar, so no title is set here.
        switch (listType) {
            case 1:
                ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.title_publish_event), true, false, R.layout.activity_actionbar_none);
                break;
            case 4:
                ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.title_interent_event), true, false, R.layout.activity_actionbar_none);
                break;
            case 5:
                ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.title_hot_event), true, false, R.layout.activity_actionbar_none);
                break;
            default:
                break;
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment into the container,
        // and returning here keeps a second copy from being stacked on it.
        if (fm.findFragmentById(R.id.rl_container) != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added only when the container holds none yet.
        ft.add(R.id.rl_container, EventListFragment.newInstance(listType));
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes through finishActivity, and the key event still goes on to
            // super.onKeyDown.
            finishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getTraceCode() {
        // Type 1 and any unlisted type return the empty string.
        String code = "";
        switch (listType) {
            case 1:
                break;
            case 4:
                code = "P000000360";
                break;
            case 5:
                // 最热活动列表页
                code = "P000010031";
                break;
            default:
                break;
        }
        return code;
    }
}
