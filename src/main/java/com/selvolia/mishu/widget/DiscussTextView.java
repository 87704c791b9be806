/*
 * A TextView that rewrites each text it is given: it adds a space after every character in the
 * listed code-point ranges, lays clickable spans over name and content regions according to static
 * span settings, and covers matched bracket codes and range characters with image spans. Name
 * spans report taps to the LinkClickListener's onNameClick, and full-text and reply-content spans
 * report to onTextClicked. Its own onTouchEvent finds the span under the finger on release and
 * fires it, unless the static suppressClick flag swallows that release. The span mode, the two
 * lengths, the suppress flag and the emoticon list are static, so every instance shares them.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Browser;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolia.mishu.feeds.LinkClickListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscussTextView extends TextView {
    /**
     * Shared by all instances: while true, the next release on any DiscussTextView is consumed
     * with no span click and the flag is reset; every release resets it.
     */
    public static boolean suppressClick = false;
    public static int spanStyle = 1;
    /**
     * 0:整段文字使用同一个点击span
     * 1:前缀长度内的文字为昵称span
     * 2:前缀和中间长度内的文字为昵称span，其余为内容span
     */
    public static int spanMode = 1;
    /**
     * Both lengths count characters of the text after the spaces are inserted; buildSpanned takes
     * substrings with them, so they must fit the text or a StringIndexOutOfBoundsException is
     * thrown.
     */
    public static int prefixLength = 0;
    public static int middleLength = 0;
    /**
     * Filled from DBHelper on the first match in applyEmojiSpans and kept in this static field for
     * later calls; a null result leaves it null, so the next call tries again.
     */
    public static ArrayList<com.keyboard.bean.EmoticonBean> emojiList = null;
    /**
     * Set through setGetTextListener; ActionSpan calls it without a null check, while FullTextSpan
     * checks first.
     */
    LinkClickListener textListener;
    private Context context;
    private int downX;
    private int downY;
    private Runnable longPressRunnable;
    private boolean moved;

    /**
     * Writes static fields through this, so the mode applies to every instance and has to be set
     * before the setText it is meant for.
     */
    public void setSpanMode(int spanMode, int prefixLength, int middleLength) {
        this.spanMode = spanMode;
        this.prefixLength = prefixLength;
        this.middleLength = middleLength;

    }

    public DiscussTextView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public DiscussTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DiscussTextView(Context context) {
        super(context);
        this.context = context;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Null becomes the empty string; the text shown is the output of buildSpanned, which is one
     * space longer than the input for each range character.
     */
    public void setText(CharSequence text,
                        BufferType type) {
        if (text == null) {
            text = "";
        }
        SpannableString ss = new SpannableString(text);
        super.setText(buildSpanned(text), type);
    }

    /**
     * 构建各种span 点击就相当于button onClick();
     */
    private Spanned buildSpanned(CharSequence text) {

        // Matches one UTF-16 surrogate pair from either listed range, or one character from the
        // listed BMP range; applyEmojiSpans uses the same pattern.
        Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        String str = text.toString();
        Matcher matcher = pattern.matcher(text.toString());

        if (matcher != null) {
            StringBuffer sb = new StringBuffer();
            int file_start = 0;
            int file_end = 0;

            int start = 0;
            int end = 0;

            // 每个表情后面补一个空格
            while (matcher.find()) {

                start = matcher.start();
                end = matcher.end();

                // file_end and file_start hold the previous match. The first branch copies the
                // text before a first match that does not start at 0, the inner branch handles a
                // match directly after the previous one, and the last branch copies the gap since
                // the previous match; e.g. a, M, b with M matched gives a, M, space, b, and
                // adjacent matches M, N give M, space, N, space.
                if (start != 0 && file_end == 0 && file_start == 0) {
                    sb.append(str.substring(0, start));
                    sb.append(str.substring(start, end) + " ");
                } else {
                    if (file_end == start && file_end != 0) {
                        sb.append(str.substring(start, end) + " ");
                    } else {
                        sb.append(str.substring(file_end, start));
                        sb.append(str.substring(start, end) + " ");
                    }
                }

                file_end = end;
                file_start = start;
            }

            // Copies whatever follows the last match; with no match file_end is 0 and the whole
            // text is copied unchanged.
            if (file_end < str.length()) {
                sb.append(str.substring(file_end, str.length()));
            }

            str = sb.toString();

        }
        SpannableString localSpannableString = new SpannableString(str);

        // Empty text gets no spans at all.
        if (str.length() > 0) {
            localSpannableString = new SpannableString(str);
            if (1 == spanMode) {
                // The name span covers the first prefixLength characters and reports them with
                // extra 1.
                localSpannableString.setSpan(new ActionSpan(str.toString().substring(0, prefixLength), ActionSpan.ACTION_OPEN2, 1), 0, prefixLength, 33);
            } else if (2 == spanMode) {
                localSpannableString.setSpan(new ActionSpan(str.toString().substring(0, prefixLength), ActionSpan.ACTION_OPEN2, 1),0, prefixLength, 33);
                // Mode 2 offsets: the first name covers [0, prefixLength), the second name starts
                // at prefixLength + 2 for middleLength characters with extra 2, and the content
                // runs from prefixLength + 3 + middleLength to the end; e.g. prefix 3 and middle 4
                // give 0-3, 5-9 and 10 to the end, leaving two and then one separator characters
                // uncovered.
                localSpannableString.setSpan(new ActionSpan(str.toString().substring(prefixLength + 2, prefixLength +2+  middleLength),ActionSpan.ACTION_OPEN2, 2), prefixLength+2, prefixLength+2 + middleLength, 33);
                localSpannableString.setSpan(new ReplyContentSpan(this), prefixLength+3 + middleLength, str.length(), 33);
            } else if (spanMode == 0) {
                localSpannableString.setSpan(new FullTextSpan(this), 0, str.length(), 33);
            }
            // Passing -2 for both sizes makes every image span one text line high and wide.
            applyEmojiSpans(context, this, str, localSpannableString, -2, -2);
        }
        return localSpannableString;
    }

    /**
     * Uses a fresh Paint that only carries the view's text size; the height is bottom minus top
     * rounded up, e.g. top -20.1 and bottom 5.2 give 26.
     */
    private static int measureLineHeight(TextView v) {

        Paint p = new Paint();
        p.setTextSize(v.getTextSize());
        Paint.FontMetrics fm = p.getFontMetrics();
        int h = (int) Math.ceil(fm.bottom - fm.top);

        return h;
    }

    /**
     * Makes two passes over keyboardMsg, first for bracketed codes of letters, digits or CJK
     * ideographs, then for the range characters, and covers each match whose text equals a list
     * entry's c() with an image span built from that entry's b(). It returns true when at least
     * one image span was set in either pass. Spans are set only on a SpannableString or
     * SpannableStringBuilder; any other object is left untouched.
     */
    public static boolean applyEmojiSpans(Context mContext,
                                          TextView mTextView, String keyboardMsg,
                                          Object spannable, int width, int height) {

        int lineHeight = 0;
        // Width -2 with a view measures the line height; otherwise the height argument stands in
        // for it.
        if (width == -2 && mTextView != null) {
            lineHeight = measureLineHeight(mTextView);
        } else {
            lineHeight = height;
        }
        boolean isBracketEmoji = false;
        Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
        Pattern patternEmoji = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(keyboardMsg);
        if (matcher != null) {
            while (matcher.find()) {
                // The list is loaded lazily on the first match; if it is still null afterwards the
                // method returns what it has found so far, which is false in the first pass.
                if ((DiscussTextView.emojiList == null)) {
                    com.keyboard.db.DBHelper emoticonStore = new com.keyboard.db.DBHelper(mContext);
                    DiscussTextView.emojiList = emoticonStore.a();
                    emoticonStore.c();
                    if (DiscussTextView.emojiList == null) {
                        return isBracketEmoji;
                    }
                }

                int start = matcher.start();
                int end = matcher.end();
                String match = keyboardMsg.substring(start, end).toString();
                for (com.keyboard.bean.EmoticonBean emoticon : DiscussTextView.emojiList) {
                    if (!TextUtils.isEmpty(emoticon.c())
                            && emoticon.c().equals(match)) {
                        Drawable drawable = com.keyboard.utils.imageloader.ImageLoader.a(mContext)
                                .a(emoticon.b());
                        if (drawable != null) {
                            // A size of -1 takes the drawable's intrinsic size, -2 the line height
                            // and any other value is used as pixels; the third argument is derived
                            // from height and the fourth from width.
                            drawable.setBounds(0, 0,
                                    height == -1 ? drawable.getIntrinsicHeight() : height == -2 ? lineHeight : height,
                                    width == -1 ? drawable.getIntrinsicWidth() : width == -2 ? lineHeight : width);
                            com.keyboard.view.VerticalImageSpan localImageSpan = new com.keyboard.view.VerticalImageSpan(drawable);
                            if (spannable instanceof SpannableString) {
                                ((SpannableString) spannable).setSpan(localImageSpan, start, end, 17);

                            }
                            if (spannable instanceof SpannableStringBuilder) {
                                ((SpannableStringBuilder) spannable).setSpan(localImageSpan, start, end, 17);
                            }
                            isBracketEmoji = true;
                        }
                    }
                }
            }
        }


        // The second pass runs the range pattern from buildSpanned over the same string, so each
        // span covers the matched characters and not the space inserted after them.
        matcher = patternEmoji.matcher(keyboardMsg);
        if (matcher != null) {
            while (matcher.find()) {
                if ((DiscussTextView.emojiList == null)) {
                    com.keyboard.db.DBHelper emoticonStore = new com.keyboard.db.DBHelper(mContext);
                    DiscussTextView.emojiList = emoticonStore.a();
                    emoticonStore.c();
                    if (DiscussTextView.emojiList == null) {
                        return isBracketEmoji;
                    }
                }

                int start = matcher.start();
                int end = matcher.end();
                String match = keyboardMsg.substring(start, end).toString();
                for (com.keyboard.bean.EmoticonBean emoticon : DiscussTextView.emojiList) {
                    if (!TextUtils.isEmpty(emoticon.c())
                            && emoticon.c().equals(match)) {
                        Drawable drawable = com.keyboard.utils.imageloader.ImageLoader.a(mContext)
                                .a(emoticon.b());
                        if (drawable != null) {
                            drawable.setBounds(0, 0,
                                    height == -1 ? drawable.getIntrinsicHeight() : height == -2 ? lineHeight : height,
                                    width == -1 ? drawable.getIntrinsicWidth() : width == -2 ? lineHeight : width);
                            com.keyboard.view.VerticalImageSpan localImageSpan = new com.keyboard.view.VerticalImageSpan(drawable);
                            if (spannable instanceof SpannableString) {
                                ((SpannableString) spannable).setSpan(localImageSpan, start, end, 17);

                            }
                            if (spannable instanceof SpannableStringBuilder) {
                                ((SpannableStringBuilder) spannable).setSpan(localImageSpan, start, end, 17);
                            }
                            isBracketEmoji = true;
                        }
                    }
                }
            }
        }
        return isBracketEmoji;
    }

    /**
     * 评论点击事件
     */
    private class ActionSpan extends ClickableSpan {

        public static final int ACTION_OPEN0 = 0;
        public static final int ACTION_OPEN1 = 1;
        public static final int ACTION_OPEN2 = 2;
        private int actionType;
        private String content;
        private int extra;

        public ActionSpan(String content, int actionType, int extra) {
            super();
            this.content = content;
            this.actionType = actionType;
            this.extra = extra;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Name spans are drawn in a fixed colour without underline.
            ds.setColor(Color.parseColor("#1c6298"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            // Type 0 shows content as a toast, type 1 opens it as a URI with ACTION_VIEW tagged
            // with this app's package name, and type 2 reports the name and extra, 1 for the first
            // name and 2 for the second, to onNameClick.
            switch (actionType) {
                case ACTION_OPEN0:
                    Toast.makeText(widget.getContext(), content, Toast.LENGTH_SHORT).show();
                    break;
                case ACTION_OPEN1:
                    Uri uri = Uri.parse(content);
                    Context context = widget.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    context.startActivity(intent);
                    break;
                case ACTION_OPEN2:
                    // textListener has to be set before a name is tapped, as it is not checked for
                    // null here.
                    textListener.onNameClick(content, extra + "", 0);
                    break;
            }
        }
    }

    /**
     * A press schedules longPressRunnable after 600 ms; a release, or a move beyond 20 px on
     * either axis, cancels it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                this.moved = false;
                postDelayed(longPressRunnable, 600);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.moved)
                    break;
                // Movement within 20 px on both axes counts as still, so small jitter keeps the
                // long press pending.
                if ((Math.abs(this.downX - x) <= 20)
                        && (Math.abs(this.downY - y) <= 20))
                    break;
                this.moved = true;
                removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                // A suppressed release returns true without TextView's own handling, so neither a
                // span click nor the view's own click fires.
                if (!suppressClick) {
                    // A SpannableString built from getText keeps the displayed spans, so the
                    // lookup finds the spans buildSpanned set; its result does not change what
                    // follows.
                    boolean i = this.handleSpanClick(
                            this,
                            new SpannableString(getText()), event);
                    if (!i) {
                        suppressClick = false;
                        break;
                    } else {
                        suppressClick = false;
                        break;
                    }
                } else {
                    suppressClick = false;
                    return true;
                }

        }

        return super.onTouchEvent(event);
    }


    /**
     * Acts on down (0) and up (1) only. It turns the touch point into layout coordinates by
     * removing padding and adding scroll, maps it to a line and a character offset, and looks for
     * clickable spans there. It returns true when one exists, firing the first only on up, and
     * false otherwise or when any step throws, for example before the layout exists.
     */
    public boolean handleSpanClick(TextView textView, Spannable content, MotionEvent event) {
        int action = event.getAction();

        if (action == 1 || action == 0) {
            boolean b = false;
            try {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();
                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] links = content.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    if (action == 1) {
                        links[0].onClick(textView);
                    }
                    return true;
                }

                return b;
            } catch (Exception ex) {
                return b;
            }

        } else {
            return false;
        }
    }



    public void setGetTextListener(LinkClickListener ll) {
        this.textListener = ll;
    }

    /**
     * Span over the whole text (mode 0) or the reply content (mode 2): a tap reports the spanned
     * text to onTextClicked with index "0", in the text's own colour.
     */
    static class FullTextSpan extends ClickableSpan {
        /**
         * The owning view, whose listener and current text colour the span uses.
         */
        final DiscussTextView view;

        FullTextSpan(DiscussTextView view) {
            this.view = view;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Takes the view's current text colour, so the span looks like plain text.
            ds.setColor(view.getCurrentTextColor());
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            if (view.textListener != null) {
                // Reads this span's own bounds in the displayed text, so in mode 0 the whole text
                // after space insertion is reported.
                Spanned text = (Spanned) view.getText();
                view.textListener.onTextClicked(text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString(), "0", 0);
            }
        }
    }

    /**
     * Adds nothing to FullTextSpan; buildSpanned places it over the reply content in mode 2.
     */
    static class ReplyContentSpan extends FullTextSpan {
        ReplyContentSpan(DiscussTextView view) {
            super(view);
        }
    }
}
