/*
 * Sells office papers (permits) for watching an ad. The paper is chosen to fill gaps in research
 * the player can start next. showOffer fixes one pick from getRewardId into selectedPermit.
 * applyReward grants that paper, saves, fires a change event and a claim event, bumps the permit
 * notification count, and flies the paper's region icon from the dialog centre.
 */
package app.calvaRo;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.OfficePaperClaimEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferPermitDialog;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.Rarity;

import app.context.GameApp;
import app.ralsaVan.PermitOffer;

public class PermitMiniOffer extends AdWatchMiniOffer{

    private String selectedPermit;

    /**
     * Builds a new random pick on every call. Only the value that showOffer stored in
     * selectedPermit is granted, so other callers should use getSelectedPermit to see the offered
     * paper.
     */
    @Override
    public String getRewardId() {

        // A paper id is added once for each locked research that is short of it. This weights the
        // random pick toward papers needed more widely. For example, if paper A is short for two
        // researches and B for one, A is chosen with 2/3 chance.
        Array<String> paperIdList = new Array<>();
        for (String researchId : GameApp.getInstance().getGameData().getBuildingsData().getResearches().keys()) {
            ResearchData researchData = GameApp.getInstance().getGameData().getBuildingsData().getResearches().get(researchId);
            boolean isUnlocked = GameApp.getInstance().getPlayerData().isResearchUnlocked(researchData.id());
            // After the negation, isUnlocked is true when the research is still locked. Only
            // locked research adds candidates.
            isUnlocked = !isUnlocked;
            // A research counts once its unlock level is at or below the player's level. For
            // example, unlockLevel 12 with the player at 11 is skipped.
            boolean isAvailable = researchData.unlockLevel() <= GameApp.getInstance().getPlayerData().getLevel();

            if (isUnlocked && isAvailable) {

                for (ObjectIntMap.Entry<String> entry : researchData.getIngredientsMap()) {
                    int requiredAmount = entry.value;
                    int currentAmount = GameApp.getInstance().getPlayerData().getOwnedOfficePaper(entry.key);

                    // Papers already held in the required number are skipped. For example, needing
                    // 3 and owning 3 skips the paper, while owning 2 makes it a candidate.
                    if (currentAmount >= requiredAmount) {
                        continue;
                    }
                    OfficePaperData officePaperData = GameApp.getInstance().getGameData().getOfficePaperByID(entry.key);

                    // EPIC papers are never chosen in this targeted pass. The fallback below can
                    // still return any rarity.
                    if (officePaperData.getRarity() == Rarity.EPIC) {
                        continue;
                    }

                    paperIdList.add(entry.key);
                }

            }
        }

        // With no candidate found, for example when all eligible researches are satisfied, the
        // pick falls back to a uniformly random paper from the whole catalogue.
        if (paperIdList.size > 0) {
            return paperIdList.random();
        } else {
            Array<OfficePaperData> officePapersList = GameApp.getInstance().getGameData().getOfficePapersList();
            OfficePaperData officePaperData = officePapersList.random();
            return officePaperData.getId();
        }
    }

    @Override
    public void applyReward() {
        // Looked up before granting, because its rarity and region are needed for the event and
        // the icon below.
        OfficePaperData officePaperData = GameApp.getInstance().getGameData().getOfficePaperByID(selectedPermit);

        GameApp.getInstance().getPlayerData().addOfficePaper(selectedPermit, getAmount());
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        OfficePaperChangeEvent paperChangeEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        paperChangeEvent.setItemId(selectedPermit);
        paperChangeEvent.setChangeAmount(getAmount());
        // Read after addOfficePaper, so the final amount already includes the amount just granted.
        paperChangeEvent.setFinalAmount(GameApp.getInstance().getPlayerData().getOwnedOfficePaper(selectedPermit));
        paperChangeEvent.setRarity(officePaperData.getRarity().getName());
        paperChangeEvent.setOriginType(OriginType.mini_offer);
        paperChangeEvent.setOrigin(getAnalyticsKey());
        EventManager.getInstance().fireEvent(paperChangeEvent);

        // A second, separate event that carries only the paper id, fired after the change event.
        OfficePaperClaimEvent paperClaimEvent = EventManager.getInstance().obtainEvent(OfficePaperClaimEvent.class);
        paperClaimEvent.setItemId(selectedPermit);
        EventManager.getInstance().fireEvent(paperClaimEvent);

        // The notification count grows by the same configured amount that was granted.
        GameApp.getInstance().getMainMenu().addPermitsNotifications(getAmount());

        String region = officePaperData.getRegion();

        Vector2 vector2 = new Vector2(offerDialog.getWidth() / 2f, offerDialog.getHeight() / 2f);
        Vector2 localToStageCoordinates = offerDialog.localToStageCoordinates(vector2);
        // The flying icon is the font drawable looked up by the paper's region string, not by its
        // id.
        GameApp.getInstance().getEffectsManager().spawnDrawableIcon(localToStageCoordinates, FontFactory.getFont(region));
    }

    @Override
    public void showOffer() {
        String nextPermitID = getRewardId();
        // The pick is fixed before super.showOffer, so the dialog and a later applyReward both use
        // this one paper.
        selectedPermit = nextPermitID;
        super.showOffer();
    }

    public String getSelectedPermit() {
        return selectedPermit;
    }

    @Override
    public String getCooldownKey() {
        return "m_o_permit_cooldown_key";
    }

    @Override
    public GameMode getMode() {
        return GameMode.GAME;
    }

    @Override
    public int getMinLevel() {
        return 0;
    }

    @Override
    public int getUnlockLevel() {
        return 11;
    }

    @Override
    public int getCooldownSeconds() {
        // 7200 seconds is two hours.
        return 7200;
    }

    @Override
    public int getDurationSeconds() {
        return 120;
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_office_paper_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.permit;
    }

    @Override
    public String getTimerKey() {
        return "m_o_permit_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferPermitDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new PermitOffer(this);
    }
}
