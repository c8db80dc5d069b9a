/*
 * Runs a building that produces coins over time into a capped store. The player can tap it to add
 * bursts and claims the store into their coin balance. Per-building progress (level and stored
 * amount) lives in user data keyed by getID(), while speed, capacity, prices and max level come
 * from game data for the same ID and the current level. process and offlineProcess feed production
 * in, onTap adds bursts, collect empties the store, and upgrade spends coins or office paper to
 * raise the level. Speed modifiers multiply the base speed, and changes to level or modifiers
 * refresh the attached TelroNorControllerUI.
 */
package app.building;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.BuildingController;
import com.dralevia.digdeep.data.gamedata.TelroNorData;
import com.dralevia.digdeep.data.userdata.TelroNorUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.TelroNorCollectEvent;
import com.dralevia.digdeep.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.digdeep.ui.controllers.TelroNorControllerUI;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.utils.ViewportPosition;

import app.buildings.BaseBuilding;
import app.game.GameScreen;
import app.math.Point2D;
import app.text.KeyPrefix;
import app.text.KeySuffix;
import app.text.StringKey;

public abstract class TelroNor extends BuildingController {
    /**
     * Counts taps over the object's lifetime; past 50 taps each tap adds only 1 unit.
     */
    private int tapCount;

    private Point2D uiPosition;

    private TelroNorUserData userData;
    private TelroNorData data;

    /**
     * Production below one whole unit, carried between process calls; after whole units are moved
     * out, only the remainder below 1 stays.
     */
    private float fractionalProduction;

    /**
     * Multipliers applied to the base speed, by key; an empty map leaves the base speed unchanged.
     */
    private ObjectFloatMap<String> speedModifiers = new ObjectFloatMap<>();

    /**
     * getID() is called here before subclass fields are initialized, so an override must not rely
     * on instance fields, as the subclasses' constant strings don't. Missing user data is created
     * and stored back under that ID so later saves include it.
     */
    public TelroNor() {
        userData = GameScreen.getContext().getPlayerData().getTelroNorUserData(getID());
        if (userData == null) {
            userData = new TelroNorUserData();
            GameScreen.getContext().getPlayerData().setTelroNorUserData(getID(), userData);
        }

        data = GameScreen.getContext().getGameData().getTelroNorData(getID());

        init();
    }

    /**
     * Raises the level, then refreshes the stats so capacity and speed reflect it. It posts two
     * global bus events and an upgrade analytics event carrying the new level, and saves at once.
     */
    private void completeUpgrade() {
        userData.addLevel();
        ((TelroNorControllerUI) ui).reinitStats();

        GameScreen.getContext().getEventBus().postGlobalEvent(1795300776L);
        GameScreen.getContext().getEventBus().postGlobalEvent(4135638132L);
        TelroNorUpgradeEvent firebaseEvent = EventManager.getInstance().obtainEvent(TelroNorUpgradeEvent.class);
        firebaseEvent.setLevel(userData.getLevel());
        firebaseEvent.setBuildingID(this.getID());
        EventManager.getInstance().fireEvent(firebaseEvent);

        // Save after upgrade.
        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();
    }

    /**
     * Adds amount only when the result stays strictly below capacity; otherwise the store is set
     * to capacity and the claim button turns green. Example: capacity 100, stored 95, amount 5
     * gives 100, which is not below 100, so it takes the clamp branch.
     */
    protected void addCollectable(int amount) {
        if (getCapacity() > userData.getCollectableAmount() + amount) {
            userData.addCollectableAmount(amount);
        } else {
            userData.setCollectableAmount(getCapacity());

            ((TelroNorControllerUI) getUi()).setClaimGreen();
        }


    }

    public abstract Origin getOrigin();

    @Override
    public String getID() {
        return null;
    }

    public int getMaxLevel() {
        return data.getMaxLevel();
    }

    public int getLevel() {
        return userData.getLevel();
    }

    public int getOrdinal() {
        return data.getOrdinal();
    }

    @Override
    protected void initRenderer() {
    }


    /**
     * While the store has room, a tap adds the production rate truncated to an int, raised to at
     * least 3. Once more than 50 taps have happened, each tap adds 1 instead. A full store
     * highlights the claim button. Example: rate 7.9 adds 7 and rate 1.2 adds 3.
     */
    public void onTap(float x, float y) {
        tapCount++;

        if (getCollectableAmount() < getCapacity()) {
            int amount = (int) getProductionRate();
            if (amount < 3) {
                amount = 3;
            }

            if (tapCount > 50) {
                amount = 1;
            }

            addCollectable(amount);

            Point2D stageClickPosition = ((TelroNorControllerUI) getUi()).getProgressBarStageCoords();

            Point2D tapPosition = ViewportPosition.worldPosition(x, y);
            // The particle count stays at least 3 even when the tap adds only 1.
            GameScreen.getContext().getEffects().playTapParticles(tapPosition, stageClickPosition, Math.max(amount, 3));


            ((BaseBuilding) renderer).startBoost();
            GameScreen.getContext().getEffects().playVfx("vfx-ui-tap", GameScreen.getContext().getUiManager().getMainUI().getVfxLayer(), tapPosition.x, tapPosition.y);
        } else {
            ((TelroNorControllerUI) getUi()).highlightClaimBtn();
        }
    }

