/*
 * Offers a paid skill roll for one slot of a master. The dialog shows a heading, an image, a
 * description, a row of rarity chances for the master's rarity and a button that costs 15 tokens.
 * show stores the master, the slot index and the slot widget, tints the cost text by whether the
 * player can afford it, and rebuilds the chance row. Clicking the button spends the tokens, opens
 * the reroll popup from the game screen's UI stage with the stored values and hides this dialog.
 */
package app.skills.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.Rarity;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.skills.widgets.SkillSlotWidget;

public class SkillRollDialog extends BaseDialog implements SaveDialogMarker {
    private MasterData masterData;
    private int slotIndex;
    private SkillSlotWidget target;
    private final AutoFitLabel costLabel;
    /**
     * Rebuilt on each show, with one icon and one label for each rarity found for the master's
     * rarity.
     */
    private final Table rarityRows;

    public SkillRollDialog() {
        AnimatedButton confirmButton = new AnimatedButton<>();
        confirmButton.setBackground(FontFactory.getFont("ui-main-green-button"));

        costLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE, 15);
        costLabel.setAlignment(Align.center);
        Label labelGet = LabelFactory.createFormattedLabel(LocalizationKey.GET, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        labelGet.setAlignment(Align.center);
        Image tokens = new Image(FontFactory.getFont("ui-token-icon"));
        tokens.setScaling(Scaling.fit);

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.ADD_SKILL_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        title.setAlignment(Align.center);
        Label description = LabelFactory.createFormattedLabel(LocalizationKey.ADD_SKILL_DESCRIPTION, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        description.setWrap(true);
        description.setAlignment(Align.center);
        Image image = new Image(new Texture(Gdx.files.internal("images/ui-skills-image.png")));

        // The button's content is a single row of cost text, token icon and "get" text, laid out
        // left to right.
        confirmButton.justAdd(costLabel).pad(0, 20, 10, 20);
        confirmButton.add(tokens).size(72);
        confirmButton.justAdd(labelGet).pad(0, 20, 10, 20);

        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Affordability is checked again on click because the label colour set in show
                // is not refreshed while the dialog is open. If the player can't pay, the click
                // does nothing and the dialog stays open.
                if (!GameApp.getInstance().getPlayerData().canAffordTokens(15)) {
                    return;
                }

                // Tokens are spent before the roll starts. The roll uses the master, slot and
                // target stored by show, so show must run before this button can be clicked.
                GameApp.getInstance().getPlayerData().spendTokens(15, OriginType.skills, Origin.roll);
                GameApp.getInstance().getGameScreen().getUiStage().getSkillRerollPopup().open(masterData, slotIndex, target);

                hide();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

            }
        });

        top();

        // The description sits in its own nested table that grows to fill the row, so its wrap
        // width follows the 100-pixel side padding of that row.
        Table table = new Table();
        add(title).padTop(40).growX().row();
        add(image).size(883, 330).pad(50, 100, 0, 100).row();
        add(table).growX().pad(10, 100, 0, 100).row();
        table.add(description).grow();

        rarityRows = new Table();
        rarityRows.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_70, ColorPalette.DARK_GREY));
        // The height is fixed at 100. All rarity entries are added to one row of this table, so
        // they sit side by side instead of stacking.
        add(rarityRows).pad(20, 50, 20, 50).height(100).row();

        add(confirmButton).size(545, 136).padTop(0).padBottom(60);

        pack();
        setupSmallDialog();
    }

    /**
     * Looks up, in the skill manager's rarity map, the entry for the master's rarity and casts it
     * to a map from rarity to an int. That int is shown as the rarity's percentage, and each key
     * becomes an icon followed by a label.
     */
    private void addRarityRows(Rarity rarity) {
        // Removes the previous show's entries so that reopening the dialog does not append a
        // second set.
        rarityRows.clearChildren();

        ObjectIntMap<Rarity> rarityMap = (ObjectIntMap<Rarity>) GameApp.getInstance().getSkillManager().getSkillsRarityMap().get(rarity);

        Array<Rarity> rarityList = rarityMap.keys().toArray();

        // Sorted in ascending order of level through compareByRarity, so keys with levels 3, 1 and
        // 2 are shown as 1, 2 and 3.
        rarityList.sort((o1, o2) -> compareByRarity(o1, o2));

        for (Rarity r : rarityList) {
            Image icon = new Image(FontFactory.getFont(r.getIconName()));
            icon.setScaling(Scaling.fit);

            // Every key comes from this same map, so the default of 0 is never used here.
            int percentage = rarityMap.get(r, 0);

            AutoFitLabel label = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);

            // Only COMMON, RARE and EPIC get a text. Any other rarity still adds its icon, but its
            // label is left without text.
            switch (r) {
                case COMMON:
                    label.setKeyedText(LocalizationKey.RARITY_COMMON_PERCENTAGE, percentage);
                    break;
                case RARE:
                    label.setKeyedText(LocalizationKey.RARITY_RARE_PERCENTAGE, percentage);
                    break;
                case EPIC:
                    label.setKeyedText(LocalizationKey.RARITY_EPIC_PERCENTAGE, percentage);
                    break;
                default:
                    break;
            }

            label.setAlignment(Align.topLeft);
            // No row() call is made between entries, so each icon is followed by its label on the
            // same row.
            rarityRows.add(icon).bottom().padRight(5).padLeft(10);
            rarityRows.add(label).padRight(10).growX();
        }
    }

    /**
     * Must be called before the button is clicked, because the click reuses the values stored
     * here. The cost tint reflects affordability only at this moment, and the chance row is
     * rebuilt before super.show so the dialog opens with current entries.
     */
    public void show(MasterData masterData, int slotIndex, SkillSlotWidget target) {
        this.target = target;
        this.masterData = masterData;
        this.slotIndex = slotIndex;
        if (GameApp.getInstance().getPlayerData().canAffordTokens(15)) {
            costLabel.setColor(ColorConstants.boneColor);
        } else {
            costLabel.setColor(ColorConstants.deepCarrotOrangeColor);
        }

        addRarityRows(masterData.getRarity());
        super.show();
    }

    /**
     * Returns the difference in level, which is negative when the first rarity has the lower
     * level: levels 1 and 3 give -2, so level 1 sorts first.
     */
    private static int compareByRarity(Rarity rarity, Rarity other) {
        return rarity.getLevel() - other.getLevel();
    }
}
