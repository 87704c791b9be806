package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;

import java.util.Map;

/**
 * A user's card, to buy it and go on talking: "data" holds the user's id, name and card type
 * ("1" a company, "0" a headhunter), "client" the screen that asks ("2": a letter). Buying is not
 * in the build yet: the screen shows whose card it is.
 */
public class CardDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView nameView = new TextView(this);
		Map<?, ?> data = (Map<?, ?>) getIntent().getSerializableExtra("data");
		nameView.setText(getString(R.string.home_card_detail, data == null ? "" : String.valueOf(data.get("name"))));
		setContentView(nameView);
	}
}
