/*
 * Holds the data shared by every skill and builds skills from XML. generateFor instantiates the
 * subclass named by the element's class attribute through libGDX reflection and then calls
 * configure. Subclasses extend configure by calling super first, and they implement canExecute and
 * execute. getValue scales the configured value by the master's level multiplier when one is
 * named.
 */
package com.dralevia.digdeep.masters.skills.abstracts;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.utils.Rarity;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public abstract class AbstractSkill {

	private int id;
	private int index;
	private boolean hidden;
	private Rarity rarity = Rarity.COMMON;
	private LocalizationKey shortKey;
	private LocalizationKey titleKey;
	private String statIcon;
	private String primaryFocus;

	protected Object[] textParams;
	protected float value;
	protected int level;
	private String masterMultiplierName;
	private int priorityOverride;

	/**
	 * Returns null, after printing the exception, when the class cannot be found or instantiated,
	 * so callers must handle a null skill.
	 */
	public static AbstractSkill generateFor(XmlReader.Element data) {
		String clazz = data.getAttribute("class");

		try {
			// clazz is relative to the skills package. For example, "X" resolves to
			// com.dralevia.digdeep.masters.skills.X.
			AbstractSkill skill = (AbstractSkill) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.digdeep.masters.skills." + clazz));
			skill.configure(data);
			return skill;
		} catch (ReflectionException e) {
			System.out.println(e);
		}

		return null;
	}

	protected void configure(XmlReader.Element data) {
		// The id is read as an attribute, and getInt throws when it is absent; the id also keys
		// the localization lookups below.
		id = data.getInt("id");

		if(data.hasChild("value")) {
			value = Float.parseFloat(data.getChildByName("value").getText());
		} else {
			value = 0;
		}

		if(data.hasChild("level")) {
			level = Integer.parseInt(data.getChildByName("level").getText());
		} else {
			level = 1;
		}


		if(data.hasChild("rarity")) {
			// The last rarity whose name matches wins; an unmatched name keeps the COMMON default.
			for (Rarity value : Rarity.values()) {
				if(value.getName().equals(data.getChildByName("rarity").getText())) {
					this.rarity = value;
				}
			}
		}

		shortKey = LocalizationKey.EMPTY;
		if(data.hasChild("shortKey")) {
			shortKey = LocalizationKey.valueOf(data.getChildByName("shortKey").getText());
		} else if(data.hasChild("shortText")) {
			shortKey = LocalizationKey.lookup(KeyPrefix.SKILL, id + "", TextVariant.SHORT, TextVariant.TEXT);
		}

		hidden = data.getBoolean("hidden", false);
		this.masterMultiplierName = data.getAttribute("masterMultiplier", null);
		priorityOverride = data.getInt("priorityOverride", 0);
		titleKey = LocalizationKey.lookup(KeyPrefix.SKILL, String.valueOf(id), TextVariant.TITLE);
		statIcon = "ui-refresh-icon";
		if(data.hasChild("statIcon")) {
			statIcon = data.getChildByName("statIcon").getText();
		}

		primaryFocus = "";
		if(data.hasChild("primaryFocus")) {
			primaryFocus = data.getChildByName("primaryFocus").getText();
		}

		// textParams[0] holds the raw configured value boxed as a Float, not the master-scaled
		// value from getValue.
		textParams = new Object[1];

		textParams[0] = value;
	}

	public abstract boolean canExecute(SkillManager skillManager, String masterId);

	public abstract void execute(SkillManager.SkillReporter reporter);

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public int getLevel() {
		return level;
	}

	public String getPrimaryFocus() {
		return primaryFocus;
	}

	public int getPriority() {
		return this.priorityOverride;
	}

	public Rarity getRarity() {
		return rarity;
	}

	/**
	 * Truncates toward zero, so a value of 12.7 gives 12.
	 */
	public int getSimpleValue() {
		return (int) value;
	}

	public LocalizationKey getSkillShortDescription() {
		return shortKey;
	}

	public LocalizationKey getSkillTitle() {
		return titleKey;
	}

	public String getStatIcon() {
		return statIcon;
	}

	public Object[] getTextParams() {
		return textParams;
	}

	/**
	 * With a multiplier name, this looks up the master's level entry, using index 0 when the
	 * player does not own the master. It converts value to multiplier form, scales it by the named
	 * multiplier and converts the result back to a percent. Without a multiplier name it returns
	 * the raw value.
	 */
	public float getValue(String masterId) {
		if(this.masterMultiplierName != null) {
			MasterData masterByID = GameApp.getInstance().getGameData().getMasterByID(masterId);
			MasterUserData userData = GameApp.getInstance().getPlayerData().getMasters().get(masterId);
			int lastIndex = 0;
			if (userData != null) {
				lastIndex = userData.getLevel();
			}
			MasterData.MasterLevelData masterLevelData = masterByID.getLevels().get(lastIndex);

			float mul = masterLevelData.getMulByName(this.masterMultiplierName);

			return SkillManager.mulToPercent(SkillManager.percentToMul(this.value) * mul);
		} else {
			return this.value;
		}
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
