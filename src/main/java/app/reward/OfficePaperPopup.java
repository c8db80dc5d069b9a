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
import math.geometry.n;

/**
 * Full-size popup that dims the screen, opens a pocket, reveals an office paper with its title and
 * lets the player claim it.
 */
public class OfficePaperPopup extends Table {

    private final Image pocketImage;
    private final Image licenseImage;
    private final NotificationTextButton closeButton;
    private final AutoFitLabel titleLabel;
    /**
     * Stays false from show() until the close button's entrance actions finish, so a tap during
     * the animation neither flies the paper nor closes the popup.
     */
    private boolean rewardReady;
    private Table dimOverlay;

    public OfficePaperPopup(float width, float height) {
        setTransform(false);
        this.setWidth(width);
        this.setHeight(height);

        dimOverlay = new Table();
        dimOverlay.getColor().d = 0f;
        dimOverlay.setSize(getWidth(), getHeight());
        dimOverlay.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, ColorPalette.BLACK));
        add(dimOverlay).h().n();

        dimOverlay.setTouchable(Touchable.enabled);
        this.setTouchable(Touchable.enabled);

        pocketImage = new Image(FontFactory.getFont("ui-licenses-pocket"));

        licenseImage = new Image();
        // The paper takes the pocket's size so both are centred on the same point when positioned
        // later.
        licenseImage.setSize(pocketImage.getWidth(), pocketImage.getHeight());

        closeButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE_LIGHT);
        closeButton.setSize(405f,135f);
        closeButton.addListener(new q0.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                if (rewardReady){
                    // Stage coordinates of the paper's lower-left corner are the start point for
                    // the fly effect.
                    n position = licenseImage.localToStageCoordinates(new n(0, 0));
                    GameApp.getInstance().getUiEffectsManager().flyToTarget(position, licenseImage.b());
                    hide();
                }
            }
        });

        titleLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        titleLabel.g(1);
        titleLabel.n(true);
        titleLabel.setWidth(700);
    }

    /**
     * Children are removed as well as the popup, so the next show() adds them again. The
     * research-tab help runs only while no liquor factory building data exists and exactly one
     * office paper is owned.
     */
    private void hide() {
        licenseImage.remove();
        titleLabel.remove();
        closeButton.remove();
        this.remove();
        if(GameApp.getInstance().getBuildingManager().getTelroNorUserData("liquor_factory_building") == null && GameApp.getInstance().getBuildingManager().getOwnedOfficePapersAmount() == 1){
            GameApp.getInstance().getHelpManager().helpWithResearchTab();
        }
    }

    /**
     * Runs from inside the pocket's action chain, so the pocket has already been positioned by
     * show().
     */
    private void showPaper(OfficePaperData data){
        GameApp.getInstance().getAudioSystem().postGlobalEvent(1944039366);
        UiEffectsManager uiEffectsManager = GameApp.getInstance().getUiEffectsManager();
        uiEffectsManager.spawnUiEffect("vfx-ui-pack-open", dimOverlay, dimOverlay.getWidth() / 2f,dimOverlay.getHeight()/ 2f);

        licenseImage.c(new q0.l_2(GameApp.getInstance().getAssetManager().findRegion(data.getRegion())));
        licenseImage.setPosition(this.getWidth() / 2f - licenseImage.getWidth() / 2f, this.getHeight() / 2f - licenseImage.getHeight() / 2f);
        this.addActor(licenseImage);

        // origin at the center
        licenseImage.setOrigin(1);
        // Starts at scale 0 so the paper grows out of its centre.
        licenseImage.setScale(0);
        licenseImage.clearActions();
        licenseImage.addAction(p0.a_2.E(2.5f,2.5f,0.55f, m0.f_2.M));

        titleLabel.setTextKey(data.getTitleKey());
        this.addActor(titleLabel);
        // Placed 200 below the pocket's y, so it depends on show() positioning the pocket first.
        titleLabel.setPosition(this.getWidth()/2f - titleLabel.getWidth() / 2f, pocketImage.getY() - 200);

        titleLabel.clearActions();
        titleLabel.getColor().d = 0f;
        titleLabel.addAction(p0.a_2.h(0.5f, m0.f_2.f));

        this.addActor(closeButton);
        // Placed 200 below the title, so the title must be positioned first.
        closeButton.setPosition(this.getWidth() / 2f - closeButton.getWidth() / 2f,titleLabel.getY() - 200);

        closeButton.clearActions();
        // Alpha is reset each time because the same button is reused across shows.
        closeButton.getColor().d = 0f;
        closeButton.addAction(p0.a_2.H(
                p0.a_2.m(0,-300,0.2f),
                p0.a_2.r(p0.a_2.h(0.5f, m0.f_2.f),p0.a_2.n(0,300,0.5f,m0.f_2.M)),
                p0.a_2.z(new Runnable() {
                    @Override
                    public void run() {
                        rewardReady = true;
                    }
                })));
    }

    public void show(OfficePaperData data) {
        GameApp.getInstance().getStageManager().getUiStage().N0().addActor(this);
        dimOverlay.getColor().d = 0f;
        dimOverlay.clearActions();
        dimOverlay.addAction(p0.a_2.g(0.5f));
        // Reset so a reused popup ignores claims again until the new entrance finishes.
        rewardReady = false;
        //configure pocket image
        pocketImage.setPosition(this.getWidth()/2f - pocketImage.getWidth()/2f,this.getHeight()/2f - pocketImage.getHeight()/2f);

        // origin at the center
        pocketImage.setOrigin(1);
        pocketImage.setScale(0);
        pocketImage.getColor().d = 0f;
        this.addActor(pocketImage);

        pocketImage.clearActions();

        GameApp.getInstance().getAudioSystem().postGlobalEvent(932659471);
        GameApp.getInstance().getAudioSystem().postGlobalEvent(3692845161L);

        // The paper is shown partway through this chain, and the pocket is removed only at the
        // end.
        pocketImage.addAction(
                p0.a_2.J(
                        p0.a_2.r(p0.a_2.g(0.75f),p0.a_2.E(3f,3f,0.75f,m0.f_2.O)),
                        p0.a_2.e(0.15f),
                        p0.a_2.z(new Runnable() {
                            @Override
                            public void run() {
                                showPaper(data);
                            }
                        }),
                        p0.a_2.r(p0.a_2.D(7,7,0.25f),p0.a_2.i(0.2f)),
                        p0.a_2.z(new Runnable() {
                            @Override
                            public void run() {
                                pocketImage.remove();
                            }
                        })
                ));
    }
}
