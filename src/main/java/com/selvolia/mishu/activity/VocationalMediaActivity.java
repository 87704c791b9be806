/*
 * Screen for applying for a vocational media account, shown as an info page with a form that
 * slides up over it. It is the view side of a presenter pair: VocationalMediaPresenter receives
 * the text changes and clicks, and calls back into showApplyLayout, setApplyAdapter,
 * setCommitEnabled, showApplySuccess and onMenuClick. Unsent form text is kept as a draft under
 * two PrefsUtil keys. The draft is loaded by showApplyInfo, saved or cleared by handleBackSave,
 * and cleared by showApplySuccess. Listeners on the window watch the keyboard, focus and form
 * height to scroll the form and pad its bottom.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrero.ui.adapter.WrapAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.mvp.presenter.VocationalMediaPresenter;
import com.selvolia.mishu.mvp.view.VocationalMediaView;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ScreenMetrics;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.CoustomScrollView;

public class VocationalMediaActivity extends BaseActivity implements VocationalMediaView {

    /**
     * isUpgrading decides whether the apply button is shown. When the extra is missing,
     * initApplyButton reads it as true.
     */
    public static void launch(Activity activity, boolean isUpgrading) {
    	Intent intent = new Intent();
    	intent.setClass(activity, VocationalMediaActivity.class);
    	intent.putExtra("extra_show_apply_btn", isUpgrading);
        openActivity(activity, intent);
    }

    private RecyclerView applyInfoRecycler;

    private EditText profileEdit;

    EditText industryEdit;

    private Button commitButton;

    private Button applyButton;

    View applyLayout;

    View applyInfoLayout;

    private View applyStatusView;

    View applyParent;

    View profileParent;

    CoustomScrollView scrollView;

    View bottomView;

    private VocationalMediaPresenter presenter;

    /**
     * The presenter has to exist before initViews, which registers it as text watcher and click
     * listener. It is therefore created before super.onCreate, and only once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vocational_meidia);
        if (presenter == null) {
            presenter = new VocationalMediaPresenter(this);
            attachPresenter(presenter);
        }
        super.onCreate(savedInstanceState);
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.apply_vocational_meida), true, false,R.layout.activity_actionbar_none);
        initViews();
        observeKeyboard(this);
        observeFocusChange(this);
        setSwipeBackEnable(false);
    }
    
    private void initViews() {
        applyParent  = findViewById(R.id.media_apply_parent);
        profileParent = findViewById(R.id.personal_profile_parent);
        applyInfoRecycler = (RecyclerView) findViewById(R.id.media_apply_info_recycler);

        profileEdit = (EditText)findViewById(R.id.personal_profile_edi);
        profileEdit.addTextChangedListener(presenter);
        // The profile text is capped at 100 characters and the insights text at 500 by these
        // length filters.
        profileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        industryEdit = (EditText)findViewById(R.id.industry_insights_edi);
        industryEdit.addTextChangedListener(presenter);
        industryEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

        commitButton = (Button)findViewById(R.id.media_apply_info_commit);
        commitButton.setOnClickListener(presenter);
        applyButton = (Button)findViewById(R.id.media_apply_info_button);
        applyButton.setOnClickListener(presenter);
        
        applyLayout = (View) findViewById(R.id.media_apply_layout);
        applyInfoLayout = (View) findViewById(R.id.media_apply_info_layout);
        
        findViewById(R.id.ib_menu_back).setOnClickListener(presenter);
        applyStatusView= findViewById(R.id.apply_status_view);
        findViewById(R.id.iv_close).setOnClickListener(presenter);
        bottomView=findViewById(R.id.bottom_view);
        scrollView = (CoustomScrollView) findViewById(R.id.apply_scrollview);
        // Scrolling stays locked until the insights field takes focus; scrollToApply toggles it.
        scrollView.setScrollable(false);
        adjustStatusBar();
        initApplyButton();
        // Moves the form off-screen instantly and fills the fields from the saved draft.
        showApplyInfo(false);
        initSelectionMenu();
        observeLayout();
    }
    
	/**
	 * Long-press is turned off, and from API 11 a callback that refuses to create an action mode
	 * keeps the text selection menu from appearing.
	 */
	private void initSelectionMenu() {
      industryEdit.setLongClickable(false);
      profileEdit.setLongClickable(false);
      if (Build.VERSION.SDK_INT >= 11) {
        ActionMode.Callback callback = new ActionModeCallback(this);
        industryEdit.setCustomSelectionActionModeCallback(callback);
        profileEdit.setCustomSelectionActionModeCallback(callback);
      }
	}
    
    private void initApplyButton() {
    	Intent intent = getIntent();
    	if ( intent != null ) {
    		boolean isUpgrading = intent.getBooleanExtra("extra_show_apply_btn", true);
    		int visibility = isUpgrading ? View.VISIBLE : View.GONE;
    		applyButton.setVisibility(visibility);
    	}
    }

    /**
     * Shows the base loading view with an empty message.
     */
    @Override
    public Dialog showLoadingView() {
        return super.showLoadingView(1, "");
    }
    
    /**
     * True while the form is slid in. handleBackSave only intercepts back in that state.
     */
    private boolean applyVisible = false;

    /**
     * The form is pushed down by the screen height. With animation it slides out over 300 ms, and
     * ApplyLayoutHideListener hides it afterwards. Without animation it moves instantly and no
     * listener runs, so its visibility is left as it was. The draft texts are loaded first, with
     * the cursor placed at the end of the profile text.
     */
    public void showApplyInfo(boolean isAnima) {
        applyVisible = false;
        hideKeyboard();
        applyInfoLayout.setVisibility(View.VISIBLE);
        String profile = PrefsUtil.getString("VocationalMediaActivity_profile", "");
        String industry = PrefsUtil.getString("VocationalMediaActivity_industry", "");
        profileEdit.setText(profile);
        profileEdit.setSelection(profile.length());
        industryEdit.setText(industry);

        int screenHeight = getResources().getDisplayMetrics().heightPixels;// 屏幕高度
        if (isAnima) {
            ViewPropertyAnimator.animate(applyLayout).translationX(0f).translationY(screenHeight)
                    .setDuration(300L).setListener(new ApplyLayoutHideListener(this)).start();
        } else {
            ViewPropertyAnimator.animate(applyLayout).translationX(0f).translationY(screenHeight).setDuration(0L).start();
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            BitmapUtil.hideSoftInput(this, (EditText) view);
        }
    }

    @Override
    public void showApplyLayout() {
        // The form is made visible before it slides up to offset 0. Once there,
        // ApplyLayoutShowListener hides the info page underneath.
        applyLayout.setVisibility(View.VISIBLE);
        applyVisible = true;
        ViewPropertyAnimator.animate(applyLayout).translationX(0f).translationY(0f)
        .setDuration(300L).setListener(new ApplyLayoutShowListener(this)).start();
    }

    @Override
    public void setApplyAdapter(RecyclerView.Adapter adapter) {
        // The presenter's adapter is wrapped in WrapAdapter, and a new LinearLayoutManager is set
        // on each call.
        applyInfoRecycler.setLayoutManager(new LinearLayoutManager(this));
        WrapAdapter wrapAdadapter = new WrapAdapter<RecyclerView.Adapter>(adapter, applyInfoRecycler);
        applyInfoRecycler.setAdapter(wrapAdadapter);
    }

    @Override
    public String getProfileText() {
        // Trimmed, so text made only of spaces counts as empty in handleBackSave.
        return profileEdit.getText().toString().trim();
    }

    @Override
    public String getIndustryText() {
        return industryEdit.getText().toString().trim();
    }

    @Override
    public void setCommitEnabled(boolean enabled) {
        commitButton.setEnabled(enabled);
    }

    @Override
    public void showApplySuccess() {
        // Clears the draft so the next visit starts empty. The dialog's button closes the screen
        // through SettingsOptActivity.finish.
        PrefsUtil.putString("VocationalMediaActivity_profile", "");
        PrefsUtil.putString("VocationalMediaActivity_industry", "");
        applyVisible = false;
        ToastUtil.showDialog(this,
                "",
                getString(R.string.vocational_meida_success),
                getString(R.string.ok),
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        SettingsOptActivity.finish(VocationalMediaActivity.this);
                    }
                }
        );
    }

    @Override
    public void onMenuClick(int itemId) {
        // Back from the presenter goes through onBackPressed, so the draft check applies. Close
        // finishes the screen without that check.
        switch (itemId) {
        case R.id.ib_menu_back:
            onBackPressed();
            break;

        case R.id.iv_close:
            finishActivity(this);
            break;
            
        default:
            break;
        }
    }

    // 返回事件处理
    @Override
    public void onBackPressed() {
        if (!handleBackSave()) {
            super.onBackPressed();
        }
    }
    
	private void adjustStatusBar() {
		
		// From KitKat on, the placeholder view takes the status bar height from ScreenMetrics. The
		// LinearLayout params assume that the placeholder's parent is a LinearLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int statusHeight = getStatusBarHeight();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT, statusHeight);
			applyStatusView.setLayoutParams(lp);
		}
	}
	
	/**
	 * Returns true when back was used to close the form. Empty texts clear the draft and slide the
	 * form out at once. Otherwise a dialog asks first: cancel keeps the form open, and OK saves
	 * both texts as the draft and slides it out. With the form hidden the method returns false,
	 * and back closes the activity.
	 */
	private boolean handleBackSave() {
		boolean isHandle = false;
		if (applyVisible) {
			String profile = getProfileText();
			String industry = getIndustryText();
			if (TextUtils.isEmpty(profile) && TextUtils.isEmpty(industry)) {
				PrefsUtil.putString("VocationalMediaActivity_profile", "");
	            PrefsUtil.putString("VocationalMediaActivity_industry", "");
				showApplyInfo(true);
	            isHandle = true;
			} else {
				ToastUtil.showConfirmDialog(this, getString(R.string.vocational_data_save),
				        getString(R.string.cancel), getString(R.string.ok),
				        new View.OnClickListener() {
	                        
	                        @Override
	                        public void onClick(View v) {
	                        }
	                    },
	                    new View.OnClickListener() {
	                        
	                        @Override
	                        public void onClick(View v) {
	                            PrefsUtil.putString("VocationalMediaActivity_profile", profile);
	                            PrefsUtil.putString("VocationalMediaActivity_industry", industry);
	                            showApplyInfo(true);
	                        }
	                    },
	                    false
	                );
	            isHandle = true;
			}
		}
		return isHandle;
	}

	private int getStatusBarHeight() {
		return ScreenMetrics.statusBarHeight;
	}
	
	private void observeKeyboard(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		// The listener runs on every layout of the window and compares the visible frame with the
		// root view's height.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, decorView));
	}
    
    final void scrollToApply(boolean at) {
    	// true scrolls to the bottom edge of the profile block, which brings the insights part to
    	// the top, and unlocks scrolling. false scrolls back to 0 and locks scrolling again.
    	if (at) {
    		int applyBottom = profileParent.getBottom();
    		scrollView.smoothScrollTo(0, applyBottom);
    	} else {
    		scrollView.smoothScrollTo(0, 0);
    	}
    	scrollView.setScrollable(at);
    }
    
	private void observeFocusChange(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalFocusChangeListener(new InputFocusChangeListener(this));
	}
	
	private void observeLayout() {
		applyParent.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					int lastHeight = 0;
					
					@Override
					public boolean onPreDraw() {
						// The spacer sits inside the form's parent, so its own height is left out.
						int height = applyParent.getHeight() - bottomView.getHeight();
						// The first pass only records the height. After that a shrink is added to
						// bottomView and a growth is taken back off it. For example,
						// 1000 → 700 → 1000 adds 300 and then removes it again.
						if (lastHeight > 0 ) {
							int padding = bottomView.getLayoutParams().height;
							if (height > lastHeight) {
								// A growth never drives the spacer below 0. For example, padding
								// 100 with a growth of 300 gives 0.
								padding = Math.max(0, padding - (height - lastHeight));
							} else if (height < lastHeight){
								padding += lastHeight - height;
							}
							bottomView.getLayoutParams().height = padding;
						}
						lastHeight = height;
						return true;
					}
				});
	}

	/** No copy / paste menu on the form's texts. */
	static class ActionModeCallback implements ActionMode.Callback {
		/**
		 * Returning false from onCreateActionMode cancels the action mode, so no menu appears. The
		 * other callbacks are not reached in that case.
		 */
		private final VocationalMediaActivity activity;

		ActionModeCallback(VocationalMediaActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
	}

	/** The form has slid out: it is hidden. */
	static class ApplyLayoutHideListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
		private final VocationalMediaActivity activity;

		ApplyLayoutHideListener(VocationalMediaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
			activity.applyLayout.setVisibility(View.GONE);
		}
	}

	/** The form has slid in over the info page, which is hidden under it. */
	static class ApplyLayoutShowListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
		private final VocationalMediaActivity activity;

		ApplyLayoutShowListener(VocationalMediaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
			activity.applyInfoLayout.setVisibility(View.GONE);
		}
	}

	/** The soft keyboard going away scrolls the form back to its top. */
	static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final VocationalMediaActivity activity;
		private final View decorView;
		private boolean keyboardShown;

		KeyboardLayoutListener(VocationalMediaActivity activity, View decorView) {
			this.activity = activity;
			this.decorView = decorView;
		}

		@Override
		public void onGlobalLayout() {
			android.graphics.Rect visible = new android.graphics.Rect();
			decorView.getWindowVisibleDisplayFrame(visible);
			// For a root height of 1920, the keyboard counts as shown once the visible frame ends
			// above 1440. For example, a bottom of 1100 leaves 820, which is more than 480.
			int height = decorView.getRootView().getHeight();
			// the keyboard takes more than a quarter of the screen
			boolean shown = height - visible.bottom > height / 4;
			// Only the change from shown to hidden scrolls back. Repeated layouts with the
			// keyboard already down do nothing.
			if (keyboardShown && !shown) {
				activity.scrollToApply(false);
			}
			keyboardShown = shown;
		}
	}

	/** The insights text taking the focus scrolls it up to the top. */
	static class InputFocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
		private final VocationalMediaActivity activity;

		InputFocusChangeListener(VocationalMediaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			// Only the insights field triggers the scroll, and focus on the profile field leaves
			// the position alone. KeyboardLayoutListener undoes the scroll when the keyboard
			// hides.
			if (newFocus == activity.industryEdit) {
				activity.scrollToApply(true);
			}
		}
	}
}
