/*
 * Groups the numeric IDs of sound banks, busses, audio devices, events, game parameters and
 * auxiliary busses as public static final long constants, one nested class per kind. Code either
 * posts them directly, as with WwiseCatalogue.EVENTS.MUSIC_OFF, or looks them up by field name
 * through WwiseCatalogueUtils, which collects every such constant by reflection into one map. That
 * map is keyed only by field name, so names must stay unique across all nested classes or one
 * value overwrites another.
 */
package com.dralevia.digdeep.audio;

/**
 * The outer class declares no constants itself; the reflection lookup reaches the nested classes
 * through getDeclaredClasses.
 */
public class WwiseCatalogue {
    /**
     * WwiseController loads banks by the file names Init.bnk and Main.bnk, not by these values.
     */
    public static class BANKS { 
        /**
         * INIT and MAIN become map keys exactly as spelled, so a name lookup must use the
         * upper-case field name; any other spelling finds no entry and getAudioResourceByName then
         * throws when unboxing.
         */
        public static final long  INIT = 1355168291L;
        /**
         * The L suffix is required: a value such as 3161908922 exceeds the int maximum of
         * 2147483647, so the literal would not compile as an int.
         */
        public static final long  MAIN = 3161908922L;
    } 

    /**
     * Bus IDs, reachable by name through WwiseCatalogueUtils like every other constant here.
     */
    public static class BUSSES { 
        public static final long  MASTER_AUDIO_BUS = 3803692087L;
    } 

    /**
     * Audio device IDs, declared as primitive longs like the rest, so the reflection lookup
     * includes them.
     */
    public static class AUDIO_DEVICES { 
        public static final long  NO_OUTPUT = 2317455096L;
        public static final long  SYSTEM = 3859886410L;
    } 

