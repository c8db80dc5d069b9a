/*
 * Plays a full-screen card pack opening and then shows the pack's rewards one at a time. show
 * builds the reward queue, adds the pack actor and schedules three delayed callbacks, which move
 * state from APPEARING to WAITING_TO_EXPLODE and start the shaking. Input on the widget is routed
 * by state: first to explodePack, then to showNextReward for each later tap. Each reward element
 * moves from the queue into currentReward, is added as a child, and is removed when the next one
 * is shown. When the queue runs out, the widget removes itself, runs onFinished and ends in DONE.
 */
package app.ui;

import app.game.GameScreen;
import app.text.StringKey;
import app.ui.rewards.CardRewardElement;
import app.ui.rewards.CoinRewardElement;
import app.ui.rewards.RewardElement;
import com.badlogic.gdx.scenes.scene2d.e_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.utils.b0_2;
import com.badlogic.gdx.utils.v0_2;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.ActorCentering;
import com.dralevia.digdeep.utils.PulseInterpolation;
import com.dralevia.digdeep.utils.SpriteCache;
import t2.h_2;
import w2.a_2;
import x2.d_2;

import java.util.LinkedList;
import java.util.Queue;

public class CardPackRevealWidget extends com.badlogic.gdx.scenes.scene2d.ui.q_2 {
    /**
     * Run by hide after the last reward; may be null, because the two-argument show passes null.
     */
    private Runnable onFinished;

    /**
     * Replaced by a new pack actor on each show call; explodePack, shakePack and the delayed
     * callbacks in show all act on it, so show must have run before any of them.
     */
    private CardPackWidget.CardPackView cardPack;

    /**
     * Full-size layer behind the pack, and also the parent that the UI effects are centred on.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.q_2 overlay;
    /**
     * Assigned only in show's delayed callback that enters WAITING_TO_EXPLODE, right after the
     * state change, so explodePack (reachable only from that state) finds it set.
     */
    private x9.b_2 idleEffect;

    /**
     * Rewards still to show, in the order fillRewardQueue read them; showNextReward polls one per
     * call.
     */
    private Queue<RewardElement> rewardQueue = new LinkedList<>();
    private RewardElement currentReward;

    /**
     * Null until show sets APPEARING, so taps do nothing before then; every input path and
     * repeating step checks this field before acting.
     */
    private PackState state = null;

    /**
     * Holds the tap prompt; kept hidden until fadeInTapLabel runs, and moved by wobblePackHolder.
     */
    private e_2 packHolder;

    /**
     * Entered in this order: APPEARING while the pack grows in, WAITING_TO_EXPLODE until the first
     * tap, EXPLODING during the burst, then WAITING_TO_REWARD and REWARDING in turn for each
     * reward, and DONE once the queue is empty.
     */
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

