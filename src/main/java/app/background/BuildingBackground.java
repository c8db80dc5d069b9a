/*
 * Builds one background building as a vertical stack of part images, one storey per layer, where
 * scale is both the storey height and the factor that turns a part's aspect ratio into a width.
 * Callers add layers by style and set decor, alignment, colour and alpha, then call draw. Draw
 * paints the side buildings first, then the tinted stack topped by either a decor piece or a
 * crane, then restores the batch colour, and paints the front buildings last so they overlap the
 * stack. The alignment value, tested through a_2, decides how parts narrower than a full unit and
 * the roof pieces are shifted horizontally.
 */
package app.background;

import app.game.GameScreen;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.r_2;
import com.dralevia.digdeep.utils.ValueCopier;
import graphics.ColorConstants;
import rendering.ImageRegion;
import rendering.RenderBatch;

public class BuildingBackground {
	private final ImageRegion buildingPartOne = GameScreen.getContext().getAssets().getRegion("game-background-building-part-one");
	private final ImageRegion buildingPartTwo = GameScreen.getContext().getAssets().getRegion("game-background-building-part-two");
	private final ImageRegion buildingPartThree = GameScreen.getContext().getAssets().getRegion("game-background-building-part-three");
	private final ImageRegion buildingPartFive = GameScreen.getContext().getAssets().getRegion("game-background-building-part-five");
	private final ImageRegion buildingPartFour = GameScreen.getContext().getAssets().getRegion("game-background-building-part-four");
	private final ImageRegion decorTopOne = GameScreen.getContext().getAssets().getRegion("game-background-building-decor-top-one");
	private final ImageRegion decorTopTwo = GameScreen.getContext().getAssets().getRegion("game-background-building-decor-top-two");
	private final ImageRegion crane = GameScreen.getContext().getAssets().getRegion("game-background-crane");


	/**
	 * Keys 1 to 5 are filled in the constructor, and addLayerForStyle reads only these keys.
	 */
	private final r_2<ImageRegion> partsByIndex = new r_2<>();

	/**
	 * Width of a storey that has part one's aspect ratio at this scale; for example, a 100x50
	 * region at scale 20 gives 2 * 20 = 40. narrowWidth does the same for part four.
	 */
	protected final float unitWidth;
	protected final float narrowWidth;
	/**
	 * Overwritten for each layer during draw, so it holds no meaning between calls.
	 */
	private float currentWidth;

	private float originX;
	private float originY;

	private boolean hasDecor;
	private ImageRegion currentDecor;

	/**
	 * Receives the batch colour at the start of draw so that colour can be put back after the
	 * tinted stack.
	 */
	private final ColorConstants baseColor = new ColorConstants();
	private ColorConstants color = ColorConstants.DEFAULT;
	private float scale;

	private int alignment = 8;
	private b_2<ImageRegion> layers;
	private b_2<BuildingBackground> sideBuildings;
	private b_2<BuildingBackground> frontBuildings;
	/**
	 * Stays 0 until setAlpha is called, and draw uses it as the alpha for every layer of the
	 * stack.
	 */
	private float alpha;


	public BuildingBackground (float originX, float originY, float scale) {
		partsByIndex.n(1, buildingPartOne);
		partsByIndex.n(2, buildingPartTwo);
		partsByIndex.n(3, buildingPartThree);
		partsByIndex.n(4, buildingPartFour);
		partsByIndex.n(5, buildingPartFive);

		this.originX = originX;
		this.originY = originY;
		this.scale = scale;

		// Calculating the "unit" sizes that can be used as ratio and layering helper
		this.unitWidth = (buildingPartOne.getWidth() * 1.0F / buildingPartOne.getHeight()) * scale;
		this.narrowWidth = (buildingPartFour.getWidth() * 1.0F / buildingPartFour.getHeight()) * scale;

		this.layers = new b_2<>();
		this.sideBuildings = new b_2<>();
		this.frontBuildings = new b_2<>();
	}

	public void addLayerForStyle (BuildingStyle style, double chance) {
		switch (style) {
			case REGULAR: {
				// Chance is expected in [0, 1), so the regular parts split into roughly thirds;
				// for example, 0.5 selects part two.
				if (chance < 0.33) {
					layers.a(partsByIndex.get(1));
				} else if (chance < 0.67) {
					layers.a(partsByIndex.get(2));
				} else {
					layers.a(partsByIndex.get(3));
				}
				break;
			}
			case NARROW: {
				layers.a(partsByIndex.get(4));
				break;
			}
			case FOGGY: {
				layers.a(partsByIndex.get(5));
				break;
			}
		}
	}