    public long getCapacity() {
        return data.getCapacity(getLevel());
    }

    public long getCollectableAmount() {
        return userData.getCollectableAmount();
    }

    public void addSpeedModifier(String key, float value) {
        speedModifiers.u(key, value);
        ((TelroNorControllerUI) ui).reinitStats();
    }

    /**
     * The event and the coin grant read the stored amount before it is zeroed, so the zeroing must
     * stay after them.
     */
    public void collect() {

        TelroNorCollectEvent event = EventManager.getInstance().obtainEvent(TelroNorCollectEvent.class);
        event.setBuildingId(getID());
        event.setCollectAmount(userData.getCollectableAmount());
        event.setBuildingLevel(userData.getLevel());
        event.setMaxAmount(getCapacity());
        EventManager.getInstance().fireEvent(event);

        GameScreen.getContext().getPlayerData().addCoins(userData.getCollectableAmount(), OriginType.inner_building, getOrigin());
        GameScreen.getContext().getEffects().playCoinsCollect(((TelroNorControllerUI) ui).getClaimButtonStageCoords(), userData.getCollectableAmount());
        userData.setCollectableAmount(0);

        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();

        ((TelroNorControllerUI) getUi()).setClaimYellow();
    }

    /**
     * Multiplies the level's base speed by every modifier value. Example: base 2.0 with modifiers
     * 1.5 and 2.0 gives 6.0.
     */
    public float getProductionRate() {
        float rate = data.getSpeed(getLevel());
        for (ObjectFloatMap.Entry<String> ent : speedModifiers) {
            rate *= ent.value;
        }
        return rate;
    }

    /**
     * Builds the UI, sizes it to its preferred height, fills its stats and registers it. The casts
     * of ui elsewhere in this class rely on it being a TelroNorControllerUI.
     */
    @Override
    protected void initUI() {
        TelroNorControllerUI buildingUI = new TelroNorControllerUI(this);
        ui = buildingUI;
        buildingUI.setHeight(buildingUI.getPrefHeight());
        ((TelroNorControllerUI) ui).reinitStats();

        GameScreen.getContext().getUiRegistry().addTelroNorUI((TelroNorControllerUI) ui);
    }

    /**
     * Applies the same modifier product as getProductionRate, but to the next level's base speed.
     */
    public float getNextProductionRate() {
        float rate = data.getSpeed(getLevel() + 1);
        for (ObjectFloatMap.Entry<String> ent : speedModifiers) {
            rate *= ent.value;
        }
        return rate;
    }

    /**
     * Adds diff times the current rate, truncated to a whole number, and caps the result at
     * capacity; diff must be in the time unit the rate uses. Example: stored 10, diff 100 and rate
     * 0.5 give 60, or the capacity if that is lower.
     */
    public void offlineProcess(long diff) {
        long newAmount = userData.getCollectableAmount();
        newAmount += (long) (diff * getProductionRate());

        if (newAmount > getCapacity()) {
            newAmount = getCapacity();
        }

        userData.setCollectableAmount(newAmount);
    }

    /**
     * Accumulates delta times rate and moves whole units into the store once at least one has
     * built up, keeping the remainder. Example: 0.7 carried plus 0.5 gives 1.2, so 1 is added and
     * about 0.2 is kept.
     */
    public void process(float delta) {
        fractionalProduction += delta * getProductionRate();
        if (fractionalProduction >= 1.0f) {
            int amount = (int) fractionalProduction;
            addCollectable(amount);
            fractionalProduction %= 1.0f;
        }
    }

    public void removeSpeedModifier(String key) {
        speedModifiers.w(key, 1f);
        ((TelroNorControllerUI) ui).reinitStats();
    }

