/*
 * Carries one payment order from the game as plain fields with getters and setters; the tests fill
 * it and hand it to ThirdPay.
 */
package com.fenvelix.gaple.bean;

//游戏传来的订单
public class PayVObaen {

    /**
     * Picks the payment path: PayTest expects 5 to start Google Play billing and 3 to start no
     * billing.
     */
    private int paymentRootType;
    /**
     * Becomes the billing SKU and the productId of the web payment URL.
     */
    private String productId;
    /**
     * Kept as text, such as "0.99", and sent as money and inside ItemGaple, as in "1_0.99".
     */
    private String productMoney;
    private String paymentWebType;
    private String uid;
    private String orderID;
    /**
     * Number of the Lua callback that gets the payment result; with 7 the game receives "Lua 7
     * ...".
     */
    private int callBackType;

    public int getPaymentRootType() {
        return paymentRootType;
    }

    public void setPaymentRootType(int paymentRootType) {
        this.paymentRootType = paymentRootType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(String productMoney) {
        this.productMoney = productMoney;
    }

    public String getPaymentWebType() {
        return paymentWebType;
    }

    public void setPaymentWebType(String paymentWebType) {
        this.paymentWebType = paymentWebType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }
}
