/*
 * Describes one purchasable membership product: its keys, state, name, app name and original and
 * current prices, all stored as Strings. The three constants hold display names for the monthly,
 * yearly and permanent tiers. Nothing in this class ties those constants to productName or checks
 * any field, so matching a product to a tier is left to callers.
 */
package com.teldetro.screenshot.king.loginAndVip.model;

public class VipGoodsModel {
    /**
     * 月度会员
     */
    public static final String MONTH_VIP = "月度会员";
    /**
     * 年度会员
     */
    public static final String YEAR_VIP = "年度会员";
    /**
     * 永久会员
     */
    public static final String FOREVER_VIP = "永久会员";

    private String productKey;

    private String key;

    /**
     * Free text with no fixed set of values here; unset it is null.
     */
    private String productState;

    private String productName;

    private String appName;

    /**
     * Both prices are plain text, so any sum, comparison or discount must parse them first and
     * handle null or non-numeric values.
     */
    private String productOriginalPrice;

    private String productPrice;

    public String getAppName() {
        return appName;
    }

    public String getKey() {
        return key;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductState() {
        return productState;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }
}
