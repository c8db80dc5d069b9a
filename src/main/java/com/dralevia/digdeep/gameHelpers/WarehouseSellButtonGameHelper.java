/*
 * Shows a bubble without the character beside the warehouse sell button, optionally after
 * selecting the material the player holds most of. Any touch-up on the game or the UI removes it.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

public class WarehouseSellButtonGameHelper extends AbstractGameHelper {
    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
    }

    public void execute (boolean shouldChooseBestItemToSell) {
        super.execute();

        if(shouldChooseBestItemToSell) {
            String toBeSelected = "coal";// selected when no material in the warehouse has a positive count
            // The strict comparison keeps the first of equal maxima in map iteration order. For
            // example, coal 3 and iron 5 select iron, with max ending at 5.
            int max = 0;
            ObjectIntMap<String> materials = GameApp.getInstance().getPlayerData().getWarehouse().getMaterials();
            for (ObjectIntMap.Entry<String> material : materials) {
                int value = material.value;
                if(value > max) {
                    toBeSelected = material.key;
                    max = value;
                }
            }

            // The selection is made before layout, so the seller widget reflects the chosen
            // material when the button's position is read.
            GameApp.getInstance().getMainMenu().getWarehousePage().selectMaterialItem(toBeSelected);
        }

        Actor sellButton = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton();

        // Layout runs before the sell button's stage position is read, so the bubble uses current
        // bounds.
        GameApp.getInstance().getMainMenu().layout();
        Vector2 pos = sellButton.localToStageCoordinates(new Vector2(0, 0));
        // The bubble is anchored at the sell button's left edge at half its height, aligned left.
        GameApp.getInstance().getGameHelperManager().showHelperWithoutCharacter(LocalizationKey.HELPER_SELL_FIRST, pos.x, pos.y + sellButton.getHeight()/2, Align.left, 8);
    }

    @EventHandler
    public void onGameTouchUp (GameTouchUpEvent event) {
        this.dispose();
    }

    @EventHandler
    public void onUITouchUp (UITouchUpEvent event) {
        this.dispose();
    }
}
