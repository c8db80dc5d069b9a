/*
 * Builds the game's scene2d UI stage: a world 1440 units tall, and a root group that holds a menu
 * table and six full-size layer groups, each handed to a GameApp manager as its container. Reward
 * and upgrade panels are built once here and handed out through getters, but nothing here adds
 * them to the stage. The sliding dialog and the skip button are added straight to the stage on
 * demand, above the root group, so fading the root leaves them visible. Every touch down and up
 * fires a UI event through EventManager before normal stage handling, and a listener on the stage
 * root reports clicks.
 */
package app.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.UIStageClickedEvent;
import com.dralevia.digdeep.events.UITouchDownEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.ui.menu.MenuBar;
import com.dralevia.digdeep.lte.kansas.ui.menu.LTEMenuPanel;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.movie.TutorialMovieScript;
import app.reward.AutoFitLabel;
import app.reward.CardPackRewardPopup;
import app.reward.ChildrenOnlyGroup;
import app.reward.DocksRewardPanel;
import app.reward.LabelFactory;
import app.reward.MasterUpgradePanel;
import app.reward.OfficePaperPopup;
import app.reward.SkillRerollPopup;
import app.reward.SlidingPanel;
import app.reward.StationIncomeClaimPanel;
import app.reward.TextColor;
import app.reward.TimeBenderPanel;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.render.LayerFactory;
import app.render.SpriteLoader;
import app.render.LayerListener;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class GameScreen2 extends Stage {

    /**
     * Shader built in the constructor and set on the batch, so everything this stage draws goes
     * through it.
     */
    private final ShaderProgram background;
    /**
     * Parent of the menu table and all six layer groups; fading it with hideUi or fadeInRootBy
     * fades every layer at once.
     */
    private ChildrenOnlyGroup rootGroup;
    private ChildrenOnlyGroup mainContainer;
    private ChildrenOnlyGroup backContainer;
    private ChildrenOnlyGroup popupContainer;
    private ChildrenOnlyGroup overlayContainer;
    private ChildrenOnlyGroup bottomContainer;
    private ChildrenOnlyGroup rightContainer;

    /**
     * These panels are only constructed here, sized to the world width and height; callers get
     * them through the getters and decide where to add them.
     */
    private CardPackRewardPopup cardPackRewardPopup;
    private OfficePaperPopup officePaperPopup;
    private DocksRewardPanel docksRewardPanel;
    private StationIncomeClaimPanel stationIncomeClaimPanel;
    private TimeBenderPanel timeBenderPanel;
    private SkillRerollPopup skillRerollPopup;
    /**
     * Fill-parent table that holds exactly one of mainMenu or altMenu at a time, swapped by
     * showGameUi and showLteUi.
     */
    private Table menuTable;

    private MenuBar mainMenu;
    private LTEMenuPanel altMenu;

    /**
     * Not part of the root group; openDialog and showMovieBars add it to the stage, and the hide
     * methods remove it once its hide runnable fires.
     */
    private SlidingPanel dialog;
    private MasterUpgradePanel masterUpgradePanel;
    private Container<AutoFitLabel> skipButton;

    /**
     * Set true by both fade-out paths and by hideHud. Cleared by fadeInRootBy and
     * showHud.
     */
    public boolean overlayActive;

    public GameScreen2() {
        // This stretch viewport only lets the Stage be constructed; initViewport replaces it right
        // away.
        super(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), new OrthographicCamera()), new SpriteBatch());

        // Must run before any group is created, because getWidth and getHeight return the world
        // size of the current viewport and every container is sized from them.
        initViewport();

        // The root group has to exist before initContainers and initMenus, which add their actors
        // to it.
        initRootGroup();

        initContainers();

        initCardPackRewardPopup();

        initOfficePaperPopup();

        initDocksRewardPanel();

        initStationIncomeClaimPanel();

        initTimeBenderPanel();

        initMasterUpgradePanel();

        initSkillRerollPopup();

        initDialog();

        initSkipButton();

        background = LayerFactory.create("core/ui",
                SpriteLoader.loadVertex("core/defaultSprite").readString(),
                SpriteLoader.loadFragment("core/ui").readString(),
                new LayerListener());

        getBatch().setShader(background);

        // This cast holds because the constructor passed a SpriteBatch as the batch.
        GameApp.getInstance().getEffectsManager().setUiBatch((SpriteBatch) getBatch());

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Stage clicks are reported only when event.isCancelled() is false. The base listener's
                // result is returned either way.
                if(!event.isCancelled()) {
                    // The event is filled with the listener's coordinates and the deepest actor
                    // hit, then fired through the EventManager.
                    UIStageClickedEvent stageClickedEvent = EventManager.getInstance().obtainEvent(UIStageClickedEvent.class);
                    stageClickedEvent.set(x, y);
                    stageClickedEvent.setTarget(event.getTarget());

                    EventManager.getInstance().fireEvent(stageClickedEvent);
                }

                // InputListener's default touchDown returns false, so this listener never claims
                // the touch and gets no touchUp or touchDragged for it.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Scene2d draws children in the order they are added, so the layers stack bottom to top as
     * back, main, menu table, overlay, right, popup, bottom.
     */
    private void initContainers() {
        backContainer = new ChildrenOnlyGroup(0, 0, getWidth(), getHeight());
        rootGroup.addActor(backContainer);
        GameApp.getInstance().getBuildingsUiManager().setContainer(backContainer);

        mainContainer = new ChildrenOnlyGroup(0, 0, getWidth(), getHeight());
        rootGroup.addActor(mainContainer);
        GameApp.getInstance().getHud().setContainer(mainContainer);

        initMenus();

        overlayContainer = new ChildrenOnlyGroup(0, 0, getWidth(), getHeight());
        rootGroup.addActor(overlayContainer);
        GameApp.getInstance().getDialogManager().init(overlayContainer);

        rightContainer = new ChildrenOnlyGroup(0, 0, getWidth(), getHeight());
        rootGroup.addActor(rightContainer);
        GameApp.getInstance().getTooltipManager().setContainer(rightContainer);

        popupContainer = new ChildrenOnlyGroup(0, 0, getWidth(), getHeight());
        rootGroup.addActor(popupContainer);
        GameApp.getInstance().getEffectsManager().setRootGroup(popupContainer);

        bottomContainer = new ChildrenOnlyGroup(0, 0, getWidth(), getHeight());
        rootGroup.addActor(bottomContainer);
        GameApp.getInstance().getGameHelperManager().setContainer(bottomContainer);
    }

    private void initMenus() {
        menuTable = new Table();
        menuTable.setFillParent(true);
        rootGroup.addActor(menuTable);

        mainMenu = new MenuBar(getWidth(), getHeight());
        altMenu = new LTEMenuPanel(getWidth(), getHeight());
        // altMenu is built here but not added; showLteUi swaps it in.
        menuTable.add(mainMenu).grow();

        // Both menus are registered with GameApp, so either can be reached even while it is not in
        // the table.
        GameApp.getInstance().setMainMenu(mainMenu);
        GameApp.getInstance().setAltMenu(altMenu);
    }

    private void initRootGroup() {
        rootGroup = new ChildrenOnlyGroup(0, 0, getWidth(), getHeight());
        this.addActor(rootGroup);
    }

    private void initCardPackRewardPopup() {
        cardPackRewardPopup = new CardPackRewardPopup(getWidth(), getHeight());
    }

    private void initDialog() {
        dialog = new SlidingPanel(0, 0, getWidth(), getHeight());
    }

    private void initOfficePaperPopup() {
        officePaperPopup = new OfficePaperPopup(getWidth(), getHeight());
    }

    private void initDocksRewardPanel() {
        docksRewardPanel = new DocksRewardPanel(getWidth(), getHeight());
    }
    private void initStationIncomeClaimPanel() {
        stationIncomeClaimPanel = new StationIncomeClaimPanel(getWidth(), getHeight());
    }
    private void initTimeBenderPanel() {
        timeBenderPanel = new TimeBenderPanel(getWidth(), getHeight());
    }
    private void initMasterUpgradePanel() {
        masterUpgradePanel = new MasterUpgradePanel(getWidth(), getHeight());
    }
    private void initSkillRerollPopup() {
        skillRerollPopup = new SkillRerollPopup(getWidth(), getHeight());
    }


    private void initSkipButton() {
        AutoFitLabel label = LabelFactory.createStyledLabel(LocalizationKey.SKIP, LabelFactory.FontSize.SIZE_40, TextColor.WHITE);
        skipButton = new Container<>(label);
        skipButton.setTouchable(Touchable.enabled);
        // For a label 60 by 40 units the button is 240 by 80, and it is placed 20 units in from
        // the right and bottom edges.
        skipButton.setWidth(label.getWidth() * 4);
        skipButton.setHeight(label.getHeight() * 2);
        label.setAlignment(Align.right);
        skipButton.setPosition(getWidth() - skipButton.getWidth() - 20 , 20);
        skipButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);


                // Assumes the ongoing movie script is a TutorialMovieScript; any other type makes
                // this cast throw ClassCastException.
                TutorialMovieScript movieScript = (TutorialMovieScript) GameApp.getInstance().getGameScreen().getOngoingMovieScript();
                movieScript.skipMovie(true);

            }
        });
    }


    private void initViewport() {
        // fixed height of 1440 units, width follows the screen's aspect ratio
        float desiredWidth = Gdx.graphics.getWidth() * 1440.0F / Gdx.graphics.getHeight();
        ScalingViewport viewport = new FitViewport(desiredWidth, 1440);

        setViewport(viewport);

        // The final true centers the camera on the world, so world point (0, 0) sits at the bottom
        // left of the screen.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

    }
    /**
     * The camera is sent back to x 0 before the dialog starts hiding; after the hide finishes the
     * root fades back in, and the callback runs either then or at the hold point of the timed
     * effect.
     */
    public void closeDialogWithCallback(Runnable callback, boolean animated) {
        GameApp.getInstance().getCameraController().moveToX(0, 0.5f);

        dialog.hide(new Runnable() {
            @Override
            public void run() {
                showUi();
                // When animated, the dialog stays attached and the callback waits for the timed
                // sequence's onHold, which fires after the root fade-in has started.
                if(animated) {
                    GameApp.getInstance().getEffectsManager().playTimedSequence(0f, 0.7f, 2.5f, new UiEffectsManager.TimedSequenceListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onHold() {
                            dialog.remove();
                            callback.run();
                        }

                        @Override
                        public void onHide() {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    dialog.remove();
                    callback.run();
                }
            }
        });
    }

    /**
     * Mirrors showHud and touches the same three actors. Keep the two in step.
     */
    public void hideHud() {
        // Only the world UI layer, the HUD layer and mainMenu are faded; altMenu and the other
        // layers are left as they are.
        overlayActive = true;
        mainContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.25f));
        backContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.25f));
        mainMenu.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.25f));
    }

    public void hideDialog(Runnable callback) {
        // The camera returns to x 0, and once the dialog's hide runnable fires, the dialog is
        // removed, the root fades back in and the callback runs, in that order.
        GameApp.getInstance().getCameraController().moveToX(0, 1.5f);

        dialog.hide(new Runnable() {
            @Override
            public void run() {
                dialog.remove();
                showUi();
                callback.run();
            }
        });
    }

    public void hideUi(float duration) {
        overlayActive = true;
        // This clears listeners on rootGroup only, not on the stage root, so the stage-click
        // listener added in the constructor keeps working; fadeInRootBy does not put the cleared
        // listeners back.
        rootGroup.clearListeners();
        rootGroup.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(duration, com.badlogic.gdx.math.Interpolation.pow2)));
    }

    @Override
    public void dispose () {
        super.dispose();
        // A Stage built with a batch passed in does not own it, so super.dispose leaves the batch
        // alone and it has to be disposed here.
        getBatch().dispose();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Fired before the stage hit-tests the touch, with raw screen coordinates, so listeners
        // get it whether or not any actor handles the touch.
        UITouchDownEvent uiTouchDownEvent = EventManager.getInstance().obtainEvent(UITouchDownEvent.class);
        uiTouchDownEvent.set(screenX, screenY);
        EventManager.getInstance().fireEvent(uiTouchDownEvent);

        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public void draw() {
        super.draw();
        // Applied after super.draw, so it sets the GL viewport for whatever is rendered next, not
        // for this stage's own draw.
        this.getViewport().apply();

    }

    public void showHud() {
        overlayActive = false;
        mainContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.25f));
        backContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.25f));
        mainMenu.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.25f));
    }

    public void openDialog() {
        fadeOutRoot();

        // Group.addActor first detaches the actor from any current parent, so calling this again
        // moves the dialog to the top instead of adding it twice.
        addActor(dialog);
        dialog.show();

        // The camera is sent to x 200 while the UI fades out over 0.5 seconds; the close methods
        // send it back to 0.
        GameApp.getInstance().getCameraController().moveToX(200, 1.5f);
    }

    public void showMovieBars() {
        // Same as openDialog but without fading the root or moving the camera, so the game UI
        // stays visible under the bars.
        addActor(dialog);
        dialog.show();
    }

    public void showLteUi() {
        // clearChildren only detaches the current menu from the table; both menu objects stay
        // alive in their fields and in GameApp.
        menuTable.clearChildren();
        menuTable.add(altMenu).grow();
    }

    public void showGameUi() {
        menuTable.clearChildren();
        menuTable.add(mainMenu).grow();
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return super.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Mirrors touchDown: the touch-up event gets raw screen coordinates and fires before the
        // stage dispatches the touch.
        UITouchUpEvent uiTouchDownEvent = EventManager.getInstance().obtainEvent(UITouchUpEvent.class);
        uiTouchDownEvent.set(screenX, screenY);
        EventManager.getInstance().fireEvent(uiTouchDownEvent);

        return super.touchUp(screenX, screenY, pointer, button);
    }

    public void fadeInRootBy(float duration) {
        overlayActive = false;
        rootGroup.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(duration, com.badlogic.gdx.math.Interpolation.pow2)));
    }

    public void showSkipButton() {
        // Added straight to the stage, so it sits above the root group and is unaffected by root
        // fades; calling this twice does not duplicate it.
        addActor(skipButton);
    }

    public void addToOverlay(Actor actor) {
        // Actors added here fade with hideBottomBar and showBottomBar, which act on this same
        // overlay layer.
        overlayContainer.addActor(actor);
    }

    public void closeDialogAnimated(Runnable runnable) {
        closeDialogWithCallback(runnable, true);
    }

    public ChildrenOnlyGroup getMainContainer() {
        return mainContainer;
    }

    public ChildrenOnlyGroup getWorldUiLayer() {
        return backContainer;
    }

    public CardPackRewardPopup getCardPackRewardPopup() {
        return cardPackRewardPopup;
    }

    public DocksRewardPanel getDocksRewardPanel() {
        return docksRewardPanel;
    }

    public ChildrenOnlyGroup getRootGroup() {
        return rootGroup;
    }

    public SkillRerollPopup getSkillRerollPopup() {
        return skillRerollPopup;
    }

    public MasterUpgradePanel getMasterUpgradePanel() {
        return masterUpgradePanel;
    }

    public OfficePaperPopup getOfficePaperPopup() {
        return officePaperPopup;
    }

    public StationIncomeClaimPanel getStationIncomeClaimPanel() {
        return stationIncomeClaimPanel;
    }

    public TimeBenderPanel getTimeBenderPanel() {
        return timeBenderPanel;
    }

    public void hideBottomBar() {
        // This fades the overlay layer, which is also the container given to the dialog manager,
        // so dialogs there fade with it.
        overlayContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.25f));
    }

    public void hideDialogSilently() {
        hideDialog(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void hideMovieBars() {
        // Unlike hideDialog, this path neither moves the camera nor fades the root back in.
        hideDialogWithCallback(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void hideDialogWithCallback(Runnable callback) {
        // The callback runs only after the dialog's own hide runnable fires and the dialog has
        // been removed from the stage.
        dialog.hide(new Runnable() {
            @Override
            public void run() {
                dialog.remove();
                callback.run();
            }
        });
    }

    public void fadeOutRoot() {
        hideUi(0.5f);
    }

    public void removeSkipButton() {
        skipButton.remove();
    }

    public boolean isOverlayActive() {
        return overlayActive;
    }

    public void moveCamera(int x, int y) {
        // Viewport.update treats these two values as the new screen width and height and leaves
        // the camera position unchanged.
        getViewport().update(x, y);
    }

    public void setMovieText(LocalizationKey key, Object... args) {
        // Only sets the dialog text. Showing it needs openDialog or showMovieBars.
        dialog.setLabelText(key, args);
    }

    public void showBottomBar() {
        overlayContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.25f));
    }

    public void showUi() {
        fadeInRootBy(0.5f);
    }
}
