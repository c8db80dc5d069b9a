/*
 * Builds the cloud-save dialog: a sign-in button, two placeholder buttons, and save and load
 * buttons whose actions depend on the player config flag "authenticated". updateAuthState rebinds
 * those actions and is reached through updateUsername from the constructor, from show and from the
 * sign-in callbacks. The save and load actions first query checkProgression, dim both buttons
 * through setSaveButtonsBusy, and bring them back through resetCloudButtons once the request
 * resolves; the shared saveCallback does the same after an upload. The nested SaveFoundDialog
 * shows a server save and lets the player either load it or overwrite it with local data.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.OnAuthEvent;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.utils.FontFactory;

import app.ads3.AdProvider;
import app.ads3.DebuggableAdProvider;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.widgets.LevelBadgeWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.assets.GameResourceManager.FontStyle;
import app.reward.ButtonFactory;
import app.reward.LabelFactory.FontSize;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.ui.extras.LockableButton;

public class CloudSaveDialog extends BaseDialog implements SaveDialogMarker {

	private final LockableButton cloudSaveButton;
	private final LockableButton loadButton;
	private final LockableButton googlePlayButton;

	private final AutoFitLabel userIdLabel;

	/**
	 * Shared by saveToCloud, its confirm path and first-time sign-in, so every upload started here
	 * re-enables the save and load buttons before it reports its result.
	 */
	private final BackendClient.ResponseCallback saveCallback;


	public CloudSaveDialog() {
		setPrefWidthOnly(861);

		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		Table content = new Table();

		Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_AUTH_TITLE,
			LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		// Shows the player's user id; its text is set on each show rather than here.
		userIdLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		userIdLabel.setAlignment(Align.center);

		saveCallback = new BackendClient.ResponseCallback() {
			@Override
			public void failed (Throwable t) {
				GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.FAILED_TO_SAVE);
				resetCloudButtons();
			}

			@Override
			public void handle (JsonValue response, int code) {
				resetCloudButtons();
				String result = response.getString("result");
				// Only "ok" records the upload time, as the current epoch milliseconds stored as a
				// string; "no_save" and any value not listed show no dialog, and the re-enabled
				// buttons are the only visible change.
				switch (result) {
				case "ok":
					GameApp.getInstance().getPlayerData().setBulkConfig("lastSaveToServerTime", System.currentTimeMillis() + "");
					GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.SAVE_SUCCESS);
					break;
				case "nok":
					GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.FAILED_TO_SAVE);
					break;
				case "no_save":
					break;
				}

			}

		};

		titleLabel.setAlignment(Align.center);
		add(titleLabel).growX().pad(77, 0, 67, 0).row();

		add(content).grow().pad(0, 185, 40, 181).row();

		// The zero width together with growX lets the row decide the cell's width, so a long id
		// can't widen the dialog.
		add(userIdLabel).growX().height(40).width(0).padBottom(50);
		userIdLabel.setTouchable(Touchable.enabled);
		userIdLabel.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Formats the label's key and arguments back into the displayed string and passes
				// that string to the region settings' setLanguage.
				GameApp.getInstance().getRegionSettings().setLanguage(Localizer.format(userIdLabel.getTextKey(), userIdLabel.getTextArgs()));
			}
		});

		googlePlayButton = WidgetFactory.createMainGreenButton("ui-settings-google-play-icon", LocalizationKey.DIALOG_SETTINGS_CONNECT);
		LockableButton leaderboardsButton = WidgetFactory.createSecondaryBlueButton("ui-settings-leaderboards-icon", LocalizationKey.DIALOG_SETTINGS_LEADERBOARD);
		LockableButton achievementsButton = WidgetFactory.createSecondaryBlueButton("ui-settings-achievements-icon", LocalizationKey.DIALOG_SETTINGS_ACHIEVEMENTS);

		cloudSaveButton = WidgetFactory.createSecondaryBlueButton("ui-settings-cloudsave-icon", LocalizationKey.DIALOG_SETTINGS_SAVE);
		loadButton = WidgetFactory.createSecondaryBlueButton("ui-settings-load-icon", LocalizationKey.DIALOG_SETTINGS_LOAD);

		content.add(googlePlayButton).size(495, 110).padBottom(22).row();
		content.add(leaderboardsButton).size(495, 110).padBottom(22).row();
		content.add(achievementsButton).size(495, 110).padBottom(83).row();

		Label cloudSaveLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_CLOUD_SAVE,
			LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		cloudSaveLabel.setAlignment(Align.center);

		AutoFitLabel autoSaveLabel = LabelFactory.createFormattedLabel(LocalizationKey.AUTO_SAVE_TEXT,
			LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.ITALIC, TextColor.BONE);
		autoSaveLabel.setAlignment(Align.center);
		autoSaveLabel.setFitScale(.75f);

		content.add(cloudSaveLabel).growX().padBottom(10).row();
		content.add(autoSaveLabel).growX().padBottom(14).row();
		content.add(cloudSaveButton).size(495, 110).padBottom(24).row();
		content.add(loadButton).size(495, 110);

		// Binds the initial button actions from the saved username before any listener is
		// attached.
		updateUsername(GameApp.getInstance().getSaveManager().getSaveData().getUsername());

		googlePlayButton.addListener(new ClickListener() {

			// A null username from sign-in only re-enables the button that clicked dimmed; without
			// this the button would stay half-transparent and untouchable.
			private void authenticate(String username) {
				if (username == null) {
					googlePlayButton.getColor().a = 1f;
					googlePlayButton.setTouchable(Touchable.enabled);

				} else {
					GameApp.getInstance().getBackendClient().checkProgression(new BackendClient.ResponseCallback() {
						@Override
						public void failed(Throwable t) {
							GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.FAILED_TO_VALIDATE);
							requestAuth();
						}

						@Override
						public void handle(JsonValue response, int code) {
							googlePlayButton.getColor().a = 1f;
							googlePlayButton.setTouchable(Touchable.enabled);

							// Any status below 500, including 404, marks the player authenticated;
							// a 5xx status re-enables the button but leaves the flag as it was.
							if (code < 500) {
								GameApp.getInstance().getPlayerData().setBulkConfig("authenticated", "true");
							}

							// 404 means the server holds no progression for this account: the
							// first-auth event fires once, because setFirstAuth(false) follows,
							// and then the local save is uploaded through saveCallback.
							if (code == 404) {
								if (GameApp.getInstance().getSaveManager().isFirstAuth()) {
									OnAuthEvent authEvent = EventManager.getInstance().obtainEvent(OnAuthEvent.class);
									EventManager.getInstance().fireEvent(authEvent);

									GameApp.getInstance().getSaveManager().setFirstAuth(false);
								}

								GameApp.getInstance().getSaveManager().saveToServer(true, saveCallback);
								updateUsername(username);
							} else {
								// Otherwise a server save exists, and missing fields read as 0. If
								// the server's data_version is newer than the local dataVersion,
								// the player is signed out again; if not, the player chooses in
								// SaveFoundDialog.
								int level = response.getInt("level", 0);
								int coins = response.getInt("coins", 0);
								int crystals = response.getInt("crystals", 0);
								int dataVersion = response.getInt("data_version", 0);
								if (dataVersion > GameApp.getInstance().getSaveManager().getSaveData().dataVersion) {
									GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.CLIENT_VERSION_OUTDATED);
									requestAuth();
								} else {
									// The completion runs only after an overwrite upload returns
									// 200, and it then refreshes the auth state for this username.
									new SaveFoundDialog().open(level, coins, crystals, () -> {
										retryWithUsername(username);
									});
								}
							}
						}

						private void retryWithUsername (String username) {
							updateUsername(username);
						}
					});
				}
			}

			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Dimmed and untouchable until a callback or requestAuth re-enables it, so a
				// second tap can't start a parallel sign-in.
				googlePlayButton.getColor().a = .5f;
				googlePlayButton.setTouchable(Touchable.disabled);

				// The same button signs in when the flag is unset and signs out through
				// requestAuth when it is set.
				if (!GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated")) {
					GameApp.getInstance().getAuthService().signIn(s -> authenticate(s));
				} else {
					requestAuth();
				}
			}
		});

		leaderboardsButton.showComingSoon();
		achievementsButton.showComingSoon();

		// More than ten taps on the leaderboards button open the ad debugger
		leaderboardsButton.addListener(new ClickListener() {
			// Counts taps across the dialog's lifetime. Taps 1 to 10 do nothing; tap 11 resets the
			// count to 0 and opens the debugger, but only if the ads manager implements
			// DebuggableAdProvider.
			private int tapCount = 0;

			@Override
			public void clicked (InputEvent event, float x, float y) {
				tapCount ++;
				if (tapCount > 10) {
					tapCount = 0;
					AdProvider adProvider = GameApp.getInstance().getAdsManager();
					if (adProvider instanceof DebuggableAdProvider) {
						DebuggableAdProvider ap = (DebuggableAdProvider)adProvider;
						ap.showDebugger();
					}
				}
			}
		});

		setCloseButtonOffset(65);
		addCloseBtn();
	}

	/**
	 * Compares the server save with local data in order of priority: level first, then crystals,
	 * then coins. The result is true when the local value is greater or equal at the first field
	 * that differs. For example, a server save at level 5, 10 crystals and 300 coins against local
	 * level 5, 10 crystals and 250 coins gives false, while local level 6 gives true whatever the
	 * other fields hold.
	 */
	private boolean isLocalDataNotWorse (JsonValue response) {
		boolean localIsNotWorse = false;
		int level = response.getInt("level", 0);
		int coins = response.getInt("coins", 0);
		int crystals = response.getInt("crystals", 0);
		if (level == GameApp.getInstance().getPlayerData().getLevel()) {
			if (crystals == GameApp.getInstance().getPlayerData().getCrystals()) {
				localIsNotWorse = (coins <= GameApp.getInstance().getPlayerData().getCoins());
			} else {
				localIsNotWorse = crystals <= GameApp.getInstance().getPlayerData().getCrystals();
			}
		} else {
			localIsNotWorse = level <= GameApp.getInstance().getPlayerData().getLevel();
		}
		return localIsNotWorse;
	}

	/**
	 * Clears the flag so updateAuthState binds the save and load buttons to the sign-in prompt
	 * again.
	 */
	private void onAuthCancelled(String username) {
		GameApp.getInstance().getPlayerData().setBulkConfig("authenticated", "false");
		updateUsername(username);
	}

	/**
	 * Passing false puts LOADING on the load button; both buttons are dimmed either way.
	 */
	private void loadFromCloud () {
		setSaveButtonsBusy(false);
		GameApp.getInstance().getBackendClient().checkProgression(new BackendClient.ResponseCallback() {
			@Override
			public void failed (Throwable t) {
				GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.FAILED_TO_CONNECT);
				resetCloudButtons();
			}

			@Override
			public void handle (JsonValue response, int code) {
				resetCloudButtons();
				// A null body is reported as a validation failure, and nothing else is read from
				// it.
				if (response == null) {
					GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.FAILED_TO_VALIDATE);
				} else {
					int level = response.getInt("level", 0);
					int coins = response.getInt("coins", 0);
					int crystals = response.getInt("crystals", 0);
					int dataVersion = response.getInt("data_version", 0);
					if (dataVersion > GameApp.getInstance().getSaveManager().getSaveData().dataVersion) {
						GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.CURRENT_DATA_IS_OUTDATED);
					} else {
						// Level 0, which is also what a missing level field reads as, counts as no
						// server save.
						if (level > 0) {
							GameApp.getInstance().getDialogManager().showSettingsLoad(level, coins, crystals);
						} else {
							GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.NO_SAVES);
						}
					}
				}
			}
		});
	}

	/**
	 * bSave only picks which button shows the progress text. Both buttons are always dimmed and
	 * made untouchable, so no second request can start until resetCloudButtons runs.
	 */
	private void setSaveButtonsBusy(boolean bSave) {
		cloudSaveButton.setText(bSave ? LocalizationKey.SAVING : LocalizationKey.DIALOG_SETTINGS_SAVE);
		cloudSaveButton.getColor().a = .5f;
		cloudSaveButton.setTouchable(Touchable.disabled);

		loadButton.setText(!bSave ? LocalizationKey.LOADING : LocalizationKey.DIALOG_SETTINGS_LOAD);
		loadButton.getColor().a = .5f;
		loadButton.setTouchable(Touchable.disabled);

	}

	/**
	 * The buttons stay busy through the whole check-then-upload chain; each path that ends without
	 * uploading resets them itself, and saveCallback resets them after an upload.
	 */
	private void saveToCloud() {
		setSaveButtonsBusy(true);
		GameApp.getInstance().getBackendClient().checkProgression(new BackendClient.ResponseCallback() {
			@Override
			public void failed (Throwable t) {
				GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.FAILED_TO_CONNECT);
				resetCloudButtons();
			}

			@Override
			public void handle (JsonValue response, int code) {
				if (response == null) {
					GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.FAILED_TO_VALIDATE);
					resetCloudButtons();
				} else {
					int dataVersion = response.getInt("data_version", 0);

					// A server save written by a newer data version blocks the upload entirely.
					if (dataVersion > GameApp.getInstance().getSaveManager().getSaveData().dataVersion) {
						resetCloudButtons();
						GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.CURRENT_DATA_IS_OUTDATED);
					} else {
						// Uploads directly when local progress is at least as good; otherwise the
						// player must confirm overwriting a better server save, and cancelling
						// only restores the buttons.
						if (isLocalDataNotWorse(response)) {
							GameApp.getInstance().getSaveManager().saveToServer(true, saveCallback);
						} else {
							GameApp.getInstance().getDialogManager().showConfirmDialog(LocalizationKey.CURRENT_DATA_IS_WORSE, new ConfirmDialog.ConfirmListener() {
								@Override
								public void onConfirm () {
									GameApp.getInstance().getSaveManager().saveToServer(true, saveCallback);
								}

								@Override
								public void onCancel () {
									resetCloudButtons();
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Re-enables the sign-in button, then signs out; the sign-out callback clears the flag and
	 * rebinds the buttons through onAuthCancelled.
	 */
	private void requestAuth() {
		googlePlayButton.getColor().a = 1f;
		googlePlayButton.setTouchable(Touchable.enabled);

		CloudSaveDialog self = this;
		GameApp.getInstance().getAuthService().signOut(s -> {
			self.onAuthCancelled(s);
		});
	}

	private void resetCloudButtons() {
		loadButton.setText(LocalizationKey.DIALOG_SETTINGS_LOAD);
		loadButton.getColor().a = 1f;
		loadButton.setTouchable(Touchable.enabled);

		cloudSaveButton.setText(LocalizationKey.DIALOG_SETTINGS_SAVE);
		cloudSaveButton.getColor().a = 1f;
		cloudSaveButton.setTouchable(Touchable.enabled);
	}

	/**
	 * Also pushes the username to the settings dialog on every call, whatever the auth state.
	 */
	public void updateAuthState(boolean bPromptToLoad, String username) {
		GameApp.getInstance().getDialogManager().getCustomSettingsDialog().setUsername(username);

		// While unauthenticated, the save and load buttons stay tappable but only show the sign-in
		// prompt.
		if (!GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated")) {
			googlePlayButton.setIcon("ui-secondary-green-button");
			googlePlayButton.setText(LocalizationKey.DIALOG_SETTINGS_CONNECT);

			CloudSaveDialog self = this;
			cloudSaveButton.enableWithAction(() -> self.showAuthRequired());
			loadButton.enableWithAction(() -> self.showAuthRequired());
		} else {
			googlePlayButton.setIcon("ui-secondary-blue-button");
			googlePlayButton.setText(LocalizationKey.DIALOG_SETTINGS_CONNECTED);

			// On desktop, load opens a sample SaveFoundDialog and save stays disabled; other
			// platforms get the real cloud actions.
			if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
				loadButton.enableWithAction(() -> showTestLoadPopupStatic());
				cloudSaveButton.getColor().a = .5f;
				cloudSaveButton.setTouchable(Touchable.disabled);
			} else {
				CloudSaveDialog self = this;
				cloudSaveButton.enableWithAction(() -> self.saveToCloud());
				loadButton.enableWithAction(() -> self.loadFromCloud());
			}

			// Reached only when authenticated; updateUsername always passes false, so it never
			// triggers this load.
			if (bPromptToLoad) {
				GameApp.getInstance().getSaveManager().loadFromServer();
			}
		}
	}

	@Override
	public void show () {
		// Refreshes the auth state on every open, since sign-in may have changed while the dialog
		// was hidden.
		super.show();
		updateUsername(GameApp.getInstance().getSaveManager().getSaveData().getUsername());

		userIdLabel.setKeyedText(LocalizationKey.COMMON_TEXT, GameApp.getInstance().getPlayerData().getUserId());
	}

	/**
	 * Opens SaveFoundDialog with fixed sample values and a completion that does nothing.
	 */
	private static void showTestLoadPopupStatic () {
		new SaveFoundDialog().open(69, 69420, 420, () -> {});
	}

	private void showAuthRequired() {
		GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.PLEASE_AUTH);
	}

	public void updateUsername(String username) {
		updateAuthState(false, username);
	}

	/**
	 * Shows the level, coins and crystals of a server save and offers to load that save or to
	 * overwrite it with local data.
	 */
	public static class SaveFoundDialog extends BaseDialog implements SaveDialogMarker {

	    /**
	     * Set by open before showing; it is run only after an overwrite upload returns status 200.
	     */
	    private Runnable onComplete;
	    private final LevelBadgeWidget dataCounter;
	    private final ValueCounter coinsCounter;
	    private final ValueCounter gemsCounter;

	    public SaveFoundDialog() {
	        var dialogBackground = FontFactory.getFont("ui-small-dialog-background");
	        setBackground(dialogBackground);
	        setPrefWidthOnly(861);
	        var descriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_LOAD_DESCRIPTION, FontSize.SIZE_40, FontStyle.ITALIC, TextColor.BONE);
	        descriptionLabel.setAlignment(Align.center);
	        descriptionLabel.setWrap(true);
	        //----- Counters
	        dataCounter = WidgetFactory.createLevelBadgeWidget();
	        coinsCounter = new ValueCounter("ui-coins-icon");
	        gemsCounter = new ValueCounter("ui-gem-icon");
	        var countersRow = new BackgroundTable();
	        //----- Buttons
	        var loadButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.DIALOG_SETTINGS_LOAD, FontSize.SIZE_40, TextColor.BONE);
	        loadButton.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	                super.clicked(event, x, y);
	                // Loads the server save through the save manager; this handler does not hide
	                // the dialog.
	                GameApp.getInstance().getSaveManager().loadFromServer();
	            }
	        });
	        var overwriteButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.DIALOG_SETTINGS_OVERWRITE, FontSize.SIZE_40, TextColor.BONE);
	        overwriteButton.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	                super.clicked(event, x, y);
	                // The dialog hides immediately without waiting for the upload. On a failure or
	                // a status other than 200, nothing further happens.
	                GameApp.getInstance().getSaveManager().saveToServer(true, new BackendClient.ResponseCallback() {
	                    @Override
	                    public void failed(Throwable error) {}

	                    @Override
	                    public void handle(JsonValue response, int statusCode) {
	                        if (statusCode == 200) {
	                            onComplete.run();
	                        }
	                    }
	                });
	                hide();
	            }
	        });
	        //----- Composite
	        add(descriptionLabel).growX().pad(100, 150, 0, 150).row();

	        add(countersRow).growX().pad(40, 80, 10, 80).row();
	        countersRow.add(dataCounter).size(204).expand();
	        countersRow.add(coinsCounter).expand();
	        countersRow.add(gemsCounter).expand();

	        var buttonRow = new Table();
	        add(buttonRow).growX();
	        buttonRow.add(loadButton).size(343, 110).pad(40, 10, 120, 10);
	        buttonRow.add(overwriteButton).size(343, 110).pad(40, 10, 120, 10);
	        setCloseButtonOffset(65);

	    }

	    /**
	     * Call this instead of show so the completion is stored before the dialog appears; the
	     * close button is attached here rather than in the constructor.
	     */
	    public void open(int data, int coins, int gems, Runnable onComplete) {
	        this.onComplete = onComplete;
	        super.show();
	        removeCloseBtn();
	        addCloseBtn();
	        dataCounter.setLevel(data);
	        coinsCounter.setValue(coins);
	        gemsCounter.setValue(gems);
	    }

	    /**
	     * An icon with a value under it. The constructor shows the raw value through
	     * String.valueOf, while setValue formats it through NumberFormatter.
	     */
	    private static class ValueCounter extends BackgroundTable {
	        private final AutoFitLabel valueLabel;
	        public ValueCounter(String iconName) {
	            this(iconName, 0);
	        }
	        public ValueCounter(String iconName, int value) {
	            Image image = new Image(FontFactory.getFont(iconName));
	             valueLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, FontSize.SIZE_60, FontStyle.BOLD, TextColor.BONE, String.valueOf(value));
	            image.setScaling(Scaling.fit);
	            valueLabel.setAlignment(Align.center);
	            add(image).size(100).padTop(15).row();
	            justAdd(valueLabel).growX();
	        }

	        public void setValue(int value) {
	            valueLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(value));
	        }
	    }
	}
}
