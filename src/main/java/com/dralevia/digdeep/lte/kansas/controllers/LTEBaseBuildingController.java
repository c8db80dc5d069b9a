/*
 * Controls the event base building, with a BaseBuildingView as its renderer and a
 * BaseBuildingDialog as its UI. After each render, the dialog is repositioned to follow the
 * building on screen. The view's upgrade level and defence-boost animation are driven by the
 * LteManager day. The constructor registers for events before calling init().
 */
package com.dralevia.digdeep.lte.kansas.controllers;

import kansas.BaseBuildingView;

import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.digdeep.utils.StageCoords;

import app.hangar.BaseBuildingDialog;

import app.context.GameApp;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

import building.view.WorldRenderer;

public class LTEBaseBuildingController extends BaseController implements  IObserver {
    private Vector2 uITmpPos;

    public LTEBaseBuildingController () {
        EventManager.getInstance().registerObserver(this);
        init();
    }

    private void updateUIPosition() {
        if (ui != null) {
            // The renderer's horizontal centre at its y position is converted to UI coordinates.
            // The dialog is then centred on that point with its top edge at that height.
            uITmpPos = StageCoords.screenToUi(getRenderer().getX() + (getRenderer().getWidth2() / 2f), getRenderer().getY());
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2f, uITmpPos.y - ui.getHeight());
        }
    }

    @Override
    protected void initRenderer() {
        // Overriding render makes the dialog position update after every draw of the building.
        renderer = new BaseBuildingView(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);

                LTEBaseBuildingController.this.updateUIPosition();
            }
        };

        renderer.setOffsetX(WorldRenderer.VIEW_WIDTH * -1 / 2 + 100);
        renderer.setOffsetY(0);
        // Runs after the renderer is assigned, because setLevel casts the renderer to
        // BaseBuildingView.
        setLevel();
    }


    @Override
    protected void initUI() {
        ui = new BaseBuildingDialog(this);
        // The dialog is sized to its preferred size before updateUIPosition uses its width and
        // height.
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());

        GameApp.getInstance().getBuildingsUiManager().addLTEUpGroundBuildingUI(ui);
    }

    @Override
    public void clicked() {
        super.clicked();
    }

    @Override
    public String getID() {
        return "lte_base_building";
    }

    @EventHandler
    public void onWarehouseChangeEvent (LTEWarehouseChangeEvent event) {

    }

    public void resetValues() {

        ((BaseBuildingDialog)ui).refresh();
    }


    /**
     * The cast relies on initRenderer having created a BaseBuildingView. The current event day is
     * used as the upgrade level.
     */
    public void setLevel() {
        ((BaseBuildingView)renderer).setUpgradeLevel(GameApp.getInstance().getLteManager().getDay());
    }

    public void startLevelUP() {
        ((BaseBuildingView)renderer).playDefenceBoost(GameApp.getInstance().getLteManager().getDay());
    }
}
