/*
 * Parses a purchasable offer from JSON: store and display fields plus a BundleData filled from the
 * "rewardBundle" object. Title and secondary text for display come from localization keys built
 * from the offer id.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.data.temporary.BundleData;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class OfferData {

	private String id;
	private String productID;
	private String title;
	private String price;
	private String mediaPack;
	private int valueSize;
	private int duration;
	private int level;
	private BundleData bundleData;
	private String secondaryText;


	/**
	 * Leaves every field null or zero, including bundleData, so getBundleData returns null for an
	 * offer built this way.
	 */
	public OfferData() {

	}


	/**
	 * All scalar keys read here lack defaults and must be present, and "rewardBundle" must exist
	 * because it is queried below without a null check.
	 */
	public OfferData (JsonValue data) {
		this.id = data.getString("id");
		this.productID = data.getString("productID");
		this.title = data.getString("title");
		this.price = data.getString("price");
		this.mediaPack = data.getString("mediaPack");
		this.valueSize = data.getInt("value");
		this.duration = data.getInt("duration");
		this.level = data.getInt("level");
		JsonValue rewards = data.get("rewardBundle");
		bundleData = new BundleData();

		// Only the raw JSON text is stored here; getSecondaryTextKey does not use it.
		if(data.has("secondary_text")) {
			secondaryText = data.getString("secondary_text");
		}

		if(data.has("value")) {
			bundleData.setValue(data.getInt("value"));
		}

		// Coins or crystals missing from the rewards leave the bundle's own initial values.
		if(rewards.has("coins")) {
			bundleData.setCoins(rewards.getInt("coins"));
		}
		if(rewards.has("crystals")) {
			bundleData.setCrystals(rewards.getInt("crystals"));
		}
		// hasChild also skips empty arrays.
		if(rewards.hasChild("masters")) {
			// Masters and chests are name-to-count objects, e.g. {"chest_gold": 2} adds two of
			// that chest.
			for(JsonValue masterEntry : rewards.get("masters")) {
				bundleData.addMaster(masterEntry.name(), masterEntry.asInt());
			}
		}
		if(rewards.hasChild("chests")) {
			for(JsonValue chestEntry : rewards.get("chests")) {
				bundleData.addChest(chestEntry.name(), chestEntry.asInt());
			}
		}
	}

	public BundleData getBundleData() {
		return bundleData;
	}

	public int getDuration() {
		return duration;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getMediaPack() {
		return mediaPack;
	}

	public String getPrice() {
		return price;
	}

	public String getProductID() {
		return productID;
	}

	public LocalizationKey getSecondaryTextKey () {
		// The key comes from the id with the EXTRA and TEXT variants, whether or not
		// "secondary_text" was present.
		return LocalizationKey.lookup(KeyPrefix.OFFER, id, TextVariant.EXTRA, TextVariant.TEXT);
	}

	public LocalizationKey getTitleKey () {
		return LocalizationKey.lookup(KeyPrefix.OFFER, id, TextVariant.TITLE);
	}

	public int getValueSize() {
		return valueSize;
	}
}
