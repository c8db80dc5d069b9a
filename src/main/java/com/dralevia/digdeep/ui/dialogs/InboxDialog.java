/*
 * Lists the player's pending reward claims as cards in a scrolling list and lets each one be
 * claimed with a tap. The constructor builds a card for every claim already saved. show() adds
 * cards only for claims that have no card yet, then rebuilds the list. Tapping a card's claim
 * button grants its coins and crystals through the card's own listener, then plays a
 * shrink-and-fade animation. After the animation the claim is removed from player data and from
 * the list. hide() refreshes the notification count on the custom settings dialog, so the badge
 * reflects the claims just removed.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import ui.selector.ScrollList;

import java.util.Locale;

public class InboxDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * Cards are keyed by the claim's own reward map, so the same map object is used to look up,
     * add and remove its card.
     */
    private final ScrollList<ObjectMap<String, Long>, ClaimCard> claimCards;

    public InboxDialog() {
        setPrefSize(1200, 1000);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        setCloseButtonOffset(65);
        addCloseBtn();

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.INBOX, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        title.setAlignment(Align.center);

        claimCards = new ScrollList<>();

        add(title).padTop(100).growX().row();
        add(claimCards).grow().pad(30, 80, 100, 80);

        // Only claims present when the dialog is built get a card here; claims added later are
        // picked up by show().
        for (ObjectMap<String, Long> rewards : GameApp.getInstance().getPlayerData().getClaims()) {
            ClaimCard claimCard = new ClaimCard(rewards);
            claimCard.clearActions();
            // ClaimCard.addListener forwards to its claim button, and the card's reward listener
            // was attached to that button in the ClaimCard constructor. That listener therefore
            // runs first on a click, so rewards are granted before this animation starts.
            claimCard.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float column, float row) {
                    super.clicked(event, column, row);

                    // Transform must be on for scaleTo to draw the card scaled around its centre;
                    // it is turned off again in claim().
                    claimCard.setTransform(true);
                    claimCard.setOrigin(Align.center);

                    // Timing: the fade waits 0.2 s and then runs 0.1 s, so it ends at 0.3 s, the
                    // same time the 0.3 s scale ends. After a 0.05 s pause, claim() runs about
                    // 0.35 s after the tap.
                    claimCard.addAction(
                            Actions.sequence(
                                    Actions.parallel(
                                            Actions.delay(0.2f, Actions.fadeOut(0.1f)),
                                            Actions.scaleTo(0.1f, 0.3f, 0.3f, Interpolation.swingIn)
                                    ),
                                    Actions.delay(0.05f),
                                    Actions.run(() -> {
                                        claim(claimCard, rewards);
                                    })
                            )
                    );
                }

                // Runs once the animation ends. It removes the claim from saved player data first,
                // then drops its card from the list and rebuilds the list so the remaining cards
                // close the gap.
                private void claim(ClaimCard claimCard, ObjectMap<String, Long> rewards) {
                    claimCard.setTransform(false);

                    GameApp.getInstance().getPlayerData().removeFromClaims(rewards);

                    claimCards.removeActor(rewards);
                    claimCards.rebuild();
                }
            });

            claimCards.put(rewards, claimCard);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Called after super.hide() so the count is recomputed from claims that were already
        // removed while the dialog was open.
        GameApp.getInstance().getDialogManager().getCustomSettingsDialog().updateNotificationCount();
    }

    @Override
    public void show() {
        super.show();

        for (ObjectMap<String, Long> rewards : GameApp.getInstance().getPlayerData().getClaims()) {
            // Skipping claims that already have a card keeps a reopened dialog from showing
            // duplicates.
            if (!claimCards.containsKey(rewards)) {
                ClaimCard claimCard = new ClaimCard(rewards);
                claimCard.clearActions();
                claimCard.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float column, float row) {
                        super.clicked(event, column, row);

                        claimCard.setTransform(true);
                        claimCard.setOrigin(Align.center);

                        // Slightly longer than the constructor's animation: the fade runs from 0.2
                        // s to 0.4 s and the scale lasts 0.4 s, so claim() runs about 0.45 s after
                        // the tap.
                        claimCard.addAction(
                                Actions.sequence(
                                        Actions.parallel(
                                                Actions.delay(0.2f, Actions.fadeOut(0.2f)),
                                                Actions.scaleTo(0.1f, 0.3f, 0.4f, Interpolation.swingIn)
                                        ),
                                        Actions.delay(0.05f),
                                        Actions.run(() -> {
                                            claim(claimCard, rewards);
                                        })
                                )
                        );
                    }

                    private void claim(ClaimCard claimCard, ObjectMap<String, Long> rewards) {
                        claimCard.setTransform(false);

                        GameApp.getInstance().getPlayerData().removeFromClaims(rewards);

                        claimCards.removeActor(rewards);
                        claimCards.rebuild();
                    }
                });

                claimCards.put(rewards, claimCard);
            }
        }

        // Rebuilt even when nothing was added, so the list lays out from its current entries each
        // time the dialog opens.
        claimCards.rebuild();
    }

    /**
     * One claim's row: an icon and amount line for coins and/or crystals, with a claim button at
     * the bottom right. A claim map with neither key gives a card with an empty content table and
     * both amounts left at 0.
     */
    private static class ClaimCard extends BackgroundTable {

        private long crystals = 0;
        private long coins = 0;
        /**
         * Set on the first click so that repeated taps during the animation grant the rewards only
         * once.
         */
        private boolean claimed = false;

        private final NotificationTextButton claimButton;

        public ClaimCard(ObjectMap<String, Long> rewards) {
            setPrefSize(1000, 250);
            setBackground(FontFactory.getFont("ui-tooltip-background"));

            claimButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

            right().bottom();

            Table content = new BackgroundTable();
            content.top();

            if (rewards.containsKey("coins")) {
                Table list = new Table();
                Image icon = new Image(FontFactory.getFont("ui-coins-icon"));

                // Stored in a field so the claim listener can grant this amount later.
                coins = rewards.get("coins");

                String coinText;
                // Amounts of at least 10,000,000 go through NumberFormatter. Smaller ones are
                // printed in full with US grouping, e.g. 9,999,999 becomes "9,999,999".
                if (coins >= 1E07) {
                    coinText = NumberFormatter.format(coins);
                } else {
                    coinText = String.format(Locale.US, "%,d", coins);
                }

                Label coinLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, coinText);

                icon.setScaling(Scaling.fit);
                coinLabel.setAlignment(Align.left);

                list.add(icon).size(70).padRight(25).padLeft(30);
                list.add(coinLabel).growX();

                content.add(list).grow();
            }

            if (rewards.containsKey("crystals")) {

                Table list = new Table();
                Image icon = new Image(FontFactory.getFont("ui-gem-icon"));

                crystals = rewards.get("crystals");

                String crystalText;
                // Crystals switch to NumberFormatter at a lower threshold: 100,000 and above are
                // formatted, while 99,999 prints as "99,999".
                if (crystals >= 100000.0) {
                    crystalText = NumberFormatter.format(crystals);
                } else {
                    crystalText = String.format(Locale.US, "%,d", crystals);
                }

                Label crystalLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, crystalText);

                icon.setScaling(Scaling.fit);
                crystalLabel.setAlignment(Align.left);

                list.add(icon).size(70).padRight(25).padLeft(30);
                list.add(crystalLabel).growX();

                // The new row places crystals beneath the coins line when both are present.
                content.row();
                content.add(list).grow();
            }


            claimButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float column, float row) {
                    super.clicked(event, column, row);

                    if (claimed) {
                        return;
                    }
                    claimed = true;

                    GameApp.getInstance().getPlayerData().addCoins(coins, OriginType.support, Origin.compensation);
                    // Crystals are narrowed to int here, as the crystal APIs take an int.
                    GameApp.getInstance().getPlayerData().addCrystals((int) crystals, OriginType.support, Origin.compensation);

                    // Both fly effects start from the card's centre, converted to stage
                    // coordinates, using preferred size (1000×250 → local point 500,125).
                    GameApp.getInstance().getEffectsManager().flyCoins(localToStageCoordinates(new Vector2(getPrefWidth() / 2, getPrefHeight() / 2)), coins);
                    GameApp.getInstance().getEffectsManager().flyCrystals(localToStageCoordinates(new Vector2(getPrefWidth() / 2, getPrefHeight() / 2)), (int) crystals);

                }
            });

            add(content).grow().pad(20, 25, 20, 15);
            add(claimButton).size(180, 94).expandY().padRight(25).padBottom(25).bottom();
        }

        // Listeners added to the card go to its claim button
        @Override
        public boolean addListener(EventListener listener) {
            // Because of this override, anything the dialog attaches to a card reacts only to
            // clicks on its claim button, not to clicks elsewhere on the card.
            return claimButton.addListener(listener);
        }
    }

}
