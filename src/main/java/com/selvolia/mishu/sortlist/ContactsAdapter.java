package com.selvolia.mishu.sortlist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts sorted by first letter: each row shows its name, and the first row of a letter
 * shows the letter above it. In checkable mode a row carries a check box.
 */
public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	/** The list kind of the page (a trace code of the page). */
	private final int kind;
	private List<ConnectionBaseDto> data = new ArrayList<ConnectionBaseDto>();
	private boolean checkable;
	private boolean degreeOne;

	public ContactsAdapter(Context context, int kind) {
		this.context = context;
		this.kind = kind;
	}

	public void setData(List<ConnectionBaseDto> data) {
		this.data = data == null ? new ArrayList<ConnectionBaseDto>() : data;
		notifyDataSetChanged();
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		notifyDataSetChanged();
	}

	/** Only first-degree contacts are listed. */
	public void setDegreeOne(boolean degreeOne) {
		this.degreeOne = degreeOne;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ConnectionBaseDto getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row row;
		if (convertView == null) {
			row = new Row(context);
			convertView = row.root;
			convertView.setTag(row);
		} else {
			row = (Row) convertView.getTag();
		}
		ConnectionBaseDto item = data.get(position);
		int section = getSectionForPosition(position);
		boolean first = position == getPositionForSection(section);
		row.letter.setVisibility(first ? View.VISIBLE : View.GONE);
		row.letter.setText(item.sortLetters);
		row.name.setText(item.name);
		row.check.setVisibility(checkable ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** The first position whose letter is the given one, or -1. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < data.size(); i++) {
			String letters = data.get(i).sortLetters;
			if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	/** The letter (its char value) of the row. */
	@Override
	public int getSectionForPosition(int position) {
		String letters = data.get(position).sortLetters;
		return letters == null || letters.length() == 0 ? '#' : Character.toUpperCase(letters.charAt(0));
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private static class Row {
		final LinearLayout root;
		final TextView letter;
		final TextView name;
		final CheckBox check;

		Row(Context context) {
			root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			letter = new TextView(context);
			letter.setBackgroundColor(Color.parseColor("#EEEEEE"));
			letter.setTextColor(Color.parseColor("#666666"));
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			letter.setPadding(pad, pad / 2, pad, pad / 2);
			LinearLayout line = new LinearLayout(context);
			line.setPadding(pad, pad, pad, pad);
			name = new TextView(context);
			name.setTextColor(Color.parseColor("#333333"));
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			check = new CheckBox(context);
			check.setFocusable(false);
			check.setClickable(false);
			line.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			line.addView(check);
			root.addView(letter);
			root.addView(line);
		}
	}
}
