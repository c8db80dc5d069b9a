/*
 * Runs one income building: it accrues coins from time, taps and offline periods into a stored
 * amount capped by the level's capacity, and pays that amount out on collect. Static level tables
 * come from game data and the mutable level and stored amount from player data, both looked up by
 * getID() in the constructor, so subclasses supply the ID, origin, icon and renderer. tryUpgrade
 * pays in office paper or coins before upgrade raises the level, refreshes the UI, fires events
 * and saves.
 */
package telronor;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.data.gamedata.TelroNorData;
import com.dralevia.digdeep.data.userdata.TelroNorUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.TelroNorCollectEvent;
import com.dralevia.digdeep.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.ui.controllers.TelroNorControllerUI;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.utils.StageCoords;

import java.util.Iterator;

import app.context.GameApp;
import app.building.BaseBuilding;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

import com.badlogic.gdx.math.Vector2;

public abstract class TelroNor extends BaseController {

    /**
     * Read-only per-level tables: speed, capacity, prices and max level.
     */
    private TelroNorData data;
    /**
     * Saved state for this building: current level and the stored collectable amount.
     */
    private TelroNorUserData userData;

    /**
     * Counts every tap on this instance, including taps while full; past 50 the tap yield drops to
     * 1.
     */
    private int tapCount;
    private float fractionalProgress; // sub-second progress accumulator, consumed by process()
    private Vector2 uiPosition;

    /**
     * Named multipliers all applied to production speed; an empty map leaves the base speed
     * unchanged.
     */
    private ObjectFloatMap<String> bonusMultipliers = new ObjectFloatMap<>();

    public TelroNor() {
        // getID() runs here during the superclass constructor, before subclass fields are set, so
        // overrides must return a constant; missing saved data is created and stored under that
        // ID.
        userData = GameApp.getInstance().getPlayerData().getTelroNorUserData(getID());
        if (userData == null) {
            userData = new TelroNorUserData();
            GameApp.getInstance().getPlayerData().setTelroNorUserData(getID(), userData);
        }
        data = GameApp.getInstance().getGameData().getTelroNorData(getID());

        init();
    }

    /**
     * Raises the level, refreshes stats, posts two audio events, reports the new level and saves;
     * callers pay first.
     */
    private void upgrade() {
        userData.addLevel();
        ((TelroNorControllerUI)ui).reinitStats();
        GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035L);
        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
        TelroNorUpgradeEvent event = EventManager.getInstance().obtainEvent(TelroNorUpgradeEvent.class);
        event.setLevel(userData.getLevel());
        event.setBuildingID(this.getID());
        EventManager.getInstance().fireEvent(event);
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    protected void addCollectable(int amount) {
        // Only a total that stays below capacity is added as is. Example: capacity 100, 90 held,
        // amount 10: 100 > 100 is false, so the amount is set to 100 and the claim button turns
        // green.
        if (getCapacity() > userData.getCollectableAmount() + amount) {
            userData.addCollectableAmount(amount);
        } else {
            userData.setCollectableAmount(getCapacity());
            ((TelroNorControllerUI)getUi()).setClaimGreen();
        }
    }

    public void onTap(float originX, float originY) {
        tapCount++;
        if (getCollectableAmount() < getCapacity()) {
            // Tap yield is production speed truncated, raised to at least 3: speed 1.7 gives 3,
            // speed 8.9 gives 8; after 50 taps either gives 1.
            int amount = (int) getProductionSpeed();
            if (amount < 3) amount = 3; // At least 3 per tap
            if(tapCount > 50) amount = 1; // Only 1 per tap after the first 50 taps

            addCollectable(amount);

            Vector2 target = ((TelroNorControllerUI)getUi()).getProgressBarStageCoords();
            Vector2 from = StageCoords.screenToUi(originX, originY);
            // At least 3 particles
            int particleAmount = amount >= 3 ? amount : 3;
            GameApp.getInstance().getEffectsManager().spawnCoinBurst(from, target, particleAmount);

            ((BaseBuilding)renderer).toggleSpeedBoost();

            GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-tap", GameApp.getInstance().getGameScreen().getUiStage().getRoot(), from.x, from.y);

        } else {
            ((TelroNorControllerUI)getUi()).highlightClaimBtn();
        }
    }

