package app.ui;

import app.game.GameScreen;
import app.text.StringKey;
import app.ui.rewards.CardRewardElement;
import app.ui.rewards.CoinRewardElement;
import app.ui.rewards.RewardElement;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.ActorCentering;
import com.dralevia.digdeep.utils.PulseInterpolation;
import com.dralevia.digdeep.utils.SpriteCache;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Opens a card pack through the PackState steps: the pack appears, waits for a tap, explodes, and
 * then shows each reward, one per tap, until the queue is empty.
 */
public class CardPackRevealWidget extends com.badlogic.gdx.scenes.scene2d.ui.Table {
    private Runnable onFinished;

    private CardPackWidget.CardPackView cardPack;

    private com.badlogic.gdx.scenes.scene2d.ui.Table overlay;
    private x9.b_2 idleEffect;

    private Queue<RewardElement> rewardQueue = new LinkedList<>();
    private RewardElement currentReward;

    private PackState state = null;

    private Group packHolder;

    private enum PackState {
        APPEARING,
        WAITING_TO_EXPLODE,
        EXPLODING,
        WAITING_TO_REWARD,
        REWARDING,
        DONE
    }
    private final WrappedLabel tapLabel;

    public CardPackRevealWidget(float width, float height) {
        setTransform(false);

        setWidth(width);
        setHeight(height);

        overlay = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        overlay.getColor().d = 0f;
        overlay.setSize(getWidth(), getHeight());
        overlay.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_60, NamedColor.BLACK));
        add(overlay).expand().grow();

        overlay.setTouchable(Touchable.enabled);
        setTouchable(Touchable.enabled);

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
               // Taps in any other state, such as during an animation, are ignored.
               if(state == PackState.WAITING_TO_EXPLODE) {
                   explodePack();
               } else if(state == PackState.WAITING_TO_REWARD) {
                   showNextReward();
               }
            }
        });

        packHolder = new Group();
        packHolder.setTransform(false);

        tapLabel = WidgetRegistry.newTrackedPlainButton(StringKey.TAP_TO_OPEN, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.SUPER_LIGHT_GREEN);

        packHolder.addActor(tapLabel);

        addActor(packHolder);

        packHolder.setPosition(width / 2f - 600f, height / 2f);
        packHolder.setVisible(false);
    }

    private void hide() {
        remove();

        if(onFinished != null) {
            onFinished.run();
        }
    }

    private void explodePack() {
        packHolder.setVisible(false);

        // Stops the idle effect started when the pack began waiting; it is assigned 0.2 s after
        // show, so this assumes a tap cannot arrive before then.
        idleEffect.a();
        state = PackState.EXPLODING;

        cardPack.clearActions();

        GameScreen.getContext().getAudioManager().postGlobalEvent(2370008689L);

        cardPack.addAction(Actions.sequence(
                Actions.scaleTo(1.8f, 1.8f, 0.25f, com.badlogic.gdx.math.Interpolation.I),
                Actions.parallel(
                        Actions.scaleTo(2.2f, 2.2f, 0.1f),
                        Actions.fadeOut(0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                GameScreen.getContext().getEffectsManager().updateWorldEffects(10.0f, 60f, 0.3f);
                                GameScreen.getContext().getEffectsManager().playUiEffect("vfx-ui-pack-open", overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
                                // Set before showNextReward, which returns early in any state but
                                // WAITING_TO_REWARD.
                                state = PackState.WAITING_TO_REWARD;
                                showNextReward();

                            }
                        })
                )
        ));
    }

    private void showNextReward() {
        if(state != PackState.WAITING_TO_REWARD) {
            return;
        }
        // The previous reward is removed before the next one is polled, so only one is on screen
        // at a time.
        if(currentReward != null) {
            currentReward.remove();
        }
        currentReward = rewardQueue.poll();
        // An empty queue ends the reveal; with no rewards at all, the widget closes as soon as the
        // pack explodes.
        if(currentReward == null) {
            hide();
            state = PackState.DONE;
            return;
        }

        GameScreen.getContext().getAudioManager().postGlobalEvent(280662026L);

        currentReward.setWidth(currentReward.getPrefWidth());
        currentReward.setHeight(currentReward.getPrefHeight());
        // Blocks taps for the 0.3 second fade; resumeReward reopens input once the element has
        // appeared.
        state = PackState.REWARDING;

        addActor(currentReward);
        ActorCentering.center(currentReward);

        currentReward.getColor().d = 0f;
        currentReward.beforeAppear();
        currentReward.addAction(Actions.sequence(
                Actions.fadeIn(0.3f),
                Actions.run(() -> resumeReward())
        ));
    }

    private void resumeReward() {
        state = PackState.WAITING_TO_REWARD;
        currentReward.afterAppear();
    }

    /**
     * Entries keyed "coins" become coin rewards with the count as amount; every other key is
     * looked up as a master ID and paired with its card count.
     */
    private void fillRewardQueue(ObjectIntMap<String> rewards) {
        rewardQueue.clear();
        for(ObjectIntMap.Entry<String> reward : rewards) {
            if(reward.a.equals("coins")) {
                int amount = reward.b;

                CoinRewardElement element = CoinRewardElement.obtain();
                element.setAmount(amount);
                rewardQueue.add(element);

            } else {

                MasterData master = GameScreen.getContext().getGameData().getMasterByID(reward.a);

                CardRewardElement card = ElementPools.obtainCardReward();
                card.setCard(master, reward.b);

                rewardQueue.add(card);
            }
        }
    }

    /**
     * Returns the holder to its base position before each nudge, so repeated wobbles do not drift.
     */
    private void wobblePackHolder() {
        if(state != PackState.WAITING_TO_EXPLODE) {
            return;
        }

        packHolder.clearActions();
        packHolder.setOrigin(0f, 0f);
        packHolder.setScale(1f, 1f);
        packHolder.setTransform(true);

        packHolder.setPosition(getWidth() / 2f - 600f, getHeight() / 2f);

        packHolder.addAction(Actions.sequence(
                Actions.moveBy(-30f, 0f, 0.15f, com.badlogic.gdx.math.Interpolation.I),
                Actions.moveBy(30f, 1f, 0.1f, com.badlogic.gdx.math.Interpolation.H),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        packHolder.setTransform(false);
                    }
                })
        ));
    }

    /**
     * Reschedules itself every 4 seconds; the state check at the top ends the loop once the pack
     * is tapped.
     */
    private void shakePack() {
        if(state != PackState.WAITING_TO_EXPLODE) {
            return;
        }

        ActorCentering.center(cardPack);

        cardPack.setRotation(0f);
        cardPack.clearActions();

        // Two instances are used, one per axis move, and the rotation shares the first one.
        PulseInterpolation interpolator1 = new PulseInterpolation(8, MathUtils.n());
        PulseInterpolation interpolator2 = new PulseInterpolation(8, MathUtils.n());

        GameScreen.getContext().getAudioManager().postGlobalEvent(1767817762L);

        cardPack.addAction(Actions.moveBy(20f, 0f, 0.4f,  interpolator1));
        cardPack.addAction(Actions.moveBy(0f, 20f, 0.4f, interpolator2));
        cardPack.addAction(Actions.sequence(
                Actions.rotateBy(6, 0.4f, interpolator1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        cardPack.setRotation(0f);
                    }
                })
        ));

        // repeats while the pack waits to be tapped
        Timer.d(new Timer.Task() {
            @Override
            public void run() {
                shakePack();
                wobblePackHolder();
            }
        }, 4f);
    }

    private void fadeInTapLabel() {
        if(state != PackState.WAITING_TO_EXPLODE) {
            return;
        }

        packHolder.setTransform(false);
        packHolder.setVisible(true);
        packHolder.getColor().d = 0f;
        packHolder.clearActions();
        packHolder.addAction(Actions.fadeIn(0.2f));
    }

    public void show(ShopCardPackData shopCardPackData, ObjectIntMap<String> cardCounts, Runnable onFinished) {
        packHolder.setVisible(false);

        this.onFinished = onFinished;

        fillRewardQueue(cardCounts);

        state = PackState.APPEARING;

        GameScreen.getContext().getAudioManager().postGlobalEvent(1944039366L);

        // show overlay
        overlay.clearActions();
        overlay.addAction(Actions.fadeIn( 0.2f));

        cardPack = CardPackWidget.CardPackView.create(CardPackWidget.getCardPackConfig(shopCardPackData.getSkin()));

        if(!shopCardPackData.isWildcard()) {
            cardPack.setCardCount(shopCardPackData.getAllRewardsCount());
        } else {
            cardPack.showUnknownCount();
        }
        cardPack.setSize(cardPack.getPrefWidth(), cardPack.getPrefHeight());

        ActorCentering.center(cardPack);
        cardPack.getColor().d = 0f;
        cardPack.setTransform(true);
        cardPack.setOrigin(1);
        cardPack.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.7f, 1.7f, 0.4f, com.badlogic.gdx.math.Interpolation.O),
                                Actions.fadeIn(0.3f)
                        )
                )
        );

        addActor(cardPack);

        GameScreen.getContext().getEffectsManager().playUiEffect("vfx-ui-pack-open", overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);

        // The pack becomes tappable 0.2 s after show; the first shake and the tap label follow at
        // 1 s, and a second shake at 2.7 s.
        Timer.d(new Timer.Task() {
            @Override
            public void run() {
                GameScreen.getContext().getEffectsManager().pauseWorldEffects();
                state = PackState.WAITING_TO_EXPLODE;
                idleEffect = GameScreen.getContext().getEffectsManager().playUiEffect("vfx-ui-pack-idle", overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
            }
        }, 0.2f);

        Timer.d(new Timer.Task() {
            @Override
            public void run() {
                shakePack();
                fadeInTapLabel();
            }
        }, 1f);

        Timer.d(new Timer.Task() {
            @Override
            public void run() {
                shakePack();
            }
        }, 2.7f);

        GameScreen.getContext().getUiManager().getMainLayout().getOverlayLayer().addActor(this);
    }

    public void show(ShopCardPackData shopCardPackData, ObjectIntMap<String> cardCounts) {
        show(shopCardPackData, cardCounts, null);
    }
}
