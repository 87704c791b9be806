/*
 * Shows four guide pages in a ViewPager over an AlphaImage that holds the four matching background
 * pictures. Every page uses the same inflated layout with its own text background. Only the fourth
 * page shows the register and login buttons, which open UserRegisterActivity with register set to
 * true or LoginValidateActivity, and then finish the guide. Selecting a page swaps the AlphaImage
 * to that page's picture.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selvolia.mishu.R;
import com.selvolia.mishu.widget.AlphaImage;
import com.selvolia.mishu.util.ActivityUtils;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity{
    private ViewPager viewPager;
    private List<View> pageViews;
    private List<Drawable> pageDrawables;

    AlphaImage alphaImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content; Android
        // throws otherwise.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide);

        initViews();

        // initViews has already filled pageDrawables, so AlphaImage gets all four pictures before
        // the pager and its listener are attached.
        alphaImage.setmDrawableLists(pageDrawables);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }

    private void initViews() {
        alphaImage = (AlphaImage) findViewById(R.id.img);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageViews = new ArrayList<View>();
        pageDrawables = new ArrayList<Drawable>();
        // Index i is the same in pageViews and pageDrawables, so a pager position selects both its
        // view and its picture.
        for (int i = 0; i < 4; i++) {
            // Inflated without a parent; instantiateItem adds the view to the pager.
            View view = getLayoutInflater().inflate(R.layout.guid_text_view,
                    null);
            pageViews.add(view);

            switch (i) {
            case 0:
                pageDrawables.add(getResources().getDrawable(R.drawable.guid1));
                break;
            case 1:
                pageDrawables.add(getResources().getDrawable(R.drawable.guid2));
                break;
            case 2:
                pageDrawables.add(getResources().getDrawable(R.drawable.guid3));
                break;
            case 3:
                pageDrawables.add(getResources().getDrawable(R.drawable.guid4));
                break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page object is the view itself, as instantiateItem returns it.
            return arg0 == arg1;
        }

        /**
         * The views are created once and reused, so a page's view must leave the pager here before
         * instantiateItem can add it again.
         */
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            View view = pageViews.get(arg1);
            RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.root_view);
            ImageButton btRegister = (ImageButton) view.findViewById(R.id.guid_register);
            ImageButton btLogin = (ImageButton) view.findViewById(R.id.guid_login);

            // Listeners are attached again each time the page is instantiated; they find the
            // activity through the clicked view's context.
            btRegister.setOnClickListener(new GuideRegisterClickListener(this));
            btLogin.setOnClickListener(new GuideLoginClickListener(this));

            switch (arg1) {
            case 0:
            {
                // Pages 0 to 2 hide both buttons, and only page 3 shows them.
                btRegister.setVisibility(View.GONE);
                btLogin.setVisibility(View.GONE);
                rootView.setBackgroundResource(R.drawable.guid1_text);
            }
                break;
            case 1:
                btRegister.setVisibility(View.GONE);
                btLogin.setVisibility(View.GONE);
                rootView.setBackgroundResource(R.drawable.guid2_text);
                break;
            case 2:
                btRegister.setVisibility(View.GONE);
                btLogin.setVisibility(View.GONE);
                rootView.setBackgroundResource(R.drawable.guid3_text);
                break;
            case 3:
                btRegister.setVisibility(View.VISIBLE);
                btLogin.setVisibility(View.VISIBLE);
                rootView.setBackgroundResource(R.drawable.guid4_text);
                break;
            }

            ((ViewPager) arg0).addView(view);
            return view;
        }
    }

    /** The background follows the page: each page has its picture. */
    static class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        private final GuideActivity activity;

        GuidePageChangeListener(GuideActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position indexes pageDrawables, which runs 0 to 3 like the pages.
            activity.alphaImage.setImageDrawable(activity.pageDrawables.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The last page's register button: sign-up, whose back key then leads to the login page. */
    static class GuideRegisterClickListener implements View.OnClickListener {
        GuideRegisterClickListener(PagerAdapter adapter) {
        }

        @Override
        public void onClick(View v) {
            // The activity comes from the clicked view's context.
            Activity activity = (Activity) v.getContext();
            activity.startActivity(new Intent(activity, UserRegisterActivity.class).putExtra("register", true));
            ActivityUtils.applyEnterAnimation(activity);
            // Finishing keeps the back key from returning to the guide.
            activity.finish();
        }
    }

    /** The last page's login button: the login page the splash opens. */
    static class GuideLoginClickListener implements View.OnClickListener {
        GuideLoginClickListener(PagerAdapter adapter) {
        }

        @Override
        public void onClick(View v) {
            Activity activity = (Activity) v.getContext();
            activity.startActivity(new Intent(activity, LoginValidateActivity.class));
            ActivityUtils.applyEnterAnimation(activity);
            // Finishing here likewise removes the guide from the back stack.
            activity.finish();
        }
    }
}
