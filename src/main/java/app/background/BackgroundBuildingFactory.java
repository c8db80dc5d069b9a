/*
 * Generates a randomised BackgroundBuilding. A small state machine over section variants, starting
 * at FOGGY, picks the sections. A part limit based on the level caps their number. Then come a
 * random alignment, optional roof decor and possibly one child building drawn behind. Apart from
 * the regular-section pick inside addRandomPart, which uses Math.random(), every choice draws on
 * the given Random. Recursion stops after one level because the child is created with makeChild
 * false.
 */
package app.background;

import com.dralevia.digdeep.utils.GrowthUtils;

import java.util.Random;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

import app.context.GameApp;

public class BackgroundBuildingFactory {
    public static BackgroundBuilding create(int level, Random random, float posX, float posY, float scale, boolean makeChild) {
        BackgroundBuilding result = new BackgroundBuilding(posX, posY, scale);

        float depth = 1f;
        result.setAlpha(depth);
        result.setTint(Color.LIGHT_GRAY);

        BackgroundBuilding.Variant variant = BackgroundBuilding.Variant.FOGGY;
        double randInt = random.nextDouble();
        int partsAdded = 0;
        // the part limit is evaluated again with each new random value
        while (variant != null && !(partsAdded >= MathUtils.clamp(GrowthUtils.scaledValue(1, 9, level, GameApp.getInstance().getGameData().getQuestsGroupDataList().size, .6f, randInt), 1.0, 9.0))) {
            result.addRandomPart(variant);
            variant = nextVariant(variant, randInt);
            randInt = random.nextDouble();
            partsAdded++;
        }

        double alignmentRandom = random.nextDouble();
        if (alignmentRandom < .33) {
            result.setAlignment(Align.left);
        } else if (alignmentRandom < .66){
            result.setAlignment(Align.center);
        } else  {
            result.setAlignment(Align.right);
        }


        // Decor is set only when the chain ended by itself after a NARROW section or reached nine
        // sections. Otherwise hasDecor stays false and the building draws a crane. For example,
        // FOGGY, REGULAR, NARROW followed by a roll of 0.5 gives null, so it gets decor.
        if (variant == null || partsAdded >= 9) {
            if (random.nextDouble() < .45) {
                result.setDecor(BackgroundBuilding.Size.BIG);
            } else {
                result.setDecor(BackgroundBuilding.Size.SMALL);
            }

            // There is a 70% chance of a child when one is allowed. The last random value above .5
            // shifts it left, otherwise right, by 35% of the parent's width. Its level is a
            // quarter of the parent's, at least 1, so level 10 gives 2.
            if (random.nextDouble() > .3 && makeChild) {
                int offset = 1;
                if (randInt > .5) {
                    offset = -1;
                }
                BackgroundBuilding child = create(Math.max(1, level / 4), random, posX + offset * result.getWidth() * .35f, posY, scale, false);

                child.setAlignment(Align.center);

                child.setTint(Color.WHITE);
                child.setAlpha(1f);

                result.addChild(child);
            }
        }

        return result;
    }

    /**
     * REGULAR stays REGULAR 80% of the time, otherwise it becomes NARROW. NARROW repeats 20% of
     * the time, otherwise it returns null, which ends the chain. FOGGY becomes REGULAR 50%, stays
     * FOGGY 40% and becomes NARROW 10% of the time. So a chain can only end by itself after a
     * NARROW section.
     */
    private static BackgroundBuilding.Variant nextVariant(BackgroundBuilding.Variant variant, double randomNumber) {
        BackgroundBuilding.Variant result = BackgroundBuilding.Variant.REGULAR;
        switch (variant) {
            case REGULAR:
                if (randomNumber < .8) {
                    result = BackgroundBuilding.Variant.REGULAR;
                } else {
                    result = BackgroundBuilding.Variant.NARROW;
                }
                break;
            case NARROW:
                if (randomNumber < .2) {
                    result = BackgroundBuilding.Variant.NARROW;
                } else {
                    result = null;
                }
                break;
            case FOGGY:
                if (randomNumber < .5) {
                    result = BackgroundBuilding.Variant.REGULAR;
                } else if (randomNumber < .9){
                    result = BackgroundBuilding.Variant.FOGGY;
                } else {
                    result = BackgroundBuilding.Variant.NARROW;
                }
                break;
        }

        return result;
    }
}
