package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Comments;
import com.selvolia.mishu.model.QuestionCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments: those on an answer (who wrote each and when, and its text), or a company's (the
 * writer, whose name opens their page, the text, and delete on the user's own).
 */
public class CommentAdapter extends ArrayAdapter<Object> {

	/** Delete was tapped on one of the user's company comments. */
	public interface OnDeleteClickListener {
		void onDeleteClick(Comments.CompanyComment comment);
	}

	/** The writer of a company comment was tapped. */
	public interface OnUserClickListener {
		void onUserClick(Comments.CompanyComment comment);
	}

	private OnDeleteClickListener onDeleteClickListener;
	private OnUserClickListener onUserClickListener;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CommentAdapter(Context context, List<QuestionCommentInfo> comments) {
		super(context, R.layout.item_question_comment, (List) comments);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CommentAdapter(Context context, ArrayList<Comments.CompanyComment> comments) {
		super(context, R.layout.item_company_comment, (List) comments);
	}

	public void setOnDeleteClickListener(OnDeleteClickListener listener) {
		onDeleteClickListener = listener;
	}

	public void setOnUserClickListener(OnUserClickListener listener) {
		onUserClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof Comments.CompanyComment) {
			return companyComment((Comments.CompanyComment) item, convertView);
		}
		View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.item_question_comment, null);
		QuestionCommentInfo comment = (QuestionCommentInfo) item;
		((TextView) view.findViewById(R.id.tv_comment_user)).setText(comment.getCommentUserName() + "  "
				+ comment.getCommentTime());
		((TextView) view.findViewById(R.id.tv_comment_content)).setText(comment.getCommentContent());
		return view;
	}

	private View companyComment(final Comments.CompanyComment comment, View convertView) {
		View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.item_company_comment, null);
		TextView user = (TextView) view.findViewById(R.id.tv_comment_user);
		user.setText(comment.userName + "  " + (comment.dateShow == null ? "" : comment.dateShow));
		user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onUserClickListener != null && comment.isAnonymity == 0) {
					onUserClickListener.onUserClick(comment);
				}
			}
		});
		((TextView) view.findViewById(R.id.tv_comment_content)).setText(comment.comment);
		View delete = view.findViewById(R.id.tv_comment_delete);
		delete.setVisibility(comment.userId == ActionBarHelper.getUserId() ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeleteClickListener != null) {
					onDeleteClickListener.onDeleteClick(comment);
				}
			}
		});
		return view;
	}
}
