/*
 * Lists the shop tag kinds, each tied to the localization key of its label text, which getTextKey
 * returns.
 */
package com.dralevia.digdeep.ui.widgets.shop;

import app.locale.LocalizationKey;

public enum ShopTag {

    BEST_VALUE(LocalizationKey.SHOP_TAG_BEST_VALUE),
    POPULAR(LocalizationKey.SHOP_TAG_POPULAR),
    SALE(LocalizationKey.SHOP_TAG_SALE);

    private final LocalizationKey textKey;

    ShopTag(LocalizationKey textKey) {
        this.textKey = textKey;
    }

    public LocalizationKey getTextKey() {
        return textKey;
    }
}
