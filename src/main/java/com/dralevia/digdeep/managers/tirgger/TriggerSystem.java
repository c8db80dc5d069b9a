/*
 * Loads trigger definitions from a JSON array and runs their actions when matching game events
 * arrive. Each entry's "trigger" type picks a condition class, and its "action" (a single object
 * or an array) is turned into named payloads by a shared action instance. The conditions are
 * grouped by class in triggerMap. The instance registers itself as an event observer on
 * construction, and each handler passes its event to one condition group. A matching condition
 * whose id is not yet used is marked used in player data, its actions run in order, and the game
 * saves afterwards. loadData must run before the relevant events for any trigger to fire.
 */
package com.dralevia.digdeep.managers.tirgger;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MasterCardUnlockEvent;
import com.dralevia.digdeep.events.RadioLogReadEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.events.firebase.TelroNorUnlockEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.MiningDeployStartedEvent;
import com.dralevia.digdeep.events.firebase.QuestCompleteEvent;
import com.dralevia.digdeep.managers.tirgger.actions.DeliveryTriggerAction;
import com.dralevia.digdeep.managers.tirgger.actions.BackgroundTriggerAction;
import com.dralevia.digdeep.managers.tirgger.actions.LogTriggerAction;
import com.dralevia.digdeep.managers.tirgger.actions.ShakeTriggerAction;
import com.dralevia.digdeep.managers.tirgger.actions.TriggerAction;

import app.conditions.BuildingUnlockCondition;
import app.conditions.EventCondition;
import app.conditions.LevelReachedCondition;
import app.conditions.MasterCardUnlockCondition;
import app.conditions.MineSegmentCondition;
import app.conditions.MiningDeployCondition;
import app.conditions.QuestCompleteCondition;
import app.conditions.RadioLogReadCondition;

import app.context.GameApp;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.reflect.ClassReflection;

public class TriggerSystem implements IObserver {

    /**
     * Maps the JSON trigger "type" strings to condition classes; entries whose type has no key
     * here are skipped by loadData.
     */
    private ObjectMap<String, Class> triggerClassMap = new ObjectMap<>();
    /**
     * One shared action instance per action "type"; everything specific to a trigger lives in the
     * payload each action builds, so these instances hold no per-trigger state.
     */
    private ObjectMap<String, TriggerAction> actionMap = new ObjectMap<>();

    /**
     * Conditions grouped by their concrete class, so each event handler scans only the group its
     * event can match; a class with no loaded definitions has no key.
     */
    private ObjectMap<Class<? extends EventCondition>, Array<EventCondition>> triggerMap = new ObjectMap<>();

    public TriggerSystem() {
        EventManager.getInstance().registerObserver(this);

        triggerClassMap.put("levelup", LevelReachedCondition.class);
        triggerClassMap.put("manager_unlock", MasterCardUnlockCondition.class);
        triggerClassMap.put("floor_started", MiningDeployCondition.class);
        triggerClassMap.put("mining_building_deploy", MineSegmentCondition.class);
        triggerClassMap.put("quest_complete", QuestCompleteCondition.class);
        triggerClassMap.put("inner_building_unlock", BuildingUnlockCondition.class);
        triggerClassMap.put("log_read", RadioLogReadCondition.class);

        actionMap.put("log", new LogTriggerAction());
        actionMap.put("delivery", new DeliveryTriggerAction());
        actionMap.put("shake", new ShakeTriggerAction());
        actionMap.put("background", new BackgroundTriggerAction());
    }