    /**
     * Throws at or above max level. If the next level has an office-paper price, the paper is
     * spent when the player owns enough, otherwise the player may be sent to the office. Without a
     * paper price, coins are spent when affordable; otherwise the not-enough-coins dialog shows
     * when the player level is above 10, and a selling hint shows below that.
     */
    public void upgrade() {

        // Check if not at max level.
        if (userData.getLevel() >= data.getMaxLevel()) {
            throw new GdxRuntimeException("Trying to upgrade more then max level");
        }

        // Check if building can be upgraded with office paper.
        if (canUpgradeWithPaper()) {
            // Check if player has enough office paper.
            TelroNorData.LevelPricePair price = getNextLevelPrice();
            // The paper is spent before the change event is built, so finalAmount is the balance
            // left after spending.
            if (GameScreen.getContext().getPlayerData().getOwnedOfficePaper(price.getOfficePaper()) >= price.getAmount()) {
                // Spend office paper.
                GameScreen.getContext().getPlayerData().spendOfficePaper(price.getOfficePaper(), price.getAmount());

                // Fire event on spend
                OfficePaperChangeEvent officePaperChangeEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
                officePaperChangeEvent.setItemId(price.getOfficePaper());
                officePaperChangeEvent.setChangeAmount(-1 * price.getAmount());
                officePaperChangeEvent.setFinalAmount(GameScreen.getContext().getPlayerData().getOwnedOfficePaper(price.getOfficePaper()));
                officePaperChangeEvent.setRarity(GameScreen.getContext().getGameData().getOfficePaperByID(price.getOfficePaper()).getRarity().getId());
                officePaperChangeEvent.setOrigin(getID());
                officePaperChangeEvent.setOriginType(OriginType.inner_building_upgrade);
                EventManager.getInstance().fireEvent(officePaperChangeEvent);

                // Continue with upgrade.
                ((BaseBuilding) renderer).spawnUpgradeEffect();
                completeUpgrade();
            } else {
                // Show popup for office visit.
                if (GameScreen.getContext().getOfficeController() == null) return;
                GameScreen.getContext().getDialogs().showConfirm(StringKey.VISIT_OFFICE_FOR_PERMIT, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        GameScreen.getContext().getNavigator().exitBaseBuilding();
                        // Entering the office is delayed half a second after leaving the base
                        // building.
                        Timer.instance().scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {
                                GameScreen.getContext().getNavigator().enterOfficeBuilding();
                            }
                        }, 0.5f);
                    }

                    @Override
                    public void onCancel() {
                        // Nothing.
                    }
                });

            }
        } else {
            // Check if it has enough money to upgrade.
            if (GameScreen.getContext().getPlayerData().canAffordCoins(getNextPrice())) {
                // Upgrade.
                GameScreen.getContext().getPlayerData().spendCoins(getNextPrice(), OriginType.upgrade, Origin.inner_building);
                ((BaseBuilding) renderer).spawnUpgradeEffect();
                completeUpgrade();
            } else {
                // Not enough coins.
                if (GameScreen.getContext().getPlayerData().getLevel() > 10) {
                    GameScreen.getContext().getDialogs().showNotEnoughCoins(getNextPrice());
                } else {
                    GameScreen.getContext().getHintManager().helpWithSellResources();
                }


            }
        }
    }

    public long getNextCapacity() {
        return data.getCapacity(getLevel() + 1);
    }

    public TelroNorData.LevelPricePair getNextLevelPrice() {
        return data.getLevelPrice(getLevel() + 1);
    }

    public long getNextPrice() {
        return data.getPrice(getLevel() + 1);
    }

    public StringKey getTitle() {
        return StringKey.lookup(KeyPrefix.INNER_BUILDING, getID(), KeySuffix.TITLE);
    }

    public String getIconName() {
        return "";
    }

    /**
     * Places the UI at the world position of the renderer's right edge and its y, and stretches it
     * to the main UI's content width less that x and a 58-unit margin. The subclasses call this
     * after each render, so the UI follows the renderer.
     */
    protected void updateUIPosition() {
        uiPosition = ViewportPosition.worldPosition(getRenderer().getX() + getRenderer().getWidth(), getRenderer().getY());
        ui.setPosition(uiPosition.x, uiPosition.y);
        ui.setWidth(GameScreen.getContext().getUiManager().getMainUI().getContentWidth() - uiPosition.x - 58);
    }

    /**
     * Uses equality, while upgrade refuses any level at or above the maximum.
     */
    public boolean isMaxLevel() {
        return userData.getLevel() == data.getMaxLevel();
    }

    /**
     * A non-null price pair for the next level means that level is bought with office paper
     * instead of coins.
     */
    public boolean canUpgradeWithPaper() {
        return data.getLevelPrice(getLevel() + 1) != null;
    }

    /**
     * Sets the store to i percent of capacity, truncated. Example: capacity 250 and i 40 give 2.5
     * × 40 = 100.
     */
    public void setCollectablePercent(int i) {
        userData.setCollectableAmount((long) (getCapacity() / 100f * i));
    }


}
