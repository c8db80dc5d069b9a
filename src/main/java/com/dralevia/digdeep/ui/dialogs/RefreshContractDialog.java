/*
 * Offers to refresh a contract either for one crystal or through a free rewarded-video button.
 * Both paths report to the RefreshListener handed to showWithListener and then hide the dialog, so
 * showWithListener must be called before any click. The crystal path checks the balance, spends
 * the crystal, saves, and blocks its own button until hiding ends. The ad path makes the ad button
 * touchable again after hiding in the same way.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class RefreshContractDialog extends BaseDialog implements SaveDialogMarker {
    private RefreshListener listener;
    private Table contentTable;
    private AutoFitLabel titleLabel;

    public RefreshContractDialog() {

        setPrefSize(1200, 570);

        top();

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        contentTable = new Table();
        add(contentTable).grow().row();

        titleLabel = LabelFactory.createStyledLabel(LocalizationKey.REFRESH_CONTRACT, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);
        contentTable.add(titleLabel).pad(100, 75, 50, 75).grow();

        Table buttonTable = new Table();
        GemButton refreshButton = ButtonFactory.createCoinButton(LocalizationKey.REFRESH);
        // The shown price, the affordability check and the amount spent below are each the literal
        // 1, so changing the cost means changing all three.
        refreshButton.setAmount(1);
        refreshButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (GameApp.getInstance().getPlayerData().canAffordCrystals(1)) {
                    GameApp.getInstance().getPlayerData().spendCrystals(1, OriginType.contract, Origin.refresh);
                    // Both save calls run before the listener is told about the refresh.
                    GameApp.getInstance().getSaveManager().save();
                    GameApp.getInstance().getSaveManager().forceSave();
                    listener.success();
                    // Blocks repeated clicks until the dialog has finished hiding
                    refreshButton.setTouchable(Touchable.disabled);
                    hide(new Runnable() {
                        @Override
                        public void run() {
                            refreshButton.setTouchable(Touchable.enabled);
                        }
                    });
                } else {
                    // With fewer than one crystal, nothing is spent and the dialog stays open.
                    GameApp.getInstance().getDialogManager().showNotEnoughCrystals(1);
                }

            }
        });

        TimerButton adButton = ButtonFactory.createFreeButton();
        // On ad completion the refresh is reported, and the ad button is made touchable again once
        // hiding has finished.
        adButton.configureAdForGoal(() -> onRefreshDone(adButton), VideoAdViewEvent.Goal.refresh_contract);

        buttonTable.add(refreshButton).size(413, 158).pad(15);
        buttonTable.add(adButton).size(413, 158).pad(15);

        add(buttonTable).pad(50, 70, 150, 70);

        // The close button is added once here, with a 65 offset, not on each show.
        setCloseButtonOffset(65);
        addCloseBtn();
    }

    private void onRefreshDone(TimerButton btn) {
        listener.success();
        hide(() -> enableTouch(btn));
    }

    public void showWithListener(RefreshListener listener) {
        this.listener = listener;

        // An ad load is requested every time the dialog opens, before it is shown.
        app.context.GameApp.getInstance().getAdsManager().loadAd();
        super.show();
    }

    private static void enableTouch(TimerButton btn) {
        btn.setTouchable(Touchable.enabled);
    }

    /**
     * Receives a completed refresh from either payment path. It has no failure method, because a
     * crystal shortfall is handled inside the dialog.
     */
    public interface RefreshListener {
        void success();
    }
}
