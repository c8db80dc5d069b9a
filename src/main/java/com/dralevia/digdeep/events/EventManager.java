/*
 * Routes game events from the code that fires them to annotated handler methods on registered
 * observers, then forwards them to outside analytics services and returns them to per-class object
 * pools. A caller takes a pooled instance from obtainEvent, fills it and passes it to fireEvent,
 * which looks up the runners stored for the event's exact class in invocationMap. registerObserver
 * builds those runners by reflection and also records them per observer in observerInvocationMap,
 * so unregisterObserver can remove them later. While handlers are running, newly fired events and
 * unregistrations are queued in postponedEventsList and unregisterList, and are applied once the
 * handlers return. One shared instance is reached through getInstance and torn down by dispose.
 */
package com.dralevia.digdeep.events;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AbstractDailyQuestEvent;
import com.dralevia.digdeep.events.analytics.AbstractMiniOfferEvent;
import com.dralevia.digdeep.events.analytics.BackgroundTriggerActionEndEvent;
import com.dralevia.digdeep.events.analytics.BoostPageClickEvent;
import com.dralevia.digdeep.events.analytics.BunkerEvents;
import com.dralevia.digdeep.events.analytics.DailyQuestClaimedEvent;
import com.dralevia.digdeep.events.analytics.DailyQuestCompleteEvent;
import com.dralevia.digdeep.events.analytics.DailyQuestFirstProgressEvent;
import com.dralevia.digdeep.events.analytics.FirstOpenEvent;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferAppearEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferClickEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferRewardEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingBoostStartedEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.events.analytics.OnAuthEvent;
import com.dralevia.digdeep.events.analytics.OnPauseEvent;
import com.dralevia.digdeep.events.analytics.OnResumeEvent;
import com.dralevia.digdeep.events.analytics.ProductionStoppedEvent;
import com.dralevia.digdeep.events.analytics.PurchaseApprovedEvent;
import com.dralevia.digdeep.events.analytics.ShopClickEvent;
import com.dralevia.digdeep.events.analytics.SkillSelectEvent;
import com.dralevia.digdeep.events.analytics.SoundMuteEvent;
import com.dralevia.digdeep.events.analytics.TokenIncomeEvent;
import com.dralevia.digdeep.events.analytics.TokenSpendEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.events.appsflyer.AbstractAQEvent;
import com.dralevia.digdeep.events.appsflyer.AbstractRewardedVideoEvent;
import com.dralevia.digdeep.events.appsflyer.GDPRSignedEvent;
import com.dralevia.digdeep.events.appsflyer.GenericUnlockEvent;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;
import com.dralevia.digdeep.events.appsflyer.InstallEvent;
import com.dralevia.digdeep.events.appsflyer.OfferClickEvent;
import com.dralevia.digdeep.events.appsflyer.OfferPurchaseEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedGetEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoErrorEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoFinishEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoShowEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoStartEvent;
import com.dralevia.digdeep.events.appsflyer.SessionStartEvent;
import com.dralevia.digdeep.events.appsflyer.SoftTutorialEvents;
import com.dralevia.digdeep.events.appsflyer.SplitTestEvent;
import com.dralevia.digdeep.events.appsflyer.TimerEvent;
import com.dralevia.digdeep.events.appsflyer.TutorialFinishEvent;
import com.dralevia.digdeep.events.appsflyer.lte.FinishLteEvent;
import com.dralevia.digdeep.events.appsflyer.lte.StartNewLteEvent;
import com.dralevia.digdeep.events.appsflyer.rv.RV10D0Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV10Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV20D0Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV20Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV30Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV40Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV5Event;
import com.dralevia.digdeep.events.firebase.AchievementCompleteEvent;
import com.dralevia.digdeep.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.CoinIncomeEvent;
import com.dralevia.digdeep.events.firebase.CoinPackPurchaseEvent;
import com.dralevia.digdeep.events.firebase.CoinSpendEvent;
import com.dralevia.digdeep.events.firebase.CrystalIncomeEvent;
import com.dralevia.digdeep.events.firebase.CrystalPackPurchaseEvent;
import com.dralevia.digdeep.events.firebase.CrystalSpendEvent;
import com.dralevia.digdeep.events.firebase.ExitToCity;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.events.firebase.GameMovieEndEvent;
import com.dralevia.digdeep.events.firebase.GameMovieSkipEvent;
import com.dralevia.digdeep.events.firebase.GameMovieStartEvent;
import com.dralevia.digdeep.events.firebase.IFirebaseEvent;
import com.dralevia.digdeep.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.TelroNorCollectEvent;
import com.dralevia.digdeep.events.firebase.TelroNorUnlockEvent;
import com.dralevia.digdeep.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.MasterAssignToMineEvent;
import com.dralevia.digdeep.events.firebase.MasterAssignToSlotEvent;
import com.dralevia.digdeep.events.firebase.MasterUnassignFromMineEvent;
import com.dralevia.digdeep.events.firebase.MasterUnassignFromSlotEvent;
import com.dralevia.digdeep.events.firebase.MasterUpgradeEvent;
import com.dralevia.digdeep.events.firebase.MiningDeployStartedEvent;
import com.dralevia.digdeep.events.firebase.OfficeBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.digdeep.events.firebase.OfficePaperClaimEvent;
import com.dralevia.digdeep.events.firebase.PaperMakingStartEvent;
import com.dralevia.digdeep.events.firebase.PostExitToCity;
import com.dralevia.digdeep.events.firebase.ProductionSlotUnlockEvent;
import com.dralevia.digdeep.events.firebase.QuestCompleteEvent;
import com.dralevia.digdeep.events.firebase.QuestExpandEvent;
import com.dralevia.digdeep.events.firebase.QuestFirstProgressEvent;
import com.dralevia.digdeep.events.firebase.QuestNavigateEvent;
import com.dralevia.digdeep.events.firebase.RecipeBuildingUpgradeEvent;
import com.dralevia.digdeep.events.firebase.RecipeUnlockEvent;
import com.dralevia.digdeep.events.firebase.ResearchUnlockedEvent;
import com.dralevia.digdeep.events.firebase.ReturnGameEvent;
import com.dralevia.digdeep.events.firebase.ShopPurchaseEvent;
import com.dralevia.digdeep.events.firebase.TutorialStepEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.events.firebase.WarehouseBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.auto.VirtualCurrencyEarnEvent;
import com.dralevia.digdeep.events.firebase.auto.VirtualCurrencySpendEvent;
import com.dralevia.digdeep.events.lte.LTECoinsChangeEvent;
import com.dralevia.digdeep.events.lte.LTELevelUpDialogCloseEvent;
import com.dralevia.digdeep.events.lte.LTEMineAreaBuildEvent;
import com.dralevia.digdeep.events.lte.LTERobotPartReadyEvent;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.digdeep.events.lte.analytics.BackToCityEvent;
import com.dralevia.digdeep.events.lte.analytics.LTEClickDialogEvent;
import com.dralevia.digdeep.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.digdeep.events.lte.analytics.LTEQuestCompleteEvent;
import com.dralevia.digdeep.events.lte.analytics.LTEQuestFirstProgressEvent;
import com.dralevia.digdeep.events.lte.analytics.OpenLteEvent;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import com.badlogic.gdx.utils.reflect.ReflectionException;

