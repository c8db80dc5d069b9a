/*
 * Lists one button per Language value in a scroll list. Clicking a button writes that language to
 * the save data, switches the localization manager and the settings dialog to it, refreshes the
 * labels, saves and closes the dialog. show re-shows every button, lays the dialog out, then
 * scrolls the list to the language currently saved.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.Language;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.ui.buttons.LanguageOptionButton;
import ui.selector.ScrollList;

public class LanguageDialog extends BaseDialog implements SaveDialogMarker {

    private final ScrollList<Language, LanguageOptionButton> languageButtons;

    public LanguageDialog() {

        setPrefSize(861, 1042);
        setBackground(com.dralevia.digdeep.utils.FontFactory.getFont("ui-small-dialog-background"));

        languageButtons = new ScrollList<>();

        Label label = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_CHANGE_LANG, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        label.setAlignment(Align.center);

        add(label).padTop(77).growX().row();

        languageButtons.setPaddingBottom(56f);
        languageButtons.center().top();

        add(languageButtons).grow().pad(100, 70, 100, 70);

        // The buttons are created once, in enum order, and stored in the scroll list keyed by
        // their language, which is the key that show later scrolls to.
        for( Language language : Language.values()) {
            LanguageOptionButton languageOptionButton = ButtonFactory.createRobotButton(language);
            languageButtons.put(language, languageOptionButton);

            languageOptionButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Must be computed before setLanguage overwrites the saved language. The flag
                    // compares the two languages and is passed to updateLabels.
                    boolean changed =  GameApp.getInstance().getSaveManager().getSaveData().getLanguage() != language;

                    // The saved language is written first, then the localization manager and the
                    // settings dialog are updated, so the labels refreshed on the next line use
                    // the new language.
                    GameApp.getInstance().getSaveManager().getSaveData().setLanguage(language);
                    GameApp.getInstance().getLocalizationManager().setLanguage(language);
                    GameApp.getInstance().getDialogManager().getCustomSettingsDialog().setLanguage(language);

                    LabelFactory.updateLabels(changed);

                    // A plain save followed by forceSave(false) writes the choice out before the
                    // dialog closes.
                    GameApp.getInstance().getSaveManager().save();
                    GameApp.getInstance().getSaveManager().forceSave(false);

                    hide();
                }
            });
        }

        setCloseButtonOffset(65);
        addCloseBtn();
    }

    @Override
    public void show() {
        super.show();

        // Each stored option button is shown again every time the dialog opens.
        for( ObjectMap.Entry<Language, LanguageOptionButton> entry : languageButtons.getMap()) {
            entry.value.show();
        }

        // The layout runs before scrollToKey so the buttons have their positions when the list
        // scrolls to the saved language.
        layout();

        languageButtons.scrollToKey(GameApp.getInstance().getSaveManager().getSaveData().getLanguage());
    }

}
