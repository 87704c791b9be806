/*
 * Shows feed text with tappable @-mention ranges and inline emoticon images. setData or
 * setDataWithPrefix must run before setText, because each setText passes through
 * buildEmoticonText, which reads the stored mentions and prefix at that moment. buildEmoticonText
 * adds a space after each emoji and shifts copies of the mention offsets to match. It then colors
 * the prefix, puts a LinkSpan on each mention, and lets applyEmoticons add image spans. On
 * release, onTouchEvent asks handleLinkTouch for the span under the finger, and LinkSpan reports
 * the mention to the listener from setGetTextListener.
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
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolia.mishu.feeds.LinkClickListener;
import com.selvolia.mishu.model.FeedCompDto;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShuoTextView extends TextView {

	private Context context;
	/**
	 * Shared by every instance: when true, the next ACTION_UP skips link handling, and every
	 * ACTION_UP sets it back to false.
	 */
	public static boolean suppressClick = false;
	/**
	 * Mention ranges from the caller, counted in the text after the prefix and before emoji spaces
	 * are added; LinkSpan reads it by list position when clicked.
	 */
	private List<FeedCompDto> feedComps;
	/**
	 * LinkSpan types: this class only creates AT_USER spans; CUSTOMER_LINK opens the span text as
	 * a URI, and 0 shows it in a toast.
	 */
	public static final int AT_USER = 2;// 点击@的人
	public static final int CUSTOMER_LINK = 1;// 点击网址
	public static int displayMode = 1;
	public static int layoutMode = 1;

	/**
	 * Filled on the first emoticon or emoji match in applyEmoticons, then reused by all instances
	 * while it stays non-null.
	 */
	public static ArrayList<com.keyboard.bean.EmoticonBean> emoticons = null;
	private LinkClickListener textListener;

	public ShuoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ShuoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ShuoTextView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Its length is added to every mention offset, and that many leading characters are colored.
	 */
	private String prefix;

	public void setData(List<FeedCompDto> feedComps) {
		this.feedComps = feedComps;
	}
	
	public void setDataWithPrefix(List<FeedCompDto> feedComps,String prefix) {
		this.feedComps = feedComps;
		this.prefix = prefix;
	}

	/**
	 * 构造时调用
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// An empty string keeps the SpannableString and toString() calls below from failing on
		// null.
		if (text == null) {
			text = "";
		}
		SpannableString ss = new SpannableString(text);
		// The plain setText(CharSequence) also ends here, so the spans depend on whatever data was
		// stored before the call.
		Spanned spanned = buildEmoticonText(text);
		super.setText(spanned, type);
	}

	private Spanned buildEmoticonText(CharSequence string) {
		Matcher matcher;
		// Copies keep only index, length and user id, so shifting them for added spaces leaves the
		// caller's list unchanged, and each setText starts from the original offsets.
		List<FeedCompDto> feedCompDtos = new ArrayList<FeedCompDto>();
		if (feedComps != null && feedComps.size() != 0) {
			for (int i = 0; i < feedComps.size(); i++) {
				FeedCompDto homeDatumDto = new FeedCompDto();
				homeDatumDto.setIndex(feedComps.get(i).getIndex());
				homeDatumDto.setLength(feedComps.get(i).getLength());
				homeDatumDto.setUserEId(feedComps.get(i).getUserEId());
				feedCompDtos.add(homeDatumDto);
			}
		}
		String curStr = "";
		// One match per emoji as this pattern defines it: a surrogate pair in either of the first
		// two ranges, or one char in the third.
		Pattern p = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		// len is the end of the previous match (0 before any), and startLeng is its start;
		// together they tell the first match from later ones.
		int len = 0;
		curStr = string.toString();
		matcher = p.matcher(string.toString());// 匹配emoji
		StringBuffer tempStrBuff;
		int start = 0;
		int startLeng = 0;
		int end = 0;
		if (matcher != null) {
			tempStrBuff = new StringBuffer();
			while (matcher.find()) {
				start = matcher.start();
				end = matcher.end();
				// Example with no prefix: a one-char match at 2 and a mention at 4. End 3 is
				// before the string end, and 4 >= 0 and 4 > 2, so the mention moves to 5, past the
				// space now at 3.
				if (start != 0 && startLeng == 0 && len == 0) {// 第一个表情，前面有文字
					tempStrBuff.append(curStr.substring(len, start));
					tempStrBuff.append(curStr.substring(start, end) + " ");
					if (feedCompDtos != null && feedCompDtos.size() != 0 && end < curStr.length()) {// 去末尾的表情没有@
						if (feedCompDtos != null && feedCompDtos.size() != 0) {// 有@
							for (int i = 0; i < feedCompDtos.size(); i++) {
								if (prefix != null && !"".equals(prefix)) {
									// Tests use the original offsets from feedComps, plus the
									// prefix, against positions in the unspaced string; the copies
									// in feedCompDtos gain one for each space inserted before
									// them.
									if (feedComps.get(i).getIndex() + prefix.length() >= len
											&& feedComps.get(i).getIndex() + prefix.length() > start) {
										feedCompDtos.get(i).setIndex(feedCompDtos.get(i).getIndex() + 1);
									}
								} else {
									if (feedComps.get(i).getIndex() >= len && feedComps.get(i).getIndex() > start) {
										feedCompDtos.get(i).setIndex(feedCompDtos.get(i).getIndex() + 1);
									}
								}
							}
						}
					}
				} else {
					// Nothing lies between the two matches, so every mention at or after the
					// previous end moves by one.
					if (len == start && len != 0) {// 连续表情
						tempStrBuff.append(curStr.substring(start, end) + " ");
						if (feedCompDtos != null && feedCompDtos.size() != 0) {
							if (feedCompDtos != null && feedCompDtos.size() != 0) {// 有@
								for (int i = 0; i < feedCompDtos.size(); i++) {
									if (prefix != null && !"".equals(prefix)) {
										if (feedComps.get(i).getIndex() + prefix.length() >= len) {
											feedCompDtos.get(i).setIndex(feedCompDtos.get(i).getIndex() + 1);
										}
									} else {
										if (feedComps.get(i).getIndex() >= len) {
											feedCompDtos.get(i).setIndex(feedCompDtos.get(i).getIndex() + 1);
										}
									}
								}
							}
						}
					} else {
						// Copies the text gap since the previous match, then the emoji and its
						// space.
						tempStrBuff.append(curStr.substring(len, start));
						tempStrBuff.append(curStr.substring(start, end) + " ");
						// The space lands at end, so only mentions at or after end move.
						if (start == 0 && startLeng == 0 && len == 0) {// 开头就是表情
							if (feedCompDtos != null && feedCompDtos.size() != 0) {
								for (int i = 0; i < feedCompDtos.size(); i++) {
									if (prefix != null && !"".equals(prefix)) {
										if (feedComps.get(i).getIndex() + prefix.length() >= end) {
											feedCompDtos.get(i).setIndex(feedCompDtos.get(i).getIndex() + 1);
										}
									} else {
										if (feedComps.get(i).getIndex() >= end) {
											feedCompDtos.get(i).setIndex(feedCompDtos.get(i).getIndex() + 1);
										}
									}
								}
							}
						} else {
							// A later match after a text gap uses the same shift rule as the first
							// match.
							if (feedCompDtos != null && feedCompDtos.size() != 0) {// 有@
								for (int i = 0; i < feedCompDtos.size(); i++) {
									if (prefix != null && !"".equals(prefix)) {
										if (feedComps.get(i).getIndex() + prefix.length() >= len
												&& feedComps.get(i).getIndex() + prefix.length() > start) {
											feedCompDtos.get(i).setIndex(feedCompDtos.get(i).getIndex() + 1);
										}
									} else {
										if (feedComps.get(i).getIndex() >= len
												&& feedComps.get(i).getIndex() > start) {
											feedCompDtos.get(i).setIndex(feedCompDtos.get(i).getIndex() + 1);
										}
									}
								}
							}
						}
					}
				}
				// Lets the next match tell whether it directly follows this one.
				len = end;// 新起一轮遍历
				startLeng = start;
			}
			// With no match at all, this copies the whole string unchanged.
			if (len < curStr.length()) {// 字符串未完
				tempStrBuff.append(curStr.substring(len, curStr.length()));
			}
			curStr = tempStrBuff.toString();// 每个emoji后补一个空格后的结果
		}
		SpannableString sp = new SpannableString(curStr);
		int length = 0;
		if (curStr != null && !"".equals(curStr.toString())) {
			if (prefix != null && !"".equals(prefix)) {
				// Colors the first prefix.length() characters of the shown text.
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8b26")), 0, prefix.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (feedCompDtos != null && feedCompDtos.size() != 0) {
					for (int i = 0; i < feedCompDtos.size(); i++) {
						length = feedCompDtos.get(i).getIndex();
						// A mention whose shifted end, with the prefix, falls past the text gets
						// no span, which keeps setSpan in range. Index i matches feedComps because
						// the copies keep its order.
						if (feedCompDtos.get(i).getLength() + length + prefix.length() <= curStr.length()) {
							LinkSpan httpSpan = new LinkSpan(curStr.toString(), AT_USER, i);// 点击@的人
							sp.setSpan(httpSpan, feedCompDtos.get(i).getIndex() + prefix.length(),
									feedCompDtos.get(i).getIndex() + feedCompDtos.get(i).getLength() + prefix.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} else {
				if (feedCompDtos != null && feedCompDtos.size() != 0) {
					for (int i = 0; i < feedCompDtos.size(); i++) {
						length = feedCompDtos.get(i).getIndex();
						if (feedCompDtos.get(i).getLength() + length <= curStr.length()) {
							LinkSpan httpSpan = new LinkSpan(curStr.toString(), AT_USER, i);// 点击@的人
							sp.setSpan(httpSpan, feedCompDtos.get(i).getIndex(),
									feedCompDtos.get(i).getIndex() + feedCompDtos.get(i).getLength(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			// -2 tells applyEmoticons to size each image to the measured line height.
			int lineHeight = -2;
			int imageHeight = -2;
			applyEmoticons(context, this, curStr, sp, lineHeight, imageHeight);
		}
		return sp;
	}

	/**
	 * Builds a fresh Paint that copies only the text size, not the typeface. Example: top -20.3
	 * and bottom 5.2 give ceil(25.5) = 26 px.
	 */
	private static int measureLineHeight(TextView v) {
		Paint paint = new Paint();
		float textSize = v.getTextSize();
		paint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int lineHeightInPix = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
		return lineHeightInPix;
	}

	/**
	 * First bracketed keys such as [abc], then emoji, get image spans on obj when it is a
	 * SpannableString or SpannableStringBuilder; str must be obj's text so offsets match. A size
	 * of -1 uses the drawable's intrinsic size, -2 the line height of tv, and any other value
	 * counts as pixels.
	 */
	public static boolean applyEmoticons(Context context, TextView tv, String str, Object obj, int lineHeight,
			int imageHeight) {
		// -2 表示使用行高
		int iconSize;
		if (lineHeight == -2 && tv != null) {
			iconSize = measureLineHeight(tv);
		} else {
			iconSize = imageHeight;
		}

		boolean hasEmotion = false;

		Matcher matcher;
		Pattern p = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
		matcher = p.matcher(str);

		if (matcher != null) {
			while (matcher.find()) {
				// If the list is still null after loading through a new DBHelper, the method
				// returns the flag as it stands.
				if (emoticons == null) {
					com.keyboard.db.DBHelper emoticonStore = new com.keyboard.db.DBHelper(context);
					emoticons = emoticonStore.a();
					emoticonStore.c();
					if (emoticons == null)
						return hasEmotion;
				}

				int start = matcher.start();
				int end = matcher.end();
				String key = str.substring(start, end).toString();
				// Each item whose c() equals the matched text is tried, so duplicates each add a
				// span over the same range.
				for (com.keyboard.bean.EmoticonBean item : emoticons) {
					if (!TextUtils.isEmpty(item.c()) && item.c().equals(key)) {
						Drawable d = com.keyboard.utils.imageloader.ImageLoader.a(context).a(item.b());
						if (d != null) {
							int w = imageHeight == -1 ? d.getIntrinsicHeight() : (imageHeight == -2 ? iconSize
									: imageHeight);
							int h = lineHeight == -1 ? d.getIntrinsicWidth() : (lineHeight == -2 ? iconSize
									: lineHeight);
							d.setBounds(0, 0, w, h);

							com.keyboard.view.VerticalImageSpan imageSpan = new com.keyboard.view.VerticalImageSpan(d);

							// Other obj types get no span, yet hasEmotion is still set to true.
							if (obj instanceof SpannableString)
								((SpannableString) obj).setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							if (obj instanceof SpannableStringBuilder)
								((SpannableStringBuilder) obj)
										.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							hasEmotion = true;
						}
					}
				}
			}

		}
		// 匹配emoji表情
		Pattern p1 = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		// Offsets from this second pass stay valid, because spans never change the text.
		Matcher m = p1.matcher(str);
		if (m != null) {
			while (m.find()) {
				if (emoticons == null) {
					com.keyboard.db.DBHelper emoticonStore = new com.keyboard.db.DBHelper(context);
					emoticons = emoticonStore.a();
					emoticonStore.c();
					if (emoticons == null)
						return hasEmotion;
				}
				int start = m.start();
				int end = m.end();
				String key = str.substring(start, end).toString();
				for (com.keyboard.bean.EmoticonBean item : emoticons) {
					if (!TextUtils.isEmpty(item.c()) && item.c().equals(key)) {
						Drawable d = com.keyboard.utils.imageloader.ImageLoader.a(context).a(item.b());
						if (d != null) {
							int w = imageHeight == -1 ? d.getIntrinsicHeight() : (imageHeight == -2 ? iconSize
									: imageHeight);
							int h = lineHeight == -1 ? d.getIntrinsicWidth() : (lineHeight == -2 ? iconSize
									: lineHeight);
							d.setBounds(0, 0, w, h);

							com.keyboard.view.VerticalImageSpan imageSpan = new com.keyboard.view.VerticalImageSpan(d);

							if (obj instanceof SpannableString)
								((SpannableString) obj).setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							if (obj instanceof SpannableStringBuilder)
								((SpannableStringBuilder) obj)
										.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							hasEmotion = true;
						}
					}
				}
			}
		}
		return hasEmotion;
	}

	/**
	 * Tracks the press and movement for the long-press timer, and checks links on release; the
	 * event always goes on to TextView afterwards.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = eventX;
			downY = eventY;
			moved = false;
			// Removed again by a release or by a move beyond 20 px.
			this.postDelayed(longPressRunnable, 600);
			break;
		case MotionEvent.ACTION_UP:
			this.removeCallbacks(longPressRunnable);
			// 处理超链接
			if (!suppressClick) {
				// Looks up spans on a SpannableString copy of the shown text.
				Spannable buffer = new SpannableString(this.getText());
				boolean ret = handleLinkTouch(this, buffer, event);
				if (ret) {
					suppressClick = false;
					break;
				}
			}
			// Runs on every release, so a suppression covers only the current touch.
			suppressClick = false;
			suppressClick = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moved) {
				// A move of more than 20 px in x or y cancels the timer for the rest of this
				// touch.
				if ((Math.abs(downX - eventX) > 20) || (Math.abs(downY - eventY) > 20)) {
					moved = true;
					this.removeCallbacks(longPressRunnable);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean moved;
	private int downX, downY;
	private Runnable longPressRunnable;

	/**
	 * Returns whether a ClickableSpan covers the touched character; only ACTION_UP fires it, while
	 * ACTION_DOWN just returns true.
	 */
	public boolean handleLinkTouch(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			try {
				boolean ret = false;
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Removing padding and adding scroll turns view coordinates into layout
				// coordinates.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// A zero-width query returns the spans touching the offset, and the first one is
				// clicked.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					}
					ret = true;
				}
				return ret;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Holds the whole displayed string, a type constant and the mention's position in feedComps.
	 */
	private class LinkSpan extends ClickableSpan {
		private int type;
		private String text;
		private int index;

		public LinkSpan(String str, int type, int index) {
			text = str;
			this.type = type;
			this.index = index;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#1c6298")); // 设置颜色
			ds.setUnderlineText(false); // 设置下划线
		}

		@Override
		public void onClick(View widget) {
			NBSEventTrace.onClickEvent(widget);
			switch (type) {
			// Sets this app's package name as the browser application id on the view intent.
			case CUSTOMER_LINK: {
				Uri uri = Uri.parse(text);
				Context context = widget.getContext();
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
				context.startActivity(intent);
				break;
			}
			case AT_USER: {
				// A non-empty url is reported with code 2; otherwise the user id as a string with
				// code 1. The listener must be set before any click.
				if (feedComps.get(index).getUrl() != null && !"".equals(feedComps.get(index).getUrl())) {
					textListener.onLinkClick(text, feedComps.get(index).getUrl(), 2);
				} else {
					textListener.onLinkClick(text, "" + feedComps.get(index).getUserEId(), 1);
				}
				break;
			}
			case 0: {
				Toast.makeText(widget.getContext(), text, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * Receives the mention clicks from LinkSpan.
	 */
	public void setGetTextListener(LinkClickListener textListener) {
		this.textListener = textListener;
	}
}
