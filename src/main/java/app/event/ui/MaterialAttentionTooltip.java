/*
 * Attention tooltip with an icon, a message and a Go button that sends the player to where the
 * chosen material can be obtained. showWithParams sets the message and shows the tooltip. Outside
 * event mode the button handler reads the material's tags, so setMaterial must be called before
 * the button is pressed. After the button's action the tooltip hides itself.
 */
package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MaterialAttentionTooltip extends Tooltip {


    private final NotificationTextButton assignButton;
    private final Image attentionIcon;

    private MaterialData material;

    public MaterialAttentionTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));


        attentionIcon = new Image(FontFactory.getFont("ui-attention-icon"));
        content.add(attentionIcon).padTop(20).row();

        // Default text only: showWithParams replaces it, and a plain showAt keeps whatever text
        // was set last.
        label.setTextKey(LocalizationKey.ATTENTION_TOOLTIP_TEXT);

        content.justAdd(label).minWidth(500).minHeight(100).pad(2, 25, 5, 25).row();

        assignButton = ButtonFactory.createStyledButton("ui-assign-button", LocalizationKey.GO, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);

        content.add(assignButton).size(167, 73).padBottom(25).padTop(10);


        assignButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // In event mode the button only opens the menu and ignores the material.
                if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
                    GameApp.getInstance().getMenu().open();
                } else {
                    // Tags are checked in a fixed order, so a material tagged both smeltable and
                    // craftable opens the smelting page. A material with none of the four tags
                    // only hides the tooltip.
                    if (material.getTags().contains(ItemTags.smeltableTag, false)) {
                        GameApp.getInstance().getMainMenu().openSmeltingPage();
                    } else if (material.getTags().contains(ItemTags.craftableTag, false)) {
                        GameApp.getInstance().getMainMenu().openCraftingPage();
                    } else if (material.getTags().contains(ItemTags.importTag, false)) {
                        // Any open menu page is closed before going to the docks.
                        if (GameApp.getInstance().getMainMenu().isOverlayVisible()) {
                            GameApp.getInstance().getMainMenu().close();
                        }
                        // goUp receives a callback that enters the docks; when goUp returns false,
                        // the docks are entered right away instead.
                        if (!GameApp.getInstance().getNavigationManager().goUp(() -> enterDocks())) {
                            GameApp.getInstance().getNavigationManager().enterDocksBuilding();
                        }
                    } else if (material.getTags().contains(ItemTags.makeryTag, false)) {
                        GameApp.getInstance().getMainMenu().openMakeryPage();
                    }
                }

                // Hiding happens after the navigation, in every branch including event mode.
                MaterialAttentionTooltip.this.hide();

                return super.touchDown(event, x, y, pointer, button);
            }

            private static void enterDocks() {
                GameApp.getInstance().getNavigationManager().enterDocksBuilding();
            }
        });
    }

    @Override
    public void showAt(Actor actor) {
        // Drops the previous cells so the base class can add the content and pointer again without
        // duplicates.
        clearChildren();

        super.showAt(actor);
    }

    /**
     * The objects fill the placeholders in the key's text.
     */
    public void showWithParams(Actor actor, LocalizationKey key, Object... objects) {
        label.setKeyedText(key, objects);

        showAt(actor);
    }

    public void setMaterial(MaterialData material) {
        this.material = material;
    }
}
