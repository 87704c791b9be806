/*
 * A TextView that always shows a fixed block of filing and license text, whatever text is passed
 * to it. Several ranges of that text are clickable, and each one opens its own page. Every setText
 * call is redirected to getLawSpannableString, which builds the text and marks each range by
 * character offsets through addBeiAanClick. A tap on a range first tells the optional listener the
 * page address and then starts LoginWebViewActivity with it.
 */
package com.calrero.onelogin.flutter_middleware_one_login.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calrero.onelogin.flutter_middleware_one_login.web.LoginWebViewActivity;

/***
 * 展示法律备案信息的 TextView
 */
public class LPMLoginFilingInfoView extends TextView {
    /**
     * Optional and null until setOnSHowFilingInfoListener is called. Taps still open the page when
     * it is null.
     */
    private OnSHowFilingInfoListener mOnSHowFilingInfoListener;

    public LPMLoginFilingInfoView(Context context) {
        this(context, null);
    }

    public LPMLoginFilingInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPMLoginFilingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        initView();
    }

    private void initView() {
        initLawRecord(this);
    }

    /***
     *
     * @param text text
     * @param type type
     * 忽略传入的文本，始终显示备案信息
     */
    @Override
    public final void setText(CharSequence text, BufferType type) {
        // TextView's setText(CharSequence) delegates to this method, so any text, including text
        // from XML, is replaced. The method is final so subclasses cannot skip the replacement.
        super.setText(getLawSpannableString(), type);
    }

    /***
     *
     * @param tvLawRecord tvLawRecord
     *  使备案信息中的链接可点击
     */
    private void initLawRecord(TextView tvLawRecord) {
        tvLawRecord.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /***
     *
     * @return 法律备案信息
     */
    private SpannableString getLawSpannableString() {
        // The text is built from fixed segments joined by "丨" and newlines. The offsets passed to
        // addBeiAanClick below depend on the exact length of every segment, so changing any
        // segment shifts all later ranges.
        String s = "京公网安备11010502035189号" + "丨" + "津ICP备15007986号-19A" + "\n"
                + "ICP经营许可证：合字B2-20160007" + "丨" +
                "算法备案信息" + "\n" + "人力资源服务许可证" + "丨" + "营业执照" + "丨" +
                "投诉举报制度" + "\n" + "企业服务热线和算法推荐/未成年人举报渠道：" + "\n" +
                "400-0000-000、report@mail.example";
        SpannableString spannableString = new SpannableString(s);
        int length = s.length();
        // Ranges are start-inclusive and end-exclusive, and the separators between segments fall
        // outside them. The first segment is 20 characters, so it spans 0 to 20. The "丨" at offset
        // 20 is left out, and the next range starts at 21.
        addBeiAanClick(spannableString, 0, 20,
                "https://www.beian.gov.cn/portal/registerSystemInfo?recordcode=11010502035189");
        addBeiAanClick(spannableString, 21, 39,
                "https://beian.miit.gov.cn/");

        addBeiAanClick(spannableString, 40, 62,
                "https://agreements.example/t1008237/index.html?agreementType=A0053");
        addBeiAanClick(spannableString, 63, 69,
                "https://agreements.example/t1008237/index.html?agreementType=A0057");
        addBeiAanClick(spannableString, 70, 79,
                "https://agreements.example/t1008237/index.html?agreementType=A0054");
        addBeiAanClick(spannableString, 80, 84,
                "https://agreements.example/t1008237/index.html?agreementType=A0055");
        addBeiAanClick(spannableString, 85, 91,
                "https://agreements.example/t1008237/index.html?agreementType=A0056");
        // The final range runs to the end of the text with an empty address. It therefore gets
        // only the styling span and is not clickable.
        addBeiAanClick(spannableString, 92, length, "");

        return spannableString;
    }

    /***
     *
     * @param spannableString spannableString
     * @param start start
     * @param end end
     * @param url url
     */
    private void addBeiAanClick(SpannableString spannableString, int start, int end, String url) {
        // A click span is attached only when there is an address. The styling span below is
        // applied to every range either way.
        if (!TextUtils.isEmpty(url)) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The listener is told first, but the web page opens whether or not a listener
                    // is set.
                    if (mOnSHowFilingInfoListener != null) {
                        mOnSHowFilingInfoListener.onShowFilingInfo(url);
                    }
                    LoginWebViewActivity.Companion.start(getContext(), url);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // This span paints its range in the view's current text color with no underline. It is
        // applied to every range, including the last one, which has no click span.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getCurrentTextColor());
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /***
     * 设置法律备案相关信息的回调
     */
    public interface OnSHowFilingInfoListener {
        /**
         *
         * @param url url
         */
        void onShowFilingInfo(String url);

    }


    /**
     *
     * @param onSHowFilingInfoListener onSHowFilingInfoListener
     */
    public void setOnSHowFilingInfoListener(OnSHowFilingInfoListener onSHowFilingInfoListener) {
        mOnSHowFilingInfoListener = onSHowFilingInfoListener;
    }
}