import com.badlogic.gdx.utils.reflect.ClassReflection;

import app.context.GameApp;

public class EventManager {

	/**
	 * Shared instance, created lazily by getInstance and set back to null by dispose, so the next
	 * getInstance call builds a fresh manager with new empty pools.
	 */
	private static EventManager instance;
	/**
	 * One pool per concrete event class, keyed by the exact class. Both fireEvent and obtainEvent
	 * look up by that exact class, so an event type must be listed in the constructor before it
	 * can be obtained or freed.
	 */
	public ObjectMap<Class<? extends Event>, Pool<Event>> eventPools = new ObjectMap<>();
	/**
	 * Runners to call for each exact event class, in the order observers registered. A handler
	 * declared for a superclass is not reached by a subclass event, because the lookup uses
	 * event.getClass().
	 */
	public ObjectMap<Class<? extends Event>, Array<EventRunner>> invocationMap = new ObjectMap<>();
	/**
	 * Maps each observer to the single runner it contributes for each event class; unregistration
	 * walks this to find which entries to remove from invocationMap.
	 */
	public ObjectMap<IObserver, ObjectMap<Class<? extends Event>, EventRunner>> observerInvocationMap = new ObjectMap<>();

	/**
	 * Events fired while a dispatch is running; they are dispatched after the current event's
	 * handlers return.
	 */
	public Array<Event> postponedEventsList = new Array<>();
	/**
	 * Observers whose removal was requested during a dispatch. Removing them at once would change
	 * the invocationMap arrays while fireEvent is iterating them.
	 */
	public Array<IObserver> unregisterList = new Array<>();

