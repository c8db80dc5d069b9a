/*
 * Shows one cascade reward slot as a card, and chooses its action button at construction. The
 * default is a video-ad button. A reward with a nonzero USD price gets a purchase button instead,
 * and showClaimButton switches to a free claim button. Each show method rebuilds the layout
 * through buildContent and then restyles the card as claimable, claimed or unavailable. claim
 * grants the reward, advances the user's claim index, plays a coin or crystal effect, fires an
 * event and saves. It runs from a tap on the free button or after a rewarded video.
 */
package app.cascade.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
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
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import fonts.FontManager.FontStyle;
import app.game.GameScreen;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;

import geometry.Point2D;

import input.TapListener;

public class RewardCard extends BackgroundPane {

    protected final AbstractRewardData reward;
    protected final IconTextButton purchaseButton;
    protected final IconTextButton claimButton;
    protected final VideoAdButton videoClaimButton;

    /**
     * This field is not final: the constructor picks it and showClaimButton replaces it.
     * buildContent adds whichever button is current at that moment.
     */
    protected AnimatedButton actionButton;
    protected final WrappedLabel claimedLabel;
    protected final Image checkIcon;
    protected final BackgroundPane packContainer;
    protected final Table bottomContainer;

    /**
     * This stays null for rewards that are neither coins nor crystals. buildContent adds it as it
     * is and showClaimed reads its icon name, so those paths expect a coin or crystal reward;
     * RewardDisplayCard overrides both.
     */
    protected PackCard packCard;

    /**
     * The index forms the enum names cascade_reward_<index> for both the video-ad goal and the
     * reward origin. For example, index 2 gives cascade_reward_2, and valueOf throws if no such
     * constant exists.
     */
    private final int rewardIndex;

    public RewardCard (AbstractRewardData reward, int rewardIndex) {
        this.reward = reward;
        this.rewardIndex = rewardIndex;
        setPrefSize(334, 610);

        checkIcon = new Image(SpriteCache.get("ui-check-icon"));
        checkIcon.c(Scaling.b);

        if (reward instanceof CoinsRewardData) {
            ((CoinsRewardData) reward).setAmount(GameScreen.getContext().getUserData().getLevelCoinsAmount());
            packCard = new CoinsPackCard();
            packCard.setAmount((int) reward.getAmount());
        } else if (reward instanceof CrystalsRewardData) {
            packCard = new GemPackCard();
            packCard.setAmount((int) reward.getAmount());
        }

        claimButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.COMMON_FREE, SizeClass.SIZE_40, MarkupColor.BONE);
        claimButton.refreshContent();
        claimButton.addListener(new TapListener() {
            @Override
            public void l (InputEvent event, float x, float y) {
                super.l(event, x, y);

                // A tap grants the reward at once, with no ad.
                RewardCard.this.claim();
            }
        });

        purchaseButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.EMPTY, SizeClass.SIZE_40, MarkupColor.BONE);
        purchaseButton.addListener(new TapListener() {
            @Override
            public void l (InputEvent event, float x, float y) {
                super.l(event, x, y);

                // Only purchasable rewards start a purchase, and this path does not call claim.
                if (reward instanceof IPurchasableReward) {
                    GameScreen.getContext().getPurchaseManager().purchase(((IPurchasableReward) reward).getSku(), OriginType.cascade);
                }
            }
        });

        videoClaimButton = ButtonFactory.newCustomButton(StringKey.COMMON_CLAIM, SizeClass.SIZE_40);
        videoClaimButton.refreshLabel();
        // The ad button runs claim only after a watched video. The goal, the reward key and the
        // amount are passed along with that callback.
        videoClaimButton.setOnWatchedWithReward(this::claim, VideoAdViewEvent.Goal.valueOf("cascade_" + "reward_" + rewardIndex), getRewardKey(), reward.getAmount());

        packContainer = new BackgroundPane();
        bottomContainer = new Table();
        // The label is created once and reused each time showClaimed rebuilds the bottom area.
        claimedLabel = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_CLAIMED, SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.MOUNTAIN_MEADOW);
        claimedLabel.e(1);

        actionButton = videoClaimButton;

        // rewards with a price are bought instead of unlocked by a video ad
        if (reward instanceof IPurchasableReward) {
            // The price text is set for every purchasable reward, even when the price is zero and
            // the button is never shown.
            purchaseButton.setContentText(StringKey.SHOP_PRICE, "$" + ((IPurchasableReward) reward).getUsdPrice());


            // A zero price keeps the video-ad button, and any other price, such as 1.99, switches
            // to purchasing.
            if (((IPurchasableReward) reward).getUsdPrice() != 0) {
                actionButton = purchaseButton;
            }
        }
    }

    protected void buildContent () {
        // All three containers are cleared first, so the show methods can call this again without
        // adding duplicate children.
        this.clearChildren();
        packContainer.clearChildren();
        bottomContainer.clearChildren();

        packContainer.add(packCard).m();

        this.add(packContainer).m().z(30, 30, 20, 30).K();
        this.add(bottomContainer).n().p(144).y(20);

        bottomContainer.add(actionButton).m();
    }

    public void showClaimable () {
        buildContent();

        this.setBackground(SpriteCache.get("ui-warehouse-machine-sell-button-background"));

        // This reverses what showUnavailable sets (0.5 and touch disabled), so a card can move
        // between the two states.
        actionButton.getColor().d = 1;
        actionButton.setTouchable(Touchable.enabled);
    }

    public void claim () {
        // The claim index advances before the grant, and the saves at the end persist both.
        GameScreen.getContext().getUserData().increaseCascadeAdRewardClaimIndex();
        reward.reward(OriginType.cascade, Origin.valueOf("cascade_" + "reward_" + rewardIndex));

        if (packCard != null) {
            // The effect starts at the pack card's centre, converted to stage coordinates. Crystal
            // amounts are cast to int, while coin amounts are passed as they are.
            Point2D point = new Point2D(packCard.getWidth() / 2, packCard.getHeight() / 2);
            if (reward instanceof CoinsRewardData) {
                GameScreen.getContext().getRewardEffects().flyCoins(packCard.localToStageCoordinates(point), reward.getAmount());
            } else if (reward instanceof CrystalsRewardData) {
                GameScreen.getContext().getRewardEffects().flyCrystals(packCard.localToStageCoordinates(point), (int) reward.getAmount());
            }
        }

        EventManager.quickFire(CascadeVideoAdWatchEvent.class);

        // Both save calls come after the grant and the index change, so the persisted state
        // includes them.
        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave(false);
    }

    public void showClaimed () {
        buildContent();

        this.setBackground(SpriteCache.get("ui-daily-tasks-completed-background"));

        // buildContent filled these containers. They are cleared again so the pack card and action
        // button give way to a static icon and a check tile.
        packContainer.clearChildren();
        bottomContainer.clearChildren();

        Image iconImage = new Image(SpriteCache.get(packCard.getIconName()));
        iconImage.c(Scaling.b);

        packContainer.add(iconImage).P(200);

        Table countTile = new BackgroundPane();
        countTile.setBackground(SpriteCache.get("ui-quest-progress-tile"));
        countTile.add(checkIcon).P(60).D(10).C(15);

        bottomContainer.add(countTile).P(50).K();
        bottomContainer.add(claimedLabel).n().F(10);
    }

    public void showUnavailable () {
        buildContent();

        this.setBackground(SpriteCache.get("ui-warehouse-machine-sell-button-background"));

        // The button stays visible but dimmed, and taps are ignored until showClaimable restores
        // it.
        actionButton.getColor().d = 0.5f;
        actionButton.setTouchable(Touchable.disabled);
    }

    protected String getRewardKey () {
        // Any reward that is not coins, crystals included, gets hc.
        if (reward instanceof CoinsRewardData) {
            return "sc";
        } else {
            return "hc";
        }
    }

    /**
     * This only swaps the field and rebuilds nothing. The new button appears on the next show
     * call, which runs buildContent.
     */
    public void showClaimButton() {
        this.actionButton = this.claimButton;
    }
}