    /**
     * Pays out the whole stored amount. The event, the coin credit and the fly effect all read it
     * before it is zeroed, so the reset must stay after them.
     */
    public void collect() {
        TelroNorCollectEvent event = EventManager.getInstance().obtainEvent(TelroNorCollectEvent.class);
        event.setBuildingId(this.getID());
        event.setCollectAmount(userData.getCollectableAmount());
        event.setBuildingLevel(userData.getLevel());
        event.setMaxAmount(getCapacity());
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getPlayerData().addCoins(userData.getCollectableAmount(), OriginType.inner_building, getOrigin());

        GameApp.getInstance().getEffectsManager().flyCoins(((TelroNorControllerUI)ui).getClaimButtonStageCoords(), userData.getCollectableAmount());

        userData.setCollectableAmount(0);
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        ((TelroNorControllerUI)getUi()).setClaimYellow();
    }

    public void collectScaled(float factor) {
        TelroNorCollectEvent event = EventManager.getInstance().obtainEvent(TelroNorCollectEvent.class);
        event.setBuildingId(this.getID());
        // Scales the stored amount and truncates: 101 held with factor 0.5 gives 50. Unlike
        // collect, no fly-coins effect is spawned and only save is called.
        long scaledAmount = (long) (userData.getCollectableAmount() * factor);
        event.setCollectAmount(scaledAmount);
        event.setBuildingLevel(userData.getLevel());
        event.setMaxAmount(getCapacity());
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getPlayerData().addCoins(scaledAmount, OriginType.inner_building, getOrigin());

        userData.setCollectableAmount(0);
        GameApp.getInstance().getSaveManager().save();
        ((TelroNorControllerUI)getUi()).setClaimYellow();
    }

