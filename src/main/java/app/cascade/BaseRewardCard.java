/*
 * Builds a cascade reward card whose bottom button claims, buys or unlocks its reward by video ad.
 * The constructor puts a coins or gem pack card on top and sets activeButton to the ad button, or
 * to the purchase button for a priced reward; showClaimButton swaps it for the free claim button.
 * Each state method (enable, disable, showClaimed) rebuilds the layout from scratch, so a button
 * swap only shows after the next of these calls. Claiming advances the player's cascade claim
 * index, grants the reward, plays a fly effect and saves.
 */
package app.cascade;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.CoinsRewardData;
import com.dralevia.digdeep.data.rewardData.CrystalsRewardData;
import com.dralevia.digdeep.data.rewardData.IPurchasableReward;
import com.dralevia.digdeep.events.CascadeVideoAdWatchEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.math.Vector2;

public class BaseRewardCard extends BackgroundTable {

    protected final Image checkIcon;
    protected final AbstractRewardData reward;
    private final int rewardIndex;
    /**
     * Stays null when the reward is neither coins nor crystals; claim checks for null before
     * playing an effect.
     */
    protected ShopPackCard packCard;
    protected final NotificationTextButton claimButton;
    protected final NotificationTextButton purchaseButton;
    protected final TimerButton videoAdButton;
    protected final BackgroundTable topContainer;
    protected final Table bottomTable;
    protected final AutoFitLabel claimedLabel;
    /**
     * The button that buildLayout puts in the bottom row; reassigning it changes nothing on screen
     * until the layout is rebuilt.
     */
    protected AnimatedButton activeButton;

    public BaseRewardCard(AbstractRewardData reward, int rewardIndex) {
        this.reward = reward;
        this.rewardIndex = rewardIndex;

        setPrefSize(334, 610);

        checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
        checkIcon.setScaling(Scaling.fit);

        if (reward instanceof CoinsRewardData) {
            ((CoinsRewardData) reward).setAmount(GameApp.getInstance().getPlayerData().getLevelCoinsAmount());
            packCard = new CoinsPackCard();
            packCard.setAmount((int) reward.getAmount());
        } else if (reward instanceof CrystalsRewardData) {
            packCard = new GemPackCard();
            packCard.setAmount((int) reward.getAmount());
        }

        claimButton = ButtonFactory.createStyledButton("ui-main-green-button",
                LocalizationKey.COMMON_FREE, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        claimButton.relayout();
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                BaseRewardCard.this.claim();
            }
        });

        purchaseButton = ButtonFactory.createStyledButton("ui-main-green-button",
                LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        purchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // A reward without an SKU ignores the click.
                if (reward instanceof IPurchasableReward) {
                    GameApp.getInstance().getPurchaseManager().purchase(((IPurchasableReward)reward).getSku(), OriginType.cascade);
                }
            }
        });

        videoAdButton = ButtonFactory.createEmptyButton();
        videoAdButton.refreshTitle();
        // Enum.valueOf throws IllegalArgumentException when no goal is named cascade_reward_ plus
        // this index, so rewardIndex must match an existing goal. The ad callback is claim, so a
        // watched ad grants the reward.
        videoAdButton.configureAd(this::claim, VideoAdViewEvent.Goal.valueOf("cascade_reward_" + rewardIndex), getAdReward(), reward.getAmount());

        topContainer = new BackgroundTable();
        bottomTable = new Table();

        claimedLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_CLAIMED,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
        claimedLabel.setAlignment(Align.center);

        // Default choice; the check below replaces it only for a purchasable reward with a nonzero
        // price, so a price of 0 keeps the ad button.
        activeButton = videoAdButton;

        // A priced reward is bought instead of unlocked by a video ad.
        if (reward instanceof IPurchasableReward) {
            purchaseButton.setText(LocalizationKey.SHOP_PRICE, "$" + ((IPurchasableReward) reward).getUsdPrice());
            if (((IPurchasableReward) reward).getUsdPrice() != 0) {
                activeButton = purchaseButton;
            }
        }
    }

    /**
     * Clears the card and both containers before re-adding, so repeated calls don't stack
     * duplicate cells.
     */
    protected void buildLayout() {
        clearChildren();
        topContainer.clearChildren();
        bottomTable.clearChildren();

        topContainer.add(packCard).grow();

        add(topContainer).grow().pad(30, 30, 20, 30).row();
        add(bottomTable).growX().height(144).pad(20);
        bottomTable.add(activeButton).grow();
    }

    /**
     * Coins map to sc and every other reward, crystals included, to hc. The constructor calls
     * this, so an override runs before the subclass constructor body.
     */
    protected VideoAdViewEvent.Reward getAdReward() {
        if (reward instanceof CoinsRewardData) {
            return VideoAdViewEvent.Reward.sc;
        }
        return VideoAdViewEvent.Reward.hc;
    }

    /**
     * The claim index is advanced and the reward granted before the effects, the event and the
     * saves. Origin.valueOf throws, like the goal lookup, when no origin matches rewardIndex.
     */
    public void claim() {
        GameApp.getInstance().getPlayerData().increaseCascadeAdRewardClaimIndex();
        reward.reward(OriginType.cascade, Origin.valueOf("cascade_reward_" + rewardIndex));
        if (packCard != null) {
            // Centre of the pack card in its own coordinates; localToStageCoordinates converts it
            // in place, so the fly effect starts at that point on the stage.
            Vector2 center = new Vector2(packCard.getWidth() / 2, packCard.getHeight() / 2);
            if (reward instanceof CoinsRewardData) {
                GameApp.getInstance().getEffectsManager().flyCoins(packCard.localToStageCoordinates(center), reward.getAmount());
            } else if (reward instanceof CrystalsRewardData) {
                GameApp.getInstance().getEffectsManager().flyCrystals(packCard.localToStageCoordinates(center), (int) reward.getAmount());
            }
        }
        EventManager.quickFire(CascadeVideoAdWatchEvent.class);
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave(false);
    }

    public void enable() {
        buildLayout();
        setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
        activeButton.getColor().a = 1;
        activeButton.setTouchable(Touchable.enabled);
    }

    /**
     * buildLayout runs first to reset the background and cells, then both containers are emptied
     * again and refilled with the pack icon, a check and the claimed label in place of the pack
     * card and button.
     */
    public void showClaimed() {
        buildLayout();
        setBackground(FontFactory.getFont("ui-daily-tasks-completed-background"));

        topContainer.clearChildren();
        bottomTable.clearChildren();

        Image icon = new Image(FontFactory.getFont(packCard.getIconName()));
        icon.setScaling(Scaling.fit);

        topContainer.add(icon).size(200);

        Table checkContainer = new BackgroundTable();
        checkContainer.setBackground(FontFactory.getFont("ui-quest-progress-tile"));
        checkContainer.add(checkIcon).size(60).padLeft(10).padBottom(15);

        bottomTable.add(checkContainer).size(50).row();
        bottomTable.add(claimedLabel).growX().padTop(10);
    }

    /**
     * Same layout as enable, but the button is half transparent and ignores touches.
     */
    public void disable() {
        buildLayout();
        setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
        activeButton.getColor().a = 0.5f;
        activeButton.setTouchable(Touchable.disabled);
    }

    /**
     * Takes effect only at the next enable, disable or showClaimed.
     */
    public void showClaimButton() {
        activeButton = claimButton;
    }
}
