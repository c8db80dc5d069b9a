/*
 * Builds a settings panel that slides in from the right and lays out, top to bottom, a close icon,
 * a username row, a toggle card for music, sound and notifications with a language picker, and a
 * community card with support, social, inbox and radio-log buttons. Each control's click listener
 * writes to save data, calls a game service or opens another dialog through GameApp's managers.
 * The panel registers with EventManager so support-message events raise a running count in
 * messages. updateNotificationCount adds that count to the claim count to badge the HUD settings
 * button. show and hide slide the panel by its own width, and show first refreshes the username.
 */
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
import app.ui.extras.LockableButton;
import app.ui.extras.NotificationBadge;
import app.ui.extras.ToggleSettingButton;
import app.locale.Language;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

/**
 * The instance is its own root table, and the fields keep only the widgets that later calls must
 * reach: badges, the username label and the language button.
 */
public class CustomSettingsDialog extends BackgroundTable implements IObserver {

    private final NotificationBadge supportButton;
    private final NotificationTextButton inboxButton;

    /**
     * Running total of support messages, raised by onNewMessages and set back to zero by the
     * support button click; updateNotificationCount adds it to the claim count for the HUD badge.
     */
    private int messages = 0;
    private final BackgroundTable userEditTable;
    private final AutoFitLabel usernameLabel;
    private final LanguageLabelButton langChangeButton;


