package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.field;
import static com.dralevia.digdeep.GameRun.labelOf;
import static com.dralevia.digdeep.GameRun.relaunchAt;
import static com.dralevia.digdeep.GameRun.startAtLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.buttons.MenuIconButton;
import com.dralevia.digdeep.ui.dialogs.EmailSubscribeDialog;
import com.dralevia.digdeep.ui.dialogs.InboxDialog;
import com.dralevia.digdeep.ui.dialogs.RateUsDialog;
import com.dralevia.digdeep.ui.dialogs.SocialLinksDialog;

import com.dralevia.digdeep.headless.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.context.GameApp;
import app.context.SupportChatHandler;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.ui.extras.NotificationBadge;
import app.ui.extras.ToggleSettingButton;

/** The settings, the community link, the newsletter, support, the Inbox and Rate us, driven from the start by taps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** HUD settings → music, sound and notifications switched off: the save and the notification pref follow. */
    @Test
    public void settingsTogglesSwitchOffMusicSoundAndNotifications() throws Exception {
        GameRun run = relaunchAt(2);
        openSettings(run);
        SaveData save = GameApp.getInstance().getSaveManager().getSaveData();
        assertTrue(save.isMusicOn() && save.isSoundOn() && save.isNotifOn());
        for (ToggleSettingButton toggle : GameRun.find(ToggleSettingButton.class)) {
            run.tap(all(toggle, new ArrayList<>()).stream().filter(l -> l.getTextKey() == LocalizationKey.DIALOG_SETTINGS_ON).findFirst().get());
            run.frames(5);
        }
        assertFalse("music off", save.isMusicOn());
        assertFalse("sound off", save.isSoundOn());
        assertFalse("notifications off", save.isNotifOn());
        assertFalse("the notification pref", PreferenceManager.getDefaultSharedPreferences(run.launcher).getBoolean("active", true));
    }

    /** A player signed in by CONNECT (the account picker answered) renames in the settings' username row; the new name stays after a restart. */
    @Test
    public void newUsernameStaysAfterARestart() throws Exception {
        GameRun run = relaunchAt(2);
        openSettings(run);
        run.tap(labelOf(LocalizationKey.DIALOG_SETTINGS_LINK_ACCOUNT));
        run.frames(40);
        run.tap(labelOf(LocalizationKey.DIALOG_SETTINGS_CONNECT));
        run.answerAccountPicker("digger@gmail.com");
        assertTrue("signed in", run.until(() -> GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated"), 10));
        run.frames(30);
        run.back();   // the "saved" notice
        run.back();   // the cloud-save dialog
        run.frames(30);
        run.tap(GameRun.findText("digger"));   // the username row
        run.frames(40);
        TextField name = GameRun.findOne(TextField.class);
        run.tap(name);
        name.setCursorPosition(name.getText().length());
        for (char c : "\b\b\b\b\b\bRockhound".toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
        run.frames(20);   // the dialog rises above the keyboard
        run.tap(labelOf(LocalizationKey.MASTER_CHANGE));
        run.frames(30);
        GameRun.findText("Rockhound");

        run = GameRun.relaunch();
        openSettings(run);
        GameRun.findText("Rockhound");
    }

    /** Inbox: a server claim shows on the settings and inbox badges; CLAIM pays its coins and crystals and removes it. */
    @Test
    public void inboxClaimPaysCoinsAndCrystals() throws Exception {
        GameRun run = relaunchAt(2);
        run.frames(30);
        PlayerData player = GameApp.getInstance().getPlayerData();
        ObjectMap<String, Long> claim = new ObjectMap<>();
        claim.put("coins", 1500L);
        claim.put("crystals", 7L);
        claim.put("time", System.currentTimeMillis());
        player.addToClaims(claim);   // what the bulk sync does with the server's answer
        assertEquals("the settings button badge", 1, badgeCount(GameApp.getInstance().getHud().getShowSettingsButton()));
        long coins = player.getCoins();
        int crystals = player.getCrystals();

        openSettings(run);
        assertEquals("the inbox button badge", 1, badgeCount(labelOf(LocalizationKey.INBOX).getParent()));
        run.tap(labelOf(LocalizationKey.INBOX));
        run.frames(40);
        GameRun.findOne(InboxDialog.class);
        run.tap(labelOf(LocalizationKey.COMMON_CLAIM));
        run.frames(60);

        assertEquals(coins + 1500, player.getCoins());
        assertEquals(crystals + 7, player.getCrystals());
        assertEquals("the claim is gone", 0, player.getClaims().size);
    }

    /** Settings → community → Discord: the browser is asked to view the Discord link. */
    @Test
    public void communityLinkOpensTheBrowser() throws Exception {
        GameRun run = relaunchAt(2);
        openSettings(run);
        run.tap(GameRun.find(NotificationBadge.class).get(1));   // the community button, beside support
        run.frames(40);
        GameRun.findOne(SocialLinksDialog.class);
        run.tap(labelOf(LocalizationKey.DIALOG_SETTINGS_DISCORD));
        run.frames(5);
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(run.launcher).getNextStartedActivity();
        assertNotNull("an activity was started", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("discord.gg", started.getData().getHost());
    }

    /** Rate us: reaching level 10 hooks the prompt; leaving the mine shows it, and "Rate now" marks the player rated. */
    @Test
    public void rateUsShowsAfterTheMineAndRateNowMarksRated() throws Exception {
        GameRun run = startAtLevel(10);
        PlayerData player = GameApp.getInstance().getPlayerData();
        assertTrue("level 10 hooks the prompt", GameApp.getInstance().getDialogManager().getRateDialog().isHooked());
        MineAreaController mine = GameApp.getInstance().getCurrentMineArea();
        run.tapWorld(mine.getRenderer().getX() + mine.getRenderer().getWidth2() / 2, mine.getRenderer().getY() + mine.getRenderer().getHeight2() / 2);
        assertTrue("down in the mine", run.until(() -> GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND, 10));
        run.frames(30);
        run.tap(field(GameApp.getInstance().getHud(), "backToBaseButton"));
        run.frames(120);
        GameRun.findOne(RateUsDialog.class);
        assertFalse(player.isRated());

        run.tap(labelOf(LocalizationKey.DIALOG_RATE_US_RATE_NOW));
        run.frames(30);
        assertTrue("rated", player.isRated());
        assertFalse("hooked no more", GameApp.getInstance().getDialogManager().getRateDialog().isHooked());
    }

    /**
     * Past the last quest group (level 31), with every quest done, the quest list offers SUBSCRIBE; the typed email is posted to the
     * backend's newsletter call (the backend stand-in signs it up and answers ok).
     */
    @Test
    public void newsletterSubscriptionPostsTheEmail() throws Exception {
        GameRun run = relaunchAt(31);
        run.frames(60);
        run.tap(GameApp.getInstance().getHud().getQuestGroupWidget());   // opens the quest list
        run.frames(40);
        run.tap(labelOf(LocalizationKey.SUBSCRIBE));
        run.frames(40);
        EmailSubscribeDialog dialog = GameRun.findOne(EmailSubscribeDialog.class);
        run.tap(GameRun.findOne(TextField.class));
        for (char c : "digger@example.com".toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
        run.tap(labelOf(LocalizationKey.SUBSCRIBE));

        assertTrue("the backend signed the email up", run.until(() -> BackendStandIn.isSubscribed("digger@example.com"), 10));
        assertTrue("the dialog closes on ok", run.until(() -> dialog.getStage() == null || !dialog.isVisible(), 5));
    }

    /** Two new support messages show on the settings and support badges; the support button opens the support chat and clears them. */
    @Test
    public void supportButtonOpensTheChatAndClearsTheBadge() throws Exception {
        GameRun run = relaunchAt(2);
        run.frames(30);
        ((SupportChatHandler) GameApp.getInstance().getCityLayout()).onNewMessages(2);   // the support SDK's answer
        run.frames(5);
        MenuIconButton settings = GameApp.getInstance().getHud().getShowSettingsButton();
        assertEquals("the settings button badge", 2, badgeCount(settings));
        openSettings(run);
        NotificationBadge support = GameRun.find(NotificationBadge.class).get(0);
        assertEquals("the support button badge", 2, badgeCount(support));

        run.tap(support);
        run.frames(10);
        assertEquals(0, badgeCount(support));
        assertEquals(0, badgeCount(settings));
    }

    // --- helpers ---

    /** The number on a button's notification badge, 0 without one. */
    private static int badgeCount(Actor button) {
        for (AutoFitLabel label : all(button, new ArrayList<>())) {
            if (label.getTextKey() == LocalizationKey.COMMON_TEXT) return Integer.parseInt(String.valueOf(label.getTextArgs()[0]));
        }
        return 0;
    }

    private static List<AutoFitLabel> all(Actor root, List<AutoFitLabel> out) {
        if (root instanceof AutoFitLabel) out.add((AutoFitLabel) root);
        if (root instanceof Group) for (Actor child : ((Group) root).getChildren()) all(child, out);
        return out;
    }

    private static void openSettings(GameRun run) throws InterruptedException {
        run.frames(30);
        run.tap(GameApp.getInstance().getHud().getShowSettingsButton());
        run.frames(40);
    }
}
