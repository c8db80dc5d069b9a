/*
 * Shows a radio icon with an unread-count badge. Clicking it opens a tooltip panel to the radio's
 * left that types out a radio log one character at a time, while a light on the radio blinks and
 * an optional voice clip plays. The widget registers itself as an event observer. Log unlocks
 * refresh the badge, the UI-ready event asks the HUD to show the radio when logs are unread, and
 * any game or UI touch-down calls shrink(). shrink() only closes the panel when both isShow (set
 * by show()) and isExpanded (set by either expand method) are true.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameTouchDownhEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.RadioLogReadEvent;
import com.dralevia.digdeep.events.RadioLogUnlockEvent;
import com.dralevia.digdeep.events.SettingsSfxToggleEvent;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.events.UITouchDownEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;
import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import app.locale.TextVariant;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class RadioLogWidget extends SizedTable implements IObserver {

    /**
     * Click target and parent of the light, the badge and the expanded panel, so all three move
     * with the radio.
     */
    private final Table radioTable;
    /**
     * Starts fully transparent; highlightRadioLight() pulses its alpha only while text is being
     * typed.
     */
    private final Table activeLightTable;
    private final Table notificationTable;
    /**
     * Added to radioTable by the expand methods and removed by shrink(); it is placed at a
     * negative x, so it sits to the left of the radio.
     */
    private final BackgroundTable expandedTable;

    private final AutoFitLabel logText;
    private final AutoFitLabel notificationLabel;

    /**
     * True from the start of setTypingText(String) until its final action or shrink(); the
     * light-pulse loop checks it to decide whether to continue.
     */
    private boolean typingText;
    private boolean isExpanded;
    private boolean isShow;

    /**
     * Created lazily and reused to measure the wrapped height of log text before the panel is
     * sized.
     */
    private GlyphLayout layout;
    /**
     * Most recent voice clip; it is stopped before a new one replaces it, and when SFX is turned
     * off.
     */
    private Music vox;

    public RadioLogWidget() {
        setPrefSize(300, 170);
        setBackground(FontFactory.getFontWithColor("ui-circle-glow", ColorPalette.DARK_YELLOW));
        radioTable = new Table();
        radioTable.setBackground(FontFactory.getFont("ui-radio"));
        add(radioTable).size(152, 170);

        activeLightTable = new Table();
        activeLightTable.setBackground(FontFactory.getFont("ui-radio-light"));
        activeLightTable.getColor().a = 0f;

        // The padding fits the 108x56 light exactly into the 152x170 radio cell: 23+108+23 = 154
        // wide and 68+56+46 = 170 high.
        radioTable.add(activeLightTable).size(108, 56).pad(68, 23, 46, 23);


        notificationLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        notificationLabel.setAlignment(Align.center);
        notificationTable = new BackgroundTable();
        notificationTable.setSize(58, 58);
        // y = 170 - 58 = 112 puts the 58-pixel badge in the top-left corner of the 170-high radio.
        notificationTable.setPosition(0, 170 - notificationTable.getHeight());
        notificationTable.setBackground(FontFactory.getFont("ui-notification-circle"));
        notificationTable.add(notificationLabel).padBottom(10);
        radioTable.addActor(notificationTable);

        expandedTable = new BackgroundTable();
        expandedTable.setBackground(FontFactory.getFont("ui-tooltip-background"));
        logText = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.ITALIC, TextColor.JASMINE);
        logText.setWrap(true);
        logText.setAlignment(Align.topLeft);
        // The text has no right padding, so the rotated pointer cell added next sits directly on
        // its right.
        expandedTable.justAdd(logText).grow().pad(25, 40, 25, 0);
        expandedTable.right();
        Image pointer = new Image(FontFactory.getFont("ui-tooltip-pointer"));
        pointer.setScaling(Scaling.fit);
        pointer.setSize(116, 27);
        pointer.setOrigin(Align.center);
        pointer.setRotation(90);
        // The negative right pad pushes the pointer past the panel's right edge, which faces the
        // radio.
        expandedTable.add(pointer).padRight(-60);

        radioTable.setTouchable(Touchable.enabled);

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(radioTable);
        radioTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                expand();
            }
        });
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Opens the oldest unread log. It fires RadioLogReadEvent, sizes and places the panel, starts
     * typing, marks the log read, saves, refreshes the badge and plays audio. With no unread logs
     * it calls shrink() instead.
     */
    private void expand() {
        isExpanded = true;
        // Clearing this widget's actions also ends the repeating wiggle loop while the panel is
        // open.
        clearActions();
        // Alpha is reset so the fade-in always starts from transparent, even if the panel was
        // removed mid-fade.
        expandedTable.getColor().a = 0f;

        radioTable.addActor(expandedTable);

        expandedTable.addAction(Actions.sequence(Actions.fadeIn(0.2f)));

        //first unread log
        if(GameApp.getInstance().getPlayerData().getUnreadRadioLogs().size > 0) {
            int logId = GameApp.getInstance().getPlayerData().getUnreadRadioLogs().get(0);
            LocalizationKey key = LocalizationKey.lookup(KeyPrefix.LOG, logId + "", TextVariant.TEXT);
            RadioLogReadEvent event = EventManager.getInstance().obtainEvent(RadioLogReadEvent.class);
            event.setLogId(logId);
            EventManager.getInstance().fireEvent(event);
            String text = Localizer.format(key);
            // Long texts get a wider panel: 300 characters gives 1300 px, 200 characters gives 900
            // px.
            if (text.length() > 250) {
                expandedTable.setWidth(1300);
            } else {
                expandedTable.setWidth(900);
            }

            // The wrap width is the panel width minus 221, e.g. 900 - 221 = 679 px.
            getLayout().setText(logText.getStyle().font, text, logText.getColor(), expandedTable.getWidth() - 221, Align.topLeft, true);
            // The height is at least 300, otherwise the measured height plus 5%: a 400 px layout
            // gives 420.
            expandedTable.setHeight(Math.max(300, getLayout().height * 1.05f));

            // x = -width - 50 puts the panel's right edge 50 px left of the radio (900 wide gives
            // x = -950); y centres it on the radio's preferred height, shifted 10 px down.
            expandedTable.setPosition(expandedTable.getWidth() * (-1) - 50, radioTable.getPrefHeight() / 2f - expandedTable.getHeight() / 2f - 10);

            setTypingText(key);

            // The log is marked read before the badge is refreshed, so the badge shows the
            // remaining count.
            GameApp.getInstance().getPlayerData().markRadioLogRead(logId);
            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();

            setNotification(GameApp.getInstance().getPlayerData().getUnreadRadioLogs().size);

            playRadioAudio(logId);
        }else{
            shrink();
        }

    }

    private GlyphLayout getLayout() {
        if(layout == null) {
            layout = new GlyphLayout();

        }

        return layout;
    }

    /**
     * Each cycle fades the light in and out over 0.5 s, then queues itself again. The loop ends at
     * the first cycle that starts after typingText is false.
     */
    private void highlightRadioLight() {
        if(!typingText) return;

        activeLightTable.addAction(Actions.sequence(
                Actions.fadeIn(0.25f),
                Actions.fadeOut(0.25f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        highlightRadioLight();
                    }
                })
        ));
    }

    /**
     * Posts two audio events whatever the sound setting. If sound is on, it stops any previous
     * clip and plays "vox/radio-vox-<logId>.mp3" when that file exists (id 7 gives
     * vox/radio-vox-7.mp3). It posts one event when the clip starts and another when it completes.
     * Any exception is caught and only printed.
     */
    private void playRadioAudio(int logId) {
        GameApp.getInstance().getAudioManager().postGlobalEvent(3027814220L);
        GameApp.getInstance().getAudioManager().postGlobalEvent(4122568120L);
        try {
            if (GameApp.getInstance().getSaveManager().getSaveData().isSoundOn()){
                final String fileName = "radio-vox-" + logId + ".mp3";
                if (vox != null) {
                    vox.stop();
                }
                if(Gdx.files.internal("vox/" + fileName).exists()) {
                    vox = Gdx.audio.newMusic(Gdx.files.internal("vox/" + fileName));
                    vox.setVolume(1f);
                    vox.play();
                    GameApp.getInstance().getAudioManager().postGlobalEvent(2262633102L);
                    vox.setOnCompletionListener(new Music.OnCompletionListener() {
                        @Override
                        public void onCompletion(Music music) {
                            GameApp.getInstance().getAudioManager().postGlobalEvent(3556216980L);
                        }
                    });
                }

            }
        }catch (Exception e) {
            System.out.println("No audio message with log id: " + logId);
        }
    }

    private void setTypingText(LocalizationKey key) {
        setTypingText(Localizer.format(key));
    }

    /**
     * Every 5 s it posts an audio event (only in GAME mode), then shakes by -5, +10, -10, +10,
     * -10, +5 px. These sum to zero, so the widget returns to its start after 0.6 s. The final run
     * action re-queues the sequence, and clearActions() in expand() or hide() breaks the loop.
     */
    private void wiggle() {
        addAction(
                Actions.sequence(
                        Actions.delay(5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if(GameApp.getInstance().getNavigationManager().getGameMode().equals(GameMode.GAME)) {
                                    GameApp.getInstance().getAudioManager().postGlobalEvent(219271329L);
                                }
                            }
                        }),
                        Actions.moveBy(-5f, 0f, 0.1f),
                        Actions.moveBy(10f, 0f, 0.1f),
                        Actions.moveBy(-10f, 0f, 0.1f),
                        Actions.moveBy(10f, 0f, 0.1f),
                        Actions.moveBy(-10f, 0f, 0.1f),
                        Actions.moveBy(5f, 0f, 0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                wiggle();
                            }
                        })
                )
        );
    }

    /**
     * Clearing isShow makes later shrink() calls do nothing, and clearActions() stops the wiggle
     * loop.
     */
    public void hide() {
        GameApp.getInstance().getAudioManager().postGlobalEvent(3428470629L);
        isShow = false;
        clearActions();
    }

    @EventHandler
    public void onSfxToggle(SettingsSfxToggleEvent event) {
        // Only acts when SFX is being turned off. It stops a playing clip and posts the same event
        // the clip's completion listener would.
        if (!event.isSfxOn()) {
            if(vox != null) {
                if(vox.isPlaying()) {
                    vox.stop();
                    GameApp.getInstance().getAudioManager().postGlobalEvent(3556216980L);
                }
            }
        }
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        if(GameApp.getInstance().getPlayerData().getUnreadRadioLogs().size > 0) {
            GameApp.getInstance().getHud().showRadio();
        }
    }

    /**
     * Refreshes the badge and starts the repeating wiggle. isShow must be true before shrink()
     * will close the panel.
     */
    public void show() {
        isShow = true;

        setNotification(GameApp.getInstance().getPlayerData().getUnreadRadioLogs().size);

        wiggle();
    }

    /**
     * Acts only when shown and expanded. Clearing typingText ends the light loop, and clearing the
     * label's actions cancels the pending per-character appends. The HUD hides the radio when no
     * unread logs remain. A playing voice clip keeps playing.
     */
    public void shrink() {
        if(isShow && isExpanded) {
            isExpanded = false;

            GameApp.getInstance().getAudioManager().postGlobalEvent(2508690287L);
            typingText = false;
            logText.setTextKey(LocalizationKey.EMPTY);
            logText.clearActions();
            expandedTable.remove();

            if(GameApp.getInstance().getPlayerData().getUnreadRadioLogs().size == 0) {
                GameApp.getInstance().getHud().hideRadio();
            }
        }
    }

    /**
     * Queues one 0.015 s delay plus one append per character, so 200 characters take about 3 s.
     * The label is emptied first so appends start from nothing.
     */
    private void setTypingText(String text) {
        typingText = true;
        logText.setKeyedText(LocalizationKey.COMMON_TEXT, "");
        logText.clearActions();

        // reveals the text one character at a time
        SequenceAction action = new SequenceAction();

        int i = 0;
        for(final Character c : text.toCharArray()) {
            final int charIndex = i++;
            action.addAction(Actions.sequence(Actions.delay(0.015f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    logText.setKeyedText(LocalizationKey.COMMON_TEXT, logText.getText() + c.toString());

                    // True only for the last character (index length-1), where the typing-finished
                    // audio event is posted.
                    if(charIndex >= text.length()-1) {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(2508690287L);
                    }
                }
            })));
        }

        action.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                typingText = false;
            }
        }));

        logText.addAction(action);

        // Called after typingText is set to true, otherwise the light loop would return at once.
        highlightRadioLight();

    }

    /**
     * Opens the panel for the given log. Unlike expand(), it does not check the unread list, mark
     * the log read, save or update the badge, and the panel height uses the measured text height
     * without the 5% margin.
     */
    public void expand(int logId) {
        isExpanded = true;
        clearActions();
        expandedTable.getColor().a = 0f;

        radioTable.addActor(expandedTable);

        expandedTable.addAction(Actions.sequence(Actions.fadeIn(0.2f)));

        LocalizationKey key = LocalizationKey.lookup(KeyPrefix.LOG, logId + "", TextVariant.TEXT);
        String text = Localizer.format(key);

        RadioLogReadEvent event = EventManager.getInstance().obtainEvent(RadioLogReadEvent.class);
        event.setLogId(logId);
        EventManager.getInstance().fireEvent(event);

        if(text.length() > 250) {
            expandedTable.setWidth(1300);
        } else {
            expandedTable.setWidth(900);
        }

        getLayout().setText(logText.getStyle().font, text, logText.getColor(), expandedTable.getWidth() - 221, Align.topLeft, true);
        expandedTable.setHeight(Math.max(300, getLayout().height));

        expandedTable.setPosition(expandedTable.getWidth() * (-1) - 50, radioTable.getPrefHeight() / 2f - expandedTable.getHeight() / 2f - 10);

        setTypingText(text);

        playRadioAudio(logId);

    }

    public boolean isShow() {
        return isShow;
    }

    @EventHandler
    public void onLogUnlock(RadioLogUnlockEvent event) {
        // The badge is recomputed from the player's unread list rather than incremented, so
        // repeated events leave it accurate.
        setNotification(GameApp.getInstance().getPlayerData().getUnreadRadioLogs().size);
    }

    @EventHandler
    public void onTouchGameDown(GameTouchDownhEvent event) {
        shrink();
    }

    @EventHandler
    public void onTouchUIDown(UITouchDownEvent event) {
        shrink();
    }

    /**
     * The badge shows the raw count, including 0.
     */
    public void setNotification(int count) {
        notificationLabel.setKeyedText(LocalizationKey.COMMON_TEXT, count);
    }
}