    /**
     * Base speed for the current level, times each bonus multiplier, times the skill multiplier
     * for this building's ID. Example: base 2, bonuses 1.5 and 2, skill 1.1 give 6.6.
     */
    public float getProductionSpeed() {
        float speed = data.getSpeed(getLevel());
        Iterator iterator = bonusMultipliers.iterator();
        while (iterator.hasNext()) {
            speed *= ((ObjectFloatMap.Entry) iterator.next()).value;
        }
        speed *= GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.underground.of(getID()));
        return speed;
    }

    @Override
    protected void initUI() {
        // Sizes the panel to its preferred height, loads stats and registers it with the buildings
        // UI manager.
        ui = new TelroNorControllerUI(this);
        ui.setHeight(ui.getPrefHeight());
        ((TelroNorControllerUI)ui).reinitStats();
        GameApp.getInstance().getBuildingsUiManager().addTelroNorUI(((TelroNorControllerUI)ui));
    }

    @Override
    public String getID() {
        return null;
    }

    public abstract Origin getOrigin();

    public int getLevel() {
        return userData.getLevel();
    }

    public long getCapacity() {
        return data.getCapacity(getLevel());
    }

    public long getCollectableAmount() {
        return userData.getCollectableAmount();
    }

    public int getMaxLevel() {
        return data.getMaxLevel();
    }

    public int getOrdinal() {
        return data.getOrdinal();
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

    public LocalizationKey getTitle() {
        return LocalizationKey.lookup(KeyPrefix.INNER_BUILDING, getID(), TextVariant.TITLE);
    }

    /**
     * True only once the stored amount has reached capacity.
     */
    public boolean canClaim() {
        return getCollectableAmount() >= getCapacity();
    }

    public boolean isMaxLevel() {
        // Exact equality, while tryUpgrade refuses with >= against the same max level.
        return userData.getLevel() == data.getMaxLevel();
    }

    public float getNextProductionSpeed() {
        float speed = data.getSpeed(getLevel() + 1);
        Iterator iterator = bonusMultipliers.iterator();
        while (iterator.hasNext()) {
            speed *= ((ObjectFloatMap.Entry) iterator.next()).value;
        }
        speed *= GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.underground.of(getID()));
        return speed;
    }

    public boolean hasNextLevelPrice() {
        // A price pair for the next level means that upgrade costs office paper; null means it
        // costs coins via getNextPrice.
        return data.getLevelPrice(getLevel() + 1) != null;
    }

    public void offlineProcess(long time) {
        // Linear rate: accrue for time elapsed, capped at capacity.
        long produced = userData.getCollectableAmount() + (long) (time * getProductionSpeed());
        if (produced > getCapacity()) produced = getCapacity();
        userData.setCollectableAmount(produced);
    }

    public void process(float deltaTime) {
        // Accumulate fractional production, add whole units.
        fractionalProgress += deltaTime * getProductionSpeed();
        if (fractionalProgress >= 1f) {
            addCollectable((int) fractionalProgress);
            fractionalProgress %= 1f;
        }
    }

    public void tryUpgrade() {
        // Calling at or above max level throws, so callers must check isMaxLevel first.
        if (userData.getLevel() >= data.getMaxLevel()) throw new GdxRuntimeException("Trying to upgrade more then max level");

        if (hasNextLevelPrice()) {
            TelroNorData.LevelPricePair nextLevelPrice = getNextLevelPrice();
            long ownedOfficePaper = GameApp.getInstance().getPlayerData().getOwnedOfficePaper(nextLevelPrice.getOfficePaper());
            if (ownedOfficePaper >= nextLevelPrice.getAmount()) {
                // Paper is spent before the event so setFinalAmount reads the balance after
                // spending; the change amount is negative.
                GameApp.getInstance().getPlayerData().spendOfficePaper(nextLevelPrice.getOfficePaper(), nextLevelPrice.getAmount());

                OfficePaperChangeEvent event = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
                event.setItemId(nextLevelPrice.getOfficePaper());
                event.setChangeAmount(nextLevelPrice.getAmount() * -1);
                event.setFinalAmount(GameApp.getInstance().getPlayerData().getOwnedOfficePaper(nextLevelPrice.getOfficePaper()));
                event.setRarity(GameApp.getInstance().getGameData().getOfficePaperByID(nextLevelPrice.getOfficePaper()).getRarity().getName());
                event.setOrigin(this.getID());
                event.setOriginType(OriginType.inner_building_upgrade);
                EventManager.getInstance().fireEvent(event);

                ((BaseBuilding)renderer).spawnUpgradeEffect();

                upgrade();
            } else {
                // Without an office building controller a shortfall of paper ends here with no
                // dialog.
                if (GameApp.getInstance().getOfficeBuildingController() == null) return;
                // offer to go to the office
                GameApp.getInstance().getDialogManager().showConfirmDialog(LocalizationKey.VISIT_OFFICE_FOR_PERMIT, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Leaves the current building, then enters the office 0.5 seconds later
                        // via a scheduled timer task.
                        GameApp.getInstance().getNavigationManager().exitBaseBuilding();
                        Timer.instance().scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {
                                GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
                            }
                        }, 0.5f);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else {
            long nextPrice = getNextPrice();

            if (GameApp.getInstance().getPlayerData().canAffordCoins(nextPrice)) {
                // Coins are spent only after the affordability check passes, and before the effect
                // and the level rise.
                GameApp.getInstance().getPlayerData().spendCoins(nextPrice, OriginType.upgrade, Origin.inner_building);

                ((BaseBuilding)renderer).spawnUpgradeEffect();

                upgrade();
            } else {
                // Short on coins: above player level 10 a not-enough-coins dialog shows; at 10 or
                // below the helper suggests selling resources.
                if (GameApp.getInstance().getPlayerData().getLevel() > 10) {
                    GameApp.getInstance().getDialogManager().showNotEnoughCoinsDialog(nextPrice);
                }else{
                    GameApp.getInstance().getGameHelperManager().helpWithSellResources();
                }
            }
        }
    }

    public String getIconName() {
        return "";
    }

    @Override
    protected void initRenderer() {

    }

    protected void updateUIPosition() {
        // Anchors the panel at the renderer's x plus getWidth2() and its y, converted from screen
        // to UI coordinates.
        Vector2 coords = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2(), getRenderer().getY());
        uiPosition = coords;
        ui.setPosition(uiPosition.x, uiPosition.y);
        // The panel spans to the stage's right edge less 58 units: stage width 1080 with x 600
        // gives 422.
        ui.setWidth(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - uiPosition.x - 58);
    }

    public void setCollectablePercent(int i) {
        // Sets the stored amount to i percent of capacity without clamping i: capacity 250 and i
        // 40 give 2.5 times 40, which is 100.
        userData.setCollectableAmount((long) (getCapacity() / 100f * i));
    }

    public void refreshStats() {
        ((TelroNorControllerUI)ui).reinitStats();
    }
}
