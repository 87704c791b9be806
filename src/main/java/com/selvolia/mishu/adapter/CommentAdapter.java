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
 * The comments on an answer: who wrote each and when, and its text.
 */
public class CommentAdapter extends ArrayAdapter<QuestionCommentInfo> {

	public CommentAdapter(Context context, List<QuestionCommentInfo> comments) {
		super(context, R.layout.item_question_comment, comments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.item_question_comment, null);
		QuestionCommentInfo comment = getItem(position);
		((TextView) view.findViewById(R.id.tv_comment_user)).setText(comment.getCommentUserName() + "  "
				+ comment.getCommentTime());
		((TextView) view.findViewById(R.id.tv_comment_content)).setText(comment.getCommentContent());
		return view;
	}
}
