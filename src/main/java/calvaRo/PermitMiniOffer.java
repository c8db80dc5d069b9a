/*
 * Permit mini-offer: on each appearance it picks an office paper, preferring non-epic papers the
 * player still lacks for researches they could unlock now. Claiming adds the configured amount of
 * that paper, saves, fires change and claim analytics, notifies the paper tracker and shows the
 * paper's region icon. The pick is stored in permitId so the shown and claimed paper match.
 */
package calvaRo;

import com.badlogic.gdx.utils.b0_2;
import com.badlogic.gdx.utils.b_2;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.OfficePaperClaimEvent;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferPermitDialog;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.ItemRarity;
import com.dralevia.digdeep.utils.RegionIcons;

import app.game.GameScreen;

import geometry.Point2D;

import miniOfferViews.PermitOfferView;

public class PermitMiniOffer extends AdWatchMiniOffer {

    /**
     * Set only in onAppear; null before the first appearance.
     */
    private String permitId;

    @Override
    public String getCooldownKey() {
        return "m_o_permit_cooldown_key";
    }

    @Override
    public int getPriority() {
        return 11;
    }

    @Override
    public int getCooldownSeconds() {
        return 7200;
    }

    @Override
    public int getVisibleSeconds() {
        return 120;
    }

    @Override
    public String getTrackingName() {

        // Collect non-epic papers still missing for researches that can be unlocked now
        b_2<String> urgentCandidates = new b_2<>();
        // For each research both conditions must hold: not yet unlocked, and an unlock level at or
        // below the player's level. Example: at level 12, a locked research with unlock level 10
        // that needs 5 of a paper the player owns 3 of adds that paper, unless it is epic.
        for(String researchId: GameScreen.getContext().getGameData().getBuildingsData().getResearches().o()) {
            ResearchData researchData = (ResearchData) GameScreen.getContext().getGameData().getBuildingsData().getResearches().j(researchId);

            boolean notUnlocked = !GameScreen.getContext().getPlayerData().isResearchUnlocked(researchData
                    .id());

            boolean hasUnlockLevel = researchData.getUnlockLevel() <= GameScreen.getContext().getPlayerData().getLevel();

            if (notUnlocked && hasUnlockLevel) {
                for (b0_2.b_2<String> entry : researchData.getIngredientsMap()) {
                    String paperId = entry.a;


                    int ownedAmount = GameScreen.getContext().getPlayerData().getOwnedOfficePaper(paperId);
                    // entry.a is the paper id and entry.b the required count. A paper short for
                    // two researches is added twice, since duplicates are not removed.
                    if (ownedAmount < entry.b
                            && GameScreen.getContext().getGameData().getOfficePaperByID(paperId).getRarity() != ItemRarity.EPIC) {
                        urgentCandidates.a(paperId);
                    }
                }
            }
        }

        // With no urgent candidate, the fallback takes a paper from the full office paper list via
        // u(), with no rarity filter.
        if(urgentCandidates.e > 0) {
            return urgentCandidates.u();
        }

        return ((OfficePaperData) GameScreen.getContext().getGameData().getOfficePapersList().u()).getId();
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_office_paper_amount");
    }

    @Override
    public String getRewardName() {
        return "permit";
    }

    @Override
    public String getTimerKey() {
        return "m_o_permit_timer_key";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferPermitDialog(this);
    }

    @Override
    public void createView() {
        view = new PermitOfferView(this);
    }

    @Override
    public void grantReward() {
        // The paper data is looked up for its rarity and region, which the analytics event and the
        // icon below use.
        OfficePaperData officePaper = GameScreen.getContext().getGameData().getOfficePaperByID(permitId);

        GameScreen.getContext().getPlayerData().addOfficePaper(permitId, getAmount());

        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();

        // fire analytics
        OfficePaperChangeEvent event = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        event.setItemId(permitId);
        event.setChangeAmount(getAmount());
        // The final amount is read after addOfficePaper, so it already includes this grant.
        event.setFinalAmount(GameScreen.getContext().getPlayerData().getOwnedOfficePaper(permitId));
        event.setRarity(officePaper.getRarity().getKey());
        event.setOriginType(OriginType.mini_offer);
        event.setOrigin(getAnalyticsKey());
        EventManager.getInstance().fireEvent(event);

        OfficePaperClaimEvent claimEvent = EventManager.getInstance().obtainEvent(OfficePaperClaimEvent.class);
        claimEvent.setItemId(permitId);
        EventManager.getInstance().fireEvent(claimEvent);

        GameScreen.getContext().getOfficePaperTracker().onOfficePapersClaimed(getAmount());

        String region = officePaper.getRegion();

        // show indication
        Point2D point = dialog.localToStageCoordinates(new Point2D(dialog.getWidth() / 2f, dialog.getHeight() / 2f));

        GameScreen.getContext().getRewardEffects().showIconEffect(point, RegionIcons.get(region));
    }

    @Override
    public void onAppear() {

        // getTrackingName recomputes the pick on each call, so caching it here keeps later reads
        // of permitId on one paper until the next appearance. It is set before super.onAppear
        // fires the appear event and shows the view.
        permitId = getTrackingName();

        super.onAppear();
    }

    public String getPermitId() {
        return permitId;
    }
}
