/*
 * Response for one job's details. The data node wraps a serializable ConnectionJobDetailDto
 * holding job, company, salary, poster and application fields. All fields are public, so they are
 * read directly or through plain getters, and setNegotiated is the only setter. Four counts are
 * boxed Integer and can return null, while the primitive int fields default to zero.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PersonalJobResult extends ApiResponse {
    public PersonalJobData data;

    public static class PersonalJobData {
        public ConnectionJobDetailDto jobInfo;
    }

    public static class ConnectionJobDetailDto implements Serializable {
        /**
         * Only mutator in the class. Every other field changes through direct public access.
         */
        public void setNegotiated(boolean negotiated) {
            this.negotiated = negotiated;
        }

        /**
         * jobId is a long, while userId further down is an int.
         */
        public long getJobId() {
            return jobId;
        }

        public String getJobName() {
            return jobName;
        }

        /**
         * Returns the stored list reference, not a copy, so a caller that edits it changes this
         * object.
         */
        public List<Map<String, String>> getDps() {
            return dps;
        }

        public String getDqName() {
            return dqName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public boolean isShowFitFriendsEntry() {
            return showFitFriendsEntry;
        }

        public int getViewedCnt() {
            return viewedCnt;
        }

        public boolean isHasUnreadViewedLog() {
            return hasUnreadViewedLog;
        }

        /**
         * Returns the stored list reference, so edits by the caller show up here.
         */
        public List<String> getSellingPointList() {
            return sellingPointList;
        }

        public String getYearSalaryCode() {
            return yearSalaryCode;
        }

        public String getYearSalaryName() {
            return yearSalaryName;
        }

        /**
         * Pairs with setNegotiated above. The default is false until something sets it.
         */
        public boolean isNegotiated() {
            return negotiated;
        }

        /**
         * Returns the stored list of string maps directly, like getIndustrys and getDps.
         */
        public List<Map<String, String>> getJobTitles() {
            return jobTitles;
        }

        public List<Map<String, String>> getIndustrys() {
            return industrys;
        }

        public String getUserName() {
            return userName;
        }

        public int getJobStatus() {
            return jobStatus;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        /**
         * auditStatus holds its code as text, so compare it against "0", "1" or "2", not ints.
         */
        public String getAuditStatus() {
            return auditStatus;
        }

        /**
         * Returns an int, unlike the long ids jobId and bvEcompId.
         */
        public int getUserId() {
            return userId;
        }

        public String getUserIcon() {
            return userIcon;
        }

        /**
         * Boxed Integer, so this may return null, and unboxing it into an int would throw a
         * NullPointerException.
         */
        public Integer getDegree() {
            return degree;
        }

        public String getUserTitle() {
            return userTitle;
        }

        public String getUserCompanyName() {
            return userCompanyName;
        }

        public String getCompAddr() {
            return compAddr;
        }

        public String getJobDesc() {
            return jobDesc;
        }

        public String getCompanyEmail() {
            return companyEmail;
        }

        public boolean isPauseStatus() {
            return pauseStatus;
        }

        /**
         * Boxed like getDegree, so check for null before unboxing.
         */
        public Integer getApplyCnt() {
            return applyCnt;
        }

        /**
         * Boxed count that may be null.
         */
        public Integer getApplyUnreadCnt() {
            return applyUnreadCnt;
        }

        /**
         * Boxed count that may be null.
         */
        public Integer getViewUnreadCnt() {
            return viewUnreadCnt;
        }

/**
 * No getter covers bvEcompId, so read the field directly.
 */
public long bvEcompId; //  bvEcompId
        public long jobId; //  jobid
       /**
        * Four boolean flags share one declaration, and each defaults to false until set.
        */
       public boolean hasUnreadViewedLog,//  布尔值, true: 没有未查看的 投递 找人才 信息, false: 有未查看的 投递 找人才 信息
               showFitFriendsEntry,//  布尔值 true返回对应的数据,false 不返回
               pauseStatus, //  true: 没有暂停 false:才暂停
               negotiated;
       /**
        * Three ints share one declaration. applyStatus and jobStatus are codes listed in the
        * trailing comments, and viewedCnt is a plain count.
        */
       public int applyStatus, //  投递状态 0, "未投递",1, "已投递",2, "已被查看",3, "已交换联系人",4, "邀请沟通"
               viewedCnt, //  查看次数
               jobStatus; //1, "需招" ,2, "已失效", 3, "审核中", 4, "未通过",5, "已暂停"
        /**
         * Thirteen String fields share one declaration, each described by its trailing comment.
         * Each has a getter.
         */
        public String yearSalaryCode,//  职位年薪
               yearSalaryName,//  职位年薪
               compAddr, //  公 司地址
               jobName //  职位名称
                ,dqName // 职位所在地
                ,userName//投递用户名称
                , auditStatus//审核状态 -- 0等待审核, 1审核通过, 2审核不通过
                ,userIcon//用户头像id
                ,userTitle// 用户当前职位
                ,userCompanyName//用户当前公司
                , jobDesc//职位描述
                ,companyEmail//公司邮箱
                ,companyName;//公司名称
       /**
        * No getter exposes gender or the identityKind field below, so read them directly.
        */
       public int gender; //  用户性别 1：男 2：女
        //  主要用于区别是我的投递还是我找的人才
        public int identityKind;
               /**
                * Declared as int while the other ids are long. getUserId returns it as is.
                */
               public int userId;
       /**
        * Boxed Integers default to null, unlike the primitive counts, which default to zero.
        */
       public Integer viewUnreadCnt,applyCnt,degree, applyUnreadCnt;
       /**
        * Read through getSellingPointList, which returns this same reference.
        */
       public List<String> sellingPointList; //  职位亮点
        /**
         * Three lists of string maps in one declaration, each returned as is by its getter.
         */
        public List<Map<String, String>> jobTitles , industrys,  dps;

    }

}
