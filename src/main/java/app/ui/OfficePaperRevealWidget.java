package app.ui;

import app.game.GameScreen;
import app.text.StringKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.utils.SpriteCache;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Reveal sequence for a newly gained office paper: the pocket grows in, the paper pops out with
 * its title, and a claim button slides up.
 */
public class OfficePaperRevealWidget extends com.badlogic.gdx.scenes.scene2d.ui.Table {
    private com.badlogic.gdx.scenes.scene2d.ui.Table dimOverlay;
    private final Image packImage;
    private final Image paperImage;
    private final WrappedLabel titleLabel;
    private final IconTextButton claimButton;
    private boolean revealReady;

    public OfficePaperRevealWidget(float width, float height) {
        setTransform(false);

        setWidth(width);
        setHeight(height);

        dimOverlay = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        dimOverlay.getColor().d = 0f;
        dimOverlay.setSize(getWidth(), getHeight());
        dimOverlay.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, NamedColor.BLACK));
        add(dimOverlay).expand().grow();

        dimOverlay.setTouchable(Touchable.enabled);
        setTouchable(Touchable.enabled);

        packImage = new Image(SpriteCache.get("ui-licenses-pocket"));

        paperImage = new Image();
        paperImage.setSize(packImage.getWidth(), packImage.getHeight());

        claimButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.COMMON_CLAIM, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE_LIGHT);
        claimButton.setSize(405f, 135f);

        claimButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Claims are ignored until the button's entry animation has finished and set
                // revealReady.
                if(revealReady){
                    Vector2 localToStageCoordinates = paperImage.localToStageCoordinates(new Vector2(0, 0));
                    // The icon flies from the paper's stage position, taken before hide removes
                    // the paper from the stage.
                    GameScreen.getContext().getEffectsManager().spawnDrawableIcon(localToStageCoordinates, paperImage.getDrawable());
                    hide();
                }
            }
        });

        titleLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE);
        titleLabel.setAlignment(1);
        titleLabel.setWrap(true);
        titleLabel.setWidth(700f);
    }

    /**
     * Runs from the pack's action halfway through the show sequence, while the pocket is still
     * scaling out.
     */
    private void playRevealAnimation(OfficePaperData officePaperData) {
        // open effect
        GameScreen.getContext().getEffectsManager().playUiEffect("vfx-ui-pack-open", dimOverlay, dimOverlay.getWidth() / 2f, dimOverlay.getHeight() / 2f);

        // show paper
        paperImage.setDrawable(new TextureRegionDrawable(GameScreen.getContext().getResources().getRegion(officePaperData.getRegion())));

        paperImage.setPosition(getWidth() / 2f - paperImage.getWidth() / 2f, getHeight() / 2f - paperImage.getHeight() / 2f);
        addActor(paperImage);

        paperImage.setOrigin(1);

        paperImage.setScale(0f);
        paperImage.clearActions();
        paperImage.addAction(Actions.scaleTo(2.5f, 2.5f, 0.55f, com.badlogic.gdx.math.Interpolation.M));

        // show name
        titleLabel.setKey(officePaperData.getTitleKey());
        addActor(titleLabel);

        // Placed relative to the pocket's Y, so it depends on show having positioned the pocket
        // first.
        titleLabel.setPosition(getWidth() / 2f - titleLabel.getWidth() / 2f, packImage.getY() - 200f);
        titleLabel.clearActions();
        titleLabel.getColor().d = 0;
        titleLabel.addAction(Actions.fadeIn(0.5f, com.badlogic.gdx.math.Interpolation.f));

        // show button
        addActor(claimButton);

        claimButton.setPosition(getWidth() / 2f - claimButton.getWidth() / 2f, titleLabel.getY() - 200f);
        claimButton.clearActions();
        claimButton.getColor().d = 0;

        // The button first drops 300 units in 0.2 seconds, then fades in while rising the same 300
        // back, ending at its set position.
        claimButton.addAction(Actions.sequence(
                Actions.moveBy(0f, -300f, 0.2f),
                Actions.parallel(
                        Actions.fadeIn(0.5f, com.badlogic.gdx.math.Interpolation.f),
                        Actions.moveBy(0f, 300f, 0.5f, com.badlogic.gdx.math.Interpolation.M)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        revealReady = true;
                    }
                })
                ));
    }

    private void hide() {
        paperImage.remove();
        titleLabel.remove();
        claimButton.remove();

        remove();

        // Only on the first owned paper, a count of exactly 1, does the research-tab tutorial
        // start.
        if(GameScreen.getContext().getPlayerData().getOwnedOfficePapers().d == 1) {
            GameScreen.getContext().getGameHelperManager().helpWithResearchTab();
        }
    }

    public void show(OfficePaperData officePaperData) {

        GameScreen.getContext().getUiManager().getMainLayout().getOverlayLayer().addActor(this);

        dimOverlay.getColor().d = 0f;
        dimOverlay.clearActions();
        dimOverlay.addAction(Actions.fadeIn(0.5f));

        // Cleared on each show so a tap left over from the last reveal cannot claim before the new
        // button finishes appearing.
        revealReady = false;

        packImage.setPosition(getWidth() / 2f - packImage.getWidth() / 2f, getHeight() / 2f - packImage.getHeight() / 2f);

        packImage.setOrigin(1);
        packImage.setScale(0f);
        packImage.getColor().d = 0f;

        addActor(packImage);

        packImage.clearActions();
        // Order: fade and grow the pocket for 0.75 s, pause 0.15 s, start the paper reveal, then
        // blow the pocket up to 7x while fading it over 0.2 s before removing it.
        packImage.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.fadeIn(0.75f),
                        Actions.scaleTo(3f, 3f, 0.75f, com.badlogic.gdx.math.Interpolation.O)
                ),
                Actions.delay(0.15f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        playRevealAnimation(officePaperData);
                    }
                }),
                Actions.parallel(
                        Actions.scaleTo(7f, 7f, 0.25f),
                        Actions.fadeOut(0.2f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        packImage.remove();
                    }
                })
        ));
    }
}
