/*
 * Holds a material's id, title, cost and tags; only the cost can change after construction,
 * through setCost. The tags array is kept as the same reference that was passed in.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;

public class MaterialData {

	private String id;
	private String title;
	private int cost;
	private Array<String> tags;


	public MaterialData(String id, String title, int cost, Array<String> tags) {
		this.id = id;
		this.title = title;
		this.cost = cost;
		this.tags = tags;
	}

	public int getCost() {
		return cost;
	}

	public String getId() {
		return id;
	}

	/**
	 * The key is derived from the id, not from the stored title.
	 */
	public LocalizationKey getKey () {
		return LocalizationKey.lookup(KeyPrefix.MATERIAL, getId());
	}

	public Array<String> getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}
}
