/*
 * Shows a follow-us dialog with a title, four link buttons stacked vertically (three social
 * channels and a studio page) and a close button. Each button's click listener passes a fixed URL
 * to the platform's openUrl, so the dialog keeps no state beyond those strings.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.utils.FontFactory;
import app.context.GameApp;
import app.ui.extras.ExternalLinkButton;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class SocialLinksDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * Fixed destinations read by the click listeners below; changing a channel means editing the
     * string here.
     */
    private final String facebookURL = "https://www.facebook.com/examplegame/";
    private final String discordURL = "https://discord.gg/exampleinvite";
    private final String redditURL = "https://www.reddit.com/r/ExampleGame/";

    public SocialLinksDialog() {

        setPrefHeightOnly(1042f);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        top();

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_FOLLOW_US, LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        Table links = new Table();

        Actor fb = new ExternalLinkButton("ui-settings-facebook-icon", LocalizationKey.DIALOG_SETTINGS_FB);
        Actor discord = new ExternalLinkButton("ui-settings-discord-icon", LocalizationKey.DIALOG_SETTINGS_DISCORD);
        Actor reddit = new ExternalLinkButton("ui-settings-reddit-icon", LocalizationKey.DIALOG_SETTINGS_REDDIT);
        // Built with no icon name, unlike the three social buttons.
        Actor aboutUs = new ExternalLinkButton(null, LocalizationKey.DIALOG_SETTINGS_ABOUT_US);

        title.setAlignment(Align.center);
        add(title).growX().pad(100f, 60f, 0f, 60f).row();
        // The links table takes the remaining space, and the 190 side padding narrows the column
        // of buttons.
        add(links).grow().pad(130f, 190f, 120f, 190f);

        links.top();
        // social media buttons
        links.add(fb).padBottom(45f).row();
        links.add(discord).padBottom(45f).row();
        // The larger gap of 105 under the last social button sets the studio link apart from the
        // group.
        links.add(reddit).padBottom(105f).row();
        links.add(aboutUs);


        // Listeners are tied to buttons through these variables, so the order they are added in
        // does not matter.
        fb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getPlatform().openUrl(facebookURL);
            }
        });

        reddit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getPlatform().openUrl(redditURL);
            }
        });

        discord.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getPlatform().openUrl(discordURL);

            }
        });

        aboutUs.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Unlike the other three, this destination is written inline and is not among the
                // fields above.
                GameApp.getInstance().getPlatform().openUrl("https://studio.example/");
            }
        });



        setCloseButtonOffset(65);
        addCloseBtn();
    }
}
