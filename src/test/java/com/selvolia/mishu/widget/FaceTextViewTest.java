package com.selvolia.mishu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;

import com.google.gson.Gson;
import com.selvolia.mishu.activity.CommonWebViewActivity;
import com.selvolia.mishu.model.FeedCompDto;
import com.selvolia.mishu.model.FeedsEvents;
import com.selvolia.mishu.model.TopicInfoDto;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.EmojiParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * FaceTextView: a feed text's emoticon codes become pictures, and its event, topic, link and company
 * ranges (counted from the text, past the event's title) open their pages when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTextViewTest {

	/** "[微笑]#求职#看链接问公司吧了" after the event "聚会": topic 4-8, link 9-11, company 12-14 of the text. */
	public static FaceTextView feedText(Activity page, long topicId, long companyId, long eventId) {
		TopicInfoDto topic = new TopicInfoDto();
		topic.topicId = topicId;
		topic.index = 4;
		topic.length = 4;
		Gson gson = new Gson();
		FeedCompDto link = gson.fromJson("{index:9,length:2,url:'http://127.0.0.1/news'}", FeedCompDto.class);
		FeedCompDto company = gson.fromJson("{index:12,length:2,ecompId:" + companyId + "}", FeedCompDto.class);
		FaceTextView view = new FaceTextView(page);
		view.setRichText("[微笑]#求职#看链接问公司吧了", Collections.singletonList(topic), Arrays.asList(link, company),
				new FeedsEvents("聚会", eventId));
		return view;
	}

	/** A tap on the character at offset fires the link there, if any; the page the view's activity started. */
	public static Intent tap(FaceTextView view, int offset) {
		for (ClickableSpan span : view.getSpannableString().getSpans(offset, offset + 1, ClickableSpan.class)) {
			span.onClick(view);
		}
		return shadowOf((Activity) view.getContext()).getNextStartedActivity();
	}

	@Test
	public void emoticonCodesBecomePicturesAndRangesLinksPastTheEventTitle() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		ChatBuilderUtils.init(page);
		EmojiParser.emoticons = null;
		SpannableString text = feedText(page, 5, 6, 7).getSpannableString();

		assertEquals("&pic 聚会[微笑]#求职#看链接问公司吧了", text.toString());
		com.keyboard.view.VerticalImageSpan[] pictures = spans(text, com.keyboard.view.VerticalImageSpan.class);
		assertEquals(2, pictures.length);
		assertEquals("&pic", range(text, pictures[0]));
		assertEquals("[微笑]", range(text, pictures[1]));
		ClickableSpan[] links = spans(text, ClickableSpan.class);
		assertEquals(4, links.length);
		assertEquals(" 聚会", range(text, links[0]));
		assertEquals("#求职#", range(text, links[1]));
		assertEquals("链接", range(text, links[2]));
		assertEquals("公司", range(text, links[3]));
	}

	/** The event, topic and company ranges open their pages in CoreWidgetScreensTest. */
	@Test
	public void aLinkOpensItsWebPageAndPlainTextNothing() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		FaceTextView view = feedText(page, 5, 6, 7);
		int shift = "&pic 聚会".length();

		Intent link = tap(view, shift + 9);
		assertEquals(CommonWebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://127.0.0.1/news", link.getStringExtra("redirectUrl"));
		assertNull(tap(view, shift + 15));
	}

	/** The spans of a kind, in the order of the text. */
	private static <T> T[] spans(SpannableString text, Class<T> kind) {
		T[] spans = text.getSpans(0, text.length(), kind);
		Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
		return spans;
	}

	private static String range(SpannableString text, Object span) {
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
	}
}
