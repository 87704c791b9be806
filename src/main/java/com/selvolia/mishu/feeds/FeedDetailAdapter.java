package com.selvolia.mishu.feeds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;

import java.util.List;

/**
 * The rows under a feed's detail by their pageStatus: 0 the empty placeholder, 1 a comment, 2 a
 * like, 3 a share. A tap on someone else's comment replies to it (the comment bar's hint names
 * them), a long press reports it; one's own comment has a delete button.
 */
public class FeedDetailAdapter extends BaseAdapter {

	/** What the rows' comment actions ask of the page. */
	public interface OnCommentActionListener {
		void onDeleteComment(int position, FeedsDetailDatasControll item);

		void onReportComment(int position, FeedsDetailDatasControll item);

		void onReplyComment(int position, FeedsDetailDatasControll item);
	}

	private final Context context;
	private final List<FeedsDetailDatasControll> rows;
	private final XhsEmoticonsKeyBoardBar keyBoardBar;
	private OnCommentActionListener listener;

	public FeedDetailAdapter(Context context, List<FeedsDetailDatasControll> rows, XhsEmoticonsKeyBoardBar keyBoardBar) {
		this.context = context;
		this.rows = rows;
		this.keyBoardBar = keyBoardBar;
	}

	public void setOnCommentActionListener(OnCommentActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public FeedsDetailDatasControll getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.feeds_detail_item, parent, false);
		}
		final FeedsDetailDatasControll item = rows.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.feeds_detail_name);
		TextView text = (TextView) convertView.findViewById(R.id.feeds_detail_text);
		TextView date = (TextView) convertView.findViewById(R.id.feeds_detail_date);
		TextView delete = (TextView) convertView.findViewById(R.id.feeds_detail_delete);
		delete.setVisibility(View.GONE);
		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		if (item.getPageStatus() == 0) {
			name.setText(R.string.feeds_detail_empty);
			text.setText("");
			date.setText("");
			return convertView;
		}
		name.setText(item.getUserName());
		date.setText(item.getDateShow());
		if (item.getPageStatus() != 1) {
			text.setText(TextUtils.isEmpty(item.getCompanyName()) ? item.getTitle()
					: item.getTitle() + " / " + item.getCompanyName());
			return convertView;
		}
		text.setText(TextUtils.isEmpty(item.getToUserName()) ? item.getComment()
				: context.getString(R.string.feeds_reply_to, item.getToUserName(), item.getComment()));
		if (item.getUserId() == ActionBarHelper.getUserId()) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDeleteComment(position, item);
					}
				}
			});
			return convertView;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyBoardBar.getEt_chat().setHint(context.getString(R.string.feeds_reply_hint, item.getUserName()));
				if (listener != null) {
					listener.onReplyComment(position, item);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onReportComment(position, item);
				}
				return true;
			}
		});
		return convertView;
	}
}
