/*
 * Holds one currency's icon name, currency type and shop pack name, along with a pool of icon
 * images built from that icon name.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.digdeep.utils.FontFactory;

import currency.CurrencyType;

public class CurrencyInfo {

    private final Pool<Image> iconPool;
    private final String iconName;
    private final CurrencyType currencyType;
    private final String shopPackName;

    public CurrencyInfo(String iconName, CurrencyType currencyType, String shopPackName) {
        this.iconName = iconName;
        // Images are built on demand. Freeing one back to the pool restores full alpha, stops its
        // actions and detaches it from its parent, so a reused icon starts from a clean state.
        this.iconPool = new Pool<Image>() {
            @Override
            protected void reset(Image object) {
                super.reset(object);
                object.getColor().a = 1f;
                object.clearActions();
                object.remove();
            }

            @Override
            protected Image newObject() {
                return createIcon(iconName);
            }
        };
        this.currencyType = currencyType;
        this.shopPackName = shopPackName;
    }

    private Image createIcon(String name) {
        Image image = new Image(FontFactory.getFont(name));
        // Icons are drawn with touch disabled, so they do not take input meant for widgets beneath
        // them.
        image.setTouchable(Touchable.disabled);
        return image;
    }

    public Pool<Image> getIconPool() {
        return iconPool;
    }

    public String getIconName() {
        return iconName;
    }

    public String getShopPackName() {
        return shopPackName;
    }

    public CurrencyType getCurrencyType() {
        return currencyType;
    }
}
