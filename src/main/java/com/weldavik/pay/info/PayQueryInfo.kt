/*
 * Two nullable strings, one per product kind, both null until assigned.
 */
package com.weldavik.pay.info

/**
 * Google 历史订单查询结果：应用内商品与订阅的已购信息（JSON 数组文本，无则为空）
 */
class PayQueryInfo {
    var inApp: String? = null
    var subs: String? = null
}
