/*
 * Menu page listing boosters. init builds one idle-time booster widget plus warehouse-price and
 * office booster widgets, and records the latter two in productionBoosters alongside their
 * boosters. The event handlers keep the widgets in step: booster start and end events toggle the
 * matching production widget, crystal changes refresh every widget, and idle-time changes go to
 * the idle-time widget. show fires a BoostPageClickEvent and resyncs each production widget with
 * its booster's current state.
 */
package com.dralevia.digdeep.ui.menu.pages;

import c.a.a.a0.a.k.q;

import com.badlogic.gdx.utils.c0;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.boosts.OfficeBooster;
import com.dralevia.digdeep.boosts.WarehousePriceBooster;
import com.dralevia.digdeep.events.BoosterEndEvent;
import com.dralevia.digdeep.events.BoosterStartEvent;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IdleTimeChangeEvent;
import com.dralevia.digdeep.events.analytics.BoostPageClickEvent;
import com.dralevia.digdeep.g0.a;
import com.dralevia.digdeep.o0.BoosterWidgetFactory;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.widgets.booster.BoosterWidget;
import com.dralevia.digdeep.ui.widgets.booster.IdleTimeBoosterWidget;

public class BoosterPage extends MenuPage {

    public static final int BOOSTER_APPEAR_LEVEL = 7;

    /**
     * Kept apart from productionBoosters because it is refreshed on crystal and idle-time changes
     * and is never activated or deactivated by booster events.
     */
    private IdleTimeBoosterWidget idleTimeBoosterWidget;

    /**
     * Pairs each production booster with its widget, so booster events, which carry the booster,
     * can find the widget to update.
     */
    private final c0<AbstractBooster, BoosterWidget> productionBoosters = new c0<>();



    public BoosterPage() {
        pageTopWidget.a(this.getTitle());
        this.left().bottom();
    }

    @Override
    public a getTitle() {
        return a.BOOST;
    }

    /**
     * init must run before show or any handler, because idleTimeBoosterWidget is null and
     * productionBoosters is empty until then.
     */
    public void init() {

        q rootContainer = new q();
        q productionBoosterContainer = new q();
        q idleboostContainer = new q();


        // The factory returns a BoosterWidget; this cast relies on it producing an
        // IdleTimeBoosterWidget for an IdleTimeBooster.
        idleTimeBoosterWidget = (IdleTimeBoosterWidget) BoosterWidgetFactory.create(new IdleTimeBooster());


        this.add(rootContainer).l().w(116f, 20f, 103f, 102f);

        productionBoosterContainer.defaults().A(35f).B(35f);
        rootContainer.add(productionBoosterContainer).l();

        productionBoosterContainer.add(idleTimeBoosterWidget);

        //production boosters
        {
            WarehousePriceBooster warehousePriceBooster = new WarehousePriceBooster();
            BoosterWidget warehouseBoosterWidget = BoosterWidgetFactory.create(warehousePriceBooster);
            productionBoosterContainer.add(warehouseBoosterWidget);
            productionBoosters.w(warehousePriceBooster, warehouseBoosterWidget);


            OfficeBooster officeBooster = new OfficeBooster();
            BoosterWidget officeBoosterWidget = BoosterWidgetFactory.create(officeBooster);
            productionBoosterContainer.add(officeBoosterWidget);
            productionBoosters.w(officeBooster, officeBoosterWidget);
        }

    }

    @EventHandler
    public void onBoosterEndEvent(BoosterEndEvent event) {
        // The membership check skips boosters that have no widget on this page.
        if(productionBoosters.c(event.getBooseter())) {
            productionBoosters.k(event.getBooseter()).deactivate();
        }
    }

    @EventHandler
    public void onBoosterStartEvent(BoosterStartEvent event) {
        if(productionBoosters.c(event.getBooster())) {
            productionBoosters.k(event.getBooster()).activate();
        }
    }

    @EventHandler
    public void onCrystalsChange(CrystalsChangeEvent event) {
        for(c0.b_2<AbstractBooster, BoosterWidget> pair: productionBoosters) {
            pair.b.refresh();
        }

        idleTimeBoosterWidget.refresh();
    }

    @EventHandler
    public void onIdleTimeChange(IdleTimeChangeEvent event) {
        idleTimeBoosterWidget.onIdleTimeChanged();
    }

    @Override
    public void show() {
        super.show();

        EventManager.quickFire(BoostPageClickEvent.class);

        // Rebuilds widget state from the boosters themselves: an active booster re-activates its
        // widget and passes the remaining time from its provider, then every widget updates its
        // state and refreshes. An inactive booster's widget is not deactivated here.
        for(AbstractBooster booster: productionBoosters.p().k()) {
            BoosterWidget widget = productionBoosters.k(booster);

            if(booster.isActive()) {
                widget.activate();
                widget.setRemainingTime(booster.getRemainingTimeProvider().get());
            }
            widget.updateState();
            widget.refresh();
        }
        idleTimeBoosterWidget.refresh();
    }
}
