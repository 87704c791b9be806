package com.selvolia.mishu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ResumeEntity;

import java.util.List;

/**
 * The rows of one step of PerfectResumeActivity under a header with the step's title and a close
 * button. A row is picked (tapped: the page opens its picker), typed (text or a number, which also
 * sets the salary) or the education row (tapped for the degree, with its full-time mark).
 */
public class PerfectResumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_PICK = 0;
	public static final int TYPE_INPUT = 1;
	public static final int TYPE_NUMBER = 2;
	public static final int TYPE_EDUCATION = 3;
	private static final int TYPE_HEADER = 4;
	private static final String[] TITLES = { "填写工作经历", "填写教育经历", "完善个人名片" };

	public interface OnEntryClickListener {
		void onEntryClick(ResumeEntity entity, EntryHolder entry, int position);

		void onEducationClick(ResumeEntity entity, EducationHolder entry, int position);

		void onBack();
	}

	private final List<ResumeEntity> entities;
	private OnEntryClickListener listener;
	private int step = 1;

	public PerfectResumeAdapter(List<ResumeEntity> entities, Context context) {
		this.entities = entities;
	}

	public void setOnEntryClickListener(OnEntryClickListener listener) {
		this.listener = listener;
	}

	/** 1 work experience, 2 education, 3 the card. */
	public void setStep(int step) {
		this.step = step;
	}

	@Override
	public int getItemCount() {
		return entities.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : entities.get(position - 1).viewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == TYPE_HEADER) {
			return new HeaderHolder(inflater.inflate(R.layout.item_resume_header, parent, false));
		}
		if (viewType == TYPE_EDUCATION) {
			return new EducationHolder(inflater.inflate(R.layout.item_resume_education, parent, false));
		}
		return new EntryHolder(inflater.inflate(R.layout.item_resume_entry, parent, false), viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof HeaderHolder) {
			((HeaderHolder) holder).title.setText(TITLES[step - 1]);
			return;
		}
		ResumeEntity entity = entities.get(position - 1);
		if (holder instanceof EducationHolder) {
			EducationHolder education = (EducationHolder) holder;
			education.entity = entity;
			education.icon.setImageResource(entity.icon);
			show(education.text, entity);
			education.fullTime.setChecked(entity.isChecked);
			return;
		}
		EntryHolder entry = (EntryHolder) holder;
		entry.entity = null;
		if (entity.icon != 0) {
			entry.icon.setImageResource(entity.icon);
		}
		entry.icon.setVisibility(entity.icon != 0 ? View.VISIBLE : View.INVISIBLE);
		if (entity.viewType == TYPE_PICK) {
			show(entry.text, entity);
		} else {
			entry.input.setHint(entity.hintContent);
			entry.input.setText(entity.realContent);
		}
		entry.entity = entity;
	}

	/** The row's value, else its hint in grey. */
	private static void show(TextView text, ResumeEntity entity) {
		boolean empty = TextUtils.isEmpty(entity.realContent);
		text.setText(empty ? entity.hintContent : entity.realContent);
		text.setTextColor(text.getResources().getColor(empty ? R.color.resume_hint : R.color.resume_text));
	}

	final class HeaderHolder extends RecyclerView.ViewHolder {
		final TextView title;

		HeaderHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.resume_step_title);
			view.findViewById(R.id.resume_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onBack();
					}
				}
			});
		}
	}

	/** A picked or typed row; what is typed goes into the row at once. */
	public final class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher {
		final ImageView icon;
		final TextView text;
		final EditText input;
		ResumeEntity entity;

		EntryHolder(View view, int viewType) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.resume_entry_icon);
			text = (TextView) view.findViewById(R.id.resume_entry_text);
			input = (EditText) view.findViewById(R.id.resume_entry_input);
			if (viewType == TYPE_PICK) {
				input.setVisibility(View.GONE);
				view.setOnClickListener(this);
			} else {
				text.setVisibility(View.GONE);
				input.setInputType(viewType == TYPE_NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
				input.addTextChangedListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			if (listener != null && entity != null) {
				listener.onEntryClick(entity, this, getAdapterPosition());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (entity == null) {
				return;
			}
			entity.realContent = s.toString();
			if (entity.viewType == TYPE_NUMBER) {
				entity.salary = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/** The degree row: tapped to pick the degree; its box marks a full-time (统招) study. */
	public final class EducationHolder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView text;
		final CheckBox fullTime;
		ResumeEntity entity;

		EducationHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.resume_entry_icon);
			text = (TextView) view.findViewById(R.id.resume_entry_text);
			fullTime = (CheckBox) view.findViewById(R.id.resume_full_time);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && entity != null) {
						listener.onEducationClick(entity, EducationHolder.this, getAdapterPosition());
					}
				}
			});
			fullTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (entity != null) {
						entity.isChecked = checked;
					}
				}
			});
		}
	}
}
