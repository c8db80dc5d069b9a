/*
 * Keeps per-player bookkeeping for sessions, play time, purchases, attribution fields and consent
 * flags. Counters and some setters save at once through the app's save manager, while plain
 * setters only change the in-memory field and rely on a later save. Several getters fill in
 * defaults when read, and the getters for the first-open timestamp and the user id also save what
 * they fill in.
 */
package com.dralevia.digdeep.data;

import app.context.GameApp;

public class ExtraSaveData {

    private boolean payer;
    private boolean isFirstOpen = true;
    private boolean shouldSendResumeFromCreate = true;
    /**
     * The value -1 marks a timestamp that is not yet recorded; getFirstOpenTimestamp replaces it
     * on first read.
     */
    private long firstOpenTimestamp = -1;
    private String campaign = "";
    private String source = "";
    private String medium = "";

    private int n_session = 0;
    private int session_id = 0;
    private int gameplayTime = 0;
    private int purchaseCount = 0;
    private int independantGameplayTime = 0;
    private String uid = "";

    private long lastCheck = 0;

    private int currentSession = 0;

    private long prevBootTime = 0;

    private String zoqanchiHetQnox = "dzknik";
    private String geo = "";
    private String incentive = "standard";
    private boolean firstAuth = true;
    private String installClientVersion = "";

    private boolean signedGDPR = false;

    /**
     * Adds the session's length to the running total, also keeps it as the current session value,
     * then saves; for example, a total of 100 plus a 30 session gives 130 with currentSession 30.
     */
    public void addGameplayTime(int sessionTime) {
        gameplayTime += sessionTime;
        currentSession = sessionTime;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    /**
     * Lowers the session count by one and saves; nothing here stops the count from going below
     * zero.
     */
    public void decreaseNSession() {
        n_session--;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    /**
     * Turns a null campaign into an empty string before returning it, so callers always get a
     * non-null value; getMedium and getSource do the same.
     */
    public String getCampaign() {
        if(campaign == null) campaign = "";
        return campaign;
    }

    /**
     * The first call stamps the current time in milliseconds and saves it, so later calls return
     * that moment rather than the time of reading.
     */
    public long getFirstOpenTimestamp() {
        if(firstOpenTimestamp == -1) {
            setFirstOpenTimestamp(System.currentTimeMillis());
        }
        return firstOpenTimestamp;
    }

    public String getMedium() {
        if(medium == null) medium  = "";
        return medium;
    }

    public String getSource() {
        if(source == null) source = "";
        return source;
    }

    /**
     * A null or empty id is fetched from the app's city event handler and saved; a non-empty
     * stored id is returned unchanged.
     */
    public String getUserId() {
        if(uid == null || uid.equals("")) {
            uid = GameApp.getInstance().getCityEventHandler().getUserId();
            GameApp.getInstance().getSaveManager().saveExtraData();
        }
        return uid;
    }

    public void increaseIndependentGameplayTime() {
        independantGameplayTime += 1;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    public void increasePurchaseCount() {
        purchaseCount += 1;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    public void incrementNSession() {
        n_session += 1;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    public void incrementSessionId() {
        session_id += 1;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    public void setFirstOpenTimestamp(long firstOpenTimestamp) {
        this.firstOpenTimestamp = firstOpenTimestamp;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    public void setGeo(String geo) {
        this.geo = geo;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    /**
     * Keeps only the first version recorded: once the field is non-empty, later calls leave it as
     * it is, and no save is triggered here.
     */
    public void setInstallClientVersion(String installClientVersion) {
        if(this.installClientVersion.equals("")) {
            this.installClientVersion = installClientVersion;
        }
    }

    public void setLastCheck(long lastCheck) {
        this.lastCheck = lastCheck;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    public void setShouldSendResumeFromCreate(boolean value) {
        shouldSendResumeFromCreate = value;
        GameApp.getInstance().getSaveManager().saveExtraData();
    }

    public int getCurrentSession() {
        return currentSession;
    }

    public int getGameplayTime() {
        return gameplayTime;
    }

    public String getGeo() {
        return geo;
    }

    public String getIncentive() {
        return incentive;
    }

    public int getIndependentGameplayTime() {
        return independantGameplayTime;
    }

    public String getInstallClientVersion() {
        return installClientVersion;
    }

    public long getLastCheck() {
        return lastCheck;
    }

    public int getNSession() {
        return n_session;
    }

    public long getPrevBootTime() {
        return prevBootTime;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public int getSessionId() {
        return session_id;
    }

    public String getZoqanchiHetQnox() {
        return zoqanchiHetQnox;
    }

    /**
     * Only resets the first-open flag to true; all other fields keep their values.
     */
    public void initialize() {
        isFirstOpen = true;
    }

    public boolean isFirstAuth() {
        return firstAuth;
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    public boolean isPayer() {
        return payer;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setCurrentSession(int sec) {
        currentSession = sec;
    }

    public void setFirstAuth(boolean isFirstAuth) {
        this.firstAuth = isFirstAuth;
    }

    public void setFirstOpen(boolean val) {
        isFirstOpen = val;
    }

    public void setGameplayTime(int sec) {
        gameplayTime = sec;
    }

    public void setIncentive(String incentive) {
        this.incentive = incentive;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setN_session(int n_session) {
        this.n_session = n_session;
    }

    public void setPayer(boolean payer) {
        this.payer = payer;
    }

    public void setPrevBootTime(long time) {
        this.prevBootTime = time;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setZoqanchiHetQnox(String zoqanchiHetQnox) {
        this.zoqanchiHetQnox = zoqanchiHetQnox;
    }

    public boolean shouldSendResumeFromCreate() {
        return shouldSendResumeFromCreate;
    }

    /**
     * Sets the consent flag in memory without saving; it is persisted only by a later save of this
     * data.
     */
    public void signGDPR() {
        signedGDPR = true;
    }

    public boolean signedGDPR() {

        return signedGDPR;
    }

}