	public void draw (RenderBatch batch, float x, float y) {
		float currentOffset = 0f;

		// Counts the layers whose width differs from unitWidth, and the top-decor test later uses
		// this count.
		float numElements = 0;
		// Keeps the offset of the last non-unit layer, and the decor x position reuses it.
		float specialPosX = 0f;
		float aspect;

		// Taken before any setColor call on the batch, so it is the colour that callers had set.
		ValueCopier.copy(baseColor, batch.getColor());

		// first let's render additional things
		// side buildings
		for (BuildingBackground sideBuilding : sideBuildings) {
			sideBuilding.draw(batch, x, y);
		}

		// backlayer
		{
			batch.setColor(color.red, color.green, color.blue, alpha);

			for (ImageRegion layer : layers) {
				aspect = layer.getWidth() * 1.0F / layer.getHeight();
				currentWidth = scale * aspect;
				// Exact float comparison: layers with part one's aspect ratio are drawn flush at
				// originX + x, and all others are shifted by the alignment offset.
				if (currentWidth == unitWidth) {
					batch.draw(layer, originX + x, originY + currentOffset, currentWidth, scale);
				} else {
					numElements++;

					if (a_2.a(alignment)) {
						// Centres a narrow part; with unitWidth 40 and narrowWidth 24 the shift is
						// (40 - 24) / 2 = 8.
						specialPosX = (unitWidth - narrowWidth) / 2;
					} else if (a_2.c(alignment)) {
						specialPosX = (unitWidth - narrowWidth);
					} else if (a_2.b(alignment)) {
						specialPosX = 0;
					}

					batch.draw(layer, originX + x + specialPosX, originY + currentOffset, currentWidth, scale);
				}

				// Each storey is scale tall, so after n layers currentOffset is n * scale, which
				// is the top of the stack.
				currentOffset = currentOffset + scale;
			}

			if (hasDecor) {
				aspect = currentDecor.getHeight() * 1.0F / currentDecor.getWidth();
				// The decor is 30 units wide, shifted 15 to the right, and its height keeps the
				// region's aspect ratio.
				batch.draw(currentDecor, originX + x + specialPosX + 0.5F * 30, originY + currentOffset, 30, 30 * aspect);
				// The extra small piece is drawn only when the stack mixes unit-width and other
				// layers; subtracting numElements * scale places it that many storeys below the
				// top.
				if (numElements > 0 && numElements != layers.e) {
					aspect = decorTopOne.getHeight() * 1.0F / decorTopOne.getWidth();

					if (a_2.b(alignment)) {
						batch.draw(decorTopOne, originX + x + unitWidth - narrowWidth + 15, originY + currentOffset - numElements * scale, 15, 15 * aspect);
					} else if (a_2.c(alignment)) {
						batch.draw(decorTopOne, originX + x + (unitWidth - narrowWidth - 15) / 2, originY + currentOffset - numElements * scale, 15, 15 * aspect);
					}

				}
			} else {
				aspect = crane.getHeight() * 1.0F / crane.getWidth();
				// A crane is drawn only when there is no decor, and it is 80% of unitWidth wide.
				// The three branches differ only in x position and in the sign of the seventh
				// argument.
				float craneWidth = 0.8f * unitWidth;

				if (a_2.b(alignment)) {
					batch.draw(crane, originX + x + craneWidth / 5f, originY + currentOffset, craneWidth / 2f, craneWidth * aspect / 2f, craneWidth, craneWidth * aspect, 1, 1, 0);
				} else if (a_2.c(alignment)) {
					batch.draw(crane, originX + x + craneWidth / 5f, originY + currentOffset, craneWidth / 2f, craneWidth * aspect / 2f, craneWidth, craneWidth * aspect, -1, 1, 0);
				} else {
					batch.draw(crane, originX + x, originY + currentOffset, craneWidth / 2f, craneWidth * aspect / 2f, craneWidth, craneWidth * aspect, -1, 1, 0);
				}
			}
		}
		// Without this reset, the tint and alpha would carry over to the front buildings and to
		// any later drawing on the batch.
		batch.setColor(baseColor);

		// front buildings
		for (BuildingBackground frontBuilding : frontBuildings) {
			frontBuilding.draw(batch, x, y);
		}
	}

	/**
	 * NONE clears only the flag and leaves currentDecor as it was.
	 */
	public void setDecor (DecorSize decorSize) {
		switch (decorSize) {
			case BIG: {
				hasDecor = true;
				currentDecor = decorTopTwo;
				break;
			}
			case SMALL: {
				currentDecor = decorTopOne;
				hasDecor = true;
				break;
			}
			case NONE: {
				hasDecor = false;
				break;
			}
		}
	}

	public void addRandomLayer (BuildingStyle style) {
		addLayerForStyle(style, Math.random());
	}

	/**
	 * Side buildings are drawn before this stack, so they appear behind it.
	 */
	protected void addSideBuilding (BuildingBackground buildingBackground) {
		sideBuildings.a(buildingBackground);
	}

	/**
	 * Returns the unit width, not the width of the widest layer that was added.
	 */
	public float getWidth () {
		return unitWidth;
	}

	public void setAlignment (int alignment) {
		this.alignment = alignment;
	}

	public void setColor (ColorConstants color) {
		this.color = color;
	}

	public void setAlpha (float alpha) {
		this.alpha = alpha;
	}

	protected enum DecorSize {
		BIG,
		SMALL,
		NONE

	}

	protected enum BuildingStyle {
		REGULAR,
		NARROW,
		FOGGY

	}

}
