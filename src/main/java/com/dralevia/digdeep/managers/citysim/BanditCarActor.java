/*
 * Drives a pooled car actor through the states created, coming, waiting and leaving. enter puts it
 * back at the start point left of the scene, picks a stop position and a paid flag, and sets it
 * riding right. Each updateProgress call moves it; when it reaches the stop it plays the stop
 * animation, fires an arrive event and becomes tappable. A tap opens the offer dialog, whose
 * callback calls leave, which after one second drives the car off until it is a viewport width
 * past the stop, where terminate returns it to its pool.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.digdeep.events.BanditCarArriveEvent;
import com.dralevia.digdeep.events.BanditCarLeaveEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.gameHelpers.BanditCarHelper;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.dialogs.BanditOfferDialog;
import com.dralevia.digdeep.utils.StageCoords;

import building.view.Interactable;

import app.context.GameApp;

public class BanditCarActor extends CitySimActor<CitySimulation> implements Interactable {

	/**
	 * The states only move forward during one visit; reset puts a reused car back to created so it
	 * stays still until enter runs again.
	 */
	private enum BanditCarState {
		created,
		coming,
		waiting,
		leaving
	}

	private BanditCarState state = BanditCarState.created;

	private float speed;
	private float stopX = -100;
	private AkGameObject engineSound;


	private Vector2 startPoint;

	/**
	 * Passed inverted to the offer dialog as its first argument.
	 */
	private boolean paid;
	/**
	 * Set only when the car stops, in offset coordinates, and returned by getBounds for tap
	 * hit-testing.
	 */
	Rectangle bounds = new Rectangle();
	private long price;

	public BanditCarActor () {

		// Clicks stay off until enter enables them, and the car is registered as a clickable only
		// once it has stopped.
		GameApp.getInstance().getInteractionManager().disableClickable(this);
	}

	@Override
	protected void updateProgress (float delta) {
		super.updateProgress(delta);
		// Only the moving states advance the offset; speed is positive, so the car always moves
		// right, e.g. 1000 units/s over a 0.016 s frame adds 16.
		if (state == BanditCarState.coming || state == BanditCarState.leaving) {
			setOffsetX(getOffsetX() + speed * delta);
		}

		// Overshoot from a long frame is clamped back, e.g. with stopX 300 an offset of 310
		// becomes 300, so the car always stops exactly at stopX.
		if (getOffsetX() >= stopX && state == BanditCarState.coming) {
			state = BanditCarState.waiting;
			speed = 0;
			setOffsetX(stopX);
			skeleton.setAnimation("stop", false, 0);
			skeleton.queueAnimation("stop-idle", true, 0);

			GameApp.getInstance().getAudioManager().postEvent(engineSound, 1906737941L);

			BanditCarArriveEvent banditArriveEvent = EventManager.getInstance().obtainEvent(BanditCarArriveEvent.class);
			banditArriveEvent.setX(getX());
			banditArriveEvent.setY(getY());
			EventManager.getInstance().fireEvent(banditArriveEvent);
			// The rectangle is centred on the clamped offset: with a width of 300 at offset 300 it
			// spans 150 to 450.
			bounds.set(getOffsetX() - getWidth2() / 2, getOffsetY(), getWidth2(), getHeight2());

			// Registering only after arrival keeps the car from being tapped while it is still
			// driving in.
			GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
		}

		if (state == BanditCarState.leaving) {
			// The visit ends one viewport world width beyond the stop point, measured from stopX
			// and not from where the car began.
			if (getOffsetX() > stopX + GameApp.getInstance().getCameraController().getViewport().getWorldWidth()) {
				terminate();
			}
		}

		GameApp.getInstance().getAudioManager().setPosition(engineSound, getOffsetX(), getOffsetY(), 0);

	}

	/**
	 * A stopPoint of -1 asks for a random stop; price is kept for the dialog shown on tap.
	 */
	public void enter (float stopPoint, long price) {
		GameApp.getInstance().getAudioManager().postEvent(engineSound, 1740323854L);

		this.price = price;

		GameApp.getInstance().getInteractionManager().enableClickable(this);

		// MathUtils.random(5) returns an integer from 0 to 5 inclusive, so above level 13 the
		// values 4 and 5 pass (2 in 6). Levels 9 to 13 pass only on 5 (1 in 6), and below 9 paid
		// is always false.
		if (GameApp.getInstance().getPlayerData().getLevel() < 9) {
			paid = false;
		}
		else if (GameApp.getInstance().getPlayerData().getLevel() > 13) {
			paid = MathUtils.random(5) > 3;
		}else {
			paid = MathUtils.random(5) > 4;
		}

		setOffsetX(startPoint.x);
		state = BanditCarState.coming;

		if (stopPoint == -1) {
			// The random stop lies between -100 and 200 units short of the navigation manager's
			// right line position.
			this.stopX = MathUtils.random(-100.0f, GameApp.getInstance().getNavigationManager().getRightLinePosition() - 200);
		} else {
			this.stopX = stopPoint;
		}
		skeleton.setAnimation("ride", true, 0);
		fadeIn(0.3f);
		speed = 1000;
	}

	public void leave () {
		// Until the task runs the state is still waiting, so updateProgress does not move the car
		// while the run animation plays. The task then shifts it 25 units left and lets it drive
		// off at 1520 units/s.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				state = BanditCarState.leaving;
				speed = 1520;
				BanditCarActor.this.setOffsetX(BanditCarActor.this.getOffsetX() - 25);
			}
		}, 1f);

		EventManager.quickFire(BanditCarLeaveEvent.class);

		skeleton.setAnimation("run", false, 0);
		skeleton.queueAnimation("ride", true, 0);
		// Unregistering at once, before the one-second delay, stops further taps while the car is
		// pulling away.
		GameApp.getInstance().getInteractionManager().unRegisterClickable(this, NavigationManager.LocationMode.OUTSIDE);
		GameApp.getInstance().getAudioManager().postEvent(engineSound, 1452963926L);
	}

	@Override
	public void onTap (float x, float y) {
		// Taps are ignored while a helper other than BanditCarHelper is running; with no helper
		// running, or a BanditCarHelper, the dialog opens.
		if (GameApp.getInstance().getGameHelperManager().hasOngoingHelper() && !(GameApp.getInstance().getGameHelperManager().getOngoingHelper() instanceof BanditCarHelper)) {
			return;
		}
		// Whatever the player chooses, the car leaves. The payment effect plays only when pay is
		// true, at the car's stage position converted to UI coordinates.
		GameApp.getInstance().getDialogManager().showBanditDialog(!paid, price, new BanditOfferDialog.BanditOfferCallback() {
			@Override
			public void onFinished (boolean pay) {
				if (pay) {
					GameApp.getInstance().getEffectsManager().playPaymentEffect(StageCoords.screenToUi(BanditCarActor.this.getX(), BanditCarActor.this.getY()));
				}
				BanditCarActor.this.leave();
			}
		});
	}

	@Override
	public void reset () {
		super.reset();
		state = BanditCarState.created;
	}

	@Override
	protected void initActor () {
		skeleton.load("bandit-car");
		skeleton.setAnimation("ride", true, 0);
		skeleton.setScale(1, 1);

		setWidth(300f);
		setHeight(300f);

		// Progress and the transform's a component both start at 0, which is where the fadeIn
		// started in enter begins.
		progress = 0;
		skeleton.getTransform().a = 0;

		// enter moves the car back to this start point on every reuse of the pooled instance.
		startPoint = new Vector2(-800, -240);
		setOffsetX(startPoint.x);
		setOffsetY(startPoint.y);

		engineSound = new AkGameObject("bandits truck");
		GameApp.getInstance().getAudioManager().registerAKGameObject(engineSound);
		// The engine sound event is posted for every Spine event of any animation on this
		// skeleton.
		skeleton.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event (AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				GameApp.getInstance().getAudioManager().postEvent(engineSound, 4196694387L);
			}
		});
	}

	@Override
	public void terminate () {
		super.terminate();

	}

	@Override
	public Rectangle getBounds () {
		return bounds;
	}

	@Override
	public int getRenderLayer () {
		return 3;
	}
}
