/*
 * Groups string constants into two nested holders: result codes that login callbacks are compared
 * against, and page addresses for the agreements and legal filings shown around the login screen.
 * Every value is a const val inside a companion object, so callers read it through the nested
 * class name, such as LoginConstant.LoginCode.QL_REQ_FAILED, without creating any instance.
 */
package com.calrero.onelogin.flutter_middleware_one_login

class LoginConstant {

    /**
     * 登录码
     */
    class LoginCode {

        /**
         * The codes are strings, not numbers, so callers must compare them with string equality.
         * QL_REQ_UNENABLE is a one-character code, while every other code here has six digits.
         */
        companion object {

            /**
             * 成功
             */
            const val QL_REQ_SUCESS = "600000"

            /**
             * 登录成功
             */
            const val QL_REQ_LOGIN_SUCCESS = "600001"

            /**
             * 失败
             */
            const val QL_REQ_FAILED = "600004"

            /**
             * 认证未启用
             */
            const val QL_REQ_UNENABLE = "1"

            /**
             * 切换其他登录方式
             */
            const val QL_REQ_SELECT_OTHER_WAY_LOGIN = "700001"

            /**
             * 退出登录
             */
            const val QL_REQ_LOGOUT = "700000"

            /**
             * 隐私协议勾选状态改变
             */
            const val QL_REQ_PRIVACY_CHECK_CHANGE = "700003"

        }

    }

    /**
     * 登录Url
     */
    class UrlConstant {

        /**
         * Most addresses share one page path and pick their document with the agreementType query
         * value, and only the first two also carry an mscid parameter. LAW_RECORD_ICP and
         * LAW_RECORD_110 point at other hosts.
         */
        companion object {

            private const val DOMAIN_LP_COM = "jobsite.example"

            /**
             * CALRERO_LICENSE and CALRERO_PRIVACY differ only in agreementType. AuthConfigFactory
             * passes them to setAppPrivacyOne and setAppPrivacyTwo.
             */
            const val CALRERO_LICENSE = "https://wow.jobsite.example/t1008237/index.html?mscid=Fb1dVVx_&agreementType=A0001"

            const val CALRERO_PRIVACY = "https://wow.jobsite.example/t1008237/index.html?mscid=Fb1dVVx_&agreementType=A0002"

            const val LAW_RECORD_ICP = "https://beian.miit.gov.cn/"

            const val LAW_RECORD_ICP_HE = "https://wow.jobsite.example/t1008237/index.html?agreementType=A0053"

            const val LAW_RECORD_HR = "https://wow.jobsite.example/t1008237/index.html?agreementType=A0054"

            const val LAW_RECORD_BUSINESS_LICENSE = "https://wow.jobsite.example/t1008237/index.html?agreementType=A0055"

            const val LAW_RECORD_REPORT = "https://wow.jobsite.example/t1008237/index.html?agreementType=A0056"

            const val LAW_RECORD_110 = "https://www.beian.gov.cn/portal/registerSystemInfo?recordcode=11010502035189"

            const val LAW_RECORD_ALGORITHM = "https://wow.jobsite.example/t1008237/index.html?agreementType=A0057"

        }

    }

}
