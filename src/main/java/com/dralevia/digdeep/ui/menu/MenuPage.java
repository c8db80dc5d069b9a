/*
 * Base for pages shown in the menus. Each page gets a dialog background, a decor layer, a title
 * panel and a close target, and is registered as an event observer when constructed. show()
 * attaches the page to the main menu's page container in GAME mode or to the menu's right panel in
 * LTE mode, turns on that menu's overlay or backdrop, and disables navigation movement. hide()
 * reverses these steps, and both fire a pooled page event carrying this page. The header actors
 * are added with addActor rather than as cells, so layout() positions them by hand from the page
 * size.
 */
package com.dralevia.digdeep.ui.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MenuPageHideEvent;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.widgets.TitledPanelWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.WidgetFactory;

public abstract class MenuPage extends BackgroundTable implements IObserver {

    protected IconStackButton closeButton;
    protected TitledPanelWidget pageTopWidget = WidgetFactory.createTitledPanelWidget();
    protected Table titleTable = new Table();

    /**
     * Filled by addDecor. It is added before the header actors, so the decor draws beneath the
     * title and close button.
     */
    private final Table decorWrapperTable = new BackgroundTable();

    private Table closeButtonWrapperTable = new Table();
    /**
     * Set only by show() and hide(). MenuBar.isOpened relies on this flag.
     */
    private boolean opened;

    public MenuPage() {
        setBackground(FontFactory.getFont("ui-dialog-background"));
        addActor(decorWrapperTable);
        setupHeader();

        // Every page instance is registered as an observer as soon as it is created.
        EventManager.getInstance().registerObserver(this);

        opened = false;
        decorWrapperTable.setPosition(0,0);
        // With fill parent set, the decor layer always matches the page's size.
        decorWrapperTable.setFillParent(true);
    }

    /**
     * Wraps the 60×60 close button in a 200×200 table that carries the click listener, so the
     * clickable area is larger than the icon.
     */
    private void setupHeader() {
        closeButtonWrapperTable.setTouchable(Touchable.enabled);
        closeButton = ButtonFactory.createWhiteSquare("ui-dialog-close-icon");
        closeButton.setWidth(60);
        closeButton.setHeight(60);
        closeButtonWrapperTable.add(closeButton).expand();
        closeButtonWrapperTable.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517L);

                // Closing is routed through the owning menu for the current mode, so that menu
                // resets its tab state as well as hiding the page. In any other mode the click
                // only plays the sound.
                if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
                    GameApp.getInstance().getMainMenu().close();
                }
                else if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
                    GameApp.getInstance().getMenu().closeCurrentPage();
                }
            }
        });
        closeButtonWrapperTable.setSize(200, 200);

        setTopWidget(pageTopWidget);

        addActor(titleTable);

        addActor(closeButtonWrapperTable);

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(closeButtonWrapperTable);
    }

    public void addDecor(){
        addDecor(Align.topLeft);
    }

    /**
     * In game mode this clears the entire page container, not just this page, and it always
     * re-enables navigation movement.
     */
    public void hide() {
        opened = false;

        if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            GameApp.getInstance().getMainMenu().getPageContainer().clearChildren();
            GameApp.getInstance().getMainMenu().setOverlayVisible(false);
        }
        else if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getInstance().getMenu().getRightPanel().clearChildren();
            GameApp.getInstance().getMenu().setBackdropVisible(false);
        }

        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);

        // The event is obtained from the EventManager rather than created with new, and this page
        // is set on it before firing.
        MenuPageHideEvent event = EventManager.getInstance().obtainEvent(MenuPageHideEvent.class);
        event.setPage(this);

        EventManager.getInstance().fireEvent(event);
    }

    @Override
    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        titleTable.setSize(width, 345);
        // The title table is 345 tall but placed at height - 235, so it extends 110 px above the
        // page top. For example, a height of 1000 puts it at y = 765, reaching 1110.
        titleTable.setPosition(32, height - 235);


        // The position uses the button's preferred size, not the 200×200 wrapper. If the preferred
        // width is 60 and the page is 1200 wide, x is 1040, so the wrapper reaches 1240 and
        // overhangs the right edge by 40.
        closeButtonWrapperTable.setPosition(width - closeButton.getPrefWidth() - 100, height - closeButton.getPrefHeight() - 100);
    }

    /**
     * Replaces anything in the title table with the given widget, left-aligned, at least 600 wide
     * and at its preferred height.
     */
    protected void setTopWidget(TitledPanelWidget pageTopWidget) {
        titleTable.clearChildren();
        titleTable.left();
        titleTable.add(pageTopWidget).minWidth(600).height(pageTopWidget.getPrefHeight());
    }

    /**
     * Adds this page to the container for the current mode, growing to fill it. Callers such as
     * MenuBar hide the previous page first, because hide() clears that whole container.
     */
    public void show() {
        opened = true;

        if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            GameApp.getInstance().getMainMenu().getPageContainer().add(this).grow();
            GameApp.getInstance().getMainMenu().setOverlayVisible(true);
        }
        else if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getInstance().getMenu().getRightPanel().add(this).grow();
            GameApp.getInstance().getMenu().setBackdropVisible(true);
        }


        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

        MenuPageShowEvent event = EventManager.getInstance().obtainEvent(MenuPageShowEvent.class);
        event.setPage(this);

        EventManager.getInstance().fireEvent(event);
    }

    // alignments are Align flags: topLeft, bottomLeft or bottomRight
    public void addDecor(int... alignments){
        // Clearing first means each call replaces earlier decor. An empty argument list leaves
        // only two empty rows.
        decorWrapperTable.clearChildren();

        Table leftTable = new Table();
        Table rightTable = new Table();

        // The top row takes topLeft decor and the bottom row takes both bottom alignments.
        decorWrapperTable.add(leftTable).grow().row();
        decorWrapperTable.add(rightTable).grow();

        for(int alignment : alignments){
            Actor decor = new Image(FontFactory.getFont("ui-dialog-decor"));
            decor.setSize(189, 196);

            // Passing the same alignment more than once adds one image per occurrence.
            if(alignment == Align.topLeft) {
                leftTable.add(decor).expand().align(alignment).pad(60);


            } else if(alignment == Align.bottomLeft){
                // With the origin at the centre, the negative scale mirrors the image in place rather
                // than moving it out of its cell.
                decor.setOrigin(Align.center);
                decor.setScaleY(-1);
                rightTable.add(decor).expand().align(alignment).pad(60);


            } else if(alignment == Align.bottomRight){
                decor.setOrigin(Align.center);
                // Scaling by -1 on both axes around the centre flips the image both horizontally
                // and vertically.
                decor.setScale(-1, -1);
                rightTable.add(decor).expand().align(alignment).pad(60);


            } else {
                // Any alignment other than the three handled ones stops the call with this
                // exception.
                throw new IllegalArgumentException("not supported alignment: " + alignment);
            }
        }
    }

    /**
     * Returns the 200×200 wrapper that owns the click listener, not the inner button.
     */
    public Actor getCloseButton() {
        return closeButtonWrapperTable;
    }

    public abstract LocalizationKey getTitle();

    public boolean isOpened() {
        return opened;
    }
}
