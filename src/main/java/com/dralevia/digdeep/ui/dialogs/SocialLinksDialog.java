package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.dralevia.digdeep.utils.FontFactory;
import app.context.GameApp;
import app.ui.extras.ExternalLinkButton;
import app.locale.LocalizationKey;
import app.drawable.d_2;
import reward.LabelFactory;
import app.reward.TextColor;

/**
 * Shows three social buttons and an about-us button. Each one opens its URL through the platform
 * manager.
 */
public class SocialLinksDialog extends BaseDialog implements SaveDialogMarker {

    private final String facebookURL = "https://www.facebook.com/examplegame/ ";
    private final String discordURL = "https://discord.gg/exampleinvite";
    private final String redditURL = "https://www.reddit.com/r/ExampleGame/";

    public SocialLinksDialog() {

        setPrefHeightOnly(1042f);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        top();

        h_2 title = LabelFactory.createKeyLabel(LocalizationKey.DIALOG_SETTINGS_FOLLOW_US, LabelFactory.ButtonSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        Table links = new Table();

        b_2 fb = new ExternalLinkButton("ui-settings-facebook-icon", LocalizationKey.DIALOG_SETTINGS_FB);
        b_2 discord = new ExternalLinkButton("ui-settings-discord-icon", LocalizationKey.DIALOG_SETTINGS_DISCORD);
        b_2 reddit = new ExternalLinkButton("ui-settings-reddit-icon", LocalizationKey.DIALOG_SETTINGS_REDDIT);
        // The about-us entry gets null where the other buttons get an icon name.
        b_2 aboutUs = new ExternalLinkButton(null, LocalizationKey.DIALOG_SETTINGS_ABOUT_US);

        title.g(1);
        add(title).o().B(100f, 60f, 0f, 60f).M();
        add(links).n().B(130f, 190f, 120f, 190f);

        links.top();
        // social media buttons
        links.add(fb).E(45f).M();
        links.add(discord).E(45f).M();
        links.add(reddit).E(105f).M();
        links.add(aboutUs);


        // Each listener calls the base handler before opening its URL.
        fb.addListener(new d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getPlatformManager().openUrl(facebookURL);
            }
        });

        reddit.addListener(new d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getPlatformManager().openUrl(redditURL);
            }
        });

        discord.addListener(new d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getPlatformManager().openUrl(discordURL);

            }
        });

        aboutUs.addListener(new d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getPlatformManager().openUrl("https://studio.example/");
            }
        });



        setCloseButtonOffset(65);
        addCloseBtn();
    }
}
