package com.selvolia.mishu.activity.company;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.CompanyOverviewModel;
import com.selvolia.mishu.net.param.CompanyOverViewParam;
import com.selvolia.mishu.net.result.CompanyPageResult;

/**
 * The company page's first tab: the company's introduction and facts. It loads the company and
 * fills the page's header (CompanyHomeView) too.
 */
public class CompanyInfoFragment extends Fragment implements CompanyOverviewModel.CompanyOverviewListener {

	private TextView introView;
	private CompanyInformationLayout infoLayout;

	public static CompanyInfoFragment newInstance(int compId) {
		CompanyInfoFragment fragment = new CompanyInfoFragment();
		Bundle args = new Bundle();
		args.putInt("compId", compId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_company_info, container, false);
		introView = (TextView) view.findViewById(R.id.tv_company_intro);
		infoLayout = (CompanyInformationLayout) view.findViewById(R.id.company_info_layout);
		CompanyOverViewParam param = new CompanyOverViewParam();
		param.ecompId = getArguments().getInt("compId");
		new CompanyOverviewModel(param, getActivity()).doRequest(this);
		return view;
	}

	@Override
	public void success(CompanyPageResult.CompanyData data) {
		if (getActivity() instanceof CompanyHomeView) {
			CompanyHomeView page = (CompanyHomeView) getActivity();
			page.showCompanyInfo(data.bgImg, data.name, data.fansN, data.logo, !TextUtils.isEmpty(data.blueVUserId));
			page.showAttentionState(data.ffgzFlag ? 1 : 0);
		}
		if (introView == null) {
			return;
		}
		introView.setText(data.intr);
		infoLayout.removeAllViews();
		for (String fact : new String[] { data.industry, data.kind, data.scale, data.fields, data.address }) {
			if (fact != null && !fact.isEmpty()) {
				infoLayout.addItem(R.drawable.company_info_item_icon, fact);
			}
		}
	}

	@Override
	public void failed() {
	}
}
