/*
 * Builds a product row in code: a fixed-size image on the left, and to its right a one-line name
 * above a scrolling introduction. The constructors create every child once through initViews, and
 * setData fills them later. The name and introduction are positioned by id relative to the image,
 * so the image must get its id before the rules that point at it are resolved. All sizes are given
 * in dp and turned into pixels by dpToPx against the current display density.
 */
package com.selvolia.mishu.activity.company;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.util.glide.ImageLoader;

public class CompanyProductLayout extends RelativeLayout {

    private ImageView imageView;
    private TextView nameView;
    private TextView introduceView;

    /**
     * Passing null attributes means no XML values are read, but the same children are still built.
     */
    public CompanyProductLayout(Context context) {
        this(context, null);
    }

    public CompanyProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        imageView = new ImageView(getContext());
        imageView.setId(R.id.company_product_image);
        // The thumbnail is 75 by 50 dp, so at density 2.0 it is 150 by 100 px; the int cast drops
        // any fractional pixel.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) dpToPx(75), (int) dpToPx(50));
        layoutParams.setMargins((int) dpToPx(15), 0, (int) dpToPx(10), 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(R.drawable.icon_bkg);
        addView(imageView);

        LayoutParams tvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // RIGHT_OF resolves against the id set on the image above; without that id the name would
        // start at the left edge on top of the image.
        tvLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.company_product_image);
        nameView = createTextView(16, getResources().getColor(R.color.text_333), R.id.company_product_name, tvLayoutParams);
        nameView.setLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView);

        // The introduction sits in a ScrollView that fills the space right of the image and below
        // the name, so long text scrolls inside the row instead of making the row taller.
        ScrollView scrollView = new ScrollView(getContext());
        LayoutParams scrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.company_product_image);
        scrollViewParams.addRule(RelativeLayout.BELOW, R.id.company_product_name);
        scrollViewParams.setMargins(0, (int) dpToPx(3), (int) dpToPx(15), (int) dpToPx(15));
        scrollView.setLayoutParams(scrollViewParams);

        LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        introduceView = createTextView(13, getResources().getColor(R.color.text_666), R.id.company_product_introduce, textViewParams);
        scrollView.addView(introduceView);
        addView(scrollView);
    }

    /**
     * Each part is written only when its string is non-empty, so empty input leaves whatever the
     * view already shows; the image name is appended to a fixed host path and a placeholder
     * drawable is passed to the loader.
     */
    public void setData(@NonNull String imageUrl, @NonNull String name, @NonNull String introduce) {
        if (imageView != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(getContext(), "https://img.example/mega_/" + imageUrl, imageView, R.drawable.company_product_bkg);
            }
        }
        if (nameView != null && !TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            // An empty name hides the name view, and nothing in this class makes it visible again
            // on a later call.
            nameView.setVisibility(GONE);
        }
        if (introduceView != null) {
            if (!TextUtils.isEmpty(introduce)) {
                introduceView.setText(introduce);
            }
        }
    }

    /**
     * setTextSize(float) uses scaled pixels (sp), and the caller supplies the layout params so
     * each view keeps its own rules.
     */
    private TextView createTextView(int textSize, int textColor, int id, LayoutParams layoutParams) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setId(id);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Multiplies dp by the display density, for example 15 dp at density 3.0 gives 45.0 px.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
