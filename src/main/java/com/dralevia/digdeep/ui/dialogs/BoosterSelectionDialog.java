/*
 * Lists booster widgets for one building type and opens the dialog only the first time that type
 * is requested in this instance's lifetime. Each booster id gets one widget, which is cached and
 * reused on later calls, with its callback, availability and show state refreshed each time.
 * `showBoosters` stores the hide callback, goal and parent callback before deciding whether to
 * show. On repeat calls for the same building type, the list is still rebuilt, but control goes
 * straight to the hide callback.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class BoosterSelectionDialog extends BaseDialog implements SaveDialogMarker {

    private final com.badlogic.gdx.scenes.scene2d.ui.Table boosterList;
    private final AutoFitLabel titleLabel;
    /**
     * Widgets are keyed by booster id, so repeated calls reuse the same widget instead of
     * constructing a new one per call.
     */
    private final ObjectMap<String, ChooseBuildingBoosterDialog.BoosterWidget> boosterWidgets;

    private ChooseBuildingBoosterDialog.BoosterSelectCallback parentDialog;
    private Runnable onHideCallback;

    private VideoAdViewEvent.Goal goal;

    /**
     * Building types whose selection has already been displayed; a missing key counts as not
     * shown.
     */
    private final ObjectMap<BuildingType, Boolean> shownOnce;

    public BoosterSelectionDialog() {
        setPrefWidthOnly(1280f);

        boosterWidgets = new ObjectMap<>();
        titleLabel = LabelFactory.createStyledLabel(LocalizationKey.DIALOG_BOOSTER_TITLE, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);

        top();
        add(titleLabel).height(80).pad(113, 200, 20, 200).growX().row();

        boosterList = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        add(boosterList).grow().pad(0f, 113f, 50f, 113f);

        shownOnce = new ObjectMap<>();
    }

    /**
     * Must be called instead of a plain show, because it sets `onHideCallback`, which `hide()`
     * passes on.
     */
    public void showBoosters(ChooseBuildingBoosterDialog.BoosterSelectCallback playerDialog,  Array<BuildingBoosterData> boosterDataList, BuildingType buildingType, VideoAdViewEvent.Goal videoGoal, Runnable onHide) {
        onHideCallback = onHide;
        this.parentDialog = playerDialog;
        this.goal = videoGoal;

        // Clearing the rows detaches the cached widgets so they can be re-added in the order of
        // the new data list.
        boosterList.clearChildren();
        for(BuildingBoosterData data : boosterDataList) {
            if(!boosterWidgets.containsKey(data.getId())) {
                ChooseBuildingBoosterDialog.BoosterWidget widget = new ChooseBuildingBoosterDialog.BoosterWidget(data, videoGoal, this);
                boosterWidgets.put(data.getId(), widget);
            }

            ChooseBuildingBoosterDialog.BoosterWidget widget = boosterWidgets.get(data.getId());

            // The callback is reassigned on every call because a cached widget may have been
            // created for an earlier parent.
            widget.setBoosterCallback(playerDialog);

            boosterList.add(widget).growX().padBottom(32).row();
            widget.updateAvailability();
            widget.onShow();
        }

        setupSmallDialog(Align.topLeft);
        GameApp.getInstance().getAdsManager().loadAd();

        // the selection is only shown the first time for each building type
        if(shownOnce.get(buildingType, false)) {
            // The dialog is never displayed here, so the caller continues as if the user had
            // already closed it.
            onHideCallback.run();
            return;
        }

        // A no-op is passed because the real hide callback is supplied by the overridden `hide()`.
        super.show(() -> {});

        shownOnce.put(buildingType, true);
    }

    @Override
    public void hide() {
        super.hide(onHideCallback);
    }

    public enum BuildingType {
        MINE,
        SMELTING,
        CRAFTING,
        MAKERY,
        LTE_FACTORY,
        LTE_MINE
    }
}
