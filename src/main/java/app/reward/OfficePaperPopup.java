/*
 * Presents a newly obtained office paper in a modal overlay. show attaches the popup, fades in a
 * dim background and pops a pocket image; partway through that animation, showPaper reveals the
 * paper texture, its title and a claim button. The claim button works only after its own entrance
 * animation sets rewardReady. It then spawns a flying icon of the paper from the paper's stage
 * position and calls hide. hide detaches the widgets and can trigger the research-tab helper.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.FontFactory;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class OfficePaperPopup extends Table {

    /**
     * Created once and reused; its own animation removes it at the end of show's sequence.
     */
    private final Image pocketImage;
    /**
     * Sized to the pocket image at construction; its drawable is replaced on each showPaper.
     */
    private final Image licenseImage;
    private final NotificationTextButton closeButton;
    private final AutoFitLabel titleLabel;
    /**
     * Gates the claim button; false from show until the button's entrance animation ends.
     */
    private boolean rewardReady;
    private Table dimOverlay;

    public OfficePaperPopup(float width, float height) {
        setTransform(false);
        this.setWidth(width);
        this.setHeight(height);

        dimOverlay = new Table();
        dimOverlay.getColor().a = 0f;
        dimOverlay.setSize(getWidth(), getHeight());
        dimOverlay.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, ColorPalette.BLACK));
        add(dimOverlay).expand().grow();

        dimOverlay.setTouchable(Touchable.enabled);
        this.setTouchable(Touchable.enabled);

        pocketImage = new Image(FontFactory.getFont("ui-licenses-pocket"));

        licenseImage = new Image();
        licenseImage.setSize(pocketImage.getWidth(), pocketImage.getHeight());

        closeButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE_LIGHT);
        closeButton.setSize(405f,135f);
        closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicks before the entrance animation finishes do nothing.
                if (rewardReady){
                    // The bottom-left corner of the paper in stage coordinates is where the flying
                    // icon starts.
                    Vector2 position = licenseImage.localToStageCoordinates(new Vector2(0, 0));
                    GameApp.getInstance().getEffectsManager().spawnDrawableIcon(position, licenseImage.getDrawable());
                    hide();
                }
            }
        });

        titleLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);
        titleLabel.setWidth(700);
    }

    /**
     * Detaches each child added in showPaper, so the next showing re-adds them; the pocket image
     * removes itself.
     */
    private void hide() {
        licenseImage.remove();
        titleLabel.remove();
        closeButton.remove();
        this.remove();
        // The helper runs only when the player owns exactly one office paper and has no user data
        // under the liquor factory building key.
        if(GameApp.getInstance().getPlayerData().getTelroNorUserData("liquor_factory_building") == null && GameApp.getInstance().getPlayerData().getOwnedOfficePapersAmount() == 1){
            GameApp.getInstance().getGameHelperManager().helpWithResearchTab();
        }
    }

    private void showPaper(OfficePaperData data){
        GameApp.getInstance().getAudioManager().postGlobalEvent(1944039366);
        UiEffectsManager uiEffectsManager = GameApp.getInstance().getEffectsManager();
        uiEffectsManager.playUiEffect("vfx-ui-pack-open", dimOverlay, dimOverlay.getWidth() / 2f,dimOverlay.getHeight()/ 2f);

        licenseImage.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(GameApp.getInstance().getResources().getTextureRegion(data.getRegion())));
        // Centered in the popup, like the pocket image.
        licenseImage.setPosition(this.getWidth() / 2f - licenseImage.getWidth() / 2f, this.getHeight() / 2f - licenseImage.getHeight() / 2f);
        this.addActor(licenseImage);

        // origin at the center
        licenseImage.setOrigin(Align.center);
        // Grows from 0 to 2.5x around its center over 0.55 s.
        licenseImage.setScale(0);
        licenseImage.clearActions();
        licenseImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(2.5f,2.5f,0.55f, com.badlogic.gdx.math.Interpolation.swing));

        titleLabel.setTextKey(data.getTitleKey());
        this.addActor(titleLabel);
        // Placed 200 px below the pocket image's y, which show must already have set by centering
        // the pocket.
        titleLabel.setPosition(this.getWidth()/2f - titleLabel.getWidth() / 2f, pocketImage.getY() - 200);

        titleLabel.clearActions();
        titleLabel.getColor().a = 0f;
        titleLabel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f, com.badlogic.gdx.math.Interpolation.pow2));

        this.addActor(closeButton);
        // Placed 200 px below the title.
        closeButton.setPosition(this.getWidth() / 2f - closeButton.getWidth() / 2f,titleLabel.getY() - 200);

        closeButton.clearActions();
        closeButton.getColor().a = 0f;
        // The button first drops 300 px over 0.2 s while still transparent, then rises 300 px back
        // into place while fading in over 0.5 s. Only after this 0.7 s does rewardReady become
        // true.
        closeButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0,-300,0.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f, com.badlogic.gdx.math.Interpolation.pow2),com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0,300,0.5f,com.badlogic.gdx.math.Interpolation.swing)),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        rewardReady = true;
                    }
                })));
    }

    public void show(OfficePaperData data) {
        GameApp.getInstance().getGameScreen().getUiStage().getRoot().addActor(this);
        // Resets alpha so the 0.5 s fade-in starts from zero on every show.
        dimOverlay.getColor().a = 0f;
        dimOverlay.clearActions();
        dimOverlay.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f));
        // Re-arms the gate, since a previous claim left it true.
        rewardReady = false;
        //configure pocket image
        pocketImage.setPosition(this.getWidth()/2f - pocketImage.getWidth()/2f,this.getHeight()/2f - pocketImage.getHeight()/2f);

        // origin at the center
        pocketImage.setOrigin(Align.center);
        // The pocket starts at scale 0 and transparent, ready for its entrance.
        pocketImage.setScale(0);
        pocketImage.getColor().a = 0f;
        this.addActor(pocketImage);

        pocketImage.clearActions();

        GameApp.getInstance().getAudioManager().postGlobalEvent(932659471);
        GameApp.getInstance().getAudioManager().postGlobalEvent(3692845161L);

        // The pocket fades in and grows to 3x over 0.75 s, then waits 0.15 s. At about 0.9 s it
        // starts showPaper, then bursts to 7x and fades out before being removed, so the paper
        // appears as the pocket vanishes.
        pocketImage.addAction(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.75f),com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(3f,3f,0.75f,com.badlogic.gdx.math.Interpolation.swingOut)),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.15f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                showPaper(data);
                            }
                        }),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(7,7,0.25f),com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.2f)),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                pocketImage.remove();
                            }
                        })
                ));
    }
}
