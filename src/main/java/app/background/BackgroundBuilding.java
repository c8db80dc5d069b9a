/*
 * Builds and draws one background building as a vertical stack of section textures, all loaded
 * from the game's resources when it is constructed. A caller appends sections with addPart or
 * addRandomPart, then sets decor, alignment, tint and alpha before calling draw each frame. draw
 * renders the buildings added through addChild first, then the stack from the bottom up. It then
 * puts either a roof decoration or a crane on top and restores the batch colour. Each section is
 * `scale` tall, and its width comes from its region's aspect ratio; a section narrower than the
 * standard width is shifted sideways by the alignment.
 */
package app.background;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.digdeep.utils.RectCopy;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.Color;

import app.context.GameApp;

public class BackgroundBuilding {

    private final TextureRegion partOne;
    private final TextureRegion partTwo;
    private final TextureRegion partThree;
    private final TextureRegion partFive;
    private final TextureRegion partFour;

    private final TextureRegion decorTopOne;

    private final TextureRegion decorTopTwo;

    private final TextureRegion crane;

    public BackgroundBuilding(float x, float y, float scale) {
        partOne = GameApp.getInstance().getResources().getTextureRegion("game-background-building-part-one");
        partTwo = GameApp.getInstance().getResources().getTextureRegion("game-background-building-part-two");
        partThree = GameApp.getInstance().getResources().getTextureRegion("game-background-building-part-three");
        partFive = GameApp.getInstance().getResources().getTextureRegion("game-background-building-part-five");
        partFour = GameApp.getInstance().getResources().getTextureRegion("game-background-building-part-four");

        decorTopOne = GameApp.getInstance().getResources().getTextureRegion("game-background-building-decor-top-one");
        decorTopTwo = GameApp.getInstance().getResources().getTextureRegion("game-background-building-decor-top-two");

        crane = GameApp.getInstance().getResources().getTextureRegion("game-background-crane");

        partsByIndex.put(1, partOne);
        partsByIndex.put(2, partTwo);
        partsByIndex.put(3, partThree);
        partsByIndex.put(4, partFour);
        partsByIndex.put(5, partFive);

        tint = new Color();
        color = Color.WHITE;

        posX = x;
        posY = y;

        this.scale = scale;

        // Standard section width is the region's width-to-height ratio times scale; for example, a
        // 64×128 region at scale 100 gives 50. partWidthAlt uses the narrow section the same way,
        // and draw compares each section against these two widths.
        partWidth = partOne.getRegionWidth() * 1f / partOne.getRegionHeight() * scale;
        partWidthAlt = partFour.getRegionWidth() * 1f / partFour.getRegionHeight() * scale;

        parts = new Array<>();
        childrenBefore = new Array<>();
        childrenAfter = new Array<>();
    }
    /**
     * Field initializers run before the constructor body, so this map already exists when the
     * constructor fills keys 1 to 5. Key 4 maps to partFour and key 5 to partFive, whatever order
     * the fields are declared in.
     */
    private final IntMap<TextureRegion> partsByIndex = new IntMap<>();
    private int alignment = Align.left;

    protected final float partWidth;
    protected final float partWidthAlt;

    protected enum Variant {
        REGULAR,
        NARROW,
        FOGGY
    }

    private Array<TextureRegion> parts;
    private Array<BackgroundBuilding> childrenBefore;
    private Array<BackgroundBuilding> childrenAfter;

    /**
     * Each call appends one section, and sections stack upward in the order they are added. NARROW
     * always adds key 4 and FOGGY key 5. REGULAR picks key 1, 2 or 3 by thresholds on
     * randomNumber: 0.2 gives key 1, 0.5 gives key 2 and 0.9 gives key 3.
     */
    public void addPart (Variant variant, double randomNumber) {
        switch (variant) {
            case NARROW:
                parts.add(partsByIndex.get(4));
                break;
            case REGULAR:
                if (randomNumber < .33) {
                    parts.add(partsByIndex.get(1));
                } else if (randomNumber < .67) {
                    parts.add(partsByIndex.get(2));
                } else {
                    parts.add(partsByIndex.get(3));
                }
                break;
            case FOGGY:
                parts.add(partsByIndex.get(5));
                break;
        }
    }

    public void addRandomPart(Variant variant) {
        addPart(variant, Math.random());
    }

    private float posX;
    private float posY;
    private float scale;
    private float depth;
    private float scaledWidth;

