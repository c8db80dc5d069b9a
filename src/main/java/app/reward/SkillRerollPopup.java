/*
 * Modal popup that offers a choice of skill cards for one skill slot of a master, with an option
 * to reroll the offer. open records the master, slot and source widget, locks world input and the
 * camera, builds the first set of cards and, after 3 s, reveals a reroll prompt. Tapping the
 * prompt shows a priced offer; paying 15 tokens credits coins and rebuilds the cards. Picking a
 * card writes the skill to player data, fires add and selection events, saves, animates a copy of
 * the card into the source widget and closes the popup. A preset pool set through setSkillPool
 * replaces generated skills for one round.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MasterSkillAddEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.analytics.SkillSelectEvent;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.ui.buttons.YellowTokenButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.Rarity;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.skills.widgets.SkillSlotWidget;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class SkillRerollPopup extends Table {
    /**
     * True from open until hide; read through isShown.
     */
    private boolean shown;
    /**
     * Allows one pick per open: set in open and cleared by the first card click, so later clicks
     * during the fly-in do nothing.
     */
    private boolean pickPending;
    /**
     * Context of the current open, read by the card click handlers and by reroll generation.
     */
    private MasterData master;
    private int slotIndex;
    private SkillSlotWidget sourceActor;
    private YellowTokenButton rerollButton;
    /**
     * Coin amount credited on a reroll, recomputed each time the priced offer appears.
     */
    private long rerollCost;
    private AutoFitLabel rerollCostLabel;
    /**
     * Skills currently on screen; passed whole to the selection event when one is picked.
     */
    private Array<AbstractSkill> offeredSkills;
    /**
     * Preset skills used for the next generation instead of the skill manager; emptied once used,
     * so it applies to a single round.
     */
    private Array<AbstractSkill> skillPool = new Array<>();

    /**
     * Full-size 70% black backdrop laid out as this table's only cell; it is touchable, so taps
     * stop on it rather than reaching actors beneath.
     */
    private Table dimmer;
    /**
     * setFillParent makes this table match the popup's size, centring the card row and the reroll
     * row over the dimmer.
     */
    private Table skillContent;

    private final Table header;
    private final Table skillRow;
    private final Table rerollPanel;
    private final Table resultPanel;

    /**
     * Card for one skill: a rarity-tinted background with a frame drawn over it, a rarity icon
     * backing, the stat icon, then title and short description formatted with the skill's text
     * parameters.
     */
    private class SkillCard extends BackgroundTable {

        private final AutoFitLabel nameLabel;
        private final AutoFitLabel descriptionLabel;

        public SkillCard(final AbstractSkill skill) {
            setPrefSize(378, 568);
            top();
            setBackground(FontFactory.getCachedFont("ui-white-squircle-14", skill.getRarity().getDarkColor()));
            Table border = new Table();
            border.setBackground(FontFactory.getFont("ui-skill-frame"));
            addToBackground(border).grow();

            setTouchable(Touchable.enabled);

            Table iconContainer = new Table();

            // Only COMMON, RARE and EPIC get an icon backing; any other rarity leaves the
            // container without a background.
            if (skill.getRarity() == Rarity.COMMON) {
                iconContainer.setBackground(FontFactory.getFont("ui-manager-skill-background-common"));
            } else if (skill.getRarity() == Rarity.RARE) {
                iconContainer.setBackground(FontFactory.getFont("ui-manager-skill-background-rare"));

            } else if (skill.getRarity() == Rarity.EPIC) {
                iconContainer.setBackground(FontFactory.getFont("ui-manager-skill-background-epic"));
            }


            Image icon = new Image(FontFactory.getFont(skill.getStatIcon()));

            iconContainer.add(icon);
            add(iconContainer).padTop(75).row();

            nameLabel = LabelFactory.createFormattedLabel(skill.getSkillTitle(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE, skill.getTextParams());
            nameLabel.setWrap(true);
            nameLabel.setAlignment(Align.center);
            nameLabel.setAlignment(Align.top);
            justAdd(nameLabel).pad(32, 0, 39, 0).growX().pad(0, 48, 0, 48).row();

            descriptionLabel = LabelFactory.createStyledFormattedLabel(skill.getSkillShortDescription(), LabelFactory.FontSize.SIZE_36, TextColor.JASMINE, skill.getTextParams());
            descriptionLabel.setWrap(true);
            descriptionLabel.setAlignment(Align.top);
            descriptionLabel.setAlignment(Align.center);
            justAdd(descriptionLabel).growX().pad(0, 48, 0, 48);
        }
    }

    public SkillRerollPopup(float width, float height) {

        setTransform(false);
        setWidth(width);
        setHeight(height);

        dimmer = new Table();
        dimmer.getColor().a = 0f;
        dimmer.setSize(getWidth(), getHeight());
        dimmer.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, ColorPalette.BLACK));
        add(dimmer).expand().grow();

        skillContent = new Table();
        skillContent.setFillParent(true);
        addActor(skillContent);

        dimmer.setTouchable(Touchable.enabled);
        this.setTouchable(Touchable.enabled);

        // The header is added as a free actor rather than a cell, so it is sized and placed by
        // hand: half the popup wide, centred, 150 units below the top.
        header = new Table();
        header.setWidth(getWidth() / 2);
        Image leftImage = new Image(FontFactory.getFont("ui-mine-left-devider"));
        Image rightImage = new Image(FontFactory.getFont("ui-mine-right-devider"));

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.CHOOSE_SKILL, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);

        title.setAlignment(Align.center);

        header.add(leftImage).growX();
        header.add(title).pad(0, 10, 7, 10);
        header.add(rightImage).growX();

        header.setX(getWidth() / 2 - header.getWidth() / 2);
        header.setY(getHeight() - 150);

        addActor(header);

        skillRow = new Table();

        Table rerollRow = new Table();

        skillContent.add(skillRow).row();
        skillContent.add(rerollRow).padTop(30);

        rerollPanel = new Table();
        resultPanel = new Table();

        // The prompt and the priced offer share one stacked cell, so visibility alone decides
        // which is seen.
        rerollRow.stack(rerollPanel, resultPanel).grow();

        // Prompt text joins the reroll label with a question mark; tapping it moves to the priced
        // offer.
        AutoFitLabel skillReroll = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_CONCATENATE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, LocalizationKey.SKILL_REROLL_TEXT, "?");
        skillReroll.setAlignment(Align.center);

        rerollPanel.add(skillReroll).grow();

        skillReroll.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showRerollOffer();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }


        });
        // The offer panel starts hidden and is only made visible by the offer step.
        buildRerollPanel(resultPanel);

    }

    /***********************
     * REROLL FLOW
     ***********************/

    private void showRerollOffer() {
        // The prompt fades out over 0.2 s, then is hidden while the offer panel fades in.
        rerollPanel.addAction(sequence(fadeOut(.2f), run(() -> {
            hideRerollPanel();
        })));

        // Cost is recomputed from current player data, e.g. a level coin amount of 1,200 gives
        // 3,600; multiplying by 3L keeps an int amount in long arithmetic.
        rerollCost = GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * 3L;
        rerollCostLabel.setKeyedText(LocalizationKey.PLUS_TIME, NumberFormatter.format(rerollCost));
    }

    /**
     * Pending prompt actions are cleared first, so a new reveal replaces an earlier one; after the
     * delay the run inside parallel makes the prompt visible at the start of its 0.3 s fade.
     */
    private void scheduleRerollReveal(float delaySeconds) {
        rerollPanel.clearActions();
        rerollPanel.addAction(sequence(
                delay(delaySeconds),
                parallel(
                        run(() -> {
                            showRerollPanel();
                        }),fadeIn(.3f)
                )
        ));
    }

    /**
     * Undoes open's three input locks; only the card row is cleared, while offeredSkills and the
     * pool stay until the next generation.
     */
    private void hide() {
        shown = false;
        skillRow.clearChildren();
        this.remove();
        GameApp.getInstance().getInteractionManager().enableClick();
        GameApp.getInstance().getCameraController().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllClickables();
    }

    /**
     * Builds the cost row (warning icon, offer text, coin icon, cost label) and the 15-token
     * button into the given table, which the constructor passes as the offer panel.
     */
    private void buildRerollPanel(Table target) {

        BackgroundTable rerollContainer  = new BackgroundTable(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.OUTER_SPACE_LIGHT));

        rerollButton = new YellowTokenButton(LocalizationKey.SKILL_REROLL_TEXT);
        rerollButton.setAmount(15);



        Image attention = new Image(FontFactory.getFont("ui-attention-icon"));
        Image coins = new Image(FontFactory.getFont("ui-coins-icon"));

        attention.setScaling(Scaling.fit);
        coins.setScaling(Scaling.fit);

        AutoFitLabel skillRerollLabel = LabelFactory.createFormattedLabel(LocalizationKey.SKILL_REROLL_OFFER, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        rerollCostLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        rerollContainer.defaults().pad(10);
        rerollContainer.add(attention).size(66).padLeft(35);
        rerollContainer.justAdd(skillRerollLabel).padBottom(20);
        rerollContainer.add(coins).size(66);
        rerollContainer.justAdd(rerollCostLabel).padRight(35).padBottom(20);

        target.add(rerollContainer).growX().row();
        target.add(rerollButton).padTop(50);

        rerollButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A reroll needs 15 tokens; if the player cannot afford them the click does
                // nothing.
                if(!GameApp.getInstance().getPlayerData().canAffordTokens(15)) return;

                // Replaces the card row with a fresh set, which also bumps the player's
                // opened-skill counter.
                offeredSkills = generateSkillChoices();
                // The player spends 15 tokens and is credited the coin amount shown in the offer,
                // both tagged with the skills and reroll origin.
                GameApp.getInstance().getPlayerData().addCoins(rerollCost, OriginType.skills, Origin.reroll);
                GameApp.getInstance().getPlayerData().spendTokens(15, OriginType.skills, Origin.reroll);

                // Both panels are hidden and made transparent, so the prompt fades in again from
                // zero; the offer panel stays hidden until its prompt is tapped again.
                rerollPanel.setVisible(false);
                target.setVisible(false);

                rerollPanel.getColor().a = 0f;
                target.getColor().a = 0f;

                // Same delay as open; with three cards the last one finishes fading at 0.6 + 0.7 =
                // 1.3 s.
                scheduleRerollReveal(3f);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }

        });
    }

    /**
     * Player data is updated, events fired and the game saved before any animation, so the pick is
     * stored even though the popup closes right after. The slot widget is scaled to zero while a
     * copy of the card flies from the card's stage position to screen centre at 1.2x, pauses 0.35
     * s, then shrinks toward the slot; the slot then swings back to full size.
     */
    private void animateSkillPick( MasterData master, AbstractSkill selectedSkill,
                                  int slotIndex, Vector2 cardPos, SkillSlotWidget skillButton) {


        skillButton.setTransform(true);
        skillButton.setOrigin(Align.center);

        // Transform is enabled so the zero scale hides the slot until the card reaches it.
        skillButton.setScale(0f);

        final SkillCard movingCard = new SkillCard(selectedSkill);
        // Sized to its preferred 378 by 568, since no parent table lays it out.
        movingCard.setSize(movingCard.getPrefWidth(), movingCard.getPrefHeight());

        GameApp.getInstance().getPlayerData().addMasterSkill(master.getId(), slotIndex, selectedSkill.getId());

        // Events are obtained from the manager rather than constructed, then filled and fired.
        MasterSkillAddEvent masterSkillAddEvent = EventManager.getInstance().obtainEvent(MasterSkillAddEvent.class);
        masterSkillAddEvent.setMasterID(master.getId());
        masterSkillAddEvent.setSkillID(selectedSkill.getId());
        EventManager.getInstance().fireEvent(masterSkillAddEvent);

        SkillSelectEvent skillSelectEvent = EventManager.getInstance().obtainEvent(SkillSelectEvent.class);
        skillSelectEvent.setSelectedSkill(selectedSkill.getId());
        skillSelectEvent.setManagerId(master.getId());
        skillSelectEvent.setSlotIndex(slotIndex);
        skillSelectEvent.setAllSkills(offeredSkills);
        EventManager.getInstance().fireEvent(skillSelectEvent);

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        new Vector2();

        // Stage position of the slot widget's origin corner; cpy passes a fresh vector, since
        // localToStageCoordinates writes into its argument.
        Vector2 buttonPos = skillButton.localToStageCoordinates(Vector2.Zero.cpy());

        /********** Move to center **********/
        movingCard.setPosition(cardPos.x, cardPos.y);
        // Added to the UI stage, not to this popup, so the card keeps animating after hide removes
        // the popup.
        GameApp.getInstance().getGameScreen().getUiStage().addActor(movingCard);
        movingCard.setTransform(true);
        movingCard.addAction(sequence(
                parallel(
                        scaleTo(1.2f, 1.2f, .45f, Interpolation.pow2),
                        moveTo(GameApp.getInstance().getGameScreen().getUiStage().getWidth() / 2 - movingCard.getWidth() / 2,
                                GameApp.getInstance().getGameScreen().getUiStage().getHeight() / 2 - movingCard.getHeight() / 2,
                                .45f, Interpolation.pow2)
                ),
                /********** Pause **********/
                delay(0.35f),
                parallel(
                        scaleTo(0f, 0f, .3f),
                        moveTo(buttonPos.x - skillButton.getWidth() / 2,
                                buttonPos.y - skillButton.getHeight() / 2, .3f, Interpolation.pow2)
                ),
                run(new Runnable() {
                    @Override
                    public void run() {
                        movingCard.remove();
                        skillButton.addAction(sequence(scaleTo(1f, 1f, .3f, Interpolation.swingOut), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Transform is switched back off once the pop-in ends.
                                skillButton.setTransform(false);

                            }
                        })));
                    }
                })
        ));
    }

    /***********************
     * STATE TRANSITIONS
     ***********************/

    private void showResultPanel() {
        resultPanel.setVisible(true);

        // The button's availability reflects whether the player holds 15 tokens when the offer
        // appears.
        rerollButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordTokens(15));
    }

    private void hideRerollPanel() {
        rerollPanel.setVisible(false);

        // The run inside parallel fires at once, so the offer panel becomes visible at the start
        // of its 0.3 s fade.
        resultPanel.addAction(parallel(fadeIn(.3f),run(() -> {
            showResultPanel();
        })));
    }

    /***********************
     * SKILL GENERATION
     ***********************/

    private Array<AbstractSkill> generateSkillChoices() {
        // Counts as an opened skill choice and returns the skills now on screen, each wrapped in a
        // clickable card.
        GameApp.getInstance().getAudioManager().postGlobalEvent(527468230L);
        GameApp.getInstance().getPlayerData().increaseSkillOpenedAmount();

        skillRow.clearChildren();

        // A non-empty preset pool is copied and then cleared, so it feeds one generation;
        // otherwise the skill manager generates skills for the current master.
        Array<AbstractSkill> skills = skillPool.size == 0
                ? GameApp.getInstance().getSkillManager().generateSkillsForMaster(master)
                : new Array<>(skillPool);

        if(skillPool.size != 0) {
            clearSkillPool();
        }


        int delayCount = 0;

        for (AbstractSkill skill : skills) {
            SkillCard card = new SkillCard(skill);
            skillRow.add(card).pad(50);
            card.getColor().a = 0f;
            // Cards appear one after another: card n waits n x 0.3 s and then fades over 0.7 s, so
            // the third starts at 0.6 s.
            card.addAction(sequence(delay(delayCount * 0.3f), fadeIn(.7f)));

            card.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // pickPending is cleared before animating, so only the first card click after
                    // open is acted on.
                    if (pickPending) {
                        pickPending = false;
                        GameApp.getInstance().getAudioManager().postGlobalEvent(718845964L);
                        // The card's stage position is read now, before hide clears the row, as
                        // the start point of the flying copy.
                        animateSkillPick(master, skill, slotIndex, card.localToStageCoordinates(Vector2.Zero.cpy()), sourceActor);
                        hide();
                    }

                }
            });

            delayCount++;
        }

        return skills;
    }

    /**
     * Replaces any earlier preset with the given skills; the next generation uses them once.
     */
    public void setSkillPool(Array<AbstractSkill> skills) {
        clearSkillPool();
        skillPool.addAll(skills);
    }

    /***********************
     * PUBLIC API
     ***********************/

    public void open(MasterData master, int slotIndex, SkillSlotWidget sourceActor) {

        this.master = master;
        this.slotIndex = slotIndex;
        this.sourceActor = sourceActor;

        // Both panels start hidden and transparent; the prompt appears only after the delayed
        // reveal.
        rerollPanel.setVisible(false);
        resultPanel.setVisible(false);

        rerollPanel.getColor().a = 0;
        resultPanel.getColor().a = 0;

        // Added to the stage root so it draws above the existing UI.
        GameApp.getInstance().getGameScreen().getUiStage().getRootGroup().addActor(this);

        // Locks world clicks, camera movement and clickables; hide lifts all three.
        GameApp.getInstance().getInteractionManager().disableClick();
        GameApp.getInstance().getCameraController().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        shown = true;
        pickPending = true;
        dimmer.getColor().a = 0;
        dimmer.clearActions();
        dimmer.addAction(fadeIn(.5f));

        // the first skill choice offers a fixed set of skills
        if(GameApp.getInstance().getPlayerData().getSkillOpenedAmount() == 1) {
            // The counter is read before this open's generation increments it; the three skills by
            // id go into the pool of the popup that the UI stage returns.
            Array<AbstractSkill> tutorialSkills = new Array<>();
            tutorialSkills.add(GameApp.getInstance().getGameData().getSkillById(102));
            tutorialSkills.add(GameApp.getInstance().getGameData().getSkillById(204));
            tutorialSkills.add(GameApp.getInstance().getGameData().getSkillById(105));

            GameApp.getInstance().getGameScreen().getUiStage().getSkillRerollPopup().setSkillPool(tutorialSkills);
        }

        // Skills come from the preset pool if one was set, otherwise from the skill manager.
        offeredSkills = generateSkillChoices();
        scheduleRerollReveal(3f);
    }

    private void clearSkillPool() {
        skillPool.clear();
    }

    private void showRerollPanel() {
        rerollPanel.setVisible(true);
    }

    public boolean isShown() {
        return shown;
    }
}
