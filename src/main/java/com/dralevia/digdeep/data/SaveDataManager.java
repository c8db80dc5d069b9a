/*
 * Keeps the game's main save and a separate extra-data record in two libGDX Preferences stores,
 * loading both in the constructor and writing the main save back on a timer. act() adds up frame
 * time and, once SAVE_INTERVAL seconds have passed, schedules and runs forceSave(), while save()
 * only marks the data dirty for the next write. On non-desktop platforms the main save string goes
 * through SaveCompression on write and read. Loading runs migrator upgrades and a cleanup of stale
 * master assignments, writing again when either changes something. For server sync, both records
 * are re-serialised as standard JSON before being handed to BackendClient.
 */
package com.dralevia.digdeep.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.data.userdata.RecipeBuildingUserData;
import com.dralevia.digdeep.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.digdeep.data.userdata.SlotUserData;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.utils.SaveCompression;

import java.util.Iterator;

import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Application;

public class SaveDataManager {


	/**
	 * Seconds between timed writes in act(). It is 10 on desktop and is lowered to 5 in the
	 * constructor everywhere else; it is public and mutable, so callers can change it.
	 */
	public float SAVE_INTERVAL = 10.0f;

	private final SaveDataMigrator migrator;
	/**
	 * Each key is used twice: as the Preferences store name and as the single entry inside that
	 * store.
	 */
	private final String prefsKey = "DigTown Preferences";
	private final String extraDataPrefsKey = "DigTown ExtraData Preferences";

	public Preferences prefs;
	public Preferences extraDataPrefs;

	private Json json = new Json();
	private Json extraJson = new Json();
	private Json serverSavingJson = new Json();
	private SaveData saveData;
	private ExtraSaveData extraSaveData;
	private float saveTimer = 0;
	/**
	 * Set by save() and by act(), and cleared only at the end of a completed forceSave(boolean).
	 * While it is false, forceSave does nothing.
	 */
	private boolean saveScheduled;

	/**
	 * Blocks forceSave only; saveExtraData still writes when this is set.
	 */
	private boolean savingDisabled;

	private boolean isGameStartMovieData = false;
	private boolean checkMultiThreadAccess = true;

	/**
	 * The thread that built the manager. Writes from any other thread print a stack trace but
	 * still go ahead.
	 */
	private Thread gdxThread;

