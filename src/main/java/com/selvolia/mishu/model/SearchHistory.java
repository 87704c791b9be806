/*
 * Records one search's filters, each as a code and display-text pair, plus keyword, type and
 * salary. toString builds a short label from the filled-in parts. equals and hashCode compare
 * every string field and leave out the int type. Two histories with the same strings are therefore
 * equal even when their type differs.
 */
package com.selvolia.mishu.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchHistory implements Serializable {

	/**
	 * Fields start as empty strings rather than null. The null checks in equals and hashCode still
	 * allow a caller to set null.
	 */
	public String region = "";
	public String regionText = "";
	public String industry = "";
	public String industryText = "";
	public String job = "";
	public String jobText = "";
	public String keyword = "";
	public String positionTypeName = "";
	public String positionTypeCode = "";
	public String searchTypeCode = "";
	public String salaryCode = "";
	public String salary = "";
	public int type;
	private static final String IGNORE_KEY = "不限";
	private static final String DEFAULT_INDUST = "全部行业";

	@Override
	public String toString() {
		// Joins keyword, region, industry and salary text with '+' in that order. For example,
		// keyword "java", regionText "Shenzhen" with region "101", industry code "000" and an
		// empty salary give "java+Shenzhen+". After the trim below this becomes "java+Shenzhen".
		StringBuilder histSb = new StringBuilder();
		if (!TextUtils.isEmpty(keyword)) {
			histSb.append(keyword).append("+");
		}

		// Region, industry and salary text are left out when the text is empty or its code equals
		// "000". Job and position fields never appear in the label.
		if (!TextUtils.isEmpty(regionText) && !"000".equals(region)) {
			histSb.append(regionText).append("+");
		}

		if (!TextUtils.isEmpty(industryText) && !"000".equals(industry)) {
			histSb.append(industryText).append("+");
		}

		if (!TextUtils.isEmpty(salary) && !"000".equals(salaryCode)) {
			histSb.append(salary).append("+");
		}

		// Only the single trailing '+' is removed. If nothing was appended, the result is an empty
		// string.
		String result = histSb.toString();
		if (result.endsWith("+")) {
			result = histSb.deleteCharAt(result.lastIndexOf("+")).toString();
		}
		return result;

	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier hash over the same twelve string fields that equals checks,
		// with null counted as 0, so equal objects get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((industry == null) ? 0 : industry.hashCode());
		result = prime * result + ((industryText == null) ? 0 : industryText.hashCode());
		result = prime * result + ((job == null) ? 0 : job.hashCode());
		result = prime * result + ((jobText == null) ? 0 : jobText.hashCode());
		result = prime * result + ((keyword == null) ? 0 : keyword.hashCode());
		result = prime * result + ((positionTypeCode == null) ? 0 : positionTypeCode.hashCode());
		result = prime * result + ((positionTypeName == null) ? 0 : positionTypeName.hashCode());
		result = prime * result + ((region == null) ? 0 : region.hashCode());
		result = prime * result + ((regionText == null) ? 0 : regionText.hashCode());
		result = prime * result + ((searchTypeCode == null) ? 0 : searchTypeCode.hashCode());
		result = prime * result + ((salaryCode == null) ? 0 : salaryCode.hashCode());
		result = prime * result + ((salary == null) ? 0 : salary.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so a subclass instance never equals a plain SearchHistory.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SearchHistory other = (SearchHistory) obj;
		// Each field pair is compared null-safely: both null is a match, one null is not. The
		// first mismatch returns false.
		if (industry == null) {
			if (other.industry != null) {
				return false;
			}
		} else if (!industry.equals(other.industry)) {
			return false;
		}
		if (industryText == null) {
			if (other.industryText != null) {
				return false;
			}
		} else if (!industryText.equals(other.industryText)) {
			return false;
		}
		if (job == null) {
			if (other.job != null) {
				return false;
			}
		} else if (!job.equals(other.job)) {
			return false;
		}
		if (jobText == null) {
			if (other.jobText != null) {
				return false;
			}
		} else if (!jobText.equals(other.jobText)) {
			return false;
		}
		if (keyword == null) {
			if (other.keyword != null) {
				return false;
			}
		} else if (!keyword.equals(other.keyword)) {
			return false;
		}
		if (positionTypeCode == null) {
			if (other.positionTypeCode != null) {
				return false;
			}
		} else if (!positionTypeCode.equals(other.positionTypeCode)) {
			return false;
		}
		if (positionTypeName == null) {
			if (other.positionTypeName != null) {
				return false;
			}
		} else if (!positionTypeName.equals(other.positionTypeName)) {
			return false;
		}
		if (region == null) {
			if (other.region != null) {
				return false;
			}
		} else if (!region.equals(other.region)) {
			return false;
		}
		if (regionText == null) {
			if (other.regionText != null) {
				return false;
			}
		} else if (!regionText.equals(other.regionText)) {
			return false;
		}
		if (searchTypeCode == null) {
			if (other.searchTypeCode != null) {
				return false;
			}
		} else if (!searchTypeCode.equals(other.searchTypeCode)) {
			return false;
		}
		if (salary == null) {
			if (other.salary != null) {
				return false;
			}
		} else if (!salary.equals(other.salary)) {
			return false;
		}
		if (salaryCode == null) {
			if (other.salaryCode != null) {
				return false;
			}
		} else if (!salaryCode.equals(other.salaryCode)) {
			return false;
		}

		return true;
	}

}
