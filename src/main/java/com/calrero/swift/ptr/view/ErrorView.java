package com.calrero.swift.ptr.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrero.swift.R;

/**
 * 列表的出错 / 空数据提示：图片、文字和底部按钮，按钮交给 ErrorReloadListener。
 */
public class ErrorView extends LinearLayout {

	private final ImageView image;
	private final TextView message;
	private final Button bottomButton;
	private ErrorReloadListener reloadListener;

	/** The bottom button was clicked. */
	public interface ErrorReloadListener {
		void onLoadMore();
	}

	public ErrorView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.swift_error_view, this, true);
		image = (ImageView) findViewById(R.id.swift_error_image);
		message = (TextView) findViewById(R.id.swift_error_message);
		bottomButton = (Button) findViewById(R.id.swift_error_button);
		bottomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reloadListener != null) {
					reloadListener.onLoadMore();
				}
			}
		});
	}

	public void setOnReloadListener(ErrorReloadListener listener) {
		reloadListener = listener;
	}

	public void setErrorMessage(String text) {
		message.setText(text);
	}

	public void setImageResource(int resId) {
		image.setImageResource(resId);
	}

	public void setBottomBTText(String text) {
		bottomButton.setText(text);
	}

	public void setBottomVisibility(int visibility) {
		bottomButton.setVisibility(visibility);
	}
}