    public void draw (Batch batch, float x, float y) {
        // remember the batch colour so it can be restored after drawing
        RectCopy.copyRect(tint, batch.getColor());

        for (BackgroundBuilding part : childrenBefore) {
            part.draw(batch, x, y);
        }

        // RGB comes from setTint and alpha from setAlpha. depth starts at zero, so unless setAlpha
        // is called the stack and its roof are drawn fully transparent.
        batch.setColor(color.r, color.g, color.b, depth);
        float offsetY = 0f;
        float alignmentOffset = 0f;
        float alternates = 0f;
        // Each section is drawn `scale` tall at the running offsetY, so the first section added
        // sits at the bottom. offsetY ends at the stack's total height, which is where the roof
        // items are placed.
        for (TextureRegion part : parts) {
            float w = part.getRegionWidth() * 1f / part.getRegionHeight() * this.scale;
            scaledWidth = w;
            // This is exact float equality, so only sections with the same aspect ratio as part
            // one take the unshifted path. For others, with partWidth 50 and partWidthAlt 30,
            // centre alignment shifts them by 10 and right alignment by 20. The last offset is
            // kept after the loop and reused for the decor; it stays 0 if no narrower section was
            // drawn.
            if (w == partWidth) {
                batch.draw(part, posX + x, posY + offsetY, scaledWidth, this.scale);
            } else {
                alternates++;

                if (Align.isCenterHorizontal(alignment)) {
                    alignmentOffset = (partWidth - partWidthAlt) / 2f;
                } else if (Align.isRight(alignment)) {
                    alignmentOffset = partWidth - partWidthAlt;
                } else if (Align.isLeft(alignment)) {
                    alignmentOffset = 0f;
                }
                batch.draw(part, posX + x + alignmentOffset, posY + offsetY, scaledWidth, this.scale);
            }
            offsetY += this.scale;
        }
        // The main decor is 30 wide with its height from its own aspect ratio. It sits 15 units in
        // from the stack's left edge plus the alignment shift, on top of the stack.
        if (hasDecor) {
            float decorAlpha = 30f;
            float decorRatio = decor.getRegionHeight() * 1f / decor.getRegionWidth();
            batch.draw(decor, posX + x + alignmentOffset + 15f, posY + offsetY, decorAlpha, decorAlpha * decorRatio);
            // This runs only when at least one section has the standard width. It adds a small
            // top-one decor 15 wide, lowered by one `scale` per narrower section, which is the top
            // of the wide sections when the narrower ones sit above them. Centre alignment draws
            // nothing here.
            if (alternates != parts.size) {
                decorRatio = decorTopOne.getRegionHeight() * 1f / decorTopOne.getRegionWidth();
                decorAlpha = 15f;
                if (Align.isLeft(alignment)) {
                    batch.draw(decorTopOne, posX + x + partWidth - partWidthAlt + 15f, posY + offsetY - alternates * this.scale, decorAlpha, decorAlpha * decorRatio);
                } else if (Align.isRight(alignment)) {
                    batch.draw(decorTopOne, posX + x + (partWidth - partWidthAlt - decorAlpha) / 2f, posY + offsetY - alternates * this.scale, decorAlpha, decorAlpha * decorRatio);
                }
            }
        } else {
            // With no decor a crane is drawn instead, 80% of the standard width and scaled about
            // its centre. A scaleX of -1 mirrors it for right and centre alignment.
            float craneRatio = crane.getRegionHeight() * 1f / crane.getRegionWidth();
            float width = partWidth * .8f;
            if (Align.isLeft(alignment)) {
                batch.draw(crane, posX + x + width / 5f, posY + offsetY, width / 2, craneRatio * width / 2f, width, craneRatio * width, 1f, 1f, 0f);
            } else if (Align.isRight(alignment)) {
                batch.draw(crane, posX + x + width / 5f, posY + offsetY, width / 2, craneRatio * width / 2f, width, craneRatio * width, -1f, 1f, 0f);
            } else {
                batch.draw(crane, posX + x, posY + offsetY, width / 2, craneRatio * width / 2f, width, craneRatio * width, -1f, 1f, 0f);
            }
        }

        // Restoring here means the buildings drawn after this one get the caller's colour, not
        // this building's tint and alpha.
        batch.setColor(tint);

        for (BackgroundBuilding part : childrenAfter) {
            part.draw(batch, x, y);
        }
    }

    /**
     * Children go into the list drawn before this building's own sections, so they appear behind
     * it.
     */
    protected void addChild (BackgroundBuilding building) {
        childrenBefore.add(building);
    }

    private TextureRegion decor;

    protected enum Size {
        BIG,
        SMALL,
        NONE
    }

    private boolean hasDecor;
    /**
     * BIG uses the top-two region and SMALL the top-one region. NONE only clears the flag, so draw
     * shows the crane. Until this is called hasDecor is false and the crane is drawn.
     */
    public void setDecor(Size decorSize) {
        switch (decorSize) {
            case BIG:
                hasDecor = true;
                decor = decorTopTwo;
                break;
            case SMALL:
                hasDecor = true;
                decor = decorTopOne;
                break;
            case NONE:
                hasDecor = false;
                break;
        }
    }
    /**
     * Returns the fixed standard section width, not the width of the last section drawn.
     */
    public float getWidth() {
        return partWidth;
    }
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    private final Color tint;
    private Color color;

    /**
     * Only the r, g and b of this colour are used, because draw takes alpha from setAlpha. The
     * reference is kept and read again on every draw.
     */
    public void setTint(Color color) {
        this.color = color;
    }
    public void setAlpha(float alpha) {
        depth = alpha;
    }
}
