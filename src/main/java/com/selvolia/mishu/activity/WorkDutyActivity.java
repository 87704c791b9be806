/*
 * Edits the duty text of one work-experience segment. initViews takes the segment from
 * ActionBarHelper.getCurrentSegment() and fills in the job name, the company and a formatted
 * period. Submitting requires at least 20 characters and a segment. It then posts a WorkDutyParam
 * built from the segment's resId, rwdId and rwdsId plus the typed text, and closes the page once
 * the response is judged OK. The back key and the close icon both go through confirmExit, which
 * asks before throwing away any typed text.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.DateUtils;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.param.WorkDutyParam;
import com.selvolia.mishu.net.result.WorkDutyResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

/**
 * 修改履历workExp的duty 职位的职责信息
 *
 */
public class WorkDutyActivity extends BaseActivity implements View.OnClickListener {

    private EditText dutyInput;
    private Button commitButton;
    private ImageView closeButton;

    private ImageView logoView;
    private TextView jobNameView;
    private TextView companyView;
    private TextView dateView;

    /**
     * This is null when ActionBarHelper holds no current segment. The header then stays blank and
     * submitting sends nothing.
     */
    private WorkDutyResult.SegDto segment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_work_duty);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        logoView = (ImageView) findViewById(R.id.iv_logo);
        jobNameView = (TextView) findViewById(R.id.tv_job_name);
        companyView = (TextView) findViewById(R.id.tv_company);
        dateView = (TextView) findViewById(R.id.tv_date);

        dutyInput = (EditText) findViewById(R.id.et_duty);
        // The input starts empty: nothing from the segment is copied into it.
        dutyInput.clearFocus();
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.ic_close);
        closeButton.setOnClickListener(this);

        //填充数据
        segment = ActionBarHelper.getCurrentSegment();
        if (segment != null) {
            jobNameView.setText(segment.jobName);
            companyView.setText(segment.company);
            dateView.setText(formatPeriod(segment));
        }
    }

    /**
     * The year is taken from the first four characters of start and end, and the month from the
     * rest. For start "201503" and end "201611" that gives 2015/3 and 2016/11. If monthsBetween
     * returns 20, the result is "2015年3月 - 2016年11月 - 1年8月".
     */
    private String formatPeriod(WorkDutyResult.SegDto segment) {
        try {
            // A missing start or end gives no period text at all.
            if (TextUtils.isEmpty(segment.start) || TextUtils.isEmpty(segment.end)) {
                return "";
            }
            int endY = Integer.parseInt(segment.end.substring(0, 4));
            // The month is everything after the year, so both "20163" and "201603" parse to month
            // 3.
            int endM = Integer.parseInt(segment.end.substring(4, segment.end.length()));
            int beginY = Integer.parseInt(segment.start.substring(0, 4));
            int beginM = Integer.parseInt(segment.start.substring(4, segment.start.length()));

            // The month span is computed from the parsed dates, not from the integers above. End
            // is passed first and start second.
            int m = DateUtils.monthsBetween(DateUtils.dateFormat.parse(segment.end), DateUtils.dateFormat.parse(segment.start));

            String months = "";
            // For example, m = 24 gives only "2年", m = 5 gives only "5月", and m <= 0 adds no
            // suffix at all.
            if (m >= 12) {
                months += (m / 12) + "年";   //年
            }
            if (m > 0 && m % 12 != 0) {
                months += (m % 12) + "月";   //月
            }
            if (!TextUtils.isEmpty(months)) {
                months = " - " + months;
            }
            // end date in the current month means the job is still ongoing
            if (DateUtils.monthsBetween(DateUtils.dateFormat.parse(segment.end), new Date()) == 0) {
                return beginY + "年" + beginM + "月 - 至今" + months;
            }
            return beginY + "年" + beginM + "月 - " + endY + "年" + endM + "月" + months;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    private boolean checkDutyLength() {
        // The length counts every character, including spaces. So 19 characters are rejected with
        // a toast and 20 are accepted.
        if (TextUtils.isEmpty(dutyInput.getText()) || dutyInput.getText().length() < 20) {
            ToastUtil.show("请您至少填写20字以上的工作职责内容");
            return false;
        }
        return true;
    }

    private void submitDuty() {
        // The length check runs first, so its toast can appear even when no segment is set. With a
        // null segment nothing is sent.
        if (checkDutyLength() && segment != null) {

            new RequestBuilder<ApiResponse>(this)
                    .url(ApiConfig.baseUrl + "/a/t/resume/save-work-exp-seg.json")
                    .body(new WorkDutyParam(segment.resId, segment.rwdId, segment.rwdsId, dutyInput.getText().toString()))
                    .showLoading(true)
                    .tag(this)
                    .request(new SubmitDutyCallback(this), ApiResponse.class)
                    .send();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            // Returning true consumes the back key so the system does not close the page itself.
            // confirmExit decides instead.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                submitDuty();
                break;
            case R.id.ic_close:
                confirmExit();
                break;
        }
    }

    private void confirmExit() {
        // Any non-empty text, even a single character, triggers the confirm dialog. An empty input
        // closes the page at once.
        if (dutyInput != null && dutyInput.getText().length() > 0) {
            ToastUtil.showConfirm(this, "确定要放弃刚才的修改吗?", "放弃填写", "继续填写", new DiscardListener(this), new ContinueListener(this), true);
        } else {
            finishActivity(this);
        }
    }

	/** Saved: say so and close; a refusal shows the server's message. */
	static class SubmitDutyCallback implements RequestBuilder.Callback<ApiResponse> {
		private final WorkDutyActivity activity;

		SubmitDutyCallback(WorkDutyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(ApiResponse response) {
			// When DensityUtil.isResponseOk rejects the response, the page stays open with the
			// text intact.
			if (DensityUtil.isResponseOk(activity, response)) {
				ToastUtil.show(activity, "保存成功");
				activity.finishActivity(activity);
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			// A request failure shows a fixed auth_request_fail message and leaves the page and
			// the typed text as they were.
			ToastUtil.show(activity, activity.getString(R.string.auth_request_fail));
		}
	}

	/** Give up what was typed: the page closes. */
	static class DiscardListener implements View.OnClickListener {
		private final WorkDutyActivity activity;

		DiscardListener(WorkDutyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishActivity(activity);
		}
	}

	/** Go on writing: the dialog closes and the text stays. */
	static class ContinueListener implements View.OnClickListener {
		ContinueListener(WorkDutyActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}
}
