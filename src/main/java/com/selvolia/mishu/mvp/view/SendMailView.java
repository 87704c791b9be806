package com.selvolia.mishu.mvp.view;

import android.widget.ImageView;

/** The page that e-mails a resume, as SendMailPresenter drives it. */
public interface SendMailView {

	String getReceiver();

	String getCopy();

	String getSubject();

	String getContent();

	void setResume(String resume);

	void setTime(String time);

	void setContent(String msg);

	void setSubject(String subject);

	/** Where the user's QR card goes, below the message. */
	ImageView getQrCodeView();
}
