/*
 * Immutable payment request handed to WeltaNiaChannel.pay: an order number and a price in fen,
 * both kept as strings exactly as given.
 */
package com.weltania.android.bean;

public class WeltaNiaPay {
    private final String orderNum, productPrice;

    /** productPrice: in fen */
    public WeltaNiaPay(String orderNum, String productPrice) {
        this.orderNum = orderNum;
        this.productPrice = productPrice;
    }

    public String getOrderNum() { return orderNum; }

    public String getProductPrice() { return productPrice; }
}
