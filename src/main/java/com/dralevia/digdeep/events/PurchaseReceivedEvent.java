/*
 * Event carrying a product id and an origin type, both plain strings stored as set, with no
 * analytics mapping.
 */
package com.dralevia.digdeep.events;

public class PurchaseReceivedEvent extends Event {

    private String productID;

    private String originType;

    public String getOriginType() {
        return originType;
    }

    public String getProductID() {
        return productID;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }
}
