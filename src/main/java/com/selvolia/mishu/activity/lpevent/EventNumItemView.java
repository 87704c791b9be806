/*
 * Shows a title and a row of at most four overlapping avatar images. buildData turns a list of
 * users into an EventNumItemData holding one image URL per user icon. setData then trims and
 * reverses that list and adds one ImageView per URL to the container. setData only appends, so a
 * reused view needs clearImages before each new setData, or the old avatars stay in the row.
 */
package com.selvolia.mishu.activity.lpevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrero.swift.util.CollectionUtils;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.UserBaseDto;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 活动数量和图片列表的显示.
 */
public class EventNumItemView extends LinearLayout {
    /**
     * Cap on the avatars shown; setData drops every URL at or past this index.
     */
    private final int maxImages = 4;
    private TextView nameView;
    private LinearLayout imagesContainer;

    public EventNumItemView(Context context) {
        super(context);
        initView();
    }

    public EventNumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.event_item_nums, this);
        nameView = (TextView) findViewById(R.id.tv_name);
        imagesContainer = (LinearLayout) findViewById(R.id.ll_imgs_container);
    }

    /**
     * The data's URL list is changed in place: first trimmed, then reversed. For [a,b,c,d,e,f] it
     * becomes [a,b,c,d], then [d,c,b,a], so the first four users show in reverse order; passing
     * the same data twice reverses it back.
     */
    public void setData(EventNumItemData data) {
        if (data != null) {
            // An empty or null title keeps whatever text the view already shows.
            if (!TextUtils.isEmpty(data.title)) {
                nameView.setText(data.title);
            }
            Context context = LPApplication.getInstance();
            int imageSize = DensityUtil.dip2px(context, 36.0F);
            if (data.imageUrls.size() > maxImages) {
                // Clearing the subList view removes those entries from the backing list itself.
                data.imageUrls.subList(maxImages, data.imageUrls.size()).clear();
            }
            // inverse
            Collections.reverse(data.imageUrls);

            for (int i = 0, size = data.imageUrls.size(); i < size; i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
                // A -8dp left margin pulls each image 8dp over the previous one, which gives the
                // overlapped row; the first image is shifted too.
                lp.setMargins(DensityUtil.dip2px(context, -8.0F), 0, 0, 0);
                imagesContainer.addView(imageView, lp);
                // image load
                ImageLoader.loadWithBorder(context, data.imageUrls.get(i), R.drawable.icon_boy_80_border, R.drawable.icon_boy_80_border, imageView, 2.0F, LPApplication.getInstance().getResources().getColor(R.color.white));
            }
        }
    }

    public void setTitle(String title) {
        nameView.setText(title);
    }

    public void clearImages() {
        if (imagesContainer != null && imagesContainer.getChildCount() > 0) {
            imagesContainer.removeAllViews();
        }
    }

    /**
     * Returns null for a null or empty list. Each user's icon is appended to a fixed image base
     * URL. The title is left null, so setData keeps the current title.
     */
    public EventNumItemData buildData(List<UserBaseDto> userBaseDtoList) {
        EventNumItemData eventNumItemData = null;
        if (!CollectionUtils.isEmpty(userBaseDtoList)) {
            eventNumItemData = new EventNumItemData();
            eventNumItemData.imageUrls = new ArrayList<>();
            for (UserBaseDto userBaseDto : userBaseDtoList) {
                eventNumItemData.imageUrls.add("https://img.cdn.example/big/" + userBaseDto.icon);
            }
        }
        return eventNumItemData;
    }

    /**
     * Inner rather than static, so each instance belongs to an EventNumItemView; buildData
     * replaces the initial imageUrls list with its own.
     */
    public class EventNumItemData {
        public String title;
        public List<String> imageUrls = new ArrayList<>();

        public EventNumItemData() {
        }
    }
}
