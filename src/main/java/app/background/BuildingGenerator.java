/*
 * Randomly assembles a BuildingBackground. Starting from FOGGY, it adds one storey per roll while
 * the style chain continues and the storey count stays below a limit scaled by difficulty and
 * capped at 9. It then picks an alignment. A building whose chain ended or that reached 9 storeys
 * gets a decor and possibly one side building, made by a recursive call with allowSide false so
 * the recursion goes at most one level deep.
 */
package app.background;

import app.game.GameScreen;
import com.dralevia.digdeep.utils.ProgressionMath;
import graphics.ColorConstants;

import java.util.Random;

import math.RandomUtils;

public class BuildingGenerator {

	public static BuildingBackground createBuilding(int difficulty, Random random, float originX, float originY, float scale, boolean allowSide) {
		BuildingBackground buildingBackground = new BuildingBackground(originX, originY, scale);
		buildingBackground.setAlpha(1f);

		buildingBackground.setColor(ColorConstants.BUILDING_TINT);

		int maxStoreys = 9;
		BuildingBackground.BuildingStyle currentStyle = BuildingBackground.BuildingStyle.FOGGY;
		int storeys = 0;

		double rnd = random.nextDouble();

		// the storey limit is evaluated again with each new roll
		while(currentStyle != null && !(storeys >= RandomUtils.clamp(
				ProgressionMath.scaledCurve(1, maxStoreys, difficulty, GameScreen.getContext().getGameData().getQuestsGroupDataList().e, 0.6f, rnd),
				1.0,
				(double)maxStoreys))){
			// The limit is recomputed from the current rnd, and the same rnd also picks the next
			// style, so a single roll drives both the limit and the transition.
			buildingBackground.addRandomLayer(currentStyle);
			currentStyle = nextStyle(currentStyle, rnd);
			rnd = random.nextDouble();
			storeys++;
		}

		// pick one of the alignment flags
		double alignmentRnd = random.nextDouble();
		if(alignmentRnd < 0.33){
			// The values 8, 1 and 16 are passed as given to BuildingBackground's alignment tests.
			buildingBackground.setAlignment(8);
		} else if (alignmentRnd < 0.66){
			buildingBackground.setAlignment(1);
		} else{
			buildingBackground.setAlignment(16);
		}

		// A building stopped by the scaled limit gets no decor here, so its hasDecor stays false
		// and draw puts a crane on it.
		if(currentStyle == null || storeys >= maxStoreys) {
			if (random.nextDouble() < 0.45) {
				buildingBackground.setDecor(BuildingBackground.DecorSize.BIG);
			} else {
				buildingBackground.setDecor(BuildingBackground.DecorSize.SMALL);
			}

			if(random.nextDouble() > 0.3 && allowSide) {

				// The side building is shifted left or right by 35% of unitWidth depending on the
				// last roll. Its difficulty is quartered with a minimum of 1, so difficulty 10
				// becomes 2.
				BuildingBackground side = createBuilding(Math.max(1, difficulty / 4), random, originX + (rnd > 0.5 ? -1 : 1) * buildingBackground.unitWidth * 0.35f, originY, scale, false);
				side.setAlignment(1);
				side.setColor(ColorConstants.DEFAULT);
				side.setAlpha(1f);
				buildingBackground.addSideBuilding(side);
			}
		}


		return buildingBackground;
	}

	/**
	 * Returns null only from NARROW with rnd >= 0.2, which ends the generation loop; for example,
	 * FOGGY with rnd 0.95 gives NARROW.
	 */
	private static BuildingBackground.BuildingStyle nextStyle(BuildingBackground.BuildingStyle currentStyle, double rnd) {
		BuildingBackground.BuildingStyle style = BuildingBackground.BuildingStyle.REGULAR;

		switch (currentStyle) {
			case REGULAR:{
				style =  rnd < 0.8 ? BuildingBackground.BuildingStyle.REGULAR : BuildingBackground.BuildingStyle.NARROW;
				break;
			}
			case FOGGY:{
				if(rnd < 0.5){
					style = BuildingBackground.BuildingStyle.REGULAR;
				} else {
					style = rnd < 0.9 ? BuildingBackground.BuildingStyle.FOGGY : BuildingBackground.BuildingStyle.NARROW;
				}
				break;
			}
			case NARROW:{
				style =  rnd < 0.2 ? BuildingBackground.BuildingStyle.NARROW : null;
				break;
			}
		}

		return style;
	}
}
