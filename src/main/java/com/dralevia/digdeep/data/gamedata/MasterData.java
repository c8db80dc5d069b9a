/*
 * Parses one master's JSON definition after registering the object as an unlockable with the game
 * data. Skills are stored as ids and resolved through the game data on each getBasicSkills call.
 * The first resolved skill fixes the master's Type, and a third skill id, when present, supplies
 * the extra skill's title, description and icon. Each entry under "levels" becomes a
 * MasterLevelData holding prices and multipliers. Skill lookup runs inside the constructor, so the
 * skills must already be known to the game data when a master is built.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.UnlockableUtils;
import com.dralevia.digdeep.masters.skills.BuildingBoostSkill;
import com.dralevia.digdeep.masters.skills.BuildingSlotBoostSkill;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.utils.Rarity;

import java.util.Locale;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class MasterData implements IUnlockable {

    /**
     * Raw skill ids in JSON order; they are resolved to skill objects only by getBasicSkills.
     */
    private Array<Integer> basicSkills = new Array<>();
    /**
     * Reused buffer returned by getBasicSkills; each call clears and refills it, so a caller
     * holding the result sees it change on the next call.
     */
    private Array<AbstractSkill> tmp = new Array<>();
    private String id;
    private String title;
    private String description;
    private int unlockLevel;
    private String imageRegion;
    private String bigImageRegion;
    private Array<MasterLevelData> levels;
    private final ObjectSet<Tag> tags;
    private Type type;

    private ExtraAction extraAction;
    private LocalizationKey extraSkillTitle;
    private LocalizationKey extraSkillShortDescription;
    private AbstractSkill extraSkill;
    private String extraSkillIcon;
    private Rarity rarity;

    public MasterData(JsonValue masterData) {
        // register self
        GameApp.getInstance().getGameData().registerUnlockable(this);

        id = masterData.getString("id");
        title = masterData.getString("title");
        description = masterData.getString("description");
        unlockLevel = masterData.getInt("unlockLevel");
        imageRegion = masterData.getString("image");
        bigImageRegion = masterData.getString("big-image");

        // hasChild also skips an empty basicSkills array.
        if(masterData.hasChild("basicSkills")) {
            for(JsonValue skillEntry : masterData.get("basicSkills")) {
                basicSkills.add(skillEntry.asInt());
            }
        }

        levels = new Array<>();
        tags = new ObjectSet<>();

        // Tag names match case-insensitively through Locale.US upper-casing, so "robot" becomes
        // ROBOT; an unknown name adds REGULAR instead of failing, and with no "tags" key the set
        // is just REGULAR.
        if (masterData.has("tags")) {
            for (JsonValue tagData : masterData.get("tags")) {
                try {
                    tags.add(Tag.valueOf(tagData.asString().toUpperCase(Locale.US)));
                } catch (IllegalArgumentException e) {
                    tags.add(Tag.REGULAR);
                }
            }
        } else {
            tags.add(Tag.REGULAR);
        }

        // "levels" is required, and every entry needs "coin_price" and "card_price" as well as the
        // three multipliers read by setMultipliers.
        for(JsonValue levelData : masterData.get("levels")) {
            MasterLevelData newMasterLevel = new MasterLevelData();
            newMasterLevel.coinPrice = levelData.getInt("coin_price");
            newMasterLevel.cardPrice = levelData.getInt("card_price");
            newMasterLevel.setMultipliers(levelData);
            levels.add(newMasterLevel);
        }

        // If none of the ids resolves to a skill, the resolved list is empty and get(0) throws.
        AbstractSkill skill = getBasicSkills().get(0);
        // A building boost skill is typed by its building tag; any other skill, or a building tag
        // that is empty, falls back to the skill's primary focus.
        String type = skill instanceof BuildingBoostSkill ? ((BuildingBoostSkill) skill).getBuildingTag() :
                skill instanceof BuildingSlotBoostSkill ? ((BuildingSlotBoostSkill) skill).getBuildingTag() : "";

        if (type.equals("")) type = skill.getPrimaryFocus();

        this.type = new Type(type,
                             skill.getStatIcon(),
                             skill.getSkillShortDescription(),
                             skill.getSkillTitle());

        // With two or fewer skill ids there is no extra skill: both keys are EMPTY and extraSkill
        // and extraSkillIcon stay null. extraAction is set only in this branch.
        if (basicSkills.size <=2) {
            extraAction = ExtraAction.NONE;
            extraSkillShortDescription = LocalizationKey.EMPTY;
            extraSkillTitle = LocalizationKey.EMPTY;
        } else {
            extraSkill = getBasicSkills().get(2);
            extraSkillShortDescription = extraSkill.getSkillShortDescription();
            extraSkillTitle = extraSkill.getSkillTitle();
            extraSkillIcon = extraSkill.getStatIcon();
            // A skill whose stat icon is the refresh icon is shown with the special-stat icon in
            // the extra-skill slot instead.
            if (extraSkillIcon.equals("ui-refresh-icon")) {
                extraSkillIcon = "ui-special-stat-icon";
            }
        }

		// Rarity is matched on its name; with no match the field stays null, so getRarity may
		// return null.
		for(Rarity currentData: Rarity.values()){
			if (currentData.getName().equals( masterData.getString( "rarity" ) )) {
				rarity=currentData;
			}
		}
    }

    /**
     * Ids with no matching skill are skipped, so the result can be shorter than the id list and
     * later skills move to lower indexes.
     */
    public Array<AbstractSkill> getBasicSkills() {
        tmp.clear();
        for(Integer skillId : basicSkills) {
            AbstractSkill skill = GameApp.getInstance().getGameData().getSkillById(skillId);
            if(skill != null) {
                tmp.add(skill);
            }
        }
        return tmp;
    }

    /**
     * The value is looked up by this master's id; without an extra skill it is 0.
     */
    public float getExtraSkillValue() {
        if (extraSkill != null) {
            return extraSkill.getValue(getId());
        } else {
            return 0;
        }
    }

    public String getBigImageRegion() {
        return bigImageRegion;
    }

    @Override
    public Object getData(Class clazz) {
        return UnlockableUtils.getData(this, clazz);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Built from the id, unlike getDescription, which returns the raw JSON text.
     */
    public LocalizationKey getDescriptionKey() {
        return LocalizationKey.lookup(KeyPrefix.MASTER, id, TextVariant.DESC);
    }

    public ExtraAction getExtraAction() {
        return extraAction;
    }

    public String getExtraSkillIcon() {
        return extraSkillIcon;
    }

    public LocalizationKey getExtraSkillShortDescription() {
        return extraSkillShortDescription;
    }

    public LocalizationKey getExtraSkillTitle() {
        return extraSkillTitle;
    }

    public String getId() {
        return id;
    }

    public String getImageRegion() {
        return imageRegion;
    }

    public Array<MasterLevelData> getLevels() {
        return levels;
    }

	public Rarity getRarity() {
		return rarity;
	}

    public ObjectSet<Tag> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public LocalizationKey getTitleKey() {
        return LocalizationKey.lookup(KeyPrefix.MASTER, id, TextVariant.TITLE);
    }

    public Type getType() {
        return type;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    @Override
    public IUnlockable.Type type() {
        return IUnlockable.Type.MASTER;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    public enum Tag {
        REGULAR, SECRET, MALE, FEMALE, GAY, ROBOT, ELDERLY
    }

    /**
     * Inner class, so each level entry belongs to the enclosing master; the package-private prices
     * are set directly by the MasterData constructor.
     */
    public class MasterLevelData {

        private ObjectFloatMap<String> multiplierMap = new ObjectFloatMap<>();

        int coinPrice;
        int cardPrice;

        float primarySpeedMul;
        float secondarySpeedMul;
        float extraActionMul;

        /**
         * The three named multipliers are required; every key ending in "Mul", those three
         * included, is also copied into the map, e.g. "miningMul": 1.5 can then be read with
         * getMulByName("miningMul").
         */
        public void setMultipliers(JsonValue levelData) {
            primarySpeedMul = levelData.getFloat("primarySpeedMul");
            secondarySpeedMul = levelData.getFloat("secondarySpeedMul");
            extraActionMul = levelData.getFloat("extraActionMul");
            for(JsonValue entry : levelData) {
                if(entry.name.endsWith("Mul")) {
                    multiplierMap.put(entry.name, entry.asFloat());
                }
            }
        }

        public int getCardPrice() {
            return cardPrice;
        }

        public int getCoinPrice() {
            return coinPrice;
        }

        public float getExtraActionMul() {
            return extraActionMul;
        }

        /**
         * A name that is absent returns 1, which leaves a value unchanged when it is multiplied.
         */
        public float getMulByName(String name) {
            return multiplierMap.get(name, 1f);
        }

        public float getPrimarySpeedMul() {
            return primarySpeedMul;
        }

        public float getSecondarySpeedMul() {
            return secondarySpeedMul;
        }
    }

    public enum ExtraAction {
        NONE("none"),
        OTHER_COLLECTING("other_collecting"),
        BAR_BUILDING("bar_building"),
        SMOOSH_BUILDING("liquor_factory_building"),
        MINERAL_SELL("mineral_sell"),
        ALL_SELL("all_sell"),
        BANDIT_CAR("bandit_car"),
        INNER_BUILDING("inner_building");

        private final String value;

        private ExtraAction(String value) {
            this.value = value;
        }

        /**
         * Compares against the JSON-side strings, not the constant names, and returns null for an
         * unknown value.
         */
        public static ExtraAction fromValue(String value) {
            for(ExtraAction x : ExtraAction.values()) {
                if(x.value.equals(value)) {
                    return x;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Display summary taken from the master's first resolved skill.
     */
    public static class Type {

        private final String primaryFocus;
        private final String statIcon;
        private final LocalizationKey skillShortDescription;
        private final LocalizationKey skillTitle;

        Type(String primaryFocus, String statIcon, LocalizationKey skillShortDescription, LocalizationKey skillTitle) {
            // Lower-cased with Locale.US, so comparisons against the focus must use lower case.
            this.primaryFocus = primaryFocus.toLowerCase(Locale.US);
            this.statIcon = statIcon;
            this.skillShortDescription = skillShortDescription;
            this.skillTitle = skillTitle;
        }

        public String getPrimaryFocus() {
            return primaryFocus;
        }

        public LocalizationKey getSkillShortDescription() {
            return skillShortDescription;
        }

        public LocalizationKey getSkillTitle() {
            return skillTitle;
        }

        public String getStatIcon() {
            return statIcon;
        }

    }

}
