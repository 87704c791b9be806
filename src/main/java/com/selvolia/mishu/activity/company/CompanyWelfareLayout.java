/*
 * Shows a company's welfare section, stacked vertically: a 10 dp separator, a header image, a
 * horizontal strip of photo thumbnails, a container of benefit tags, and a closing spacer and
 * divider. initViews builds these children once and attaches WelfareImageAdapter to the
 * RecyclerView. setData then adds one tag view per string and hands the image names to the
 * adapter, hiding either part when its list is empty. The adapter keeps full-size paths built from
 * the same names, and tapping a thumbnail opens ShowImagActivity with that list and the tapped
 * position.
 */
package com.selvolia.mishu.activity.company;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.ShowImagActivity;
import com.selvolia.mishu.util.glide.ImageLoader;
import com.selvolia.mishu.widget.FlowLayout2;
import com.calrero.swift.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyWelfareLayout extends LinearLayout {

    private FlowLayout2 tagLayout;
    private RecyclerView imageList;
    private WelfareImageAdapter adapter;

    public CompanyWelfareLayout(Context context) {
        this(context, null);
    }

    public CompanyWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        setOrientation(LinearLayout.VERTICAL);
        View commonLine = new View(getContext());
        commonLine.setId(R.id.company_common_line);
        // The separator is a fixed 10 dp strip, whatever the drawable's own size.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) dpToPx(10));
        commonLine.setLayoutParams(lineParams);
        commonLine.setBackgroundResource(R.drawable.line_for_ten_dp);
        addView(commonLine);

        ImageView welfareIcon = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(0, (int) dpToPx(12), 0, 0);
        welfareIcon.setLayoutParams(imageParams);
        welfareIcon.setImageResource(R.drawable.company_welfare_icon);
        addView(welfareIcon);

        imageList = new RecyclerView(getContext());
        // The strip is 50 dp tall, matching the 50 dp item height, with a 15 dp left margin and no
        // right margin, so the items run to the edge.
        LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) dpToPx(50));
        recyclerParams.setMargins((int) dpToPx(15), (int) dpToPx(15), 0, 0);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // A horizontal LinearLayoutManager keeps the thumbnails in one row that scrolls sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(manager);
        imageList.setLayoutParams(recyclerParams);
        addView(imageList);

        tagLayout = new FlowLayout2(context);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams tagParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tagParams.setMargins((int) dpToPx(15), (int) dpToPx(15), (int) dpToPx(15), 0);
        tagLayout.setLayoutParams(tagParams);
        tagLayout.setGravity(Gravity.CENTER);
        // Tags are spaced 8 dp apart in both directions.
        tagLayout.setVerticalSpacing((int) dpToPx(8));
        tagLayout.setHorizontalSpacing((int) dpToPx(8));
        addView(tagLayout);

        View view = new View(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) dpToPx(15));
        view.setLayoutParams(lp);
        addView(view);
        View view2 = new View(getContext());
        // The divider height is 1 raw pixel rather than dp, so it stays one pixel thick at any
        // density.
        LayoutParams lpd = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        view2.setLayoutParams(lpd);
        view2.setBackgroundResource(R.color.divide_base);
        addView(view2);
        adapter = new WelfareImageAdapter();
        imageList.setAdapter(adapter);
    }

    /**
     * Tags are appended to the container, not replaced, so a second call adds another set. Each
     * tag is 26 dp tall and as wide as its text.
     */
    public void setData(List<String> tagList, List<String> imageList) {
        int tagColor = getResources().getColor(R.color.text_666);
        LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) dpToPx(26));
        if (!CollectionUtils.isEmpty(tagList)) {
            for (int i = 0; i < tagList.size(); i++) {
                TextView tagView = createTagView(13, tagColor, tagParams);
                tagView.setBackgroundResource(R.drawable.company_welfare_shape);
                tagView.setText(tagList.get(i));
                tagLayout.addView(tagView);
            }
        } else {
            tagLayout.setVisibility(GONE);
        }
        // The parameter imageList shadows the field, which is why the RecyclerView is reached
        // through this.imageList below.
        if (!CollectionUtils.isEmpty(imageList)) {
            if (adapter == null) {
                adapter = new WelfareImageAdapter();
            }
            adapter.setItems(imageList);
        } else {
            this.imageList.setVisibility(GONE);
        }
    }

    private TextView createTagView(int textSize, int textColor, LayoutParams layoutParams) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    class WelfareImageAdapter extends RecyclerView.Adapter {

        /**
         * imageNames, imageUrls and middleUrls are filled in the same order, so one position
         * indexes all three.
         */
        private List<String> imageNames = new ArrayList<>();
        private int itemWidth;
        private int itemHeight;
        private int itemMargin;
        List<String> middleUrls = new ArrayList<>();
        List<String> imageUrls = new ArrayList<>();

        /**
         * Item sizes are computed once from the density at construction: 75 by 50 dp, with an 8 dp
         * gap.
         */
        private WelfareImageAdapter() {
            itemWidth = (int) dpToPx(75);
            itemHeight = (int) dpToPx(50);
            itemMargin = (int) dpToPx(8);
        }

        /**
         * Empty input is ignored and keeps the previous items. Otherwise the names are replaced
         * and both path lists are rebuilt; for example ["a.jpg", "b.jpg"] gives two names, two
         * full-size paths and two middle paths, each name appended to its fixed prefix.
         */
        public void setItems(List<String> items) {
            if (!CollectionUtils.isEmpty(items)) {
                imageNames.clear();
                imageNames.addAll(items);
                notifyDataSetChanged();
                imageUrls.clear();
                middleUrls.clear();
                for (int i = 0; i < items.size(); i++) {
                    imageUrls.add("https://img.example/img/" + items.get(i));
                    middleUrls.add("https://img.example/middle/" + items.get(i));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(CompanyWelfareLayout.this.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            layoutParams.setMargins(0, 0, itemMargin, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.icon_bkg);
            return new WelfareImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            WelfareImageHolder welfareImageHolder = (WelfareImageHolder) holder;
            ImageLoader.load(CompanyWelfareLayout.this.getContext(),
                    "https://img.example/size_180x90/" + imageNames.get(position),
                    welfareImageHolder.imageView,
                    R.drawable.company_product_bkg);
            // The browser receives a new ArrayList built from the full-size paths under "list",
            // and the tapped index under "selected".
            welfareImageHolder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the image browser is ShowImagActivity (ImageBrowseActivity is no class of the app)
                    getContext().startActivity(new Intent(getContext(), ShowImagActivity.class)
                            .putExtra("list", new ArrayList<String>(imageUrls)).putExtra("selected", position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageNames == null ? 0 : imageNames.size();
        }

        public class WelfareImageHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public WelfareImageHolder(View itemView) {
                super(itemView);
                // onCreateViewHolder always passes an ImageView, so imageView is set for every
                // holder this adapter creates.
                if (itemView instanceof ImageView) {
                    imageView = (ImageView) itemView;
                }
            }
        }
    }
}
