/*
 * A larger RewardCard for card pack, time warp and idle time rewards. On every buildContent it
 * replaces the pack card slot with a widget from createRewardWidget. It also supplies reward keys
 * for the video-ad setup. When claimed, it keeps that widget visible and changes only the bottom
 * area to the check tile and the claimed label.
 */
package app.cascade.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.CardPackRewardData;
import com.dralevia.digdeep.data.rewardData.IdleTimeRewardData;
import com.dralevia.digdeep.data.rewardData.TimeBenderRewardData;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import fonts.FontManager.FontStyle;
import app.game.GameScreen;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;

import input.TapListener;

public class RewardDisplayCard extends RewardCard {

    public RewardDisplayCard(AbstractRewardData reward, int index) {
        // The super constructor calls the overridden getRewardKey. That method reads only the
        // inherited reward field, which is already assigned by then.
        super(reward, index);

        setPrefSize(530, 706);
    }

    @Override
    protected void buildContent() {
        clearChildren();
        packContainer.clearChildren();
        bottomContainer.clearChildren();


        // A new widget is built on every rebuild, so each show call gets fresh listeners and
        // labels.
        Table rewardContent = createRewardWidget();

        packContainer.add(rewardContent).Q(rewardContent.getPrefWidth(), rewardContent.getPrefHeight());
        add(packContainer).m().z(30, 30, 0, 30).K();
        add(bottomContainer).Q(394, 144).y(20);

        bottomContainer.add(actionButton).m();
    }

    @Override
    protected String getRewardKey() {
        if (reward instanceof CardPackRewardData) {
            // A card pack reward uses its pack id as the key.
            return ((CardPackRewardData) reward).getCardPackData().getId();
        } else if (reward instanceof TimeBenderRewardData) {
            return "time_warp";
        } else
            return "idle_time";
    }

    @Override
    public void showClaimed() {
        buildContent();

        setBackground(SpriteCache.get("ui-daily-tasks-completed-background"));

        // Unlike the base showClaimed, this leaves packContainer as it was built, so the reward
        // widget stays visible above the check tile.
        bottomContainer.clearChildren();

        Table countTile = new BackgroundPane();
        countTile.setBackground(SpriteCache.get("ui-quest-progress-tile"));
        countTile.add(checkIcon).P(60).D(10).C(15);

        bottomContainer.add(countTile).P(50).K();
        bottomContainer.add(claimedLabel).n().F(10);
    }

    protected Table createRewardWidget () {
        if (reward instanceof CardPackRewardData) {
            ShopCardPackData cardPack = ((CardPackRewardData) reward).getCardPackData();
            CardPackWidget.CardPackView cardWidget = new CardPackWidget(cardPack).getCardWidget();
            // A tap opens the pack's dialog in every card state, since nothing removes this
            // listener.
            cardWidget.addListener(new TapListener() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    super.l(event, x, y);
                    GameScreen.getContext().getDialogManager().showCardPack(cardPack);
                }
            });

            return cardWidget;
        } else if (reward instanceof TimeBenderRewardData || reward instanceof IdleTimeRewardData) {
            BackgroundPane rewardPane = new BackgroundPane();

            // The condition above guarantees that one of the two branches below always replaces
            // this initial value.
            StringKey titleKey = StringKey.EMPTY;
            if (reward instanceof TimeBenderRewardData) {
                titleKey = StringKey.TIME_WARP_LABEL;
            } else if (reward instanceof IdleTimeRewardData) {
                titleKey = StringKey.IDLE_TIME_LABEL;
            }

            Label rewardTitle = WidgetRegistry.newTrackedArgButton(titleKey, SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.WHITE);
            rewardTitle.e(1);
            rewardTitle.m(true);

            Image rewardIcon = new Image(SpriteCache.get(reward.getRewardIconRegion()));
            rewardIcon.c(Scaling.b);

            Label rewardText = WidgetRegistry.newTrackedArgButton(reward.rewardTextKey(),
                    SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE, reward.rewardTextArgs());
            rewardText.e(1);

            rewardPane.add(rewardTitle).n().K();
            rewardPane.add(rewardIcon).h().P(300).K();
            rewardPane.add(rewardText).n();

            rewardPane.setPrefSize(530f, 500f);

            return rewardPane;
        }

        // Other reward types get an empty table, so the card shows only its bottom area.
        return new Table();
    }
}
