/*
 * Confirmation page shown after a password change, with no way back into the change form. The
 * action bar is rebuilt on each resume with its back button hidden. Both the hardware back key and
 * the page's button end in onKeyDown, which closes every activity and navigates on through
 * ActionBarHelper.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;

public class PwdChangeSuccesedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_pwd_successed);
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn).setOnClickListener(new FinishClickListener(this));
	}
	
    @Override
    protected void onResume() {
        ActionBarHelper.setup(this,
                      			getSupportActionBar(),
                      			"重置成功",
                      			true,
                      			false,
                      			R.layout.activity_actionbar_none
      		        );
        ((BaseActivity) mContext).getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back).setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		finishAllActivities();
			ActionBarHelper.navigate(this, 1);
			finish();
    		// The key is consumed so the default back handling does not also run.
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    };

	/** Ends the flow as back does: every page closes and login opens, for the new password. */
	static class FinishClickListener implements View.OnClickListener {
		private final PwdChangeSuccesedActivity activity;

		FinishClickListener(PwdChangeSuccesedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
}