    /**
     * Event IDs passed to postEvent or postGlobalEvent; postGlobalEventWithTagName accepts these
     * field names as strings, such as "CLICK", so renaming a field changes the string that callers
     * must pass.
     */
    public static class EVENTS { 
        public static final long  BARTENDER_ROUTINE_START = 2314145042L;
        public static final long  BAR_PHONE_RING = 516744390L;
        public static final long  BOX_DROP = 4002303308L;
        public static final long  BOX_PACK = 1684981704L;
        public static final long  BOX_RUBBER_SNAP = 2715944384L;
        public static final long  BTN_FILTER_CHANGE = 2000007007L;
        public static final long  BTN_FILTER_CLICK = 277437445L;
        public static final long  BTN_SELL_DOWN = 49198941L;
        public static final long  BTN_SELL_UP = 2580961066L;
        public static final long  BUILDING_BOOSTED = 2362304130L;
        public static final long  BUILDING_PLACED = 1449274035L;
        public static final long  BUILDING_UPGRADED = 4135638132L;
        public static final long  BUNKER_DOG_BARK = 141984046L;
        public static final long  BUNKER_DOOR_CLOSE = 3218802780L;
        public static final long  BUNKER_DOOR_OPEN = 489224008L;
        public static final long  BUNKER_ZOOM_IN = 1896018314L;
        public static final long  BUNKER_ZOOM_OUT = 2359159269L;
        public static final long  CARD_CLICKED = 2537346545L;
        public static final long  CARD_FLIPPED_BACK = 2513786880L;
        public static final long  CARD_FLIPPED_FRONT = 3882685322L;
        public static final long  CARD_PACK_END_SCREEN = 1086125058L;
        public static final long  CARD_PACK_PREVIEW = 1209686040L;
        public static final long  CARD_PACK_REVEAL = 3666576251L;
        public static final long  CARD_PACK_TRANSITION = 4037711725L;
        public static final long  CAR_BREAK = 3853655357L;
        public static final long  CAR_HORN = 4160219795L;
        public static final long  CAR_HORN_VINTAGE = 212380756L;
        public static final long  CAR_TAKE_OFF = 258747547L;
        public static final long  CASINO_ROULETTE_BALL_DROP = 255348447L;
        public static final long  CASINO_WHEEL_TURN = 686439294L;
        public static final long  CLICK = 1584507803L;
        public static final long  COINS_FLY = 2883021655L;
        public static final long  CRANE_PAUSED = 1320332673L;
        public static final long  CRANE_RESUMED = 1019528486L;
        public static final long  CRANE_STARTED = 3912128882L;
        public static final long  CRYSTAL_FLY = 1312677903L;
        public static final long  CUTSCENE_MOB_CAR_ARRIVE_DROP_BOX = 4037228817L;
        public static final long  CUTSCENE_TENTACLE_FIRST_APPEAR_GRAB_LADY = 1076791275L;
        public static final long  CUTSCENE_TENTACLE_SECOND_APPEAR = 2653118627L;
        public static final long  DESERT_WIND_STARTED = 4932677L;
        public static final long  DIALOG_LEVEL_UP = 3697178214L;
        public static final long  DIALOG_MANAGER_UPGRADE = 1795300776L;
        public static final long  DOCKS_OUTSIDE_STARTED = 3189184341L;
        public static final long  DOCK_BAG_DROP = 836010989L;
        public static final long  DOCK_PACKAGE_REVEAL_POPUP = 107670892L;
        public static final long  DOCK_STARTED = 1806416946L;
        public static final long  DOCK_SUBMARINE_ARRIVE = 410253677L;
        public static final long  DOCK_SUBMARINE_LEAVE = 2275651845L;
        public static final long  DOOR_CLOSED = 900426184L;
        public static final long  DOOR_OPENED = 751741243L;
        /**
         * Posted by ActionAudioManager on every dialog open and every menu page show.
         */
        public static final long  FOCUS_STATE_FOCUSED = 999377491L;
        /**
         * Posted by ActionAudioManager only once no dialog or menu is open and movement is not
         * disabled.
         */
        public static final long  FOCUS_STATE_UNFOCUSED = 1452744548L;
        public static final long  INTRO_SKIPPED = 444227472L;
        public static final long  INTRO_STARTED = 1193913419L;
        public static final long  KANSAS_BASE_BUILDING_UPGRADE = 3449613722L;
        public static final long  KANSAS_CUTSCENE_ROBOT_SUCKS = 2936936782L;
        public static final long  KANSAS_CUTSCENE_WIND_DESTROY = 2646485383L;
        public static final long  KANSAS_MINE_BUILDING_DESTROY_1 = 2280233566L;
        public static final long  KANSAS_MINE_BUILDING_DESTROY_2 = 2280233565L;
        public static final long  KANSAS_MINE_DIRT_DROP_END = 2039790920L;
        public static final long  KANSAS_MINE_DIRT_DROP_START = 2404682867L;
        public static final long  KANSAS_RECIPE_BUILDING_DESTROY = 3356837975L;
        public static final long  KANSAS_RECIPE_NEON_SIZZLE = 283736530L;
        public static final long  KANSAS_ROBOT_BUILDING_WELDING_END = 298982439L;
        public static final long  KANSAS_ROBOT_BUILDING_WELDING_START = 1827613204L;
        public static final long  KANSAS_ROBOT_HAMMER_METAL_HIT = 54572468L;
        public static final long  LEVELUP_ITEM_REVEAL = 2421438016L;
        public static final long  LEVELUP_READY = 1026370314L;
        public static final long  LIQUOR_FACTORY_BARREL_ROLL = 4070024621L;
        public static final long  LIQUOR_FACTORY_BLOWER_BLOW = 3184947539L;
        public static final long  LIQUOR_FACTORY_BOIL_LOOP = 3057365064L;
        public static final long  LIQUOR_FACTORY_MOUSE_SQUEAK = 1302080063L;
        public static final long  LIQUOR_FACTORY_WATER_DROP = 2680999498L;
        /**
         * Posted when an OpenLteEvent arrives, while the metropolis value below is posted at game
         * start and on BackToCityEvent.
         */
        public static final long  LOCATION_SET_KANSAS = 2969796881L;
        public static final long  LOCATION_SET_METROPOLIS = 1200964708L;
        public static final long  LOG_CHOP = 3112555620L;
        public static final long  LOG_DROP = 106795695L;
        public static final long  LOG_DROP_TRANSPORTER_START = 2945399725L;
        public static final long  LOG_MOVE = 4074570415L;
        public static final long  LOWPASS_MUSIC_FOR_3_SECS = 2603749565L;
        public static final long  MAKERY_HAMMER_METAL_HIT = 1546516639L;
        public static final long  MAKERY_WELDING_END = 1820164475L;
        public static final long  MAKERY_WELDING_START = 1239878304L;
        public static final long  MATERIALS_BOOST = 1325481129L;
        public static final long  MATERIALS_FLY = 526916915L;
        public static final long  METAL_DOOR_CLOSED = 3505787112L;
        public static final long  METAL_DOOR_OPENED = 3357102171L;
        public static final long  MINE_CAROUSEL_CHAIN_STARTED = 280573017L;
        public static final long  MINE_DIRT_DROP_END = 3100208086L;
        public static final long  MINE_DIRT_DROP_START = 3060071869L;
        /**
         * Mine state in is posted on building entry; mine state out is posted at game start and on
         * a change to an outside location mode.
         */
        public static final long  MINE_STATE_IN = 762926596L;
        public static final long  MINE_STATE_OUT = 2968748419L;
        public static final long  MINE_TROLLEY_ARRIVE = 1749287572L;
        public static final long  MINE_TROLLEY_LEAVE = 328722998L;
        public static final long  MINE_WORKER_DRILL_START = 3660007418L;
        public static final long  MINE_WORKER_DRILL_STOP = 2203191058L;
        public static final long  MINE_WORKER_SHOVEL_START = 2041815520L;
        public static final long  MOB_CAR_APPEAR = 1740323854L;
        public static final long  MOB_CAR_LEAVE = 1452963926L;
        public static final long  MOB_CAR_STOP = 1906737941L;
        public static final long  MOB_MACHINE_GUN_FIRE = 4196694387L;
        public static final long  MUSIC_DUCK_OFF = 3556216980L;
        public static final long  MUSIC_DUCK_ON = 2262633102L;
        /**
         * setMusicMute posts MUSIC_OFF for true and MUSIC_ON for false on the global game object,
         * and applyUserSettings calls it with the inverse of the saved music flag.
         */
        public static final long  MUSIC_OFF = 2899509660L;
        public static final long  MUSIC_ON = 2795543126L;
        public static final long  MUSIC_STARTED = 37035452L;
        public static final long  NEON_SIZZLE = 4139779577L;
        public static final long  NUMBER_CHANGE = 2610364173L;
        public static final long  OFFICE_PHONE_RING = 3243315761L;
        public static final long  OFFICE_TYPEWRITER_RESTART = 3608073485L;
        public static final long  OIL_RIG_LOOP = 981507873L;
        public static final long  PACK_APPEAR = 1944039366L;
        public static final long  PACK_COIN_REWARD = 1733214592L;
        public static final long  PACK_NEXT = 280662026L;
        public static final long  PACK_OPEN = 2370008689L;
        public static final long  PACK_WIGGLE = 1767817762L;
        public static final long  PAPER_FLY = 932659471L;
        public static final long  PAPER_SHIFT = 2341381848L;
        public static final long  PEDESTRIAN_COIN_CLAIM = 1563405627L;
        /**
         * Each PLAY_ entry except the night city ambience has a STOP_ counterpart further down
         * with the same suffix: car loop, police car loop and plane loop.
         */
        public static final long  PLAY_CAR_LOOP = 3378656697L;
        public static final long  PLAY_CAR_POLICE_LOOP = 2341509750L;
        /**
         * Posted by ActionAudioManager on each game start event, after the location and mine state
         * events.
         */
        public static final long  PLAY_NIGHT_CITY_AMBIENCE = 3686844353L;
        public static final long  PLAY_PLANE_LOOP = 14639609L;
        public static final long  QUEST_PANEL_HIDE = 3629327361L;
        public static final long  QUEST_PANEL_SHOW = 4059802898L;
        public static final long  QUICK_SWISH = 3692845161L;
        public static final long  RADIO_CLICK_AND_TYPE_MESSAGE = 4122568120L;
        public static final long  RADIO_HIDE = 3428470629L;
        public static final long  RADIO_MESSAGE_FINISHED = 2508690287L;
        public static final long  RADIO_PING = 219271329L;
        public static final long  RAIN_FINISHED = 1959870600L;
        public static final long  RAIN_STARTED = 3141039949L;
        public static final long  RECIPE_ADD = 3121322963L;
        public static final long  RECIPE_DELETE = 3716797791L;
        public static final long  RECIPE_SPEED_UP = 416789841L;
        public static final long  SAW_LOG_CUT = 1114207982L;
        public static final long  SELECT = 1432588725L;
        /**
         * setSfxMute posts SFX_OFF for true and SFX_ON for false, and applyUserSettings calls it
         * with the inverse of the saved sound flag.
         */
        public static final long  SFX_OFF = 429466468L;
        public static final long  SFX_ON = 3963402814L;
        public static final long  SKILL_CHOOSE = 718845964L;
        public static final long  SKILL_REMOVE = 3455805051L;
        public static final long  SKILL_ROLL = 527468230L;
        public static final long  SKIP_RADIO_MESSAGE = 3027814220L;
        public static final long  STATION_CARGO_DELIVERED = 2385551555L;
        public static final long  STATION_CARGO_SENT = 999313631L;
        public static final long  STATION_TRAIN_ARRIVE = 213043974L;
        public static final long  STATION_TRAIN_LEAVE = 702778436L;
        public static final long  STOP_CAR_LOOP = 2301930755L;
        public static final long  STOP_CAR_POLICE_LOOP = 1232945760L;
        public static final long  STOP_PLANE_LOOP = 1579167415L;
        public static final long  SUCKER_MOVE = 1076538594L;
        public static final long  SWITCH = 3202316517L;
        public static final long  TABLE_HIT = 736689705L;
        public static final long  TASK_COMPLETE = 729993512L;
        public static final long  TAX_BOOST_DOWN = 1333282915L;
        public static final long  TAX_BOOST_UP = 4279606788L;
        public static final long  TAX_PAPER_FLYING = 479234527L;
        public static final long  THUNDER_HIT = 3561017543L;
        public static final long  TIME_WARP = 3917225919L;
        public static final long  TOOLTIP_APPEAR = 2241433722L;
        public static final long  TUBE_SPIT = 1902568120L;
        public static final long  TUBE_SUCK = 2069608956L;
        public static final long  TUTORIAL_BOT_TALK_STARTED = 306773924L;
        public static final long  TUTORIAL_BOT_TALK_STOPPED = 412911044L;
        public static final long  VAULT_ADD = 1001692707L;
        public static final long  VAULT_CLOSE = 2373813322L;
        public static final long  VAULT_OPEN = 1525204846L;
        public static final long  WATER_DAM_SPARK = 1848756211L;
        public static final long  WATER_DAM_WATERFALL_LOOP = 2810659607L;
        public static final long  WOOD_CUT = 615813035L;
    } 

    /**
     * Game parameter IDs; setRTPCValue in WwiseController takes a parameter name string, not one
     * of these IDs.
     */
    public static class GAME_PARAMETERS { 
        public static final long  PLAYBACK_RATE = 1524500807L;
        public static final long  RAIN_INTENSITY = 2520241501L;
        public static final long  RPM = 796049864L;
        public static final long  SS_AIR_FEAR = 1351367891L;
        public static final long  SS_AIR_FREEFALL = 3002758120L;
        public static final long  SS_AIR_FURY = 1029930033L;
        public static final long  SS_AIR_MONTH = 2648548617L;
        public static final long  SS_AIR_PRESENCE = 3847924954L;
        public static final long  SS_AIR_RPM = 822163944L;
        public static final long  SS_AIR_SIZE = 3074696722L;
        public static final long  SS_AIR_STORM = 3715662592L;
        public static final long  SS_AIR_TIMEOFDAY = 3203397129L;
        public static final long  SS_AIR_TURBULENCE = 4160247818L;
    } 

    /**
     * The reflection lookup descends into this class like the others, so its field names share the
     * one lookup namespace.
     */
    public static class AUX_BUSSES { 
        public static final long  NEW_AUXILIARY_BUS = 373392551L;
    }
}