    /**
     * Example entry: {"trigger":{"type":"levelup",...},"action":{"type":"log","params":{"id":3}}}
     * yields a LevelReachedCondition with one param named "log" whose value is a LogPayload with
     * id 3 and forced false. parseId receives the whole entry and parseValue only the trigger
     * object.
     */
    public void loadData(FileHandle dataFile) {
        JsonValue nodes = new JsonReader().parse(dataFile.readString());
        for (JsonValue node : nodes) {
            JsonValue trigger = node.get("trigger");
            JsonValue action = node.get("action");

            // Entries without a trigger or an action are skipped silently and register nothing.
            if (trigger == null) {
                continue;
            }
            if (action == null) {
                continue;
            }

            String triggerType = trigger.getString("type", "");
            if (triggerClassMap.containsKey(triggerType)) {
                Class clazz = triggerClassMap.get(triggerType);
                try {
                    // Reflection needs a no-argument constructor; if instantiation fails, the
                    // catch below drops only this entry and loading continues with the next.
                    EventCondition eventCondition = (EventCondition) ClassReflection.newInstance(clazz);
                    eventCondition.parseId(node);
                    eventCondition.parseValue(trigger);

                    // "action" is either a single action object or a list of them
                    Array<EventCondition.ConditionParam> params = new Array<>();
                    if (action.isArray()) {
                        for (JsonValue subAction : action) {
                            EventCondition.ConditionParam param = new EventCondition.ConditionParam();
                            param.name = subAction.getString("type");
                            // Actions that do not override createPayload store null here, so their
                            // execute must not depend on the value.
                            param.value = actionMap.get(param.name).createPayload(subAction.get("params"));
                            params.add(param);
                        }
                    } else {
                        EventCondition.ConditionParam param = new EventCondition.ConditionParam();
                        param.name = action.getString("type");
                        param.value = actionMap.get(param.name).createPayload(action.get("params"));
                        params.add(param);
                    }
                    eventCondition.setParams(params);

                    // Groups are created on first use, and definitions keep their file order
                    // within a group, which is the order they are checked.
                    if (!triggerMap.containsKey(clazz)) {
                        triggerMap.put(clazz, new Array<EventCondition>());
                    }
                    triggerMap.get(clazz).add(eventCondition);

                } catch (ReflectionException | ClassCastException e) {
                    // triggers that cannot be instantiated are skipped
                }

            }
        }
    }

    /**
     * Worked case: a condition with id 7 matches and player data has no record of 7, so 7 is
     * recorded and then every action param runs. A later matching event finds 7 used and runs
     * nothing.
     */
    private void validateAndExecuteTriggerList(Event event, Array<EventCondition> trigger) {
        // Handlers pass triggerMap.get results directly, which are null for groups with no
        // definitions; an empty list keeps the save below running.
        if (trigger == null) {
            trigger = new Array<EventCondition>();
        }
        for (EventCondition eventCondition : trigger) {
            if (eventCondition.matches(event)) {
                if (!GameApp.getInstance().getPlayerData().isTriggerUsed(eventCondition.getId())) {
                    // The id is recorded before the actions execute.
                    GameApp.getInstance().getPlayerData().setTriggerUsed(eventCondition.getId());

                    for (EventCondition.ConditionParam param : (Array<EventCondition.ConditionParam>) eventCondition.getParams()) {
                        actionMap.get(param.name).execute(param.value);

                    }
                }
            }
        }
        // The save runs after every handled event, even when no condition matched.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave(false);
    }

    /**
     * TelroNorUnlockEvent feeds the condition registered as "inner_building_unlock"; each handler
     * pairs one event type with exactly one condition class from the constructor.
     */
    @EventHandler
    public void onTelroNorUnlockEvent(TelroNorUnlockEvent event) {
        validateAndExecuteTriggerList(event, triggerMap.get(BuildingUnlockCondition.class));
    }

    @EventHandler
    public void onLevelUpEvent(LevelChangeEvent event) {
        validateAndExecuteTriggerList(event, triggerMap.get(LevelReachedCondition.class));
    }

    @EventHandler
    public void onMasterCardUnlockEvent(MasterCardUnlockEvent event) {
        validateAndExecuteTriggerList(event, triggerMap.get(MasterCardUnlockCondition.class));
    }

    /**
     * Deploy-end events go to the "mining_building_deploy" group.
     */
    @EventHandler
    public void onMiningBuildingDeploy(MiningBuildingDeployEndEvent event) {
        validateAndExecuteTriggerList(event, triggerMap.get(MineSegmentCondition.class));

    }

    @EventHandler
    public void onMiningDeployStartedEvent(MiningDeployStartedEvent event) {
        // Deploy-start events go to the "floor_started" group.
        validateAndExecuteTriggerList(event, triggerMap.get(MiningDeployCondition.class));

    }

    @EventHandler
    public void onQuestComplete(QuestCompleteEvent event) {
        validateAndExecuteTriggerList(event, triggerMap.get(QuestCompleteCondition.class));
    }

    @EventHandler
    public void onRadioLogReadEvent(RadioLogReadEvent event) {
        validateAndExecuteTriggerList(event, triggerMap.get(RadioLogReadCondition.class));
    }
}
