/*
 * Plays a full-screen reveal for an office paper. A pocket image grows in and then hands over to
 * playRevealAnimation, which shows the paper, its title and a claim button. A callback in the
 * middle of the pocket's chain starts the reveal, while the pocket finishes its remaining steps
 * and removes itself. revealReady turns true only when the claim button's entrance chain ends.
 * Only after that does a claim tap spawn an icon from the paper's position and close the widget.
 */
package app.ui;

import app.game.GameScreen;
import app.text.StringKey;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.utils.SpriteCache;
import t2.n_2;
import w2.a_2;
import x2.d_2;
import x2.l_2;

public class OfficePaperRevealWidget extends com.badlogic.gdx.scenes.scene2d.ui.q_2 {
    private com.badlogic.gdx.scenes.scene2d.ui.q_2 dimOverlay;
    private final e_2 packImage;
    private final e_2 paperImage;
    private final WrappedLabel titleLabel;
    private final IconTextButton claimButton;
    /**
     * False from each show until the last callback in the claim button's chain; gates the claim
     * tap.
     */
    private boolean revealReady;

    public OfficePaperRevealWidget(float width, float height) {
        setTransform(false);

        setWidth(width);
        setHeight(height);

        dimOverlay = new com.badlogic.gdx.scenes.scene2d.ui.q_2();
        dimOverlay.getColor().d = 0f;
        dimOverlay.setSize(getWidth(), getHeight());
        dimOverlay.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, NamedColor.BLACK));
        add(dimOverlay).h().m();

        dimOverlay.setTouchable(i_2.enabled);
        setTouchable(i_2.enabled);

        packImage = new e_2(SpriteCache.get("ui-licenses-pocket"));

        paperImage = new e_2();
        // Given the pocket's size, so centring both by their sizes puts the paper where the pocket
        // was.
        paperImage.setSize(packImage.getWidth(), packImage.getHeight());

        claimButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.COMMON_CLAIM, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE_LIGHT);
        claimButton.setSize(405f, 135f);

        claimButton.addListener(new d_2(){
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);

                // Taps before the button's entrance chain completes do nothing.
                if(revealReady){
                    // The paper's local origin in stage coordinates is the start point passed to
                    // spawnIcon, together with paperImage.a().
                    n_2 localToStageCoordinates = paperImage.localToStageCoordinates(new n_2(0, 0));
                    GameScreen.getContext().getUiEffectsManager().spawnIcon(localToStageCoordinates, paperImage.a());
                    hide();
                }
            }
        });

        titleLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE);
        titleLabel.e(1);
        titleLabel.m(true);
        titleLabel.setWidth(700f);
    }

    private void playRevealAnimation(OfficePaperData officePaperData) {
        // open effect
        GameScreen.getContext().getUiEffectsManager().playUiEffect("vfx-ui-pack-open", dimOverlay, dimOverlay.getWidth() / 2f, dimOverlay.getHeight() / 2f);

        // show paper
        paperImage.b(new l_2(GameScreen.getContext().getResourceManager().getRegion(officePaperData.getRegion())));

        // Centred with the size set in the constructor, on the same spot show used for the pocket.
        paperImage.setPosition(getWidth() / 2f - paperImage.getWidth() / 2f, getHeight() / 2f - paperImage.getHeight() / 2f);
        addActor(paperImage);

        paperImage.setOrigin(1);

        // Scale starts at 0, and the scale action below grows it from there.
        paperImage.setScale(0f);
        paperImage.clearActions();
        paperImage.addAction(a_2.z(2.5f, 2.5f, 0.55f, t2.f_2.M));

        // show name
        titleLabel.setKey(officePaperData.getTitleKey());
        addActor(titleLabel);

        // Placed 200 below the pocket's y, which show set to the vertical centre minus half the
        // pocket height. The button then sits 200 below the title.
        titleLabel.setPosition(getWidth() / 2f - titleLabel.getWidth() / 2f, packImage.getY() - 200f);
        titleLabel.clearActions();
        titleLabel.getColor().d = 0;
        titleLabel.addAction(a_2.h(0.5f, t2.f_2.f));

        // show button
        addActor(claimButton);

        claimButton.setPosition(getWidth() / 2f - claimButton.getWidth() / 2f, titleLabel.getY() - 200f);
        claimButton.clearActions();
        claimButton.getColor().d = 0;

        // The trailing callback sets revealReady, so the claim tap works only after every earlier
        // step of this chain has finished.
        claimButton.addAction(a_2.C(
                a_2.l(0f, -300f, 0.2f),
                a_2.q(
                        a_2.h(0.5f, t2.f_2.f),
                        a_2.m(0f, 300f, 0.5f, t2.f_2.M)
                ),
                a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        revealReady = true;
                    }
                })
                ));
    }

    /**
     * The three reveal actors are removed one by one, so the next show starts with only the
     * overlay and the pocket. The research-tab help is called only when getOwnedOfficePapers().d
     * is 1.
     */
    private void hide() {
        paperImage.remove();
        titleLabel.remove();
        claimButton.remove();

        remove();

        if(GameScreen.getContext().getUserData().getOwnedOfficePapers().d == 1) {
            GameScreen.getContext().getTutorialManager().helpWithResearchTab();
        }
    }

    /**
     * Adds itself to the overlay layer first, then resets dimOverlay, revealReady and the pocket
     * for this reveal before starting the chain.
     */
    public void show(OfficePaperData officePaperData) {

        GameScreen.getContext().getUiManager().getMainLayout().getOverlayLayer().addActor(this);

        dimOverlay.getColor().d = 0f;
        dimOverlay.clearActions();
        dimOverlay.addAction(a_2.g(0.5f));

        revealReady = false;

        packImage.setPosition(getWidth() / 2f - packImage.getWidth() / 2f, getHeight() / 2f - packImage.getHeight() / 2f);

        packImage.setOrigin(1);
        packImage.setScale(0f);
        packImage.getColor().d = 0f;

        addActor(packImage);

        packImage.clearActions();
        // The playRevealAnimation callback sits in the middle of this chain, so the paper appears
        // while the pocket's later steps are still running; the final callback then removes the
        // pocket.
        packImage.addAction(a_2.E(
                a_2.q(
                        a_2.g(0.75f),
                        a_2.z(3f, 3f, 0.75f, t2.f_2.O)
                ),
                a_2.e(0.15f),
                a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        playRevealAnimation(officePaperData);
                    }
                }),
                a_2.q(
                        a_2.y(7f, 7f, 0.25f),
                        a_2.i(0.2f)
                ),
                a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        packImage.remove();
                    }
                })
        ));
    }
}
