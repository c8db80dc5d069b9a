/*
 * Drives a delivery truck in from the right to a fixed stop, waits there honking until tapped,
 * hands out a card-pack reward, and then drives off to the left. startArriving begins the run, and
 * updateProgress moves the truck each frame through the created, coming, waiting and leaving
 * states. On reaching stopX it becomes clickable and spawns a floating claim widget and a
 * highlight particle. onTap either rewards at once (free delivery) or goes through a
 * rewarded-video dialog; both paths end in departTruck, which removes the widget and the click
 * registration. Once the truck is far enough off the left edge, it terminates.
 */
package com.dralevia.digdeep.managers.citysim;

import building.view.Interactable;
import building.view.RenderUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.ui.dialogs.RewardedVideoDialog;
import com.dralevia.digdeep.utils.StageCoords;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;

import app.locale.LocalizationKey;

import app.context.GameApp;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class DeliveryTruck extends CitySimActor<CitySimulation> implements Interactable {

    /**
     * created lasts until startArriving, coming while moving left toward stopX, waiting while
     * parked and tappable, and leaving after departTruck until termination; reset returns to
     * created.
     */
    private enum DeliveryState {
        created,
        coming,
        waiting,
        leaving
    }

    /**
     * Used only as the skeleton's scale in startArriving, mirrored horizontally, not as a movement
     * speed.
     */
    private float driveSpeed = 0.75f;
    /**
     * World x where the coming truck parks; starting at 300 and moving at -320 per second, it
     * arrives after (300 + 520) / 320 ≈ 2.56 seconds.
     */
    private float stopX = -520f;

    /**
     * Horizontal velocity in world units per second, applied in updateProgress only while coming
     * or leaving; negative means leftward, and it is zero while waiting.
     */
    private float speed;

    private ClaimDeliveryWidget claimWidget;

    private DeliveryState state = DeliveryState.created;

    private ParticleEffectInstance highlightEffect;

    /**
     * When true, a tap rewards immediately without showing the video dialog.
     */
    private boolean freeDelivery = false;

    protected AkGameObject truckSound;

    /**
     * Claim prompt label kept centred 250 units above the truck, converted to UI coordinates every
     * frame; it registers itself with the HUD as a UI-changeable when constructed.
     */
    public class ClaimDeliveryWidget extends Table implements ResultCallback {
        private CitySimActor city;

        public ClaimDeliveryWidget () {
            add(LabelFactory.createStyledLabel(LocalizationKey.CLAIM_DELIVERY, LabelFactory.FontSize.SIZE_40, TextColor.SUPER_LIGHT_GREEN)).pad(10f);

            setSize(340, 150);
            GameApp.getInstance().getHud().registerUiChangeable(this);
        }

        @Override
        public void onResult(GameMode gameMode) {
            // Shown in normal game mode and hidden in LTE mode; any other mode leaves visibility
            // as it was.
            if(gameMode == GameMode.GAME) {
                claimWidget.setVisible(true);
            } else if(gameMode == GameMode.LTE) {
                claimWidget.setVisible(false);
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // city must be set through setCity before the first act, because its offsets are read
            // here every frame.
            Vector2 position = StageCoords.screenToUi(city.getOffsetX(), city.getOffsetY() + 250);
            setPosition(position.x - getWidth()/2, position.y - getHeight()/2);
        }

        public void setCity (CitySimActor city) {
            this.city = city;
        }
    }

    /**
     * Builds a wildcard card pack, grants it through player data, and shows the returned reward
     * map in the card-pack popup. With watchedVideo true, the pack is fixed at 2 cards and 1000
     * coins. Otherwise the coins are a random amount between the level coin amount and twice that
     * amount; for example, a level amount of 500 gives 500 to 1000.
     */
    private void giveDeliveryReward (boolean watchedVideo) {
        ShopCardPackData pack = new ShopCardPackData();
        pack.setToWildcard();
        if (watchedVideo) {
            pack.setAllCardsCount(2);
            pack.setCoins(1000);
        } else {
            long levelCoinsAmount = GameApp.getInstance().getPlayerData().getLevelCoinsAmount();
            int reward = (int) MathUtils.random(levelCoinsAmount, levelCoinsAmount * 2);

            // About a one-in-five chance (0.2 as a float, widened to double) of adding 2 cards on
            // top of the coins.
            if (Math.random() <= 0.20000000298023224) {
                pack.setAllCardsCount(2);
            }

            pack.setCoins(reward);
        }

        ObjectIntMap<String> promise = GameApp.getInstance().getPlayerData().givePlayerCardPackRewards(pack, OriginType.delivery, watchedVideo ? Origin.free : Origin.ad_watch);
        GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup().showCardPack(promise, null);
    }

    /**
     * Finishes the highlight particle and fades the claim widget out over 0.2 seconds before
     * detaching it from the stage.
     */
    private void playExitHighlight () {
        GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-delivery-highlight", highlightEffect, UiEffectsManager.RenderLayer.FRONT);

        // Clearing first stops a fade-in from spawnClaimWidget that may still be running, so it
        // cannot fight the fade-out.
        claimWidget.clearActions();
        claimWidget.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                claimWidget.remove();
            }
        })));
    }

    /**
     * Seconds until the next honk while waiting; each honk resets it to a random whole number from
     * 3 to 8.
     */
    float honkTimer = 0;
    private void honkAndResetTimer () {
        GameApp.getInstance().getAudioManager().postEvent(truckSound, 212380756L);
        honkTimer = MathUtils.random(3, 8);
    }

    /**
     * Reuses the widget across deliveries if one already exists, attaches it to the world UI
     * layer, and applies the current game mode's visibility. The highlight particle is spawned 90
     * units above the truck and kept in highlightEffect so that playExitHighlight can finish it.
     */
    private void spawnClaimWidget () {
        if (claimWidget == null) {
            claimWidget = new ClaimDeliveryWidget();
        }
        claimWidget.setCity(this);
        GameApp.getInstance().getGameScreen().getUiStage().getWorldUiLayer().addActor(claimWidget);
        claimWidget.onResult(GameApp.getInstance().getNavigationManager().getGameMode());

        // Alpha is zeroed before the 0.3-second fade-in so a reused widget also starts invisible.
        claimWidget.getColor().a = 0;
        claimWidget.addAction(Actions.fadeIn(0.3f));

        highlightEffect = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-delivery-highlight", UiEffectsManager.RenderLayer.FRONT, getOffsetX(), getOffsetY() + 90);
    }


    @Override
    protected void updateProgress(float dt) {
        // Movement happens before the arrival check, so a frame that overshoots stopX is snapped
        // back to it exactly.
        super.updateProgress(dt);
        if (state == DeliveryState.coming || state == DeliveryState.leaving) {
            setOffsetX(getOffsetX() + speed * dt);
        }

        // On arrival the truck is clamped, stopped, given the pull-over animation and an immediate
        // honk. Only then does it get click bounds and registration, so it cannot be tapped while
        // still driving.
        if (getOffsetX() <= stopX && state == DeliveryState.coming) {
            state = DeliveryState.waiting;
            speed = 0;
            setOffsetX(stopX);
            skeleton.setAnimation("delievery-pull-over", false);
            GameApp.getInstance().getAudioManager().postEvent(truckSound, 3853655357L);
            honkAndResetTimer();

            // The bounds are centred horizontally on the offset and rise from offsetY, using the
            // actor's width2 and height2.
            bounds.set(getOffsetX() - getWidth2()/2f, getOffsetY(), getWidth2(), getHeight2());

            GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
            spawnClaimWidget();
        }

        // Terminates once the truck is 1000 units past the left edge of a view centred on x = 0;
        // for example, a world width of 1920 gives x < -1960.
        if (state == DeliveryState.leaving && getOffsetX() < GameApp.getInstance().getCameraController().getViewport().getWorldWidth() * -1 / 2f - 1000) {
            terminate();
        }

        if (state == DeliveryState.waiting) {
            honkTimer -= dt;
            if (honkTimer < 0) {
                honkAndResetTimer();
            }
        }

        // The sound position follows the truck every frame, in every state.
        GameApp.getInstance().getAudioManager().setPosition(truckSound, getOffsetX(), getOffsetY(), 0);
    }

    /**
     * Starts at x = 300, moving left at 320 per second. The x scale of -driveSpeed mirrors the
     * skeleton so it faces its direction of travel.
     */
    public void startArriving () {
        setOffsetX(300);
        state = DeliveryState.coming;
        GameApp.getInstance().getAudioManager().postEvent(truckSound, 258747547L);

        skeleton.setScale(-driveSpeed * 1, driveSpeed);

        fadeIn(0.3f);
        speed = -320;
    }

    /**
     * Shared end of both tap paths: it removes the widget and the click registration, then drives
     * left. The 25-unit jump now and the 17-unit jump 0.6 seconds later shift the truck as the
     * start-off animation hands over to the looping ride animation.
     */
    public void departTruck () {
        playExitHighlight();
        state = DeliveryState.leaving;
        speed = -320;
        setOffsetX(getOffsetX() - 25f);
        skeleton.setAnimation("delievery-start-off", false, 0);
        GameApp.getInstance().getInteractionManager().unRegisterClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getInstance().getAudioManager().postEvent(truckSound, 258747547L);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                setOffsetX(getOffsetX() - 17f);
                skeleton.setAnimation("delievery-ride", true, 0);
            }
        }, 0.6f);
    }

    @Override
    public void onTap(float x, float y) {
        // With freeDelivery set, the reward and departure happen at once. Otherwise onSuccess
        // rewards and departs, while onClose only departs, so the truck leaves either way.
        if (freeDelivery) {
            giveDeliveryReward(freeDelivery);
            departTruck();
            return;
        }

        GameApp.getInstance().getDialogManager().showRewardedVideoDialog(new RewardedVideoDialog.RewardListener() {
            @Override
            public void onSuccess() {
                giveDeliveryReward(freeDelivery);
                departTruck();
            }

            @Override
            public void onClose() {
                departTruck();
            }
        });
    }

    @Override
    public void reset() {
        // Only the state goes back to created. speed, honkTimer and the widget are overwritten
        // later by startArriving, by arrival, or by reuse.
        super.reset();
        state = DeliveryState.created;
    }

    @Override
    protected void initActor() {
        // Loads the truck skeleton with a looping ride animation, fixes the size at 300 by 300,
        // and starts the skeleton transparent at x = 300.
        skeleton.load("delievery-car");
        skeleton.setAnimation("delievery-ride", true, 0);

        setWidth(300);
        setHeight(300);

        progress = 0f;
        skeleton.getTransform().a = 0;
        setOffsetX(300f);

        // This one audio object carries every truck sound event and position update.
        truckSound = new AkGameObject("deliveryTruck");
        GameApp.getInstance().getAudioManager().registerAKGameObject(truckSound);
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void setFreeDelivery(boolean state) {
        this.freeDelivery = state;
    }

    /**
     * Set once, on arrival in updateProgress; before that it stays an all-zero rectangle.
     */
    Rectangle bounds = new Rectangle();
    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }
}
