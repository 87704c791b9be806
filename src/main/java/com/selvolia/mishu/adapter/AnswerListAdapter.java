package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.QuestionCommentInfo;

import java.util.List;

/**
 * The answers to a question, one row each from the given layout: who answered (name, industry),
 * the answer and its likes.
 */
public class AnswerListAdapter extends ArrayAdapter<QuestionCommentInfo> {

	private final int layout;

	public AnswerListAdapter(Context context, int layout, List<QuestionCommentInfo> answers) {
		super(context, layout, answers);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(getContext(), layout, null);
		QuestionCommentInfo answer = getItem(position);
		String industry = answer.getAnswerUserIndustryName();
		((TextView) view.findViewById(R.id.tv_answer_user)).setText(answer.getAnswerUserName()
				+ (industry == null || industry.isEmpty() ? "" : " · " + industry));
		((TextView) view.findViewById(R.id.tv_answer_content)).setText(answer.getAnswerContent());
		((TextView) view.findViewById(R.id.tv_ding_count)).setText(answer.getDingCount() + " 赞");
		return view;
	}
}
