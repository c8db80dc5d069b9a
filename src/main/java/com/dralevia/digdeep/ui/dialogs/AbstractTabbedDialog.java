/*
 * Lays out a dialog as a row of tab buttons above a content area. Subclasses pass the tab list to
 * buildTabs and fill the content area in buildContent. buildContent runs on each tab click, right
 * after the clicked tab becomes the only selected one. The dialog registers itself with the event
 * manager as an observer when it is built.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.ui.buttons.SelectableTextButton;

import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.locale.LocalizationKey;

import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public abstract class AbstractTabbedDialog extends BaseDialog implements IObserver {
    protected Table tabsTable;
    protected Table contentTable;
    protected Array<SelectableTextButton> tabButtons = new Array<>();

    public AbstractTabbedDialog() {
        EventManager.getInstance().registerObserver(this);
        setTouchable(Touchable.enabled);
        tabsTable = new Table();
        contentTable = new Table();
        add(tabsTable).growX().row();
        add(contentTable).grow();
    }

    /**
     * Each key becomes one tab, added left to right. Every tab asks for the preferred width
     * divided by the tab count plus one, so three tabs in a 1200 wide dialog ask for 300 each. The
     * close button is added after all the tabs.
     */
    public void buildTabs(Array<LocalizationKey> tabsConfig) {
        for(LocalizationKey key : tabsConfig) {
            // The content adder passes each button through customButtonUI, so a subclass can
            // change how the label sits in its tab.
            SelectableTextButton tabButton = ButtonFactory.createCustomButton(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE, new SelectableTextButton.ContentAdder() {
                @Override
                public void addTo(SelectableTextButton button, AutoFitLabel label) {
                    customButtonUI(button, label);
                }
            });
            tabButtons.add(tabButton);

            tabButton.addListener(new ClickListener() {
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Selection is updated before content is rebuilt, so buildContent sees the
                    // clicked tab already marked as selected.
                    selectButton(tabButton);
                    buildContent(tabButton);
                }
            });
            tabsTable.add(tabButton).grow().padLeft(21).padRight(21).prefWidth(getPrefWidth()/(tabsConfig.size+1));
        }

        addCloseBtn();
    }

    /**
     * Every tab is cleared first, so at most one tab in tabButtons stays selected.
     */
    protected void selectButton(SelectableTextButton tabButton) {
        for (SelectableTextButton buttonFromArray : tabButtons) {
            buttonFromArray.setSelected(false);
        }
        tabButton.setSelected(true);
    }

    public abstract void buildContent(SelectableTextButton tabButton);

    /**
     * Default tab layout, where the label fills the button's width; override this to add more
     * content to each tab.
     */
    public void customButtonUI(SelectableTextButton textButton, AutoFitLabel fitLabel) {
        textButton.add(fitLabel).growX();
    }
}
