/*
 * Maps the running app's name and build flavor to the web address of each agreement page: the
 * privacy policy, the user terms, the membership payment terms and the membership exchange code
 * page. Each method reads the app name from the given BaseActivity, and the flavor without it. In
 * the first three methods, only the listed app name with the "huawei" flavor gets its own page,
 * and any other name or flavor gets the shared default.
 */
package com.caldefen.xchfs.utils

import com.caldefen.xchfs.base.BaseActivity

/*
*<pre>
* ================== 更新内容 ==================
* descreption:隐私相关类
* ==============================================
*</pre>
*/
object AgreementUtil {

    /**
     * 获取隐私政策协议
     */
    fun getPrivate(activity : BaseActivity):String{
        return when(APKVersionCodeUtils.getAppName(activity)){
            "相册恢复数据管理大师-相册恢复"->{
                // For example, the listed name with flavor "huawei" gives phuawei1.html, while any
                // other flavor gives pvivo1.html, the same result as an unlisted name.
                when(APKVersionCodeUtils.getFlavor()){
                    "huawei"-> "https://agreements.example/static/201/phuawei1.html"
                    else->{
                        "https://agreements.example/static/201/pvivo1.html"
                    }
                }
            }
            else->{"https://agreements.example/static/201/pvivo1.html"}
        }
    }

    /**
     * 获取用户协议
     */
    fun getClause(activity : BaseActivity):String{
        return when(APKVersionCodeUtils.getAppName(activity)){
            "相册恢复数据管理大师-相册恢复"->{
                when(APKVersionCodeUtils.getFlavor()){
                    "huawei"-> "https://agreements.example/static/201/phuawei2.html"
                    else->{
                        "https://agreements.example/static/201/pvivo2.html"
                    }
                }
            }
            else->{
                "https://agreements.example/static/201/pvivo2.html"
            }
        }
    }

    /**
     * 获取会员充值服务协议
     */
    fun getVipAgreement(activity : BaseActivity):String{
        return when(APKVersionCodeUtils.getAppName(activity)){
            "相册恢复数据管理大师-相册恢复"->{
                // Here "huawei" maps to pbapp2.html and every other flavor to pbapp1.html.
                when(APKVersionCodeUtils.getFlavor()){
                    "huawei"-> "https://agreements.example/static/201/pbapp2.html"
                    else->{
                        "https://agreements.example/static/201/pbapp1.html"
                    }
                }
            }
            else->{
                "https://agreements.example/static/201/pbapp1.html"
            }
        }
    }

    /**
     * 会员兑换码获取
     */
    fun getVipExchangeCode(activity : BaseActivity):String{
        // Both branches return the same address, so the app name does not change the result.
        return when(APKVersionCodeUtils.getAppName(activity)){
            "相册恢复数据管理大师-相册恢复"->{
                "https://backstage.example/static/7/poppo121111020.html"
            }
            else->{
                "https://backstage.example/static/7/poppo121111020.html"
            }
        }
    }
}
