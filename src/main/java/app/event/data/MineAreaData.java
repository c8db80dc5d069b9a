/*
 * Describes one mine area read from JSON: its ordinal, id, unlock levels, mining speed, build
 * price, a list of segments with prices and material odds, and where and how it is drawn. The
 * constructor parses everything in one pass. The getters return the stored values, mostly the live
 * objects themselves.
 */
package app.event.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.digdeep.data.temporary.MaterialPriceData;

import com.badlogic.gdx.math.Vector2;

public class MineAreaData {




    private Array<Integer> requiredLevels = new Array<>();

    private Array<MineSegment> segments = new Array<>();

    private int ordinal;

    private String id;
    private String title;
    private float miningSpeed;

    private MaterialPriceData buildPrice;
    private String upgroundAnimation;
    private String underGroundRegion;

    private Vector2 position = new Vector2();

    public MineAreaData(JsonValue data) {
        ordinal = data.getInt("ordinal");
        id = data.getString("id");

        // Required levels are kept in JSON order.
        for (JsonValue requiredLevel : data.get("requiredLevels")) {
            requiredLevels.add(requiredLevel.asInt());
        }

        title = data.getString("title");

        miningSpeed = data.getFloat("miningSpeed");

        // "buildPrice" must be an object with a "material" id and an integer "amount".
        String materialId = data.get("buildPrice").getString("material");
        int amount = data.get("buildPrice").getInt("amount");

        buildPrice = new MaterialPriceData(materialId, amount);

        for (JsonValue segmentItem : data.get("segments")) {

            MineSegment segmentData = new MineSegment();

            // buildPrice is required for each segment, while initialPrice, finalPrice and
            // deployDuration fall back to 400, 30000 and 0 when missing.
            segmentData.buildPrice = segmentItem.getLong("buildPrice");
            segmentData.initialPrice = segmentItem.getLong("initialPrice", 400);
            segmentData.finalPrice = segmentItem.getLong("finalPrice", 30000);
            segmentData.deployDuration = segmentItem.getInt("deployDuration", 0);

            // materialProbabilities is an array of objects, and the entries of every object are
            // merged into one ordered map. For example, [{"a":0.5},{"b":0.5}] gives a=0.5 then
            // b=0.5, and a name repeated later overwrites the earlier value.
            for (JsonValue materialProbabilities : segmentItem.get("materialProbabilities")) {

                for (JsonValue probabilityTuple : materialProbabilities) {
                    segmentData.materialProbabilities.put(probabilityTuple.name, probabilityTuple.asFloat());
                }
            }

            segments.add(segmentData);
        }


        JsonValue render = data.get("rendering");

        upgroundAnimation = render.getString("upgroundAnimation");
        underGroundRegion = render.getString("underGroundRegion");

        JsonValue posData = render.get("position");

        // Position values are read as ints and stored in the float vector.
        position.set(posData.getInt("x"), posData.getInt("y"));
    }

    public MaterialPriceData getBuildPrice() {
        return buildPrice;
    }

    public String getId() {
        return id;
    }

    public float getMiningSpeed() {
        return miningSpeed;
    }

    public int getOrdinal() {
        return ordinal;
    }

    /**
     * Returns the internal vector, so a caller that modifies it moves the area.
     */
    public com.badlogic.gdx.math.Vector2 getPosition() {
        return position;
    }

    public Array<Integer> getRequiredLevels() {
        return requiredLevels;
    }

    /**
     * The index runs from 0 to getSegmentCount()-1; libGDX Array throws for an index past the end.
     */
    public MineSegment getSegment(int index) {
        return segments.get(index);
    }

    public int getSegmentCount() {
        return segments.size;
    }

    public String getUnderGroundRegion() {
        return underGroundRegion;
    }

    public String getUpgroundAnimation() {
        return upgroundAnimation;
    }

    /**
     * A non-static inner class, so each segment is bound to the MineAreaData that created it; its
     * public fields are filled directly by the constructor.
     */
    public class MineSegment {
        public long buildPrice;
        public int deployDuration;
        public long initialPrice;
        public long finalPrice;
        public OrderedMap<String, Float> materialProbabilities = new OrderedMap<>();
    }
}