	/**
	 * Registers a pool for every event type that can be obtained or fired. The pools start empty,
	 * so no event object is created here; the first obtainEvent for a class builds one by
	 * reflection.
	 */
	private EventManager() {
		addPool(GameStartEvent.class);
		addPool(UIReadyEvent.class);
		addPool(LevelChangeEvent.class);
		addPool(LocationChangeEvent.class);
		addPool(GameModeChangedEvent.class);
		addPool(SegmentUnlockedEvent.class);
		addPool(SegmentChangeEvent.class);
		addPool(SegmentChangeStartEvent.class);
		addPool(SegmentChangeEndEvent.class);
		addPool(BackgroundCreatureStateChangedEvent.class);
		addPool(GameSwipeEvent.class);
		addPool(GameTouchUpEvent.class);
		addPool(GameTouchDownhEvent.class);
		addPool(UITouchUpEvent.class);
		addPool(UITouchDownEvent.class);
		addPool(UIStageClickedEvent.class);
		addPool(WarehouseChangeEvent.class);
		addPool(CoinsChangeEvent.class);
		addPool(CrystalsChangeEvent.class);
		addPool(SimulatorFinishEvent.class);
		addPool(SimulatorStartEvent.class);
		addPool(MasterCardChangeEvent.class);
		addPool(MasterUpgradeEvent.class);
		addPool(MiningDeployStartedEvent.class);
		addPool(QuestCompleteEvent.class);
		addPool(TimerFinishedEvent.class);
		addPool(ControllerUIShowEvent.class);
		addPool(SlotsDialogShowEvent.class);
		addPool(RecipeChooseDialogShowEvent.class);
		addPool(RecipeChooseEvent.class);
		addPool(OpenChestEvent.class);
		addPool(AddChestEvent.class);
		addPool(DialogCloseEvent.class);
		addPool(DialogOpenEvent.class);
		addPool(MiningBuildingUpgradeEvent.class);
		addPool(StartDrillingByButtonEvent.class);
		addPool(StopDrillingByButtonEvent.class);
		addPool(AddMasterEvent.class);
		addPool(RemoveMasterEvent.class);
		addPool(MineAreaClearedEvent.class);
		addPool(MenuPageShowEvent.class);
		addPool(MenuPageHideEvent.class);
		addPool(BoosterStartEvent.class);
		addPool(BoosterEndEvent.class);
		addPool(EnterBuildingEvent.class);
		addPool(ExitToCity.class);
		addPool(PostExitToCity.class);
		addPool(NewMineUnlockedEvent.class);
		addPool(NewLteMineUnlockedEvent.class);
		addPool(IdleTimeChangeEvent.class);
		addPool(OfficePaperChangeEvent.class);
		addPool(OfficeLabUnlockEvent.class);
		addPool(OfferStartedEvent.class);
		addPool(OfferEndedEvent.class);
		addPool(OfferContinuedEvent.class);
		addPool(WarehouseItemSelectEvent.class);
		addPool(WarehouseItemSellEvent.class);
		addPool(ResearchUnlockedEvent.class);
		addPool(LevelUpDialogCloseEvent.class);
		addPool(RepairBuildingEvent.class);
		addPool(GameMovieStartEvent.class);
		addPool(GameMovieEndEvent.class);
		addPool(GameMovieStepEvent.class);
		addPool(TestEvent.class);
		addPool(RewardDialogCloseEvent.class);
		addPool(RewardDialogOpenEvent.class);
		addPool(TelroNorUpgradeEvent.class);
		addPool(TelroNorUnlockEvent.class);
		addPool(OfficeLabStateChangeEvent.class);
		addPool(PurchaseReceivedEvent.class);
		addPool(PurchaseApprovedEvent.class);
		addPool(BuildingBoosterStartEvent.class);
		addPool(QuestNavigateEvent.class);
		addPool(FinishNowEvent.class);
		addPool(WarehouseBoosterStartEvent.class);
		addPool(OfficeBoosterStartEvent.class);
		addPool(IdleTimeBoosterStartEvent.class);
		addPool(VideoAdViewEvent.class);
		addPool(ShopPurchaseEvent.class);
		addPool(PaperMakingStartEvent.class);
		addPool(OfficePaperClaimEvent.class);
		addPool(MasterAssignToMineEvent.class);
		addPool(MasterAssignToSlotEvent.class);
		addPool(MasterUnassignFromMineEvent.class);
		addPool(MasterUnassignFromSlotEvent.class);
		addPool(TelroNorCollectEvent.class);
		addPool(ReturnGameEvent.class);
		addPool(RecipeUnlockEvent.class);
		addPool(ProductionSlotUnlockEvent.class);
		addPool(TutorialStepEvent.class);
		addPool(RecipeBuildingUpgradeEvent.class);
		addPool(QuestFirstProgressEvent.class);
		addPool(GameMovieSkipEvent.class);
		addPool(VirtualCurrencySpendEvent.class);
		addPool(VirtualCurrencyEarnEvent.class);
		addPool(CoinIncomeEvent.class);
		addPool(CoinSpendEvent.class);
		addPool(CrystalIncomeEvent.class);
		addPool(CrystalSpendEvent.class);
		addPool(MasterCardUnlockEvent.class);
		addPool(AchievementCompleteEvent.class);
		addPool(AdLoadSuccessEvent.class);
		addPool(AdLoadFailEvent.class);
		addPool(LevelUpButtonShowEvent.class);
		addPool(FirstLevelUPEffectEndEvent.class);
		addPool(PostEnterBuildingEvent.class);
		addPool(BuildingClickedEvent.class);
		addPool(AbstractDailyQuestEvent.class);
		addPool(DailyQuestClaimedEvent.class);
		addPool(DailyQuestFirstProgressEvent.class);
		addPool(DailyQuestCompleteEvent.class);
		addPool(MiniOfferAppearEvent.class);
		addPool(MiniOfferRewardEvent.class);
		addPool(MiniOfferClickEvent.class);
		addPool(AbstractMiniOfferEvent.class);
		addPool(DummyQuestEvent.class);
		addPool(TokensChangeEvent.class);
		addPool(TokenSpendEvent.class);
		addPool(TokenIncomeEvent.class);
		addPool(BackgroundTriggerActionEndEvent.class);
		addPool(NoAdsOfferBuyEvent.class);
		addPool(BunkerItemPlaceEvent.class);
		addPool(PedestrianTaxCollectEvent.class);
		addPool(BanditCarArriveEvent.class);
		addPool(BanditCarLeaveEvent.class);
		addPool(MasterSkillAddEvent.class);
		addPool(MasterSkillRemoveEvent.class);
		addPool(SkillMultipliersUpdated.class);
		addPool(MasterUpgradeScreenCloseEvent.class);
		addPool(MasterUpgradeScreenOpenEvent.class);
		addPool(OnAuthEvent.class);
		addPool(OnPauseEvent.class);
		addPool(OnResumeEvent.class);
		addPool(FirstOpenEvent.class);
		addPool(TutorialAnalyticsEvent.class);
		addPool(MiningBuildingBoostStartedEvent.class);
		addPool(ProductionStoppedEvent.class);
		addPool(QuestExpandEvent.class);
		addPool(SoundMuteEvent.class);
		addPool(BunkerEvents.class);
		addPool(MiningBuildingDeployEndEvent.class);
		addPool(CoinPackPurchaseEvent.class);
		addPool(CrystalPackPurchaseEvent.class);
		addPool(StartContractEvent.class);
		addPool(EndContractEvent.class);
		addPool(ClaimContractEvent.class);
		addPool(StartDockContractEvent.class);
		addPool(EndDockContractEvent.class);
		addPool(ClaimDockContractEvent.class);

		addPool(ShopClickEvent.class);
		addPool(BoostPageClickEvent.class);
		addPool(CascadeVideoAdWatchEvent.class);
		addPool(MediaPackLoaded.class);
		addPool(RadioLogReadEvent.class);
		addPool(RadioLogUnlockEvent.class);
		addPool(SupportNewMessageEvent.class);
		addPool(TimerEvent.class);
		addPool(TutorialFinishEvent.class);
		addPool(GenericUnlockEvent.class);
		addPool(SessionStartEvent.class);
		addPool(AbstractAQEvent.class);
		addPool(AbstractRewardedVideoEvent.class);
		addPool(RewardedVideoClickEvent.class);
		addPool(RewardedVideoShowEvent.class);
		addPool(RewardedVideoFinishEvent.class);
		addPool(RewardedVideoErrorEvent.class);
		addPool(RewardedVideoStartEvent.class);
		addPool(RewardedGetEvent.class);
		addPool(InstallEvent.class);
		addPool(SoftTutorialEvents.class);
		addPool(SplitTestEvent.class);
		addPool(OfferClickEvent.class);
		addPool(OfferPurchaseEvent.class);
		addPool(SettingsSfxToggleEvent.class);

		addPool(LTEMineAreaBuildEvent.class);
		addPool(LTECoinsChangeEvent.class);
		addPool(LTEWarehouseChangeEvent.class);
		addPool(LTELevelUpDialogCloseEvent.class);
		addPool(LTERobotPartReadyEvent.class);
		addPool(LTESimulatorFinishEvent.class);
		addPool(SkillSelectEvent.class);
		addPool(LTEClickDialogEvent.class);
		addPool(LTEQuestCompleteEvent.class);
		addPool(LTEQuestFirstProgressEvent.class);
		addPool(BackToCityEvent.class);
		addPool(OpenLteEvent.class);
		addPool(LTELevelChangeEvent.class);
		addPool(StartNewLteEvent.class);
		addPool(FinishLteEvent.class);
		addPool(GDPRSignedEvent.class);
		addPool(RV10D0Event.class);
		addPool(RV20D0Event.class);
		addPool(RV5Event.class);
		addPool(RV10Event.class);
		addPool(RV20Event.class);
		addPool(RV30Event.class);
		addPool(RV40Event.class);



	}

