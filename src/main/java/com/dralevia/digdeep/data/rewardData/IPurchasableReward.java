/*
 * Accessors for a reward's SKU string and its price in US dollars.
 */
package com.dralevia.digdeep.data.rewardData;

public interface IPurchasableReward {
    void setSku(String sku);
    void setUsdPrice(float usdPrice);
    String getSku();
    float getUsdPrice();
}