        overlay = new com.badlogic.gdx.scenes.scene2d.ui.q_2();
        overlay.getColor().d = 0f;
        overlay.setSize(getWidth(), getHeight());
        overlay.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_60, NamedColor.BLACK));
        add(overlay).h().m();

        // Both the overlay and the widget itself accept input, so the listener below reacts to
        // taps over the whole area.
        overlay.setTouchable(i_2.enabled);
        setTouchable(i_2.enabled);

        addListener(new d_2(){
            @Override
            public void l(f_2 event, float x, float y) {
               // Taps in APPEARING, EXPLODING, REWARDING or DONE fall through, so a tap during an
               // animation can neither skip it nor start it twice.
               if(state == PackState.WAITING_TO_EXPLODE) {
                   explodePack();
               } else if(state == PackState.WAITING_TO_REWARD) {
                   showNextReward();
               }
            }
        });

        packHolder = new e_2();
        packHolder.setTransform(false);

        tapLabel = WidgetRegistry.newTrackedPlainButton(StringKey.TAP_TO_OPEN, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.SUPER_LIGHT_GREEN);

        packHolder.addActor(tapLabel);

        addActor(packHolder);

        // Placed 600 left of centre, so a 1080-wide widget puts it at x = -60; wobblePackHolder
        // resets to this same position, so both places must change together.
        packHolder.setPosition(width / 2f - 600f, height / 2f);
        packHolder.setVisible(false);
    }

    /**
     * Detaches the widget before running the callback, so onFinished runs with the widget already
     * off the stage.
     */
    private void hide() {
        remove();

        if(onFinished != null) {
            onFinished.run();
        }
    }

    private void explodePack() {
        // The prompt is hidden at once. Switching to EXPLODING makes the next scheduled shakePack
        // and wobblePackHolder return at their guards, which ends the idle loop.
        packHolder.setVisible(false);

        idleEffect.a();
        state = PackState.EXPLODING;

        // Drops any shake actions still running on the pack before the burst chain is attached.
        cardPack.clearActions();

        GameScreen.getContext().getAudioManager().postGlobalEvent(2370008689L);

        cardPack.addAction(a_2.B(
                a_2.z(1.8f, 1.8f, 0.25f, t2.f_2.I),
                a_2.r(
                        a_2.y(2.2f, 2.2f, 0.1f),
                        a_2.i(0.1f),
                        a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                GameScreen.getContext().getUiEffectsManager().updateWorldEffects(10.0f, 60f, 0.3f);
                                GameScreen.getContext().getUiEffectsManager().playUiEffect("vfx-ui-pack-open", overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
                                // State becomes WAITING_TO_REWARD only at the end of the burst,
                                // and it must be set before the call below. Otherwise
                                // showNextReward would return at its guard and the first reward
                                // would never appear without a tap.
                                state = PackState.WAITING_TO_REWARD;
                                showNextReward();

                            }
                        })
                )
        ));
    }

    private void showNextReward() {
        // Blocks taps while a reward is still appearing (REWARDING); resumeReward opens the gate
        // again.
        if(state != PackState.WAITING_TO_REWARD) {
            return;
        }
        // Null on the first call; every later call removes the previous element before taking the
        // next.
        if(currentReward != null) {
            currentReward.remove();
        }
        currentReward = rewardQueue.poll();
        // An empty queue ends the sequence. With three rewards, the first is shown by the burst
        // callback, taps one and two show the others, and the third tap lands here.
        if(currentReward == null) {
            hide();
            // hide has already run onFinished by this point, so the callback still sees state as
            // WAITING_TO_REWARD.
            state = PackState.DONE;
            return;
        }

        GameScreen.getContext().getAudioManager().postGlobalEvent(280662026L);

        currentReward.setWidth(currentReward.getPrefWidth());
        currentReward.setHeight(currentReward.getPrefHeight());
        // Taps are ignored from here until the callback at the end of the action chain below calls
        // resumeReward.
        state = PackState.REWARDING;

        addActor(currentReward);
        ActorCentering.center(currentReward);

        currentReward.getColor().d = 0f;
        // beforeAppear runs before the entrance chain starts; afterAppear runs from resumeReward
        // only once that chain reaches its callback.
        currentReward.beforeAppear();
        currentReward.addAction(a_2.B(
                a_2.g(0.3f),
                a_2.w(() -> resumeReward())
        ));
    }

    private void resumeReward() {
        state = PackState.WAITING_TO_REWARD;
        currentReward.afterAppear();
    }

    /**
     * Clears the queue first, so a repeated show does not carry over elements from an earlier
     * pack. An entry whose a equals "coins" becomes a coin element with b as its amount. Any other
     * a is looked up as a master ID and becomes a card element, with b passed to setCard.
     */
    private void fillRewardQueue(b0_2<String> rewards) {
        rewardQueue.clear();
        for(b0_2.b_2<String> reward : rewards) {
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
     * Acts only while the pack waits for its first tap. Origin, scale and position are reset on
     * every call, so repeated calls start from the same point and do not drift. Transform is
     * switched on only for the move, and the trailing callback switches it off again.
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

        packHolder.addAction(a_2.C(
                a_2.m(-30f, 0f, 0.15f, t2.f_2.I),
                a_2.m(30f, 1f, 0.1f, t2.f_2.H),
                a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        packHolder.setTransform(false);
                    }
                })
        ));
    }

    /**
     * Re-centres and shakes the pack, then passes a callback to v0_2.d with 4f that calls
     * shakePack and wobblePackHolder again. The chain stops once state leaves WAITING_TO_EXPLODE,
     * because the next call returns at the guard. show starts this twice, with 1f and 2.7f, so two
     * chains run side by side.
     */
    private void shakePack() {
        if(state != PackState.WAITING_TO_EXPLODE) {
            return;
        }

        ActorCentering.center(cardPack);

        // Rotation is zeroed here and again by the trailing callback, so a shake cut short by the
        // next call leaves no tilt.
        cardPack.setRotation(0f);
        cardPack.clearActions();

        // Two interpolators are built with the same arguments; the first is shared by the
        // horizontal move and the rotation action.
        PulseInterpolation interpolator1 = new PulseInterpolation(8, h_2.n());
        PulseInterpolation interpolator2 = new PulseInterpolation(8, h_2.n());

        GameScreen.getContext().getAudioManager().postGlobalEvent(1767817762L);

        cardPack.addAction(a_2.m(20f, 0f, 0.4f,  interpolator1));
        cardPack.addAction(a_2.m(0f, 20f, 0.4f, interpolator2));
        cardPack.addAction(a_2.B(
                a_2.t(6, 0.4f, interpolator1),
                a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        cardPack.setRotation(0f);
                    }
                })
        ));

        // repeats while the pack waits to be tapped
        v0_2.d(new v0_2.a_2() {
            @Override
            public void run() {
                shakePack();
                wobblePackHolder();
            }
        }, 4f);
    }

    /**
     * If the pack was tapped between the 0.2 and 1 callbacks, state is already EXPLODING and the
     * prompt stays hidden.
     */
    private void fadeInTapLabel() {
        if(state != PackState.WAITING_TO_EXPLODE) {
            return;
        }

        packHolder.setTransform(false);
        packHolder.setVisible(true);
        packHolder.getColor().d = 0f;
        packHolder.clearActions();
        packHolder.addAction(a_2.g(0.2f));
    }

    /**
     * Resets per-pack state, starts the pack's entrance and schedules the timed steps. At 0.2 the
     * widget becomes tappable and the idle effect starts; at 1 the first shake and the tap prompt
     * follow; at 2.7 a second shake chain starts.
     */
    public void show(ShopCardPackData shopCardPackData, b0_2<String> cardCounts, Runnable onFinished) {
        packHolder.setVisible(false);

        this.onFinished = onFinished;

        // The queue is filled before any state change, so it is complete by the time taps can
        // reach explodePack.
        fillRewardQueue(cardCounts);

        state = PackState.APPEARING;

        GameScreen.getContext().getAudioManager().postGlobalEvent(1944039366L);

        // show overlay
        overlay.clearActions();
        overlay.addAction(a_2.g( 0.2f));

        cardPack = CardPackWidget.CardPackView.create(CardPackWidget.getCardPackConfig(shopCardPackData.getSkin()));

        // Wildcard packs show an unknown count instead of the total of all rewards.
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
                a_2.A(
                        a_2.q(
                                a_2.z(1.7f, 1.7f, 0.4f, t2.f_2.O),
                                a_2.g(0.3f)
                        )
                )
        );

        addActor(cardPack);

        GameScreen.getContext().getUiEffectsManager().playUiEffect("vfx-ui-pack-open", overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);

        v0_2.d(new v0_2.a_2() {
            @Override
            public void run() {
                GameScreen.getContext().getUiEffectsManager().pauseWorldEffects();
                // From this point a tap reaches explodePack, and idleEffect is assigned within the
                // same callback.
                state = PackState.WAITING_TO_EXPLODE;
                idleEffect = GameScreen.getContext().getUiEffectsManager().playUiEffect("vfx-ui-pack-idle", overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
            }
        }, 0.2f);

        v0_2.d(new v0_2.a_2() {
            @Override
            public void run() {
                shakePack();
                fadeInTapLabel();
            }
        }, 1f);

        v0_2.d(new v0_2.a_2() {
            @Override
            public void run() {
                shakePack();
            }
        }, 2.7f);

        // Added to the overlay layer only after every actor and callback has been set up.
        GameScreen.getContext().getUiManager().getMainLayout().getOverlayLayer().addActor(this);
    }

    public void show(ShopCardPackData shopCardPackData, b0_2<String> cardCounts) {
        show(shopCardPackData, cardCounts, null);
    }
}
