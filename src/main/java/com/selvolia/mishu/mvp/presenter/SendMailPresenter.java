package com.selvolia.mishu.mvp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.model.SendMailModel;
import com.selvolia.mishu.mvp.view.SendMailView;
import com.selvolia.mishu.util.CipherUtils;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * E-mailing a resume: the mail is made up from whose resume it is (subject, message, the resume,
 * the time and the sender's QR card); sending checks the addresses, sends through SendMailModel and
 * keeps the addresses for the next mail.
 */
public class SendMailPresenter implements SendMailModel.SendModelListener {

	private static final int QR_SIZE = 240;

	private final SendMailView view;
	private final Activity activity;
	private final SendMailModel model = new SendMailModel();
	private int replyUserId;
	private String resumeId;

	public SendMailPresenter(SendMailView view) {
		this.view = view;
		this.activity = (Activity) view;
	}

	/** The resume of the user replyUserId (resumeId, or that user's default one), whose name is given. */
	public void init(int replyUserId, Long jobId, String resumeId, String name) {
		this.replyUserId = replyUserId;
		this.resumeId = resumeId;
		String resume = (name == null ? "" : name) + "的简历";
		view.setSubject(resume);
		view.setResume(resume);
		view.setContent("您好，向您推荐" + resume + "，请查收。");
		view.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		try {
			view.getQrCodeView().setImageBitmap(qrCode(ActionBarHelper.QRCODE_BASE_URL_ORIGINAL
					+ CipherUtils.getInstance().encrypt(String.valueOf(ActionBarHelper.getUserId()))));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public void send() {
		String receiver = view.getReceiver().trim();
		String copy = view.getCopy().trim();
		if (!isEmail(receiver)) {
			ToastUtils.show(activity, "请填写正确的收件人邮箱");
		} else if (copy.length() > 0 && !isEmail(copy)) {
			ToastUtils.show(activity, "请填写正确的抄送邮箱");
		} else if (TextUtils.isEmpty(view.getSubject().trim())) {
			ToastUtils.show(activity, "请填写邮件主题");
		} else {
			model.setParam(view.getContent(), view.getSubject(), replyUserId, resumeId, receiver, copy);
			model.sendMail(this, activity);
		}
	}

	@Override
	public void onSuccess() {
		PrefsUtil.putString("have_save_name", view.getReceiver().trim());
		PrefsUtil.putString("have_copy_name", view.getCopy().trim());
		ToastUtils.show(activity, "发送成功");
		activity.finish();
	}

	@Override
	public void onFailed() {
	}

	private static boolean isEmail(String text) {
		return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static Bitmap qrCode(String content) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
