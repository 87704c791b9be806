/*
 * Shows feed text with emoji and tappable ranges: setRichText builds a new SpannableString on each
 * call, optionally prefixing an event icon and title, parses emoji into it, then marks topic, link
 * and company ranges with clickable spans that open the matching screen. Every topic and link
 * index is shifted by eventOffset, the length of that prefix, so callers give positions in their
 * own text. onTouchEvent finds the span under the finger itself, and a tap that hits none goes to
 * the WordClickListener with a null view. The emoji table and font height are statics shared by
 * all instances.
 */
package com.selvolia.mishu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.CommonWebViewActivity;
import com.selvolia.mishu.activity.TopicDetailActivity;
import com.selvolia.mishu.activity.company.CompanyHomePageActivity;
import com.selvolia.mishu.activity.lpevent.EventDetailActivity;
import com.selvolia.mishu.model.FeedCompDto;
import com.selvolia.mishu.model.FeedsEvents;
import com.selvolia.mishu.model.TopicInfoDto;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.EmojiParser;
import com.calrero.swift.util.CollectionUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class FaceTextView extends TextView {
    private SpannableString text;
    private int downX;
    private int downY;
    private boolean moved;
    public boolean clicked = false;
    private WordClickListener wordClickListener;

    private Context context;
    private boolean hot = false;

    /**
     * Number of characters the event prefix adds before the caller's text; stays 0 without an
     * event or when its spans fail.
     */
    private int eventOffset = 0;

    public FaceTextView(Context context) {
        this(context, null);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only the first instance to find the shared table null loads it through DBHelper; later
        // ones reuse it.
        if(EmojiParser.emoticons == null){
            com.keyboard.db.DBHelper helper = com.keyboard.db.DBHelper.a(context);
            EmojiParser.emoticons = helper.a();
            helper.c();
        }
        // Each new instance overwrites the shared value with the height for its own text size.
        EmojiParser.fontHeight = getFontHeight();
    }

    /**
     * A String argument picks this overload over TextView's setText(CharSequence), so plain
     * strings get emoji parsing; other CharSequences bypass it.
     */
    public void setText(@Nullable String str){
        setTextWithTopicsAndLinks(str, null, null);
    }

    public void setTextWithTopics(@Nullable String str, List<TopicInfoDto> topicInfoDtos){
        setTextWithTopicsAndLinks(str, topicInfoDtos, null);
    }

    public void setTextWithTopicsAndLinks(@Nullable String str, List<TopicInfoDto> topicInfoDtos, List<FeedCompDto> feedCompDtos){
        setRichText(str, topicInfoDtos, feedCompDtos, null);
    }


    public void setRichText(@Nullable String str, List<TopicInfoDto> topicInfoDtos, List<FeedCompDto> feedCompDtos, FeedsEvents event){
        eventOffset = 0;
        if(event != null && !TextUtils.isEmpty(event.title)){
            // The prefix is the literal "&pic " (five characters) plus the title, placed before
            // the text. Example: title "Run" gives "&pic Run…", and addEventSpan puts the icon on
            // 0–4 and the event click on 4–8.
            str = "&pic " + event.title + (TextUtils.isEmpty(str) ? "" : str);
        }
        if(str == null) str = "";
        text = new SpannableString(str);
        // Every later span is set on the spannable parseEmoji returns, which replaces the one just
        // created.
        text = buildSpannable(str, text);
        if(event != null && !TextUtils.isEmpty(event.title)){
            addEventSpan(event.title, event.id);
        }
        // These run after addEventSpan because they read the eventOffset it sets.
        if(!CollectionUtils.isEmpty(topicInfoDtos)) {
            settingTopicText(topicInfoDtos);
        }

        if(!CollectionUtils.isEmpty(feedCompDtos)){
            settingUrlAndCompanyText(feedCompDtos);
        }
        super.setText(text);
    }

    public void setHot(boolean hot){
        this.hot = hot;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e){

        }
    }

    private SpannableString buildSpannable(String emojistr, SpannableString spannablestr) {
        return EmojiParser.parseEmoji(emojistr, spannablestr, getContext());
    }


    private int getFontHeight() {
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full height from top to bottom of the font metrics, rounded up: top -22.4 and bottom 5.9
        // give ceil(28.3) = 29.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * Returns the spannable from the last setRichText call, or null before the first one.
     */
    public SpannableString getSpannableString(){
        return text;
    }

    /**
     * Assumes text already starts with the five-character prefix and the title, as setRichText
     * builds it; called alone it marks whatever occupies those positions.
     */
    public void addEventSpan(String title, long eventId){
        Drawable d = getResources().getDrawable(R.drawable.events_words_icon);
        // Icon bounds are 25 by 15 dp, converted to pixels for this screen.
        d.setBounds(0, 0, DensityUtil.dip2px(getContext(), 25.0F), DensityUtil.dip2px(getContext(), 15.0F));
        com.keyboard.view.VerticalImageSpan imageSpan = new com.keyboard.view.VerticalImageSpan(d);
        try {
            text.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TypedClickableSpan clickSpan = new TypedClickableSpan(FaceTextView.SpanType.TYPE_EVENT, eventId);
            // If a span range is out of bounds, the exception skips this line and eventOffset
            // stays 0.
            text.setSpan(clickSpan, 4, title.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            eventOffset = title.length() + 5;
        }catch (Exception ignore){

        }

    }

    private void settingTopicText(List<TopicInfoDto> topicInfoDtos){

        for(int i = 0; i < topicInfoDtos.size(); i++){
            if(!TextUtils.isEmpty(text.toString())) {
                try {
                    // The range starts at index + eventOffset and runs for length characters:
                    // index 2, length 4, offset 8 covers 10 to 14. A topic out of range is dropped
                    // without affecting the rest.
                    text.setSpan(new TypedClickableSpan(SpanType.TYPE_TOPIC, topicInfoDtos.get(i).topicId), topicInfoDtos.get(i).index + eventOffset, topicInfoDtos.get(i).length + eventOffset + topicInfoDtos.get(i).index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }catch (Exception ignore){

                }
            }
        }
    }

    private void settingUrlAndCompanyText(List<FeedCompDto> feedCompDtos){
        for(int i = 0 ; i < feedCompDtos.size(); i++){
            FeedCompDto dto = feedCompDtos.get(i);
            String url = dto.getUrl();
            int startIndex = dto.getIndex() + eventOffset;
            int endIndex = startIndex + dto.getLength();
            // An entry with a URL becomes a link span with id 0 and that URL; one without becomes
            // a company span keyed by getEcompId. Example: index 3, length 6, no event covers 3 to
            // 9.
            if(!TextUtils.isEmpty(url)){
                TypedClickableSpan clickSpan = new TypedClickableSpan(SpanType.TYPE_URL, 0);
                clickSpan.setUrl(url);
                try {
                    text.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }catch (Exception ignore){

                }
            }else {
                try {
                    text.setSpan(new TypedClickableSpan(SpanType.TYPE_COMPANY, dto.getEcompId()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }catch (Exception ignore){

                }
            }
        }
    }

    private void settingEventsWords(List list){

    }


    public void setWordClickListener(WordClickListener l){
        this.wordClickListener = l;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(!moved && (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20)){
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On up, a tap on a span fires its onClick inside handleSpanTouch and returns true
                // at once, so TextView never sees this up event; a miss notifies wordClickListener
                // with null and falls through to TextView.
                if(!clicked){
                    clicked = handleSpanTouch(this, text, event);
                    if(clicked){
                        clicked = false;
                        return ret;
                    }
                    clicked =false;
                }else {


                    clicked = false;
                }

                if(wordClickListener != null) wordClickListener.onWordClick(null);

                break;
        }
        // Down and move events, and ups that hit no span, all end in TextView's own handling,
        // whose result is returned.
        ret = super.onTouchEvent(event);
        return ret;
    }

    @Override
    public boolean hasFocusable() {
        // Always reports no focusable content, whatever spans the text holds.
        return false;
    }

    private boolean handleSpanTouch(TextView textView, Spannable text, MotionEvent event){
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            // A null layout before the first layout pass throws here and counts as no hit.
            try {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to layout coordinates: subtract total padding, add
                // scroll, then find the line for y and the nearest character offset for x.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length query also returns spans that start or end exactly at off, so a
                // tap just past a span's last character still hits it; only the first match is
                // clicked.
                ClickableSpan[] spans = text.getSpans(off, off,
                        ClickableSpan.class);

                if (spans.length != 0) {
                    // A down on a span only reports the hit; the click fires on up.
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(textView);
                    }

                    return true;
                }
            }catch (Exception e){

            }
        }

        return false;
    }

    /**
     * Inner rather than static, so clicks read the view's context, hot flag and wordClickListener
     * as they are at tap time.
     */
    private class TypedClickableSpan extends ClickableSpan{
        private SpanType type;
        private long id;
        private String url;

        public TypedClickableSpan(SpanType type, long id){
            this.type = type;
            this.id = id;
        }

        public void setUrl(String url){
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            // Every branch casts context to Activity after starting the screen, so the view must
            // be built with an Activity context.
            switch (type){
                case TYPE_TOPIC:
                {
                    if(hot){
                        // Only topic taps depend on hot, which adds one extra tracking event.
                        EventTracker.onEvent(context, "c", "C000000932");
                    }
                    Intent topicDetailIntent = new Intent();
                    topicDetailIntent.putExtra("topicId", id);
                    topicDetailIntent.setClass(context, TopicDetailActivity.class);
                    context.startActivity(topicDetailIntent);
                    ActivityTransitionUtil.applyEnterAnimation((Activity) context);
                }
                break;
                case TYPE_URL:{
                    EventTracker.onEvent(context, "c" ,"C000000334");
                    Intent commonIntent = new Intent(context, CommonWebViewActivity.class);
                    commonIntent.putExtra("redirectUrl", url);
                    context.startActivity(commonIntent);
                    ActivityTransitionUtil.applyEnterAnimation((Activity) context);
                }
                break;

                case TYPE_COMPANY:{
                    EventTracker.onEvent(context, "c", "C000000252");
                    Intent companyDetailIntent = new Intent(context, CompanyHomePageActivity.class);
                    companyDetailIntent.putExtra("user_id", (int)id);
                    context.startActivity(companyDetailIntent);
                    ActivityTransitionUtil.applyEnterAnimation((Activity) context);
                }
                break;
                case TYPE_EVENT:{
                    Intent eventIntent = new Intent();
                    eventIntent .setClass(context, EventDetailActivity.class);
                    eventIntent.putExtra("flag_event_id", id);
                    context.startActivity(eventIntent);
                    ((Activity)context).overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
                }
                break;
                default:
            }
            // After any span type the listener gets the widget, unlike the no-span path in
            // onTouchEvent, which passes null.
            if(wordClickListener != null) wordClickListener.onWordClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // All four span types draw in one fixed colour with no underline.
            ds.setColor(Color.parseColor("#1c6298"));
            ds.setUnderlineText(false);
        }
    }

    public static enum SpanType{
        TYPE_TOPIC,
        TYPE_URL,
        TYPE_COMPANY,
        TYPE_EVENT
    }

    public interface WordClickListener{
        void onWordClick(View v);
    }
}
