/*
 * Runs the main city scene. Once the game starts past the tutorial, or the mining-building
 * tutorial step fires (then without initial pedestrians), it starts timed loops for pedestrians,
 * traffic cars and planes. Every actor is created by spawnActor, which takes a per-class pool,
 * attaches this simulation as host and adds the actor to the layered renderer. process advances
 * all actors each frame, and reportFinish removes them. The bandit, merchant, delivery and
 * zeppelin spawners return the existing actor if one is present. dispose sets actors to null, and
 * the timer tasks check for that and stop.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.firebase.TutorialStepEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.utils.GameConfig;

import app.context.GameApp;

public class CitySimulation implements IObserver, FinishListener {
	private Array<CitySimActor<CitySimulation>> actors = new Array<>();
	/**
	 * Both cooldowns are in seconds: they are compared with elapsed seconds and used directly as
	 * Timer delays.
	 */
	private long BANDIT_CAR_APPEAR_COOLDOWN;
	private long MERCHANT_CAR_APPEAR_COOLDOWN;

	public CitySimulation () {
		EventManager.getInstance().registerObserver(this);

		BANDIT_CAR_APPEAR_COOLDOWN = GameConfig.getInt("bandit_car_appear_cooldown");
		MERCHANT_CAR_APPEAR_COOLDOWN = GameConfig.getInt("merchant_car_appear_cooldown");
	}


	/**
	 * Spawns a car at once, then reschedules itself after a fresh random 40 to 100 seconds on each
	 * cycle.
	 */
	private void carLoop () {
		spawnCar();

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				if (actors == null) return;
				carLoop();
			}
		}, MathUtils.random(40.0F, 100.0F));
	}

	private void initSimulation (boolean withPedestrians) {
		if (withPedestrians) {
			for (int i = 0; i < 6; i++) {
				spawnPedestrian();
			}
		}
		pedestrianLoop();
		carLoop();
		planeLoop();
	}

	private void pedestrianLoop () {
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				if (actors == null) {
					cancel();
					return;
				}
				spawnPedestrian();
			}
		}, 0.0F, MathUtils.random(4.0F, 12.0F), -1);
	}

	/**
	 * Works like carLoop with a 50 to 100 second delay.
	 */
	private void planeLoop () {
		spawnPlane();

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				if (actors == null) return;
				planeLoop();
			}
		}, MathUtils.random(50.0F, 100.0F));
	}

	/**
	 * Pools.get hands back one pool per class, shared by every spawn of that class. attach runs
	 * before onSpawn so onSpawn can already use the host. true adds the actor to the sorted layer
	 * drawn in front of the buildings, false to the back layer drawn behind them.
	 */
	private <T> T spawnActor (Class<? extends T> clazz, boolean depth) {
		Pool pool = Pools.get(clazz);
		CitySimActor actor = (CitySimActor)pool.obtain();
		actor.attach(this, pool);
		actor.onSpawn();
		if (depth) GameApp.getInstance().getLayeredRenderer().addSortedItem(actor);
		else GameApp.getInstance().getLayeredRenderer().addBackItem(actor);

		actors.add(actor);
		return (T)actor;
	}

	/**
	 * The taxi goes to the front sorted layer and is started for the given pedestrian.
	 */
	public void callCabFor (Pedestrian pedestrian, float spawnProgress) {
		TaxiCar taxiCar = spawnActor(TaxiCar.class, true);
		taxiCar.startDriving(pedestrian, spawnProgress);
	}

	public void dispose () {
		// After dispose, actors is null, so this instance must not be processed or spawned into
		// again. Its scheduled tasks check for that and stop.
		for (CitySimActor<CitySimulation> actor : actors) {
			actor.release();
		}
		actors.clear();
		actors = null;
	}

	public BanditCarActor getBanditCar () {
		// Returns the first bandit car in the list, or null if there is none.
		for (CitySimActor<CitySimulation> actor : actors) {
			if (actor instanceof BanditCarActor) return (BanditCarActor)actor;
		}
		return null;
	}

	@EventHandler
	public void onGameStartEvent (GameStartEvent event) {
		// The simulation starts on game start only once the tutorial is finished.
		if (GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
			init();
		}
	}

	@EventHandler
	public void onTutorialFinishEvent (TutorialStepEvent event) {
		// The event's step name is compared with the enum constant's name; this path starts the
		// loops without the six initial pedestrians.
		if (event.getStepName().equals(GameHelperManager.TutorialStep.MINING_BUILDING.name())) {
			initSimulation(false);
		}
	}

	public void process (float delta) {
		for (CitySimActor<CitySimulation> actor : actors) {
			// Each actor advances by the frame time from Gdx.graphics; the delta argument is not
			// used here.
			actor.updateProgress(Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public void reportFinish (CitySimActor actor) {
		// The actor is removed by identity, then from the renderer, and then its onFinished hook
		// runs.
		actors.removeValue((CitySimActor<CitySimulation>)actor, true);
		GameApp.getInstance().getLayeredRenderer().removeRenderable((CitySimActor<CitySimulation>)actor);
		actor.onFinished();
	}

	public BanditCarActor spawnBanditCar (float stopPoint) {
		// A price of -1 is passed through to enter unchanged.
		return spawnBanditCar(stopPoint, -1L);
	}

	public TrafficCar spawnCar (boolean firstDepth) {
		return spawnActor(TrafficCar.class, firstDepth);
	}

	public DeliveryTruck spawnDeliveryTruck () {
		return spawnDeliveryTruck(false);
	}

	public Zeppelin spawnLTEBalloon () {
		for (CitySimActor<CitySimulation> actor : actors) {
			if (actor instanceof Zeppelin) return (Zeppelin)actor;
		}
		Zeppelin zeppelin = spawnActor(Zeppelin.class, true);
		zeppelin.startComing();
		return zeppelin;
	}

	public MerchantCar spawnMerchantCar (float stopPoint) {
		for (CitySimActor<CitySimulation> actor : actors) {
			if (actor instanceof MerchantCar) return (MerchantCar)actor;
		}
		MerchantCar merchantCar = spawnActor(MerchantCar.class, true);
		merchantCar.enter(stopPoint);
		return merchantCar;
	}

	public void tryBanditCar () {
		// check bandits...
		int playerLevel = GameApp.getInstance().getPlayerData().getLevel();
		if (playerLevel >= 8) {
			if (GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
				long lastSessionTime = GameApp.getInstance().getPlayerData().getLastInGameTime();
				// Elapsed time is the millisecond difference divided by 1000 as a whole number of
				// seconds. For example, 3,600,000 ms since the last session gives 3600, which with
				// a cooldown of 1800 spawns the car at once, stopping at 300; otherwise the car
				// comes after a full cooldown counted from now.
				if ((System.currentTimeMillis() - lastSessionTime) / 1000 > BANDIT_CAR_APPEAR_COOLDOWN) {
					spawnBanditCar(300);
				} else {
					// bandits rides by in the timer seconds
					scheduleBanditCar();
				}
			}
		}
	}

	public void tryDelivery () {
		long deliveryTimeStamp = GameApp.getInstance().getPlayerData().getSecondsSinceLastDelivery();
		int playerLevel = GameApp.getInstance().getPlayerData().getLevel();
		if (playerLevel >= 7) {
			if (GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
				// The delivery time is stamped and saved before the truck spawns, so checks within
				// the next 7200 seconds do not spawn another truck.
				if ((deliveryTimeStamp) > 7200) { // 2 hours
					GameApp.getInstance().getPlayerData().setDeliveryTimeNow();
					GameApp.getInstance().getSaveManager().save();
					spawnDeliveryTruck();
				}
			}
		}
	}

	public void tryMerchantCar () {
		int playerLevel = GameApp.getInstance().getPlayerData().getLevel();
		if (playerLevel >= 9) {
			if (GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
				long lastSessionTime = GameApp.getInstance().getPlayerData().getLastInGameTime();
				// As for the bandits: a player away longer than the cooldown gets the car at once,
				// stopping at 300; otherwise it comes after the cooldown.
				if ((System.currentTimeMillis() - lastSessionTime) / 1000 > MERCHANT_CAR_APPEAR_COOLDOWN) {
					spawnMerchantCar(300);
				} else {
					scheduleMerchantCar();
				}
			}
		}
	}

	public BanditCarActor spawnBanditCar (float stopPoint, long price) {
		for (CitySimActor<CitySimulation> actor : actors) {
			if (actor instanceof BanditCarActor) return (BanditCarActor)actor;
		}
		// A new bandit car is spawned only when none is in the list.
		BanditCarActor banditCar = spawnActor(BanditCarActor.class, true);
		banditCar.enter(stopPoint, price);
		return banditCar;
	}

	public TrafficCar spawnCar () {
		return spawnCar(true);
	}

	public void forceTerminateActor (CitySimActor actor) {
		actor.terminate();
	}

	public void init () {
		initSimulation(true);
	}


	public DeliveryTruck spawnDeliveryTruck (boolean free) {
		for (CitySimActor<CitySimulation> actor : actors) {
			if (actor instanceof DeliveryTruck) {
				((DeliveryTruck)actor).setFreeDelivery(true);
				return (DeliveryTruck)actor;
			}
		}
		DeliveryTruck deliveryTruck = spawnActor(DeliveryTruck.class, true);
		deliveryTruck.setFreeDelivery(free);
		deliveryTruck.startArriving();
		return deliveryTruck;
	}

	// spawners
	private Pedestrian spawnPedestrian () {
		return spawnActor(Pedestrian.class, true);
	}

	public void scheduleBanditCar () {
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				if (actors == null) return;
				// A stop point of -1 makes enter pick a random stop.
				spawnBanditCar(-1);
			}
		}, BANDIT_CAR_APPEAR_COOLDOWN);
	}

	public void scheduleMerchantCar () {
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				if (actors == null) return;
				spawnMerchantCar(-1);
			}
		}, MERCHANT_CAR_APPEAR_COOLDOWN);
	}

	public PlaneActor spawnPlane () {
		// Planes go to the back layer, drawn behind the buildings.
		return spawnActor(PlaneActor.class, false);
	}
}
