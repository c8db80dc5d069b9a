package com.dralevia.digdeep.ui.dialogs.custom;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.SettingsSfxToggleEvent;
import com.dralevia.digdeep.events.SupportNewMessageEvent;
import com.dralevia.digdeep.events.analytics.SoundMuteEvent;
import com.dralevia.digdeep.ui.buttons.LanguageLabelButton;
import com.dralevia.digdeep.ui.buttons.MenuIconButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import extras.IconButton;
import extras.LabelButton;
import app.ui.extras.ToggleSettingButton;
import app.locale.Language;
import app.locale.LocalizationKey;
import app.drawable.d_2;
import app.drawable.f_2;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import widgets.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class CustomSettingsDialog extends BackgroundTable implements IObserver {

    private final LabelButton supportButton;
    private final NotificationTextButton inboxButton;

    private int messages = 0;
    private final BackgroundTable userEditTable;
    private final AutoFitLabel usernameLabel;
    private final LanguageLabelButton langChangeButton;


    public CustomSettingsDialog () {
        // Registering here lets SupportNewMessageEvent reach onNewMessages for as long as the
        // dialog exists.
        EventManager.getInstance().registerObserver(this);

        // Alias for this table; the menu button and the header column are added to it side by
        // side.
        Table mainTable = this;

        mainTable.top().right();

        setTouchable(Touchable.enabled);

        setBackground(FontFactory.getFont("ui-settings-background"));

        Image menuButton = new Image(FontFactory.getFont("ui-menu-active-icon"));
        menuButton.d(Scaling.b);

        IconButton googleButton = WidgetFactory.createSecondaryBlueButton("ui-settings-google-play-icon", LocalizationKey.DIALOG_SETTINGS_LINK_ACCOUNT);

        Table headerTable = new Table();
        headerTable.top();

        mainTable.add(menuButton).Q(120).G(20).H(20).L().M();
        mainTable.add(headerTable).H(42).n();

        menuButton.addListener(new d_2(){
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getDialogManager().hideSettingsDialog();
            }
        });

        userEditTable = new BackgroundTable();


        // One drawable is reused as the background of the user row, the settings block and the
        // community block.
        f_2 camoMaterialBg = FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.TAUPE_LIGHT);

        userEditTable.setBackground(camoMaterialBg);

        Image userIcon = new Image(FontFactory.getFont("ui-settings-user-icon"));
        userIcon.d(Scaling.b);
        usernameLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_USERNAME, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.ITALIC, TextColor.BONE);
        usernameLabel.i(true);
        Image editIcon = new Image(FontFactory.getFont("ui-settings-edit-icon"));
        editIcon.d(Scaling.b);
        userEditTable.add(userIcon).Q(78).G(10).F(20);
        userEditTable.add(usernameLabel).X(260);
        userEditTable.add(editIcon).Q(51).G(20);

        headerTable.add(userEditTable).q(100).o().B(0, 31, 16, 20).M();

        userEditTable.addListener(new d_2(){
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);

                // A click opens the rename dialog only when the "authenticated" flag is set;
                // otherwise it opens the account link dialog.
                if(GameApp.getInstance().getGameData().getBulkConfigBooleanValue("authenticated")) {
                    GameApp.getInstance().getDialogManager().showChangeUsernameDialog();
                }else {
                    GameApp.getInstance().getDialogManager().showLinkAccountDialog();
                }
            }
        });

        Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_TITLE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        // centered
        titleLabel.g(1);

        headerTable.add(titleLabel).o().E(16).M();


        Table contentTable = new BackgroundTable();

        contentTable.top();

        contentTable.setBackground(camoMaterialBg);

        headerTable.add(contentTable).q(600).o().B(0, 31, 16, 20).M();

        contentTable.add(googleButton).R(414, 96).H(20).M();

        googleButton.addListener(new d_2(){
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getDialogManager().showLinkAccountDialog();
            }
        });

        ToggleSettingButton musicSettingButton = new ToggleSettingButton("ui-settings-music-icon", LocalizationKey.DIALOG_SETTINGS_MUSIC);
        ToggleSettingButton sfxSettingButton = new ToggleSettingButton("ui-settings-sound-icon", LocalizationKey.DIALOG_SETTINGS_SOUND);
        ToggleSettingButton notifSettingButton =  new ToggleSettingButton("ui-settings-notification-icon", LocalizationKey.DIALOG_SETTINGS_NOTIF);

        contentTable.add(musicSettingButton).R(417, 76).H(38).M();
        contentTable.add(sfxSettingButton).R(417, 76).H(38).M();
        contentTable.add(notifSettingButton).R(417, 76).H(38).M();

        // an enabled toggle stands for a switched-off setting
        musicSettingButton.setEnabledState(!GameApp.getInstance().getSaveManager().getSaveData().isMusicOn());
        sfxSettingButton.setEnabledState(!GameApp.getInstance().getSaveManager().getSaveData().isSoundOn());
        notifSettingButton.setEnabledState(!GameApp.getInstance().getSaveManager().getSaveData().isNotifOn());

        musicSettingButton.addListener(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);

                // The toggle's enabled state is the inverse of the setting, so the saved flag is
                // negated while the audio mute takes the state as is.
                GameApp.getInstance().getSaveManager().getSaveData().setMusicOn(!musicSettingButton.isEnabled());

                GameApp.getInstance().getAudioController().setMusicMute(musicSettingButton.isEnabled());

                boolean musicMuted = musicSettingButton.isEnabled();

                // The analytics event fires only when music is being muted; switching music back
                // on sends nothing.
                if(musicMuted) {
                    SoundMuteEvent event1 = EventManager.getInstance().obtainEvent(SoundMuteEvent.class);
                    event1.setOrigin(SoundMuteEvent.Origin.GAME);
                    EventManager.getInstance().fireEvent(event1);
                }

            }
        });

        sfxSettingButton.addListener(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);

                GameApp.getInstance().getSaveManager().getSaveData().setSoundOn(!sfxSettingButton.isEnabled());

                GameApp.getInstance().getAudioController().setSfxMute(sfxSettingButton.isEnabled());

                // Unlike music, this event fires in both directions and carries the new sound-on
                // value (true means sound is on).
                SettingsSfxToggleEvent settingsSfxToggleEvent = EventManager.getInstance().obtainEvent(SettingsSfxToggleEvent.class);
                settingsSfxToggleEvent.setSfx(!sfxSettingButton.isEnabled());
                EventManager.getInstance().fireEvent(settingsSfxToggleEvent);
            }
        });

        notifSettingButton.addListener(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);

                GameApp.getInstance().getSaveManager().getSaveData().setNotifOn(!notifSettingButton.isEnabled());

                // The controller gets the new on-value, matching the saved notif flag.
                GameApp.getInstance().getNotificationController().setEnabled(!notifSettingButton.isEnabled());
            }
        });

        Table langTable = new Table();
        AutoFitLabel languageLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_LANGUAGE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        langChangeButton = new LanguageLabelButton();

        // The button starts from the saved language; setLanguage updates it afterwards.
        langChangeButton.setLanguage(GameApp.getInstance().getSaveManager().getSaveData().getLanguage());

        contentTable.add(langTable).R(420, 100).H(32);
        langTable.add(languageLabel).o().E(10);
        langTable.add(langChangeButton);

        langChangeButton.addListener(new d_2(){
           @Override
           public void l(InputEvent event, float x, float y) {
               super.l(event, x, y);
               GameApp.getInstance().getDialogManager().showLanguageDialog();
           }
        });



        Label communityLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_COMMUNITY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        // centered
        communityLabel.g(1);
        headerTable.add(communityLabel).o().E(16).M();

        Table communityTable = new BackgroundTable();
        communityTable.top();

        communityTable.setBackground(camoMaterialBg);

        headerTable.add(communityTable).o().B(0, 31, 16, 20);


        supportButton = WidgetFactory.createSecondaryBlueLabelButton("ui-settings-support-icon");
        Actor socialButton = WidgetFactory.createSecondaryBlueLabelButton("ui-settings-social-icon");

        Table socialTable = new Table();

        communityTable.add(socialTable).R(415, 96).H(25).M();

        socialTable.add(supportButton).R(190, 96);
        socialTable.add(socialButton).R(190, 96).F(25);

        supportButton.addListener(new d_2(){

            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                // Clears the support count before the badges are recomputed, so the settings
                // button shows only getClaims().c below. That is the same value
                // updateNotificationCount gives with messages at zero.
                messages = 0;
                supportButton.setNotification(0);


                int claims = GameApp.getInstance().getGameData().getClaims().c;

                GameApp.getInstance().getGameUi().getShowSettingsButton().setNotification(claims);

                GameApp.getInstance().getSupportDialog().show();
            }
        });

        socialButton.addListener(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getDialogManager().showSocialDialog();
            }
        });


        inboxButton = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.INBOX, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        Actor radioLogs = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.RADIO_LOGS, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        communityTable.add(inboxButton).R(411, 90).H(25).M();
        communityTable.add(radioLogs).R(411, 90).H(25).E(20);

        inboxButton.addListener(new d_2(){
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);

                // With getClaims().c at zero, a tooltip anchored on the inbox button replaces the
                // dialog, and the return keeps the dialog from opening.
                boolean noMessages = GameApp.getInstance().getGameData().getClaims().c == 0;

                if(noMessages) {
                    GameApp.getInstance().getTooltipManager().showInboxNoMessagesTooltip(inboxButton);
                    return;
                }

                GameApp.getInstance().getDialogManager().showInboxDialog();
            }
        });

        radioLogs.addListener(new d_2(){
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                // With getReadRadioLogs().c at zero, an info dialog stands in for the radio logs
                // dialog.
                boolean showNoRadioLogs = GameApp.getInstance().getGameData().getReadRadioLogs().c == 0;

                if(showNoRadioLogs) {
                    GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.NO_RADIO_LOGS);
                    return;
                }
                GameApp.getInstance().getDialogManager().showRadioLogsDialog();
            }
        });

    }

    public void hide(Runnable onFinish) {
        Actor show = GameApp.getInstance().getGameUi().getShowSettingsButton();
        // Drops any animation still running on the settings button before the new one is added.
        show.clearActions();

        show.addAction(p0.a_2.o(show.getX(), 1280 , 0.1f));

        // Drops a slide that may still be running from show before the closing one starts.
        clearActions();
        addAction(p0.a_2.G(p0.a_2.m(getWidth(), 0, 0.05f),
                p0.a_2.z(onFinish)
                ));
    }

    @EventHandler
    public void onNewMessages(SupportNewMessageEvent event) {
        // Counts build up across events until the support button is clicked, which resets them to
        // zero.
        messages += event.getNewMessages();
        supportButton.setNotification(messages);
        updateNotificationCount();
    }

    public void setUsername(String username) {
        // Without the "authenticated" flag, the passed name is ignored and the default localized
        // prompt is shown.
        if(!GameApp.getInstance().getGameData().getBulkConfigBooleanValue("authenticated")) {
            usernameLabel.setLocalizedText(LocalizationKey.DIALOG_SETTINGS_USERNAME);
        }else {
            usernameLabel.setFormattedText(LocalizationKey.COMMON_TEXT, username);
        }

    }

    public void show() {
        // Refreshes the name from save data each time the dialog opens, since it can change while
        // the dialog is hidden.
        setUsername(GameApp.getInstance().getSaveManager().getSaveData().getUsername());
        clearActions();
        addAction(p0.a_2.m(-getWidth(), 0, 0.05f));

    }

    public void updateNotificationCount () {
        int claims = GameApp.getInstance().getGameData().getClaims().c;
        MenuIconButton showSettingsButton = GameApp.getInstance().getGameUi().getShowSettingsButton();
        // Returns before touching either badge, so nothing changes until the game UI has created
        // the settings button.
        if(showSettingsButton == null) {
            return;
        }
        // The constructor registers this observer first and assigns inboxButton near its end, so
        // this check covers calls that arrive before that.
        if(inboxButton == null) {
            return;
        }
        // The settings button badge adds support messages to getClaims().c, while the inbox badge
        // shows only getClaims().c. With 3 messages and 2, the settings button shows 5 and the
        // inbox button shows 2.
        showSettingsButton.setNotification(messages + claims);
        inboxButton.setNotification(claims);
    }

    public void setLanguage(Language Language) {
        langChangeButton.setLanguage(Language);
    }
}
