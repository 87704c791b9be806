/*
 * Response for a user's profile page as a viewer sees it. It holds identity, company and title;
 * counts of fans, posts, jobs, tags and visitors; tags, topics and background; and display flags.
 * BaseUserDto is the compact shape of each listed visitor.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.UserBackgroundDto;
import com.selvolia.mishu.model.UserTagDto;

import java.util.List;

public class MinePageResult extends ApiResponse {
    public MinePageDto data;

    /**
     * Both nested classes are non-static, so an instance of either needs an enclosing
     * MinePageResult.
     */
    public class BaseUserDto {
        public long userId;
        public String name;
        public String icon;
        public int identityKind;
        public String userKind;
        /**
         * Same company-id field as in MinePageDto, kept per visitor.
         */
        public long bvEcompId;
    }

    public class MinePageDto {
        public long bvEcompId;  //  被浏览者的公司id
        public String dqName;
        /**
         * Two flags declared on one line, each with its own trailing comment.
         */
        public boolean canCertifyTag,//  是否能够认证同事
                showColleagueCertify;//  是否显示认证同事按钮
        /**
         * Plain int code. A value outside 1 to 3 has no listed meaning.
         */
        public int feedsIsInPrivacy;  //  动态的隐私状态, 1=全部可见, 2=直属同事可见, 3=仅自己可见
        public int identityKind;
        public int cJobCount; //  被浏览者的职位总数
        public int tagsCnt;//  属性标签数量,默认为0
        /**
         * Kept as a String although the codes are digits, so compare it against "1" or "2" rather
         * than ints.
         */
        public String sexCode; //  被浏览者性别, 1=男, 2=女
        public String name; //  被浏览者的昵称
        public String mobile; // 被浏览者手机号
        public int degree;
        public int workYears;
        public String selfIntro; // 被浏览者自定义的个人简介
        public List<UserTagDto> tags;//返回给前台参照UserTagDto
        public int newVistorCnt; // 被浏览者24小时内新增浏览者数
        /**
         * Entries use the BaseUserDto shape nested above.
         */
        public List<BaseUserDto> vistors; // 浏览者列表
        public int fansCnt; // 粉丝数
        public int commonFriendCnt; // 共同关注人数
        public int feedsCnt; // 动态数
        public String feedsExtInfo; //扩展信息
        public String userSource;//  用户来源
        public int userSourceType; //  用户来源类型：1：猎聘用户   2：猎聘猎头   3：云聘用户
        public boolean sysAccount;//  是否是系统账号
        public String backgroundImg;
        public String photo; //  用户头像url
        /**
         * Reuses the topic entry type nested in UserTopicResult.
         */
        public List<UserTopicResult.UserTopic> topicDtos;
        public UserBackgroundDto userBackground;
        public String title;
        public String company; //  被浏览者的公司名,
        public int connectionRelationType; //  人脉关系 0 -- 互相关注，1 --- 已关注, 2 --- 未关注  3 --- 我的粉丝
        /**
         * Two flags declared on one line, each with its own trailing comment.
         */
        public boolean appUser, //  布尔值,true时显示已开通手机端标识，false时不显示
                participateAnniversary;//  true时显示已参加周年活动标识，false时不显示
    }

}
