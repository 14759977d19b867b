/*
 * Bean for the payment-related values of one order: prepay_id, package_value, nonceStr, signType,
 * paySign, timeStamp, appId, mchid, order_sn and a numeric order_id. Most string getters pass
 * through the inherited optString, but getNonceStr and getPackage_value return their fields raw.
 */
package com.hn.qingnai.engtiy;

public class OrderInfo extends BaseBean {

    private String prepay_id;
    private String package_value;
    private String nonceStr;
    private String signType;
    private String paySign;
    private String order_sn;
    private String timeStamp;
    private String appId;
    private String mchid;
    /**
     * Primitive int, so it reads 0 until setOrder_id is called.
     */
    private int order_id;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getAppId() {
        return optString(appId);
    }

    public String getTimeStamp() {
        return optString(timeStamp);
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    /**
     * getPackage_value/setPackage_value and getPackageValue/setPackageValue read and write the
     * same package_value field; this pair passes the value through untouched, so it can return
     * null.
     */
    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public String getMchid() {
        return optString(mchid);
    }

    public String getPrepay_id() {
        return optString(prepay_id);
    }

    /**
     * Reads the same field as getPackage_value but hands it to optString with a fixed string as
     * the fallback argument, so the two getters may return different results when the field is
     * unset.
     */
    public String getPackageValue() {
        return optString(package_value, "Sign=WXPay");
    }

    public String getSignType() {
        return optString(signType);
    }

    public String getPaySign() {
        return optString(paySign);
    }

    public String getOrder_sn() {
        return optString(order_sn);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public void setPackageValue(String package_value) {
        this.package_value = package_value;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