	public SaveDataManager () {
		this.gdxThread = Thread.currentThread();
		json = new Json();
		extraJson = new Json();

		serverSavingJson = new Json();
		// Only this instance writes standard JSON with quoted names; the other two keep the libGDX
		// default output type.
		serverSavingJson.setOutputType(JsonWriter.OutputType.json);


		migrator = new SaveDataMigrator();

		prefs = Gdx.app.getPreferences(prefsKey);
		// prefs must be assigned before load() reads the stored string. load() also calls
		// fixOldManagers, which needs GameApp's game data to be available at construction time.
		load();

		extraDataPrefs = Gdx.app.getPreferences(extraDataPrefsKey);
		loadOtherData();

		// The interval is changed after both loads, so any write triggered during loading happens
		// regardless of the interval.
		if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
			SAVE_INTERVAL = 5.0f;
		}

	}

	/**
	 * Only reports a wrong-thread call; it never throws or stops the write that follows.
	 */
	private void checkMultiThread () {
		if(!checkMultiThreadAccess) return;
		if(gdxThread != Thread.currentThread()) {
			new Exception().printStackTrace();
		}
	}

	// drops saved masters that are no longer defined and unassigns them from buildings, slots and labs
	private void fixOldManagers () {
		ObjectMap<String, MasterUserData> mastersMap = saveData.getMasters();

		// Stale ids are gathered in a first pass and removed in a second, so the map is not
		// changed while its entry iterator walks it. The list is reused below to clear matching
		// assignments.
		Array<String> somethingMissing = new Array<>();

		Iterator<ObjectMap.Entry<String, MasterUserData>> iterator = mastersMap.iterator();
		while (iterator.hasNext()) {
			ObjectMap.Entry<String, MasterUserData> next = iterator.next();

			if(!GameApp.getInstance().getGameData().getMastersMap().containsKey(next.key)) {
				somethingMissing.add(next.key);
			}
		}

		Iterator<String> iterator1 = somethingMissing.iterator();
		while (iterator1.hasNext()) {
			String next = iterator1.next();
			mastersMap.remove(next);
		}

		// Set if any building, slot or lab loses its master; this decides whether the cleaned save
		// is written back at once.
		boolean somethingWasRemoved = false;

		Array<MiningBuildingUserData> miningBuildings = saveData.getMiningBuildings();
		Iterator<MiningBuildingUserData> iterator2 = miningBuildings.iterator();
		while (iterator2.hasNext()) {
			MiningBuildingUserData next = iterator2.next();

			// Compares with equals rather than identity. The list holds only map keys, which can't
			// be null, so a building with no master (null id) never matches.
			if(somethingMissing.contains(next.getMasterId(), false)) {
				next.setMasterId(null);

				// Each cleared assignment lowers the counter by one, clamped at zero. For example,
				// a count of 1 with two stale assignments ends at 0, not -1.
				int assignedMastersNumber = saveData.getAssignedMastersNumber() - 1;
				if (assignedMastersNumber < 0) assignedMastersNumber = 0;

				saveData.setAssignedMastersNumber(assignedMastersNumber);

				somethingWasRemoved = true;
			}
		}

		Iterator<ObjectMap.Entry<String, RecipeBuildingUserData>> iterator3 = saveData.getRecipeBuildingsMap().iterator();
		while (iterator3.hasNext()) {
			ObjectMap.Entry<String, RecipeBuildingUserData> next = iterator3.next();

			Array<SlotUserData> slots = next.value.getSlots();
			Iterator<SlotUserData> iterator4 = slots.iterator();

			while (iterator4.hasNext()) {
				SlotUserData slot = iterator4.next();

				if (somethingMissing.contains(slot.getMasterId(), false)) {
					slot.setMasterId(null);

					int assignedMastersNumber = saveData.getAssignedMastersNumber() - 1;
					if (assignedMastersNumber < 0) assignedMastersNumber = 0;

					saveData.setAssignedMastersNumber(assignedMastersNumber);

					somethingWasRemoved = true;
				}
			}


		}

		// A save may have no office building, in which case there are no labs to scan.
		if(saveData.getOfficeBuildingUserData() != null) {
			Iterator<ObjectMap.Entry<String, ResearchBuildingLabUserData>> iterator4 = saveData.getOfficeBuildingUserData().getLabsMap().iterator();
			while (iterator4.hasNext()) {
				ObjectMap.Entry<String, ResearchBuildingLabUserData> next = iterator4.next();

				if (somethingMissing.contains(next.value.getMasterId(), false)) {
					next.value.setMasterId(null);

					int assignedMastersNumber = saveData.getAssignedMastersNumber() - 1;
					if (assignedMastersNumber < 0) assignedMastersNumber = 0;

					saveData.setAssignedMastersNumber(assignedMastersNumber);
					somethingWasRemoved = true;
				}
			}
		}

		if (somethingWasRemoved) {
			// save() sets the dirty flag so that forceSave actually writes; false leaves
			// lastIngame unchanged for this write.
			save();
			forceSave(false);
		}



	}

	private void loadOtherData () {
		// Parse failures and missing data are handled in loadExtraSaveDataFromJsonString, which
		// ends with a non-null record.
		String preferencesJsonValue = extraDataPrefs.getString(extraDataPrefsKey);

		loadExtraSaveDataFromJsonString(preferencesJsonValue);
	}


	/**
	 * Because act() sets saveScheduled itself, a timed write happens every interval even if save()
	 * was never called. The timer resets to 0 rather than subtracting the interval, so any
	 * overshoot is dropped; at 0.016 s per frame and a 10 s interval, that is about one write
	 * every 625 frames.
	 */
	public void act (float delta) {
		saveTimer += delta;

		if(saveTimer >= SAVE_INTERVAL) {

			saveScheduled = true;

			forceSave();

			saveTimer = 0;
		}
	}

	/**
	 * Every extra-data accessor from here through signedGDPR skips the call, or returns a fixed
	 * fallback, when extraSaveData is null.
	 */
	public void addGameplayTime (int amount) {
		if (extraSaveData == null) {
			return;
		}
		extraSaveData.addGameplayTime(amount);
	}

	public void decreaseNSession () {
		if (extraSaveData == null) {
			return;
		}
		extraSaveData.decreaseNSession();
	}

	/**
	 * Passes true so that lastIngame is refreshed while the game is resumed or a screen is shown.
	 */
	public void forceSave () {
		forceSave(true);
	}

	public String getCampaign () {
		if (extraSaveData == null) {
			return "";
		}
		return extraSaveData.getCampaign();
	}

	public int getCurrentSession () {
		if (extraSaveData == null) {
			return -1;
		}
		return extraSaveData.getCurrentSession();
	}

	public long getFirstOpenTimestamp () {
		if (extraSaveData == null) {
			// The fallback is the current clock, so repeated calls return different values.
			return System.currentTimeMillis();
		}
		return extraSaveData.getFirstOpenTimestamp();
	}

	public int getGameplayTime () {
		if (extraSaveData == null) {
			return -1;
		}
		return extraSaveData.getGameplayTime();
	}

	public String getGeo () {
		if (extraSaveData == null) {
			return "";
		}
		return extraSaveData.getGeo();
	}

	public String getIncentive () {
		if (extraSaveData == null) {
			return "standard";
		}
		return extraSaveData.getIncentive();
	}

	public int getIndependentGameplayTime () {
		if (extraSaveData == null) {
			return 0;
		}
		return extraSaveData.getIndependentGameplayTime();
	}

	public String getInstallClientVersion () {
		if (extraSaveData == null) {
			return "";
		}
		return extraSaveData.getInstallClientVersion();
	}

	public long getLastCheck () {
		if (extraSaveData == null) {
			return -1;
		}
		return extraSaveData.getLastCheck();
	}

	public int getNSession () {
		if (extraSaveData == null) {
			return -1;
		}
		return extraSaveData.getNSession();
	}

	/**
	 * Decodes the stored string whatever the platform, reparses it as SaveData, writes it as
	 * standard JSON and re-encodes it. If decoding fails, the empty string is passed on to the
	 * parse; if encoding fails, the result is "".
	 */
	public String getParsableSaveDataString () {

		String saveDataJsonString = getSaveDataJsonString();

		String saveDataStr = "";
		try {
			saveDataStr = SaveCompression.decode(saveDataJsonString);
		}catch (Exception e){
			e.printStackTrace();
		}

		saveDataStr = serverSavingJson.toJson(serverSavingJson.fromJson(SaveData.class, saveDataStr));


		try {
			saveDataStr = SaveCompression.encode(saveDataStr);
		}catch (Exception e){
			e.printStackTrace();
			saveDataStr = "";
		}

		return saveDataStr;
	}

	public long getPrevBootTime () {
		if (extraSaveData == null) {
			return -1;
		}
		return extraSaveData.getPrevBootTime();
	}

	public int getSessionId () {
		if (extraSaveData == null) {
			return -1;
		}
		return extraSaveData.getSessionId();
	}

	public String getSource () {
		if (extraSaveData == null) {
			return "";
		}
		return extraSaveData.getSource();
	}

	public String getUserId () {
		if (extraSaveData == null) {
			return "";
		}
		return extraSaveData.getUserId();
	}

	public String getZoqanchiHetQnox () {
		if (extraSaveData == null) {
			return "dzknik";
		}
		return extraSaveData.getZoqanchiHetQnox();
	}

	public void increaseIndependentGameplayTime () {
		if (extraSaveData == null) {
			return;
		}
		extraSaveData.increaseIndependentGameplayTime();
	}

	public void incrementNSession () {
		if (extraSaveData == null) {
			return;
		}
		extraSaveData.incrementNSession();
	}

	public void incrementSessionId () {
		if (extraSaveData == null) {
			return;
		}
		extraSaveData.incrementSessionId();
	}

	public void initialize () {
		if (extraSaveData == null) {
			return;
		}
		extraSaveData.initialize();
	}

	public boolean isFirstAuth () {
		if (extraSaveData == null) {
			return false;
		}
		return extraSaveData.isFirstAuth();
	}

	public boolean isFirstOpen () {
		if (extraSaveData == null) {
			return false;
		}
		return extraSaveData.isFirstOpen();
	}

	public boolean isPayer () {
		if (extraSaveData == null) {
			return false;
		}
		return extraSaveData.isPayer();
	}

	public void load () {
		// Always asks for a fresh save when the stored one can't be read, and ignores unknown
		// fields. The cleanup then runs on whatever saveData ended up as.
		load(getSaveDataJsonString(), true, true);
		this.fixOldManagers();
	}

	public void loadExtraSaveDataFromJsonString (String preferencesJsonValue) {
		try {
			// If this throws, a previously loaded record stays in place; only a null result leads
			// to a brand-new one.
			extraSaveData = extraJson.fromJson(ExtraSaveData.class, preferencesJsonValue);
		}catch (Exception e){
			e.printStackTrace();
		}
		if(extraSaveData == null) { // create brand new
			extraSaveData = new ExtraSaveData();
			extraSaveData.initialize();
		}
	}

	public void loadFromServer () {
		// Skipped on desktop. Otherwise the response picks one of three paths: nothing stored on
		// the server pushes the local save with forced set; a partial response shows an error
		// dialog; a full response is handed to restoreFromCloud. Failure and cancellation do
		// nothing.
		if(Gdx.app.getType() == Application.ApplicationType.Desktop) { return; }

		// The user id and email are read through GameApp's save manager rather than through this
		// instance's fields.
		final String userId = GameApp.getInstance().getSaveManager().getUserId();
		final String userEmail = GameApp.getInstance().getSaveManager().getSaveData().getUserEmail();
		GameApp.getInstance().getBackendClient().loadData(userId, userEmail, new BackendClient.ResponseCallback() {
			@Override
			public void handle (JsonValue jsonResponse, int responseCode) {

				boolean loaded = jsonResponse.getBoolean("loaded", false);
				String saveData = jsonResponse.getString("saveData", "");
				String extraSaveData = jsonResponse.getString("extraSaveData", "");

				if(!loaded) {
					saveToServer(true);
				} else {
					if(saveData.equals("") || extraSaveData.equals(""))  {
						GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, "Could not properly load your data, please try later or contact support");
					} else {
						GameApp.getInstance().getGameApp().restoreFromCloud(saveData, extraSaveData);
					}
				}

			}

			@Override
			public void failed (Throwable t) {

			}

			public void cancelled () {

			}
		});
	}

	/**
	 * Writes and flushes immediately, with no scheduling and no savingDisabled check.
	 */
	public void saveExtraData () {
		checkMultiThread();

		extraDataPrefs.putString(extraDataPrefsKey, getExtraDataJsonString());
		extraDataPrefs.flush();
	}

	public void saveToServer (boolean forced, BackendClient.ResponseCallback callback) {
		// On desktop, or when the player is not authenticated, this returns without calling the
		// callback.
		if(Gdx.app.getType() == Application.ApplicationType.Desktop) { return; }
		if(!GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated")) { return; }

		GameApp.getInstance().getBackendClient().saveData(forced, getParsableSaveDataString(), getParsableExtraSaveDataString(), callback);
	}

	public void setCampaign (String campaign) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setCampaign(campaign);
	}

	public void setCurrentSession (int currentSession) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setCurrentSession(currentSession);
	}

	public void setFirstAuth (boolean firstAuth) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setFirstAuth(firstAuth);
	}

	public void setFirstOpen (boolean firstOpen) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setFirstOpen(firstOpen);
	}

	public void setFirstOpenTimestamp (long firstOpenTimestamp) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setFirstOpenTimestamp(firstOpenTimestamp);
	}

	public void setGameplayTime (int gameplayTime) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setGameplayTime(gameplayTime);
	}

	public void setGeo (String geo) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setGeo(geo);
	}

	public void setIncentive (String incentive) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setIncentive(incentive);
	}

	public void setInstallClientVersion (String installClientVersion) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setInstallClientVersion(installClientVersion);
		// The only extra-data setter that persists the record at once; the others rely on a later
		// saveExtraData call.
		saveExtraData();
	}

	public void setLastCheck (long lastCheck) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setLastCheck(lastCheck);
	}

	public void setMedium (String medium) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setMedium(medium);
	}

	public void setN_session (int n_session) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setN_session(n_session);
	}

	public void setPayer (boolean payer) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setPayer(payer);
	}

	public void setPrevBootTime (long prevBootTime) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setPrevBootTime(prevBootTime);
	}

	public void setShouldSendResumeFromCreate (boolean shouldSendResumeFromCreate) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setShouldSendResumeFromCreate(shouldSendResumeFromCreate);
	}

	public void setSource (String source) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setSource(source);
	}

	public void setUid (String uid) {
		if (extraSaveData == null) {
			return;
		}
		this.extraSaveData.setUid(uid);
	}

	public void setZoqanchiHetQnox (String string) {
		if (extraSaveData == null) {
			return;
		}
		extraSaveData.setZoqanchiHetQnox(string);
	}

	public boolean shouldSendResumeFromCreate () {
		if (extraSaveData == null) {
			return false;
		}
		return extraSaveData.shouldSendResumeFromCreate();
	}

	public void signGDPR () {
		if (extraSaveData == null) {
			return;
		}
		extraSaveData.signGDPR();
	}

	public boolean signedGDPR () {
		if (extraSaveData == null) {
			return false;
		}
		return extraSaveData.signedGDPR();
	}

	public void forceSave (boolean lastIngameAware) {
		if(savingDisabled) {
			return;
		}
		if(!saveScheduled) { return; }
		// The string is built before lastIngame is updated below, so this write stores the
		// previous timestamp and the new one reaches disk on the next write.
		final String jsonString = json.toJson(saveData);


		String json = jsonString;
		if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
			try {
				// If compression fails, the uncompressed JSON is stored instead.
				json = SaveCompression.encode(json);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		if(lastIngameAware) {
			if(GameApp.getInstance().getGameApp().resumed || GameApp.getInstance().getGameApp().screenShown) {
				saveData.lastIngame = System.currentTimeMillis();
			}
		}


		checkMultiThread();
		prefs.putString(prefsKey, json);
		prefs.flush();

		// Early returns leave the flag set, so after enableSave the pending data is written by the
		// next forceSave.
		saveScheduled = false;
	}

	public boolean load (String jsonString, boolean createNew, boolean ignoreUnknownFields) {
		// Outside desktop the stored string is expected to be compressed. A decode failure returns
		// false and leaves saveData unchanged, unless createNew asks for a new save in its place.
		if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
			try {
				jsonString = SaveCompression.decode(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
				if(!createNew) return false;
				jsonString = "";
			}
		}
		// This setting stays on the shared json instance and applies to every later parse with it.
		json.setIgnoreUnknownFields(ignoreUnknownFields);
		try {
			saveData = createAndGetSaveData(jsonString);
		}
		catch (Exception exception) {
			exception.printStackTrace();
			if(!createNew) return false;
		}
		// Returns false both when nothing was parsed and when a fresh save was created; true means
		// a stored save was read and verified.
		if(saveData == null) {
			if(createNew) {
				// make a new one
				saveData = new SaveData();
				saveData.initialize();
				// A fresh save starts at the current version, so the migrator has nothing to
				// upgrade.
				saveData.dataVersion = SaveDataMigrator.currentVersion;
				saveData.idleTime = 3600;
			}
			return false;
		}

		// The migrator upgrades saveData in place; if it changed the version, the upgraded save is
		// written at once without touching lastIngame.
		boolean updated = migrator.verify(saveData);
		if(updated) {
			save();
			forceSave(false);
		}

		return true;
	}

	/**
	 * The default callback records the time of each successful server save as a millisecond
	 * string, ignores other results, and shows a dialog on failure.
	 */
	public void saveToServer (boolean forced) {
		saveToServer(forced, new BackendClient.ResponseCallback() {
			@Override
			public void handle (JsonValue jsonResponse, int responseCode) {

				String result = jsonResponse.getString("result");

				switch (result) {
					case "ok" -> {
						// game saved
						GameApp.getInstance().getPlayerData().setBulkConfig("lastSaveToServerTime", System.currentTimeMillis() + "");
					}
					default -> {
					}
				}
			}

			@Override
			public void failed (Throwable t) {

				GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.FAILED_TO_SAVE);
			}

			public void cancelled () {

			}
		});
	}

	/**
	 * Parses only; unlike load, it does not assign saveData, decode, or migrate.
	 */
	public SaveData createAndGetSaveData (String jsonString) {
		return json.fromJson(SaveData.class, jsonString);
	}

	public void disableSave () {
		savingDisabled = true;
	}

	public void enableSave () {
		savingDisabled = false;
	}

	public String getExtraDataJsonString () {
		return extraJson.toJson(extraSaveData);
	}

	public ExtraSaveData getExtraSaveData () {
		return extraSaveData;
	}

	public String getMedium () {
		// No null guard here: once the constructor has run, extraSaveData is never null, because
		// loading always falls back to a new record.
		return extraSaveData.getMedium();
	}

	public String getParsableExtraSaveDataString () {
		// A JSON round trip that changes only the output format; unlike the main save, extra data
		// is never compressed.
		return serverSavingJson.toJson(serverSavingJson.fromJson(ExtraSaveData.class, getExtraDataJsonString()));
	}

	public int getPurchaseCount () {
		return extraSaveData.getPurchaseCount();
	}

	public SaveData getSaveData () {
		return saveData;
	}

	public String getSaveDataJsonString () {
		// Returns the raw stored value, compressed on non-desktop platforms.
		return prefs.getString(prefsKey);
	}

	public void increasePurchaseCount () {
		extraSaveData.increasePurchaseCount();
	}

	public boolean isGameStartMovieData () {
		return isGameStartMovieData;
	}

	public void save () {
		// Marks the data dirty only; it reaches disk at the next forceSave or act tick.
		saveScheduled = true;
	}

	public void setGameStartMovieData (boolean gameStartMovieData) {
		isGameStartMovieData = gameStartMovieData;
	}
}
