/*
 * A TextView that turns runs of matched characters in its text into clickable, blue,
 * non-underlined links and forwards taps on them to a LinkClickListener. setText passes all text
 * through linkify, which attaches a LinkSpan to each regex match and may grey the tail of the run
 * that ends the text, according to the shared linkMode. onTouchEvent maps a touch to a character
 * offset, claims the gesture when a span lies there, and fires the span on release.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolia.mishu.feeds.LinkClickListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickableTextView extends TextView {
	//末尾片段的模式: 1、2、3 将末尾 3、4、5 个字符置灰, 4 整段可点击
	public static int linkMode = 1;
	private LinkClickListener textListener;

	public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableTextView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null becomes empty so that linkify can read its length.
		if (text == null) {
			text = "";
		}
		Spannable processedText = new SpannableString(text);
		super.setText(linkify(text), type);
	}

	private Spanned linkify(CharSequence sourceText) {
		SpannableString buffer = new SpannableString(sourceText);
		if (sourceText.length() > 0) {
			buffer = new SpannableString(sourceText);
			// The star lets the pattern match empty runs, so find also yields zero-length matches
			// at characters outside the class and at the end of the text.
			Pattern pattern = Pattern.compile("([\\w-\\.@\\*]*)");
			Matcher matcher = pattern.matcher(sourceText);
			// index counts empty matches and the final run. In mode 1, "ab cdef" gives "ab" index
			// 0 and the final run index 1, because the empty match at the space bumps it.
			int index = 0;
			while (matcher.find()) {
				if (matcher.end() == sourceText.length() && matcher.start() < sourceText.length()) {

					switch (linkMode) {

						case 1:
							if (matcher.group(1).length() >= 3) {
								// The span covers the whole final run but reports it without its
								// last three characters, so "cdef" reports "c", and those three
								// characters of the text also get a grey span; a final run shorter
								// than three gets no span at all.
								buffer.setSpan(new LinkSpan(matcher.group(1).substring(0, matcher.group(1).length() - 3), 2, index), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								buffer.setSpan(new ForegroundColorSpan(Color.GRAY), sourceText.length() - 3, sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							break;

						case 2:
							if ((matcher.group(1).length() - 4) >= 0) {
								buffer.setSpan(new LinkSpan(matcher.group(1).substring(0, matcher.group(1).length() - 4), 2, index), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								buffer.setSpan(new ForegroundColorSpan(Color.GRAY), sourceText.length() - 4, sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							break;

						case 3:
							if (matcher.group(1).length() >= 5) {
								buffer.setSpan(new LinkSpan(matcher.group(1).substring(0, matcher.group(1).length() - 5), 2, index), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								buffer.setSpan(new ForegroundColorSpan(Color.GRAY), sourceText.length() - 5, sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							break;

						case 4:
							if ("".equals(matcher.group(1)) && matcher.group(1) != null) {
								buffer.setSpan(new LinkSpan(matcher.group(1), 2, index), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								index++;
							} else {
								buffer.setSpan(new LinkSpan(matcher.group(1), 2, index), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						default:
							break;
					}
					index++;
					// Skips the general handling below, so the final run gets only the
					// mode-specific spans.
					continue;
				}
				if ("".equals(matcher.group(1)) && matcher.group(1) != null) {
					buffer.setSpan(new LinkSpan(matcher.group(1), 2, index), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					index++;
				} else {
					buffer.setSpan(new LinkSpan(matcher.group(1), 2, index), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return buffer;
	}

	private class LinkSpan extends ClickableSpan {
		private String text;
		private int type;
		private int index;

		public LinkSpan(String text, int type, int index) {
			this.text = text;
			this.type = type;
			this.index = index;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Every span gets a fixed color and no underline; the default link styling is not
			// applied.
			ds.setColor(Color.parseColor("#1c6298"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			NBSEventTrace.onClickEvent(widget);
			// linkify always passes type 2, so clicks reach textListener, which must be set
			// through setGetTextListener before a link is tapped.
			switch (type) {
				case 0:
					Toast.makeText(widget.getContext(), text, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Uri uri = Uri.parse(text);
					Context context = widget.getContext();
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.putExtra("com.android.browser.application_id", context.getPackageName());
					context.startActivity(intent);
					break;
				//用户单击
				case 2:
					textListener.onTextClicked(text, "" + index, 0);
					break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The span lookup runs on a copy of the current text; when a link is hit, the TextView's
		// own touch handling is skipped.
		return handleLinkTouch(this, new SpannableString(getText()), event) ? true : super.onTouchEvent(event);
	}

	public boolean handleLinkTouch(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();
				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					}
					// Returning true on ACTION_DOWN claims the gesture so the matching ACTION_UP
					// arrives here; only the UP fires onClick.
					return true;
				}
			} catch (Exception e) {
				// Any failure, such as having no layout yet, lets the touch fall through to the
				// normal TextView handling.
				return false;
			}
		}
		return false;
	}

	public void setGetTextListener(LinkClickListener textListener) {
		this.textListener = textListener;
	}

}