	private void addPool (final Class<? extends Event> clazz) {

		// newObject is called only when obtain finds the pool empty. It needs a no-argument
		// constructor that reflection can call, and a failure surfaces as a GdxRuntimeException
		// thrown from obtainEvent, not from the constructor.
		Pool<Event> pool = new Pool<Event>() {
			@Override
			protected Event newObject () {
				try {
					return ClassReflection.newInstance(clazz);
				} catch (ReflectionException e) {
					throw new GdxRuntimeException(e);
				}
			}
		};

		// put replaces any earlier pool for the same class, so listing a class twice keeps only
		// the last pool.
		eventPools.put(clazz, pool);
	}

	/**
	 * Each fireEvent call below removes its own event from the list and then drains the rest
	 * through a nested call. Example: with [A, B] queued, fireEvent(A) removes A, leaving [B], and
	 * its nested drain fires B and empties the list. Back here, i becomes 1 and the loop stops
	 * because size is 0.
	 */
	private void firePostponedEvents () {
		for (int i = 0; i < postponedEventsList.size; i++) {
			fireEvent(postponedEventsList.get(i));
		}
	}

	/**
	 * Creates the manager on the first call; all pools are set up at that point, inside the
	 * constructor.
	 */
	public static EventManager getInstance () {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	/**
	 * Undoes registerObserver for one observer. The for statement's update clause does the real
	 * work: after the body reads the next event class and its runner, it removes that runner from
	 * the class's array by identity. Arrays left empty stay in invocationMap. The observer must
	 * have been registered, because its map entry is read without a check.
	 */
	private void unregisterObserverInternal (IObserver observer) {
		Class<? extends Event> eventClass;
		EventRunner eventRunner;
		for (Iterator iterator = observerInvocationMap.get(observer).keys().iterator(); iterator.hasNext(); invocationMap.get(eventClass)
			.removeValue(eventRunner, true)) {
			eventClass = (Class)iterator.next();
			eventRunner = observerInvocationMap.get(observer).get(eventClass);
		}

		observerInvocationMap.remove(observer);
	}

	/**
	 * Empties every map and list and drops the shared instance. Observers are forgotten and must
	 * register again on the new manager returned by getInstance; this old object no longer has any
	 * pools.
	 */
	public void dispose () {
		eventPools.clear();
		for (Array<EventRunner> runners : invocationMap.values()) {
			runners.clear();
		}
		invocationMap.clear();
		for (ObjectMap<Class<? extends Event>, EventRunner> invocations : observerInvocationMap.values()) {
			invocations.clear();
		}
		observerInvocationMap.clear();
		postponedEventsList.clear();
		unregisterList.clear();
		instance = null;
	}

	/**
	 * True only while the handlers of one event are running. fireEvent and unregisterObserver
	 * check it to queue work instead of doing it immediately.
	 */
	public boolean fireInProgress = false;

	/**
	 * Dispatch is not re-entrant. An event fired from inside a handler is queued and runs only
	 * after the current event's handlers finish. The order after dispatch is: clear the flag,
	 * drop the event from the queue, run queued events, apply deferred unregistrations, forward
	 * the event to the outside services, then return it to its pool.
	 */
	public void fireEvent (Event event) {
		// A nested fire is only queued. The event is not freed here, so it stays valid until the
		// outer dispatch drains the queue.
		if (fireInProgress) {
			postponedEventsList.add(event);
		} else {
			fireInProgress = true;
			// An event with no registered handlers still goes on to forwarding and pooling below.
			if (invocationMap.containsKey(event.getClass())) {
				for (EventRunner eventRunner : invocationMap.get(event.getClass())) {
					// A handler exception is caught inside the runner, so the remaining runners
					// for this event still run.
					eventRunner.runEvent(event);
				}
			}

			// Cleared before the queue is drained, so queued events are dispatched directly
			// instead of being queued again.
			fireInProgress = false;

			// The event may have been queued earlier by another dispatch; removing it here stops
			// the drain below from firing it a second time. Passing false makes removeValue
			// compare with equals.
			postponedEventsList.removeValue(event, false);

			// Queued events are fully handled, forwarded and freed before this event is forwarded.
			// So outside services see an event fired inside a handler ahead of the event that
			// caused it.
			firePostponedEvents();
			// Deferred unregistrations are applied only after the queue is drained. An observer
			// that asked to be removed therefore still gets the events queued during this
			// dispatch.
			if (unregisterList.size > 0) {
				for (IObserver observer : unregisterList) {
					unregisterObserverInternal(observer);
				}
				unregisterList.clear();
			}
			
			// An event can implement several of these interfaces; it is then sent to each matching
			// service, in this order.
			if (event instanceof  IFirebaseEvent) {
				GameApp.getInstance().getStats().logFirebaseEvent((IFirebaseEvent)event);
			}

			if (event instanceof IAnalyticsEvent) {
				IAnalyticsEvent analyticsEvent = (IAnalyticsEvent)event;

				// Each event decides for itself whether it is tracked; the batch sender receives
				// only those that return true.
				if (analyticsEvent.shouldSendToAnalytics()) {
					GameApp.getInstance().getAnalyticsBatchSender().track(analyticsEvent);
				}
			}

			if (event instanceof IAdjustEvent) {
				GameApp.getInstance().getAdjustAnalytics().sendEvent((IAdjustEvent)event);
			}

			if (event instanceof IAppsflyerEvent) {
				IAppsflyerEvent appsflyerEvent = (IAppsflyerEvent) event;

				if (appsflyerEvent.shouldSendToAppsflyer()) {
					// Only the event's name and parameter map are passed on, not the event object
					// itself.
					GameApp.getInstance().getCityEventHandler().trackEvent(appsflyerEvent.eventName(), appsflyerEvent.eventParams());
				}
			}

			// Returning the event to its pool means handlers must not keep it after they return,
			// because obtainEvent can hand the same object out again. The event's exact class must
			// have a pool, or this lookup yields null.
			eventPools.get(event.getClass()).free(event);

		}
	}

	/**
	 * Scans the observer's public methods, inherited ones included, for methods marked with
	 * EventHandler that take exactly one Event parameter, and wraps each one in a runner keyed by
	 * that parameter's class. Methods that fail the test are skipped silently. The declared
	 * parameter type decides the key, so a handler that takes Event itself receives only events
	 * whose runtime class is exactly Event.
	 */
	public void registerObserver (final IObserver observer) {
		Method[] methods = observer.getClass().getMethods();

		for (final Method method : methods) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterTypes().length == 1 && Event.class.isAssignableFrom(
				method.getParameterTypes()[0])) {

				final Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);

				// Members of an anonymous class cannot be reached through reflection from outside
				// even when declared public, so without this, invoke would throw
				// IllegalAccessException.
				if (observer.getClass().isAnonymousClass()) {
					AccessibleObject.setAccessible(new Method[] {method}, true);
				}

				EventRunner eventRunner = new EventRunner() {
					@Override
					public void runEvent (Event event) {
						try {
							// Exceptions thrown by the handler arrive wrapped in
							// InvocationTargetException. Both caught cases are printed and
							// swallowed, so dispatch continues and the caller of fireEvent sees no
							// error.
							method.invoke(observer, event);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				};

				if (!invocationMap.containsKey(eventClass)) {
					invocationMap.put(eventClass, new Array<EventRunner>());
				}

				if (!observerInvocationMap.containsKey(observer)) {
					observerInvocationMap.put(observer, new ObjectMap<Class<? extends Event>, EventRunner>());
				}

				// Only one runner per event class is kept per observer. A second handler for the
				// same class, or registering the observer again, is combined with the existing
				// runner, so unregistering removes all of them.
				Array<EventRunner> runners = invocationMap.get(eventClass);
				// Example: observer O has onCoins and onCoins2, both taking CoinsChangeEvent. The
				// first pass adds runner R1 to the array and maps O to R1. The second pass builds
				// R12, which calls R1 and then the new runner, and swaps it into R1's slot.
				// getMethods returns methods in no fixed order, so which of the two handlers runs
				// first is not fixed.
				final EventRunner previous = observerInvocationMap.get(observer).get(eventClass);
				if (previous != null) {
					final EventRunner added = eventRunner;
					eventRunner = new EventRunner() {
						@Override
						public void runEvent (Event event) {
							previous.runEvent(event);
							added.runEvent(event);
						}
					};
					// Replacing in place keeps this observer's position in the dispatch order and
					// leaves one entry per observer in the array.
					runners.set(runners.indexOf(previous, true), eventRunner);
				} else {
					runners.add(eventRunner);
				}
				// Unregistration later removes exactly this entry from the array, so it must point
				// at the runner actually stored there.
				observerInvocationMap.get(observer).put(eventClass, eventRunner);
			}
		}
	}

	/**
	 * During a dispatch the removal waits until fireEvent has finished iterating, because changing
	 * the runner arrays mid-iteration would disturb the loop.
	 */
	public void unregisterObserver (IObserver observer) {
		if (fireInProgress) {
			unregisterList.add(observer);
		} else {
			unregisterObserverInternal(observer);
		}
	}
	
	/**
	 * The single call target stored in the runner arrays; registerObserver creates these as
	 * wrappers around reflective calls, or around two earlier runners.
	 */
	public interface EventRunner {

		void runEvent (Event event);
	}

	/**
	 * Fires an event with whatever state a pooled instance holds, for events that carry no data to
	 * fill in. fireEvent frees the instance after dispatch, or later if it was queued.
	 */
	public static void quickFire (Class<? extends Event> eventClass) {
		EventManager eventManager = getInstance();
		eventManager.fireEvent(instance.obtainEvent(eventClass));
	}

	/**
	 * Takes an instance from the class's pool, creating one if the pool is empty. The caller fills
	 * it and passes it to fireEvent, which frees it. The cast is unchecked, but a class's pool
	 * only creates instances of that exact class.
	 */
	public <T extends Event> T obtainEvent (Class<T> clazz) {
		return (T)eventPools.get(clazz).obtain();
	}
}
