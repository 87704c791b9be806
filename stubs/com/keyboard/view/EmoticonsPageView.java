// Stand-in for XhsEmoticonsKeyboard's EmoticonsPageView: a grid of the stored emoticons; a tap types one.
package com.keyboard.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the emoticons of the device store (com.keyboard.db.DBHelper). A tap inserts the emoticon's text
 * at the cursor of the bound field and tells the listener.
 */
public class EmoticonsPageView extends GridView implements AdapterView.OnItemClickListener {

	public interface a_2 {
		void a(com.keyboard.bean.EmoticonBean emoticon);
	}

	private final ArrayList<com.keyboard.bean.EmoticonBean> emoticons = new ArrayList<com.keyboard.bean.EmoticonBean>();
	private EditText target;
	private a_2 listener;

	public EmoticonsPageView(Context context) {
		super(context);
		setNumColumns(7);
		setAdapter(new EmoticonAdapter());
		setOnItemClickListener(this);
		reload();
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** The field the emoticons are typed into. */
	public void bind(EditText target) {
		this.target = target;
	}

	/** Reads the emoticons again from the store. */
	public void reload() {
		emoticons.clear();
		com.keyboard.db.DBHelper store = com.keyboard.db.DBHelper.a(getContext());
		emoticons.addAll(store.a());
		store.c();
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		com.keyboard.bean.EmoticonBean emoticon = emoticons.get(position);
		if (target != null) {
			int start = Math.max(0, target.getSelectionStart());
			target.getText().insert(start, emoticon.c());
		}
		if (listener != null) {
			listener.a(emoticon);
		}
	}

	private class EmoticonAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return emoticons.size();
		}

		@Override
		public Object getItem(int position) {
			return emoticons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			image.setImageDrawable(com.keyboard.utils.imageloader.ImageLoader.a(getContext()).a(emoticons.get(position).b()));
			return image;
		}
	}
}
