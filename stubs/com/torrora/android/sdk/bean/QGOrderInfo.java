package com.torrora.android.sdk.bean;

/**
 * Stand-in for the sign-in and billing SDK's order: keeps what it is given.
 */
public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    private double amount;
    private String suggestCurrency;
    private String goodsId;
    private String extrasParams;
    private String callbackURL;

    public void setOrderSubject(String orderSubject) { this.orderSubject = orderSubject; }
    public void setProductOrderId(String productOrderId) { this.productOrderId = productOrderId; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setSuggestCurrency(String suggestCurrency) { this.suggestCurrency = suggestCurrency; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
    public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }
    public String getExtrasParams() { return extrasParams; }

    @Override
    public String toString() {
        return "QGOrderInfo{orderSubject=" + orderSubject + ", productOrderId=" + productOrderId
                + ", amount=" + amount + ", suggestCurrency=" + suggestCurrency + ", goodsId=" + goodsId
                + ", extrasParams=" + extrasParams + ", callbackURL=" + callbackURL + "}";
    }
}