    public CustomSettingsDialog () {
        // Registration lets the @EventHandler method below receive SupportNewMessageEvent while
        // this panel exists.
        EventManager.getInstance().registerObserver(this);

        Table mainTable = this;

        // Anchors the close icon row to the top-right corner; the header table added below then
        // grows to fill the rest.
        mainTable.top().right();

        // Makes the panel itself hit-testable, so clicks on its background land on the panel.
        setTouchable(Touchable.enabled);

        setBackground(FontFactory.getFont("ui-settings-background"));

        Image menuButton = new Image(FontFactory.getFont("ui-menu-active-icon"));
        menuButton.setScaling(Scaling.fit);

        LockableButton googleButton = WidgetFactory.createSecondaryBlueButton("ui-settings-google-play-icon", LocalizationKey.DIALOG_SETTINGS_LINK_ACCOUNT);

        Table headerTable = new Table();
        headerTable.top();

        // The close icon sits alone on the first row at 120 square; row() pushes the header table
        // onto the next row.
        mainTable.add(menuButton).size(120).padRight(20).padTop(20).right().row();
        mainTable.add(headerTable).padTop(42).grow();

        menuButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Closing goes through the dialog manager instead of calling hide directly here.
                GameApp.getInstance().getDialogManager().hideSettingsDialog();
            }
        });

        userEditTable = new BackgroundTable();


        // One tinted drawable is shared as the background of the username row, the settings card
        // and the community card.
        Drawable camoMaterialBg = FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.TAUPE_LIGHT);

        userEditTable.setBackground(camoMaterialBg);

        Image userIcon = new Image(FontFactory.getFont("ui-settings-user-icon"));
        userIcon.setScaling(Scaling.fit);
        usernameLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_USERNAME, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.ITALIC, TextColor.BONE);
        // With ellipsis on, a long name is cut to fit the fixed 260-wide cell instead of widening
        // the row.
        usernameLabel.setEllipsis(true);
        Image editIcon = new Image(FontFactory.getFont("ui-settings-edit-icon"));
        editIcon.setScaling(Scaling.fit);
        userEditTable.add(userIcon).size(78).padRight(10).padLeft(20);
        userEditTable.add(usernameLabel).width(260);
        userEditTable.add(editIcon).size(51).padRight(20);

        headerTable.add(userEditTable).height(100).growX().pad(0, 31, 16, 20).row();

        userEditTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The same "authenticated" flag drives setUsername: signed-in players get the
                // rename dialog, others are sent to the cloud save dialog, just as the
                // link-account button does.
                if(GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated")) {
                    GameApp.getInstance().getDialogManager().showChangeUsernameDialog();
                }else {
                    GameApp.getInstance().getDialogManager().showCloudSave();
                }
            }
        });

        Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_TITLE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        // centered
        titleLabel.setAlignment(Align.center);

        headerTable.add(titleLabel).growX().padBottom(16).row();


        Table contentTable = new BackgroundTable();

        contentTable.top();

        contentTable.setBackground(camoMaterialBg);

        // The settings card has a fixed height of 600, unlike the community card, which sizes to
        // its content.
        headerTable.add(contentTable).height(600).growX().pad(0, 31, 16, 20).row();

        contentTable.add(googleButton).size(414, 96).padTop(20).row();

        googleButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showCloudSave();
            }
        });

        ToggleSettingButton musicSettingButton = new ToggleSettingButton("ui-settings-music-icon", LocalizationKey.DIALOG_SETTINGS_MUSIC);
        ToggleSettingButton sfxSettingButton = new ToggleSettingButton("ui-settings-sound-icon", LocalizationKey.DIALOG_SETTINGS_SOUND);
        ToggleSettingButton notifSettingButton =  new ToggleSettingButton("ui-settings-notification-icon", LocalizationKey.DIALOG_SETTINGS_NOTIF);

        contentTable.add(musicSettingButton).size(417, 76).padTop(38).row();
        contentTable.add(sfxSettingButton).size(417, 76).padTop(38).row();
        contentTable.add(notifSettingButton).size(417, 76).padTop(38).row();

        // an enabled toggle stands for a switched-off setting
        musicSettingButton.setEnabledState(!GameApp.getInstance().getSaveManager().getSaveData().isMusicOn());
        sfxSettingButton.setEnabledState(!GameApp.getInstance().getSaveManager().getSaveData().isSoundOn());
        notifSettingButton.setEnabledState(!GameApp.getInstance().getSaveManager().getSaveData().isNotifOn());

        musicSettingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Both the saved flag and the audio mute come from the toggle state read here,
                // inverted as the comment above says; an enabled toggle gives setMusicOn(false)
                // and setMusicMute(true).
                GameApp.getInstance().getSaveManager().getSaveData().setMusicOn(!musicSettingButton.isEnabled());

                GameApp.getInstance().getAudioManager().setMusicMute(musicSettingButton.isEnabled());

                boolean musicMuted = musicSettingButton.isEnabled();

                // Only muting sends the GAME-origin SoundMuteEvent; switching music back on fires
                // no event.
                if(musicMuted) {
                    SoundMuteEvent muteEvent = EventManager.getInstance().obtainEvent(SoundMuteEvent.class);
                    muteEvent.setOrigin(SoundMuteEvent.Origin.GAME);
                    EventManager.getInstance().fireEvent(muteEvent);
                }

            }
        });

        sfxSettingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Follows the same inversion as music: enabled means sound off and effects muted.
                GameApp.getInstance().getSaveManager().getSaveData().setSoundOn(!sfxSettingButton.isEnabled());

                GameApp.getInstance().getAudioManager().setSfxMute(sfxSettingButton.isEnabled());

                SettingsSfxToggleEvent settingsSfxToggleEvent = EventManager.getInstance().obtainEvent(SettingsSfxToggleEvent.class);
                // Unlike music, an event fires in both directions, carrying the new sound-on value
                // rather than the toggle's enabled flag.
                settingsSfxToggleEvent.setSfx(!sfxSettingButton.isEnabled());
                EventManager.getInstance().fireEvent(settingsSfxToggleEvent);
            }
        });

        notifSettingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Notifications are saved and passed to the notification settings with the same
                // inversion; no event is fired.
                GameApp.getInstance().getSaveManager().getSaveData().setNotifOn(!notifSettingButton.isEnabled());

                GameApp.getInstance().getNotificationSettings().setNotificationsEnabled(!notifSettingButton.isEnabled());
            }
        });

        Table langTable = new Table();
        AutoFitLabel languageLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_LANGUAGE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        langChangeButton = new LanguageLabelButton();

        // The starting language is read from save data once here; later changes arrive through
        // setLanguage.
        langChangeButton.setLanguage(GameApp.getInstance().getSaveManager().getSaveData().getLanguage());

        // Added without row(), so the language row is the last cell of the settings card.
        contentTable.add(langTable).size(420, 100).padTop(32);
        langTable.add(languageLabel).growX().padBottom(10);
        langTable.add(langChangeButton);

        langChangeButton.addListener(new ClickListener(){
           @Override
           public void clicked(InputEvent event, float x, float y) {
               super.clicked(event, x, y);
               GameApp.getInstance().getDialogManager().showLanguageDialog();
           }
        });



        Label communityLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_COMMUNITY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        // centered
        communityLabel.setAlignment(Align.center);
        headerTable.add(communityLabel).growX().padBottom(16).row();

        Table communityTable = new BackgroundTable();
        communityTable.top();

        communityTable.setBackground(camoMaterialBg);

        // No height is set, so the community card takes the height of its two button rows plus
        // padding.
        headerTable.add(communityTable).growX().pad(0, 31, 16, 20);


        supportButton = WidgetFactory.createSecondaryBlueLabelButton("ui-settings-support-icon");
        Actor socialButton = WidgetFactory.createSecondaryBlueLabelButton("ui-settings-social-icon");

        Table socialTable = new Table();

        communityTable.add(socialTable).size(415, 96).padTop(25).row();

        socialTable.add(supportButton).size(190, 96);
        socialTable.add(socialButton).size(190, 96).padLeft(25);

        supportButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clears the support count before the badges are recomputed, so the settings
                // button shows only getClaims().size below. That is the same value
                // updateNotificationCount gives with messages at zero.
                messages = 0;
                // The support button's own badge is cleared to match the reset count.
                supportButton.setNotification(0);


                int claims = GameApp.getInstance().getPlayerData().getClaims().size;

                // Writes the HUD badge directly instead of calling updateNotificationCount; with
                // messages at zero both give the claim count.
                GameApp.getInstance().getHud().getShowSettingsButton().setNotification(claims);

                GameApp.getInstance().getCityLayout().show();
            }
        });

        socialButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showSocialDialog();
            }
        });


        inboxButton = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.INBOX, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        Actor radioLogs = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.RADIO_LOGS, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        communityTable.add(inboxButton).size(411, 90).padTop(25).row();
        communityTable.add(radioLogs).size(411, 90).padTop(25).padBottom(20);

        inboxButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // With getClaims().size at zero, a tooltip anchored on the inbox button replaces the
                // dialog, and the return keeps the dialog from opening.
                boolean noMessages = GameApp.getInstance().getPlayerData().getClaims().size == 0;

                if(noMessages) {
                    GameApp.getInstance().getTooltipManager().showInboxNoMessagesTooltip(inboxButton);
                    return;
                }

                GameApp.getInstance().getDialogManager().showInboxDialog();
            }
        });

        radioLogs.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // With getReadRadioLogs().size at zero, an info dialog stands in for the radio logs
                // dialog.
                boolean showNoRadioLogs = GameApp.getInstance().getPlayerData().getReadRadioLogs().size == 0;

                if(showNoRadioLogs) {
                    GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.NO_RADIO_LOGS);
                    return;
                }
                GameApp.getInstance().getDialogManager().showLog();
            }
        });

    }

    /**
     * Slides the HUD settings button to y 1280 over 0.1 seconds, keeping its x, and the panel
     * right by its own width over 0.05 seconds. onFinish runs once the panel's slide ends, without
     * waiting for the button. clearActions on each actor stops any running move first, so two
     * slides never run on the same actor at once.
     */
    public void hide(Runnable onFinish) {
        Actor show = GameApp.getInstance().getHud().getShowSettingsButton();
        show.clearActions();

        show.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(show.getX(), 1280 , 0.1f));

        clearActions();
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(getWidth(), 0, 0.05f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(onFinish)
                ));
    }

    /**
     * Each event adds its count, so events of 2 and then 1 leave messages at 3. The support badge
     * shows that total, and the HUD badge is then recomputed with the claims.
     */
    @EventHandler
    public void onNewMessages(SupportNewMessageEvent event) {
        messages += event.getNewMessages();
        supportButton.setNotification(messages);
        updateNotificationCount();
    }

    /**
     * The username argument is shown only for authenticated players; otherwise the label falls
     * back to the default username key and the argument is ignored.
     */
    public void setUsername(String username) {
        if(!GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated")) {
            usernameLabel.setKeyedText(LocalizationKey.DIALOG_SETTINGS_USERNAME);
        }else {
            usernameLabel.setKeyedText(LocalizationKey.COMMON_TEXT, username);
        }

    }

    /**
     * Refreshes the username from save data on every opening, then moves the panel left by its
     * width, undoing the rightward move in hide.
     */
    public void show() {
        setUsername(GameApp.getInstance().getSaveManager().getSaveData().getUsername());
        clearActions();
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-getWidth(), 0, 0.05f));

    }

    /**
     * The inbox badge and the HUD settings badge are both recomputed from the current claim list
     * and the support count.
     */
    public void updateNotificationCount () {
        int claims = GameApp.getInstance().getPlayerData().getClaims().size;
        MenuIconButton showSettingsButton = GameApp.getInstance().getHud().getShowSettingsButton();
        // Returns without changing either badge while the HUD button or the inbox button is not
        // yet available.
        if(showSettingsButton == null) {
            return;
        }
        if(inboxButton == null) {
            return;
        }
        // The settings button badge adds support messages to getClaims().size, while the inbox badge
        // shows only getClaims().size. With 3 messages and 2, the settings button shows 5 and the
        // inbox button shows 2.
        showSettingsButton.setNotification(messages + claims);
        inboxButton.setNotification(claims);
    }

    /**
     * Only the language button's display changes here; the label text for the other widgets is not
     * touched.
     */
    public void setLanguage(Language Language) {
        langChangeButton.setLanguage(Language);
    }
}
