/*
 * Holds an order record as plain mutable state: an order number, a last-order flag, a zero-order
 * string and a nested request block that carries the detailed order fields, a redirect URL and a
 * type string. Nothing here validates, converts or links values; each getter returns its stored
 * field and each setter overwrites it. Detail is reached by walking OrderInfo, then getReqDate,
 * then getOrder, and either link may be null because reqDate and order start null and change only
 * through their setters.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

public class OrderInfo extends BaseBean {
    /**
     * Separate from the orderSn inside ReqDateBean.OrderBean; no code here keeps the two equal, so
     * a caller that reads both must set both itself.
     */
    private String orderSn;
    /**
     * Null until setReqDate is called, so callers must check it before reading
     * getReqDate().getOrder().
     */
    private ReqDateBean reqDate;
    /**
     * Read by both isIsLastOrder and isLastOrder and written by both setIsLastOrder and
     * setLastOrder, so each pair sees the other's changes; defaults to false.
     */
    private boolean isLastOrder;
    /**
     * Starts as the empty string rather than null, so getZeroOrder returns an empty string on a
     * fresh object until a setter stores another value, which may itself be null.
     */
    private String zeroOrder = "";

    public String getOrderSn() {
        return orderSn;
    }

    public ReqDateBean getReqDate() {
        return reqDate;
    }

    public String getZeroOrder() {
        return zeroOrder;
    }

    /**
     * Gives the same result as isLastOrder below; both accessor names read the single isLastOrder
     * field.
     */
    public boolean isIsLastOrder() {
        return isLastOrder;
    }

    public boolean isLastOrder()
    {
        return isLastOrder;
    }

    public void setIsLastOrder(boolean isLastOrder) {
        this.isLastOrder = isLastOrder;
    }

    /**
     * Writes the same field as setIsLastOrder, so whichever of the two is called last wins.
     */
    public void setLastOrder(boolean isLastOrder) {
        this.isLastOrder = isLastOrder;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setReqDate(ReqDateBean reqDate) {
        this.reqDate = reqDate;
    }

    public void setZeroOrder(String zeroOrder) {
        this.zeroOrder = zeroOrder;
    }

    /**
     * Static nested class, so it can be built without an OrderInfo instance; unlike the outer
     * class it does not extend BaseBean.
     */
    public static class ReqDateBean {
        /**
         * Null until setOrder is called; the detailed order values exist only through this
         * reference.
         */
        private OrderBean order;
        private String redirectUrl;
        private String type;

        public OrderBean getOrder() {
            return order;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getType() {
            return type;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Flat holder of order detail fields, all strings except payAmount and totalAmount, which
         * are doubles defaulting to 0.0, so an unset amount cannot be told apart from a zero one.
         */
        public static class OrderBean {
            private String authType;//类型
            private String bisCode;// 商户号
            private String channel;//来源
            private String closeTime;//关闭时间
            private String couponInfo;//优惠码
            private String currency;// 币种
            private String discountAmt;// 折扣金额
            private String everyAmount;// 每次扣款
            /**
             * isRenew and isTrial are kept as strings, not booleans, and nothing in this class
             * parses or checks their content.
             */
            private String isRenew;//是否自动续订
            private String isTrial;//是否是试用
            private String notifyStatus;// 通知状态
            private String ordStatus;//订单状态
            private String orderSn;// 支付的订单号
            /**
             * The amount is held twice with no link between the copies: this double and the
             * payAmountFen string below; setting one leaves the other unchanged.
             */
            private double payAmount;//支付金额
            private String payAmountFen;
            private String payType;// 支付方式
            private String platform;// 平台
            private String productId;
            private String productName;//产品名称
            private String purchaserId;//购买人id
            private String requestTime;//请求时间
            private String source;// 来源
            /**
             * Stored independently of payAmount and discountAmt; this class computes no relation
             * between them.
             */
            private double totalAmount;//订单总额

            public String getAuthType() {
                return authType;
            }

            public String getBisCode() {
                return bisCode;
            }

            public String getChannel() {
                return channel;
            }

            public String getCloseTime() {
                return closeTime;
            }

            public String getCouponInfo() {
                return couponInfo;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDiscountAmt() {
                return discountAmt;
            }

            public String getEveryAmount() {
                return everyAmount;
            }

            public String getIsRenew() {
                return isRenew;
            }

            public String getIsTrial() {
                return isTrial;
            }

            public String getNotifyStatus() {
                return notifyStatus;
            }

            public String getOrdStatus() {
                return ordStatus;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public double getPayAmount() {
                return payAmount;
            }

            public String getPayAmountFen() {
                return payAmountFen;
            }
            public String getPayType() {
                return payType;
            }

            public String getPlatform() {
                return platform;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getPurchaserId() {
                return purchaserId;
            }

            public String getRequestTime() {
                return requestTime;
            }

            public String getSource() {
                return source;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public void setAuthType(String authType) {
                this.authType = authType;
            }

            public void setBisCode(String bisCode) {
                this.bisCode = bisCode;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public void setCloseTime(String closeTime) {
                this.closeTime = closeTime;
            }

            public void setCouponInfo(String couponInfo) {
                this.couponInfo = couponInfo;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setDiscountAmt(String discountAmt) {
                this.discountAmt = discountAmt;
            }

            public void setEveryAmount(String everyAmount) {
                this.everyAmount = everyAmount;
            }

            public void setIsRenew(String isRenew) {
                this.isRenew = isRenew;
            }

            public void setIsTrial(String isTrial) {
                this.isTrial = isTrial;
            }

            public void setNotifyStatus(String notifyStatus) {
                this.notifyStatus = notifyStatus;
            }

            public void setOrdStatus(String ordStatus) {
                this.ordStatus = ordStatus;
            }

            public void setOrderSn(String orderSn) {
                this.orderSn = orderSn;
            }

            /**
             * Stores any double as given, with no range check.
             */
            public void setPayAmount(double payAmount) {
                this.payAmount = payAmount;
            }

            /**
             * Takes a string although payAmount is numeric, and does not touch payAmount; callers
             * keeping both in step must call both setters.
             */
            public void setPayAmountFen(String payAmountFen) {
                this.payAmountFen = payAmountFen;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public void setPlatform(String platform) {
                this.platform = platform;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setPurchaserId(String purchaserId) {
                this.purchaserId = purchaserId;
            }

            public void setRequestTime(String requestTime) {
                this.requestTime = requestTime;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setTotalAmount(double totalAmount) {
                this.totalAmount = totalAmount;
            }
        }
    }
}
