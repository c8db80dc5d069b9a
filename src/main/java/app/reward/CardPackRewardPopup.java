/*
 * Shows a modal reward sequence after a card pack is opened: it can first fly the pack widget from
 * a stage position into the HUD center, then reveal each reward as a panel one at a time, and
 * finally list the non-coin rewards in a scrolling list with an OK button. Control runs from
 * showCardPackAnimated through animateCardPack, whose completion callback calls open. open builds
 * the panel queue and the list, and showNextReward then walks the queue as the player taps the
 * popup. A RewardState field gates those taps, and hide lifts the input locks taken at the start
 * before running the finish callback.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.StageUtils;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.ui.cards.AnimatedPanel;
import app.ui.cards.CoinReward;
import app.ui.cards.MasterCardPanel;
import app.ui.cards.RewardEntry;
import ui.selector.FadeInStage;
import ui.selector.FlowStage;
import ui.selector.ScrollList;

import java.util.LinkedList;
import java.util.Queue;

import com.badlogic.gdx.math.Vector2;

public class CardPackRewardPopup extends Table {

    /**
     * Panels waiting to be revealed, in the reward map's iteration order; buildRewards fills it
     * and showNextReward removes one per step.
     */
    private final Queue<AnimatedPanel> pendingRewards = new LinkedList<>();
    /**
     * Caches one pack view per pack data, so opening the same pack again reuses its widget instead
     * of creating another.
     */
    private final ObjectMap<ShopCardPackData, CardPackWidget.CardPackView> cardPackWidgets;
    /**
     * Holds only non-coin rewards, keyed by master ID; showResults uses its size to decide whether
     * a summary screen appears at all.
     */
    private final ScrollList<String, RewardEntry> rewardList;
    private final NotificationTextButton okButton;
    private final Table contentTable;
    /**
     * Panel currently on screen; it is detached before the next one is polled.
     */
    private AnimatedPanel currentCard;
    /**
     * Null until the first open; the tap listener ignores null, APPEARING and REWARDING.
     */
    private RewardState state = null;
    private Runnable onFinished;
    /**
     * Set true as soon as a showing begins, before the pack animation, and set false in hide.
     */
    private boolean shown;

    public CardPackRewardPopup(float width, float height) {
        setTransform(false);
        this.setWidth(width);
        this.setHeight(height);

        this.cardPackWidgets = new ObjectMap<>();

        rewardList = new ScrollList<>();
        rewardList.setPaddingLeft(40);
        rewardList.setPaddingBottom(60);
        rewardList.setLayoutPending(true);
        FadeInStage<String, RewardEntry> fadeInStage = new FadeInStage<>(0.1f);
        fadeInStage.addCallback(RewardEntry::show);
        rewardList.addStage(fadeInStage);
        rewardList.clearFadeBackground();
        rewardList.addStage(new FlowStage<>());

        contentTable = new Table();
        // Content starts fully transparent; open fades it in over 0.2 s.
        contentTable.getColor().a = 0f;
        contentTable.setSize(getWidth(), getHeight());
        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_60, ColorPalette.BLACK));
        add(contentTable).expand().grow();

        okButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_OKAY, LabelFactory.FontSize.SIZE_70, TextColor.BONE);
        okButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The OK button closes the popup directly, whatever the state.
                hide();
            }
        });

        contentTable.setTouchable(Touchable.enabled);
        this.setTouchable(Touchable.enabled);

        // Taps anywhere on the popup drive the sequence. While WAITING_TO_REWARD they advance to
        // the next panel. In DONE they close the popup only when there is no summary list;
        // otherwise the OK button is needed. Taps during REWARDING, while a panel is still fading
        // in, are ignored.
        this.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (state == RewardState.WAITING_TO_REWARD) {
                    showNextReward();
                } else if (state == RewardState.DONE) {
                    if (rewardList.getMap().size == 0) {
                        hide();
                    }
                }
            }
        });
    }

    /**
     * Reverses the click, camera and clickable locks taken in showCardPackAnimated and detaches
     * the popup, then runs the finish callback last, so the callback sees the popup already
     * removed.
     */
    private void hide() {
        shown = false;
        GameApp.getInstance().getInteractionManager().enableClick();
        GameApp.getInstance().getCameraController().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllClickables();
        this.remove();
        if (onFinished != null) {
            onFinished.run();
        }
    }

    private void animateCardPack(ShopCardPackData pack, Vector2 cardPackPosition, Runnable onAnimationFinished) {
        // A missing pack or position skips the animation and goes straight on to open through the
        // callback.
        if (pack == null || cardPackPosition == null) {
            onAnimationFinished.run();
            return;
        }

        if (!cardPackWidgets.containsKey(pack)) {
            CardPackWidget.CardPackConfig cardPackConfig = CardPackWidget.getCardPackConfig(pack.getSkin());
            // A pack skin without a config also skips the animation.
            if (cardPackConfig == null) {
                onAnimationFinished.run();
                return;
            }
            cardPackWidgets.put(pack, CardPackWidget.CardPackView.create(cardPackConfig));
        }

        CardPackWidget.CardPackView cardPackView = cardPackWidgets.get(pack);
        cardPackView.setSize(cardPackView.getPrefWidth(), cardPackView.getPrefHeight());

        // The given position is in stage coordinates and is converted to this popup's local space,
        // although the view itself is added to the HUD.
        Vector2 localStartPosition = this.stageToLocalCoordinates(cardPackPosition.cpy());
        cardPackView.setPosition(localStartPosition.x, localStartPosition.y);
        GameApp.getInstance().getHud().addActor(cardPackView);
        Vector2 cardCenter = GameApp.getInstance().getHud().getActorCenter(cardPackView);

        // Transform must be on for the scale actions to render, and a centered origin makes the
        // scaling grow from the middle.
        cardPackView.setTransform(true);
        // origin at the center
        cardPackView.setOrigin(Align.center);
        // Clears actions left over on a cached view so they don't run alongside the new sequence.
        cardPackView.clearActions();
        // The sequence pops to 1.2x while rising 30 px (0.3 s), glides to the HUD center (0.4 s),
        // shrinks to 0.8x (0.5 s), then bursts to 7x while fading (0.3 s), about 1.5 s in all,
        // before it resets the view and continues.
        cardPackView.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.2f, 1.2f, 0.3f, com.badlogic.gdx.math.Interpolation.swingOut),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, 30, 0.3f, com.badlogic.gdx.math.Interpolation.fade)
                ),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(cardCenter.x, cardCenter.y, 0.4f, com.badlogic.gdx.math.Interpolation.fade),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.8f,0.8f,0.5f, com.badlogic.gdx.math.Interpolation.fade),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(7, 7, 0.2f, com.badlogic.gdx.math.Interpolation.exp10In),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.3f)
                ),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> finishCardPack(cardPackView, onAnimationFinished))
        ));
        GameApp.getInstance().getAudioManager().postGlobalEvent(4037711725L);
    }

    /**
     * The guard means repeated taps while a panel is fading in cannot skip that panel.
     */
    private void showNextReward() {
        if (state != RewardState.WAITING_TO_REWARD) {
            return;
        }

        if (currentCard != null) {
            currentCard.remove();
        }

        currentCard = pendingRewards.poll();
        // An empty queue ends the reveal: showResults either shows the summary or hides the popup.
        if (currentCard == null) {
            showResults();
            state = RewardState.DONE;
        } else {
            currentCard.setWidth(currentCard.getPrefWidth());
            currentCard.setHeight(currentCard.getPrefHeight());
            // REWARDING blocks taps until the fade-in finishes and markWaitingToReward runs.
            state = RewardState.REWARDING;
            addActor(currentCard);
            StageUtils.centerActor(currentCard);

            // The panel starts invisible and hidden; its show() runs only once the 0.3 s fade-in
            // completes.
            currentCard.getColor().a = 0f;
            currentCard.hide();
            currentCard.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> markWaitingToReward())
            ));
        }
    }

    /**
     * Detaches the view from the HUD and restores its transform, scale and alpha, so the next
     * animation of the same cached pack starts from a normal state.
     */
    private static void finishCardPack(CardPackWidget.CardPackView cardPackView, Runnable onAnimationFinished) {
        cardPackView.setTransform(false);
        cardPackView.remove();
        cardPackView.setScale(1f);
        cardPackView.getColor().a = 1f;
        onAnimationFinished.run();
    }

    private void markWaitingToReward() {
        state = RewardState.WAITING_TO_REWARD;
        currentCard.show();
    }

    /**
     * Clears the previous list entries and rebuilds the queue and list. rewards.size also counts
     * coins, so seven keys turn the list's fade background on, while six clear it.
     */
    private void open(Runnable onFinished, ObjectIntMap<String> rewards) {
        this.onFinished = onFinished;

        rewardList.getMap().clear();
        buildRewards(rewards);

        if (rewards.size > 6) {
            rewardList.showFadeBackground();
        } else {
            rewardList.clearFadeBackground();
        }

        state = RewardState.APPEARING;
        contentTable.clearChildren();

        // Setting WAITING_TO_REWARD lets showNextReward's guard pass, so the first panel appears
        // at once without a tap.
        state = RewardState.WAITING_TO_REWARD;
        showNextReward();
        contentTable.clearActions();
        contentTable.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f));
        GameApp.getInstance().getGameScreen().getUiStage().getRoot().addActor(this);
    }

    private void buildRewards(ObjectIntMap<String> rewards) {

        pendingRewards.clear();

        for (ObjectIntMap.Entry<String> reward : rewards) {
            // The "coins" key becomes only a coin panel and is not put in the summary list, so a
            // pack that gives only coins ends with no summary.
            if (reward.key.equals("coins")) {
                int coins = reward.value;
                CoinReward panel = CoinReward.create();
                panel.setAmount(coins);
                pendingRewards.add(panel);
            } else {
                // Every other key is looked up as a master ID and yields two widgets with the same
                // count: a list entry for the summary and a panel for the one-by-one reveal.
                MasterData masterData = GameApp.getInstance().getDataManager().getMasterByID(reward.key);

                RewardEntry rewardWidget = WidgetFactory.createQuestWidget();
                MasterCardPanel panel = new MasterCardPanel();

                rewardWidget.setMaster(masterData, reward.value);
                rewardWidget.build();

                panel.setMaster(masterData, reward.value);
                pendingRewards.add(panel);

                rewardList.put(reward.key, rewardWidget);
            }
        }
    }

    private void showResults() {

        // With no list entries, for example coins only, the popup closes immediately.
        if (rewardList.getMap().size == 0) {
            hide();
            return;
        }

        contentTable.clearChildren();
        contentTable.add(rewardList).grow().padTop(100).row();
        contentTable.add(okButton).padTop(30).size(411,144).padBottom(80);
        rewardList.center();
        rewardList.scrollToSelected();
        rewardList.rebuild();

        GameApp.getInstance().getAudioManager().postGlobalEvent(1086125058);
    }

    /**
     * Locks clicks, camera movement and clickables before the animation; they stay locked until
     * hide.
     */
    public void showCardPackAnimated(ObjectIntMap<String> rewards, ShopCardPackData cardPackData, Vector2 cardPackPosition, Runnable onFinished) {
        GameApp.getInstance().getInteractionManager().disableClick();
        GameApp.getInstance().getCameraController().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllClickables();
        shown = true;
        animateCardPack(cardPackData, cardPackPosition, () -> {
            open(onFinished, rewards);
        });
    }

    public boolean isShown() {
        return shown;
    }

    public void showCardPack(ObjectIntMap<String> rewards, ShopCardPackData cardPackData) {
        // A null position makes animateCardPack skip the flying pack.
        showCardPackAt(rewards, cardPackData, null);
    }

    public void showCardPackAt(ObjectIntMap<String> rewards, ShopCardPackData cardPackData, Vector2 cardPackPosition) {
        // Passes an empty finish callback.
        showCardPackAnimated(rewards, cardPackData, cardPackPosition, () -> {
        });
    }

    private enum RewardState {
        APPEARING,
        WAITING_TO_REWARD,
        REWARDING,
        DONE
    }

}
