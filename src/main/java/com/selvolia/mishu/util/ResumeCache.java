package com.selvolia.mishu.util;

import android.content.Context;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.PerfectResumeAdapter;
import com.selvolia.mishu.model.ResumeEntity;
import com.selvolia.mishu.net.result.PerfectInfoResult;

import java.util.List;

/**
 * What the app keeps of the user's resume for PerfectResumeActivity: the parts still to fill in, as
 * the last login told them, and the rows of each part's form. A build method refills the list it is
 * given (the page's adapter keeps that list) in the order the part's param reads it.
 */
public class ResumeCache {

	private static ResumeCache instance;

	private ResumeCache() {
	}

	/** The one cache; it keeps nothing of the context. */
	public static ResumeCache getInstance(Context context) {
		if (instance == null) {
			instance = new ResumeCache();
		}
		return instance;
	}

	/** The parts to fill in, or null before a login has told them. */
	public static PerfectInfoResult.PerfectInfo getPerfectInfo() {
		boolean[] needs = ActionBarHelper.getResumeNeeds();
		if (needs == null) {
			return null;
		}
		PerfectInfoResult.PerfectInfo info = new PerfectInfoResult().new PerfectInfo();
		info.needWorkExp = needs[0];
		info.needEduExp = needs[1];
		info.needUserCard = needs[2];
		return info;
	}

	/** Work experience (FillWorkInfoParam): company, industry, start, job, salary, email. */
	public List<ResumeEntity> buildWorkEntities(List<ResumeEntity> rows) {
		rows.clear();
		rows.add(row(PerfectResumeAdapter.TYPE_INPUT, 0, "公司名称", "请填写公司名称"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.industry_icon, "所在行业", "请选择所在行业"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_start_work, "入职时间", "请选择入职时间"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_job, "职能", "请选择职能"));
		rows.add(row(PerfectResumeAdapter.TYPE_NUMBER, 0, "年薪（万元）", "请填写年薪"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_email, "邮箱", "请填写邮箱"));
		return rows;
	}

	/** Education (CommitEduParam): school, time at school, major, degree with its full-time mark. */
	public List<ResumeEntity> buildEduEntities(List<ResumeEntity> rows) {
		rows.clear();
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_school, "学校", "请填写学校"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_inschool_time, "在校时间", "请选择在校时间"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_professional, "专业", "请填写专业"));
		rows.add(row(PerfectResumeAdapter.TYPE_EDUCATION, R.drawable.ic_degree, "学历", "请选择学历"));
		return rows;
	}

	/** The personal card (VcardParam): industry, job, salary, degree, email. */
	public List<ResumeEntity> buildCardEntities(List<ResumeEntity> rows) {
		rows.clear();
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.industry_icon, "所在行业", "请选择所在行业"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_job, "职能", "请选择职能"));
		rows.add(row(PerfectResumeAdapter.TYPE_NUMBER, 0, "年薪（万元）", "请填写年薪"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_degree, "学历", "请选择学历"));
		rows.add(row(PerfectResumeAdapter.TYPE_PICK, R.drawable.ic_email, "邮箱", "请填写邮箱"));
		return rows;
	}

	/** A row: how it is edited, its icon (which the page also tells rows apart by), hint and error text. */
	private static ResumeEntity row(int viewType, int icon, String hint, String error) {
		ResumeEntity entity = new ResumeEntity();
		entity.viewType = viewType;
		entity.icon = icon;
		entity.intentCode = icon;
		entity.hintContent = hint;
		entity.errorContent = error;
		return entity;
	}
}
