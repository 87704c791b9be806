/*
 * Holds a position-subscription response whose Data payload carries a job title, a salary code and
 * name, an on/off flag and two NameCodeForm lists. Data overrides equals so that two subscriptions
 * can be compared by content. Titles and salary codes are compared null-safely, then each list is
 * compared in order, element by element.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.util.CollectionUtils;
import com.selvolia.mishu.model.NameCodeForm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 职位订阅结果
 *
 */
public class PositionSubscribeResult extends ApiResponse implements Serializable {
    /**
     * Subscription payload; null when the response carries none.
     */
    public Data data;

    public static class Data implements Serializable {
        public String jobTitle;
        public String salaryCode;
        public String salaryName;
        public boolean switchFlag;

        /**
         * Both lists start empty, so they stay non-null unless they are replaced.
         */
        public ArrayList<NameCodeForm> dqList = new ArrayList<>();
        public ArrayList<NameCodeForm> industryList = new ArrayList<>();

        /**
         * salaryName and switchFlag take no part in the comparison, so two Data that differ only
         * there are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (!(o instanceof Data)) {
                return false;
            }
            Data data = (Data) o;
            if (jobTitle == null) {
                if (data.jobTitle != null) {
                    return false;
                }
            } else if (!jobTitle.equals(data.jobTitle)) {
                return false;
            }
            if (salaryCode == null) {
                if (data.salaryCode != null) {
                    return false;
                }
            } else if (!salaryCode.equals(data.salaryCode)) {
                return false;
            }
            // A list that CollectionUtils.isEmpty reports empty matches only another such list.
            // Otherwise the sizes must agree and the elements must match by position, so [A, B]
            // and [B, A] are unequal.
            if (!CollectionUtils.isEmpty(dqList)) {
                if (CollectionUtils.isEmpty(data.dqList)) {
                    return false;
                }
                if (dqList.size() != data.dqList.size()) {
                    return false;
                }
                // The sizes were checked equal above, so data.dqList.get(i) stays in range.
                for (int i = 0, length = dqList.size(); i < length; i++) {
                    if (!dqList.get(i).equals(data.dqList.get(i))) {
                        return false;
                    }
                }
            } else {
                if (!CollectionUtils.isEmpty(data.dqList)) {
                    return false;
                }
            }
            // Same rule as dqList: the comparison is order-sensitive, and elements are matched
            // through NameCodeForm.equals.
            if (!CollectionUtils.isEmpty(industryList)) {
                if (CollectionUtils.isEmpty(data.industryList)) {
                    return false;
                }
                if (industryList.size() != data.industryList.size()) {
                    return false;
                }
                for (int i = 0, length = industryList.size(); i < length; i++) {
                    if (!industryList.get(i).equals(data.industryList.get(i))) {
                        return false;
                    }
                }
            } else {
                if (!CollectionUtils.isEmpty(data.industryList)) {
                    return false;
                }
            }
            return true;
        }
    }

}
