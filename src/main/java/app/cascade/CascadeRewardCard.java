/*
 * Extends the base card for card-pack, time-warp and idle-time rewards, showing a larger reward
 * widget instead of a coins or gem pack. It always replaces the active button with its own ad
 * button, whose goal is cascade_reward_4, regardless of the base choice. buildLayout recreates the
 * reward widget each time, and claim for a card pack reads that widget, so a layout call must come
 * before claim.
 */
package app.cascade;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.CardPackRewardData;
import com.dralevia.digdeep.data.rewardData.IdleTimeRewardData;
import com.dralevia.digdeep.data.rewardData.TimeBenderRewardData;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.dialogs.CascadeVideoRewardDialog;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.VideoAdButton;
import com.badlogic.gdx.math.Vector2;

public class CascadeRewardCard extends BaseRewardCard {

    /**
     * Recreated by every buildLayout; null until the first one.
     */
    private Table rewardWidget;

    public CascadeRewardCard(AbstractRewardData data, int rewardIndex) {
        // The base constructor already calls the overridden getAdReward; that works because the
        // override only reads reward, which the base sets first.
        super(data, rewardIndex);

        setPrefSize(530, 706);

        VideoAdButton videoAdButton = ButtonFactory.createSizedActionButton(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40);
        videoAdButton.configureAd(this::claim, VideoAdViewEvent.Goal.cascade_reward_4, getAdReward(), data.getAmount());

        // Replaces whatever the base picked, including the purchase button for a priced reward.
        activeButton = videoAdButton;
    }

    @Override
    protected void buildLayout() {
        clearChildren();
        topContainer.clearChildren();
        bottomTable.clearChildren();

        rewardWidget = createRewardWidget();

        // The cell takes the widget's own preferred size instead of growing, for example 530 by
        // 500 for the time-reward wrapper.
        topContainer.add(rewardWidget).size(rewardWidget.getPrefWidth(), rewardWidget.getPrefHeight());

        add(topContainer).grow().pad(30, 30, 0, 30).row();
        add(bottomTable).size(394, 144).pad(20);
        bottomTable.add(activeButton).grow();
    }

    @Override
    protected VideoAdViewEvent.Reward getAdReward() {
        // Card packs map to card, time bender to time_warp, and every other reward to idle_time.
        if (reward instanceof CardPackRewardData) {
            return VideoAdViewEvent.Reward.card;
        }
        if (reward instanceof TimeBenderRewardData) {
            return VideoAdViewEvent.Reward.time_warp;
        }
        return VideoAdViewEvent.Reward.idle_time;
    }

    @Override
    public void claim() {
        if (reward instanceof CardPackRewardData) {
            // The pack opening starts from where the pack widget sits on the stage.
            Vector2 packPosition = rewardWidget.localToStageCoordinates(Vector2.Zero.cpy());
            ((CardPackRewardData) reward).setPackLocation(packPosition);

            // The dialog is shown before super.claim grants the pack.
            CascadeVideoRewardDialog dialog = GameApp.getInstance().getDialogManager().getCascadeVideoRewardDialog();
            GameApp.getInstance().getDialogManager().showDialog(dialog, null);
            super.claim();
        } else {
            super.claim();
        }
    }

    @Override
    public void showClaimed() {
        // Unlike the base version, this keeps the freshly built reward widget on top and only
        // swaps the bottom button for the check and claimed label.
        buildLayout();
        setBackground(FontFactory.getFont("ui-daily-tasks-completed-background"));

        bottomTable.clearChildren();

        Table checkContainer = new BackgroundTable();
        checkContainer.setBackground(FontFactory.getFont("ui-quest-progress-tile"));
        checkContainer.add(checkIcon).size(60).padLeft(10).padBottom(15);

        bottomTable.add(checkContainer).size(50).row();
        bottomTable.add(claimedLabel).growX().padTop(10);
    }

    /**
     * Builds a new widget on each call: a card pack that opens its pack dialog when clicked, a
     * wrapper with a type label, icon and reward text for time rewards, or an empty table for any
     * other reward.
     */
    protected Table createRewardWidget() {
        if (reward instanceof CardPackRewardData) {
            ShopCardPackData packData = ((CardPackRewardData) reward).getCardPackData();
            CardPackWidget cardPackWidget = new CardPackWidget(packData);
            cardPackWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    GameApp.getInstance().getDialogManager().showCardPackDialog(packData);
                }
            });
            return cardPackWidget;
        }
        if (reward instanceof TimeBenderRewardData || reward instanceof IdleTimeRewardData) {
            SizedTable<BackgroundTable> wrapper = new BackgroundTable();

            // EMPTY is never kept, since the enclosing check admits only the two types handled
            // below.
            LocalizationKey typeKey = LocalizationKey.EMPTY;
            if (reward instanceof TimeBenderRewardData) {
                typeKey = LocalizationKey.TIME_WARP_LABEL;
            } else if (reward instanceof IdleTimeRewardData) {
                typeKey = LocalizationKey.IDLE_TIME_LABEL;
            }

            Label typeLabel = LabelFactory.createFormattedLabel(typeKey, LabelFactory.FontSize.SIZE_40,
                    GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
            typeLabel.setAlignment(Align.center);
            typeLabel.setWrap(true);

            Image widgetIcon = new Image(FontFactory.getFont(reward.getRewardIconRegion()));
            widgetIcon.setScaling(Scaling.fit);

            Label title = LabelFactory.createFormattedLabel(reward.rewardTextKey(), LabelFactory.FontSize.SIZE_40,
                    GameResourceManager.FontStyle.BOLD, TextColor.BONE, reward.rewardTextArgs());
            title.setAlignment(Align.center);

            wrapper.add(typeLabel).growX().row();
            wrapper.add(widgetIcon).expand().size(300).row();
            wrapper.add(title).growX();

            // Fixed preferred size, which buildLayout reads to size the cell.
            wrapper.setPrefSize(530, 500);
            return wrapper;
        }
        return new Table();
    }

}
