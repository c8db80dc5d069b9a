/*
 * Parses one mine's JSON: ordinal, id, required level, title, mining speed, optional tags, a list
 * of segments, and rendering data. Segments keep their JSON order, and getSegment(i) accepts i
 * from 0 to getSegmentsCount() - 1. "segments" and "rendering" are required; "tags" may be absent
 * or empty.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;

import com.badlogic.gdx.math.Vector2;

public class MineConfigData {

	private int ordinal;
	private String id;

	private int requiredLevel;
	private String title;

	private float miningSpeed;

	private String upgroundAnimation;
	private String underGroundRegion;

	private Vector2 renderingPosition = new Vector2();

	public Array<String> tags = new Array<>();

	private Array<SegmentData> segments = new Array<>();


	public MineConfigData (JsonValue mineConfigData) {
		ordinal = mineConfigData.getInt("ordinal");
		id = mineConfigData.getString("id");
		requiredLevel = mineConfigData.getInt("requiredLevel");
		title = mineConfigData.getString("title");
		miningSpeed = mineConfigData.getFloat("miningSpeed");

		if(mineConfigData.hasChild("tags")) {
			for(JsonValue tagEntry : mineConfigData.get("tags")) {
				tags.add(tagEntry.asString());
			}
		}

		// buildPrice is required, while missing upgrade prices default to 400 and 30000 and
		// deployDuration defaults to 0.
		for(JsonValue segmentData : mineConfigData.get("segments")) {
			SegmentData data = new SegmentData();
			data.buildPrice = segmentData.getLong("buildPrice");
			data.initialUpgradePrice = segmentData.getLong("initialPrice", 400);
			data.finalUpgradePrice = segmentData.getLong("finalPrice", 30000);
			data.deployDuration = segmentData.getInt("deployDuration", 0);
			// "materialProbabilities" is an array of objects that are flattened into one map, e.g.
			// [{"coal": 0.5}, {"iron": 0.3}] gives coal 0.5 and iron 0.3 in that order; a repeated
			// name overwrites the earlier value.
			for(JsonValue materialArray : segmentData.get("materialProbabilities")) {
				for(JsonValue materialEntry : materialArray) {
					data.materialProbabilities.put(materialEntry.name, materialEntry.asFloat());
				}
			}
			segments.add(data);
		}

		JsonValue renderingData = mineConfigData.get("rendering");
		upgroundAnimation = renderingData.getString("upgroundAnimation");
		underGroundRegion = renderingData.getString("underGroundRegion");

		JsonValue positionJson = renderingData.get("position");
		// Integer JSON coordinates are stored as floats in the vector.
		renderingPosition.set(positionJson.getInt("x"), positionJson.getInt("y"));
	}

	public String getId () {
		return id;
	}

	public float getMiningSpeed () {
		return miningSpeed;
	}

	public int getOrdinal () {
		return ordinal;
	}

	/**
	 * Returns the stored vector itself, so changing it moves the mine's rendering position.
	 */
	public Vector2 getRenderingPosition () {
		return renderingPosition;
	}

	public long getRequiredLevel () {
		return requiredLevel;
	}

	public SegmentData getSegment (int segment) {
		return segments.get(segment);
	}

	public int getSegmentsCount() {
		return segments.size;
	}

	public String getTitle () {
		return title;
	}

	public String getUnderGroundRegion () {
		return underGroundRegion;
	}

	public String getUpgroundAnimation () {
		return upgroundAnimation;
	}

	/**
	 * Inner class with public mutable fields, filled in directly by the MineConfigData
	 * constructor.
	 */
	public class SegmentData {
		public long buildPrice;
		public long initialUpgradePrice;
		public long finalUpgradePrice;
		public int deployDuration;

		public OrderedMap<String, Float> materialProbabilities = new OrderedMap<>();
	}
}
