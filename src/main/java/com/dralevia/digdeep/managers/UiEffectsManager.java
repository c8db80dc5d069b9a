/*
 * Plays short-lived visual effects for the game's UI and world: currency, material and item icons
 * that fly to HUD or menu targets, floating number labels, a level-up banner, a full-screen
 * transition overlay and pooled Talos particle effects. Icons, glows and labels come from per-kind
 * pools or are built fresh, are added to the root group given by setRootGroup, and run scene2d
 * action sequences that end by returning them to their pool or removing them. World particles are
 * pooled per descriptor, listed per RenderLayer, and stepped and drawn by renderLayer with the
 * batch from setWorldBatch. UI particles are ParticleActors placed in groups and reclaimed by
 * updateUiEffects. setRootGroup, setWorldBatch and setUiBatch supply state the effects read, and
 * the tempPoint scratch vector is shared by most methods.
 */
package com.dralevia.digdeep.managers;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.locale.LocalizationKey;
import app.quest.ui.QuestWindow;
import app.reward.AutoFitLabel;
import app.reward.ChildrenOnlyGroup;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.ui.cards2.CoinRewardCard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.abstraction.DataManager;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.FirstLevelUPEffectEndEvent;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.ui.widgets.CurrencyWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.RectCopy;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import particles.ParticleActor;
import com.talosvfx.talos.runtime.render.ParticleRenderer;
import com.talosvfx.talos.runtime.render.SpriteBatchParticleRenderer;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Iterator;

public class UiEffectsManager {

	/**
	 * Parent for every flying icon, label and banner; it stays null until setRootGroup runs, so
	 * that call has to come before any spawn or show method.
	 */
	private ChildrenOnlyGroup rootGroup;

	/**
	 * Built by setWorldBatch around the world batch and used by renderLayer to draw every visible
	 * layer.
	 */
	private SpriteBatchParticleRenderer worldParticleRenderer;
	/**
	 * Set by setUiBatch and read by a UI pool each time it builds a new ParticleActor, so it needs
	 * to be set before the first UI effect is obtained.
	 */
	private ParticleRenderer uiParticleRenderer;

	/**
	 * The world batch, kept so renderLayer can save and restore its colour around each effect.
	 */
	private PolygonSpriteBatch renderContext;

	/**
	 * Jasmine-coloured labels for showFloatingLabel; the reset clears actions and detaches the
	 * label but leaves its colour, so users set alpha themselves after obtaining one.
	 */
	private Pool<AutoFitLabel> largeLabelPool;
	/**
	 * Green labels for showCoinAmountLabel, handed back through freeLargeLabel.
	 */
	private Pool<AutoFitLabel> greenLabelPool;

	/**
	 * The reset leaves a returned glow tinted Color.CLEAR, so callers must give it a colour after
	 * obtain, as spawnMaterialBurst and flyCoins do.
	 */
	private Pool<Image> glowImagePool;
	/**
	 * The reset clears actions and detaches the icon but leaves alpha and size as they were, which
	 * is why the coin callbacks restore alpha before freeing and flyCoins sets the size on every
	 * obtain.
	 */
	private Pool<Image> coinIconPool;
	private Pool<Image> gemIconPool;
	private Pool<Image> tokenIconPool;

	/**
	 * Scratch vector reused by most methods; localToStageCoordinates writes into and returns it,
	 * so each targetPoint below is this same object, and its x and y are copied into moveTo
	 * actions at once, so later reuse does not move icons already in flight.
	 */
	private final Vector2 tempPoint = new Vector2(0, 0);

	/**
	 * Pools for particles whose key lacks the vfx-ui- prefix, keyed by descriptor; obtainParticle
	 * and freeParticle turn a name into a descriptor to find the pool.
	 */
	private ObjectMap<ParticleEffectDescriptor, Pool<ParticleEffectInstance>> worldEffectPools = new ObjectMap<>();
	/**
	 * Pools of ParticleActors for keys with the vfx-ui- prefix, used by playUiEffect and drained
	 * back by updateUiEffects.
	 */
	private ObjectMap<ParticleEffectDescriptor, Pool<ParticleActor>> uiEffectPools = new ObjectMap<>();

	/**
	 * Live world effects per layer; a layer's list is created on first use, so renderLayer and
	 * onParticleFinished return early for layers that were never used.
	 */
	private ObjectMap<RenderLayer, Array<ParticleEffectInstance>> layerEffects = new ObjectMap<>();

	/**
	 * Every UI particle handed out by playUiEffect, scanned by updateUiEffects to find the ones to
	 * return to their pool.
	 */
	private Array<ParticleActor> activeUiEffects = new Array<>();

	/**
	 * Callbacks fired by playTimedSequence in the order onShow, onHold, onHide, onComplete as the
	 * overlay fades in, holds and fades out.
	 */
	public interface TimedSequenceListener {
		void onShow();
		void onHold();
		void onHide();
		void onComplete();
	}

	private void freeWorldIcon(Image icon) {
		coinIconPool.free(icon);
	}

	private void freeGlowImage(Image icon) {
		glowImagePool.free(icon);
	}

	private void freeGemIcon(Image icon) {
		gemIconPool.free(icon);
	}

	private void freeTokenIcon(Image icon) {
		tokenIconPool.free(icon);
	}

	/**
	 * Returns the label to greenLabelPool, the pool showCoinAmountLabel takes it from.
	 */
	private void freeLargeLabel(AutoFitLabel label) {
		greenLabelPool.free(label);
	}

	/**
	 * HIDDEN effects are stepped by renderLayer but not drawn; the other layers are drawn when
	 * their renderLayer call runs.
	 */
	public enum RenderLayer {
		BACK, FRONT, HIDDEN, BEFORE_GROUND, LTE_FRONT, LTE_BACK
	}

	/**
	 * The pools only record how to build objects, so nothing is created here; objects appear on
	 * the first obtain.
	 */
	public UiEffectsManager () {
		initUiImagePools();
		initEffectPools();
		initLabelPools();
	}

	private void initEffectPools () {
		// Splits every loaded particle into a UI pool or a world pool by its key; a descriptor
		// sits in only one of the two maps.
		ObjectMap<String, ParticleEffectDescriptor> particleMap = GameApp.getInstance().getResources().getParticleMap();

		for (String key: particleMap.keys()) {
			ParticleEffectDescriptor descriptor = particleMap.get(key);
			if (key.startsWith("vfx-ui-")) {
				// The lambda captures key and descriptor, so each pool builds only its own effect;
				// the key becomes the actor's name, which updateUiEffects later resolves back to a
				// descriptor.
				Pool<ParticleActor> uiPool = new Pool<ParticleActor>() {
					@Override
					protected ParticleActor newObject () {
						return new ParticleActor(key, descriptor.createEffectInstance(), uiParticleRenderer);
					}
				};
				uiEffectPools.put(descriptor, uiPool);
				continue;
			}
			Pool<ParticleEffectInstance> pool = new Pool<ParticleEffectInstance>() {
				@Override
				protected ParticleEffectInstance newObject () {
					return descriptor.createEffectInstance();
				}
			};
			worldEffectPools.put(descriptor, pool);
		}
	}

	private void initUiImagePools () {
		glowImagePool = new Pool<Image>() {
			@Override
			protected void reset (Image object) {
				// An Image is not Poolable, so the base reset does nothing; the lines after it
				// carry the real reset.
				super.reset(object);
				object.getColor().a = 1f;
				object.setColor(Color.CLEAR);
				object.clearActions();
				object.remove();
			}

			@Override
			protected Image newObject () {
				return createUiImage("ui-circle-glow");
			}
		};

		coinIconPool = new Pool<Image>() {
			@Override
			protected void reset (Image object) {
				super.reset(object);
				object.clearActions();
				object.remove();
			}

			@Override
			protected Image newObject () {
				return createUiImage("ui-coins-icon");
			}
		};

		gemIconPool = new Pool<Image>() {
			@Override
			protected void reset (Image object) {
				super.reset(object);
				object.clearActions();
				object.remove();
			}

			@Override
			protected Image newObject () {
				return createUiImage("ui-gem-icon");
			}
		};

		tokenIconPool = new Pool<Image>() {
			@Override
			protected void reset (Image object) {
				super.reset(object);
				object.clearActions();
				object.remove();
			}

			@Override
			protected Image newObject () {
				return createUiImage("ui-token-icon");
			}
		};
	}

	private void initLabelPools () {
		largeLabelPool = new Pool<AutoFitLabel>() {
			@Override
			protected void reset (AutoFitLabel object) {
				super.reset(object);
				object.clearActions();
				object.remove();
			}

			@Override
			protected AutoFitLabel newObject () {
				// Labels are built once per pool miss; reuse keeps the font, size and colour, and
				// only the text is replaced on each show.
				return LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
			}
		};

		greenLabelPool = new Pool<AutoFitLabel>() {
			@Override
			protected void reset (AutoFitLabel object) {
				super.reset(object);
				object.clearActions();
				object.remove();
			}

			@Override
			protected AutoFitLabel newObject () {
				return LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.MEDIUM_SEA_GREEN);
			}
		};
	}

	/**
	 * Shared body of spawnMenuIcons and spawnHudIcons: up to five item icons pop out of point and
	 * then fly to the tab's stage origin, where they are removed rather than pooled.
	 */
	private void spawnIcons (Vector2 point, String itemId, int amount, final MenuTab tab, final DataManager dataManager) {
		// A missing tab or data source skips the whole effect instead of failing partway through.
		if(tab == null || dataManager == null) return;

		tempPoint.set(0, 0);
		// Caps the burst; an amount of 12 draws 5 icons starting at 0, 0.1, 0.2, 0.3 and 0.4 s,
		// and zero or a negative amount draws none.
		if(amount>5) amount = 5;
		// Converts the tab's local origin to stage space so icons in rootGroup head to where the
		// tab is drawn.
		final Vector2 targetPoint = tab.localToStageCoordinates(tempPoint);
		for (int i = 0; i < amount; i++) {
			MasterData data = dataManager.getMasterByID(itemId);

			Image icon = new Image(FontFactory.getFontWithColor(data.getImageRegion(), ColorPalette.WHITE));

			rootGroup.addActor(icon);

			icon.setScale(0);
			icon.setPosition(point.x, point.y);

			icon.setOrigin(Align.center);

			final Image _icon = icon;

			// Each icon grows to full size while jumping up 50 to 70 units and sideways up to 50
			// in 0.5 s, then shrinks to 0.3 while flying 0.75 s to the tab.
			icon.addAction(
					Actions.sequence(
							Actions.delay(i * 0.1f),
							Actions.parallel(
									Actions.scaleTo(1f, 1f, 0.5f),
									Actions.moveTo(point.x + MathUtils.random(-50, 50), point.y + MathUtils.random(50, 70), 0.5f, Interpolation.swingOut)
							),
							Actions.parallel(
									Actions.scaleTo(0.3f, 0.3f, 0.75f),
									Actions.moveTo(targetPoint.x, targetPoint.y, 0.75f, Interpolation.smooth)
							),
							Actions.run(_icon::remove)
					)
			);
		}
	}

	private Image overlayImage;

	/**
	 * Builds the full-screen overlay once, from a white pixel scaled by the UI stage width and
	 * height, so its 1x1 size covers the whole stage.
	 */
	private void createOverlay () {
		// create a 1x1 white pixel texture
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fillRectangle(0, 0, 1, 1);
		// The texture has its own copy of the pixel data, so the pixmap can be disposed
		// afterwards.
		Texture texture = new Texture(pixmap, Pixmap.Format.RGBA8888, false);
		overlayImage = new Image(texture);
		overlayImage.setScale(GameApp.getInstance().getGameScreen().getUiStage().getWidth(),
				GameApp.getInstance().getGameScreen().getUiStage().getHeight());
		pixmap.dispose();

		// It starts on the HUD; showTransitionOverlay and playTimedSequence later add it to the UI
		// stage, which detaches it from its earlier parent.
		GameApp.getInstance().getHud().addActor(overlayImage);
	}

	private Image createUiImage (String drawableName) {
		Image icon = new Image(FontFactory.getFont(drawableName));
		// Effect images ignore touches so they never block input to the widgets under them.
		icon.setTouchable(Touchable.disabled);
		return icon;
	}

	/**
	 * Pops up to four pooled coins at from and flies them into to; a request for 10 coins draws 4,
	 * each starting 0.1 s after the previous.
	 */
	public void spawnCoinBurst (Vector2 from, Vector2 to, int icons) {
		if (icons > 4) {
			icons = 4;
		}

		for (int i = 0; i < icons; i++) {
			final Image icon = coinIconPool.obtain();
			rootGroup.addActor(icon);

			icon.setScale(0);
			icon.setPosition(from.x, from.y);

			icon.setOrigin(Align.center);

			// The first leg scales to 0.7 while jumping up to 40 units sideways and 20 down to 100
			// up; the second leg shrinks, fades and moves so the icon's unscaled centre lands on
			// to, because half its width and height are subtracted.
			icon.addAction(
					Actions.sequence(
							Actions.delay(i * 0.1f),
							Actions.parallel(
									Actions.scaleTo(0.7f, 0.7f, 0.4f),
									Actions.moveTo(
											from.x + MathUtils.random(-40, 40),
											from.y + MathUtils.random(-20, 100),
											MathUtils.random(0.3f, 0.5f),
											Interpolation.swingOut
									)
							),
							Actions.parallel(
									Actions.scaleTo(0.2f, 0.2f, 0.3f),
									Actions.moveTo(to.x - icon.getWidth() / 2f, to.y - icon.getHeight() / 2f, 0.3f, Interpolation.smooth),
									Actions.fadeOut(0.3f)
							),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									// Alpha is restored before freeing because the fade-out leaves
									// it at 0 and the coin pool's reset does not touch colour.
									icon.getColor().a = 1f;
									coinIconPool.free(icon);
								}
							})
					)
			);
		}
		// One audio event is posted for the whole burst, whatever the number of icons.
		GameApp.getInstance().getAudioManager().postGlobalEvent(2883021655L);
	}

	/**
	 * Coins leave the HUD coin icon and fly to the point being paid (a UI-space position).
	 */
	public void playPaymentEffect (Vector2 point) {
		tempPoint.set(0, 0);
		// Start point is the HUD coin target's local origin in stage coordinates; the burst always
		// uses the four-coin cap.
		Vector2 from = GameApp.getInstance().getHud().getCoinTarget().localToStageCoordinates(tempPoint);
		spawnCoinBurst(from, point, 4);
	}

	/**
	 * Like flyMaterial, but each material icon is paired with a tinted glow that jumps with it and
	 * then both shrink to zero at the destination.
	 */
	public void spawnMaterialBurst (Vector2 from, String itemId, int amount) {
		tempPoint.set(0, 0);
		Vector2 targetPoint;
		// In game mode the icons head for the HUD coin target, elsewhere for the menu warehouse
		// button.
		if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
			targetPoint = GameApp.getInstance().getHud().getCoinTarget().localToStageCoordinates(tempPoint);
		} else {
			targetPoint = GameApp.getInstance().getMenu().getWarehouseButton().localToStageCoordinates(tempPoint);
		}

		float spreadX = 150f;
		float spreadY = 75f;
		float dirtCloudScale = 2f;

		// At most four pairs of icon and glow are drawn.
		if(amount > 4) amount = 4;
		for (int i = 0; i < amount; i++) {

			MaterialData data = GameApp.getInstance().getGameData().getMaterialById(itemId);

			Image icon = new Image(MaterialImageCache.getMaterialDrawable(data));

			// Only the glow is pooled; the material icon is a new Image each time and is simply
			// removed at the end.
			Image glow = glowImagePool.obtain();
			Color color = ColorPalette.TIGERS_EYE.getColor();
			// The colour must follow obtain because the glow pool's reset tints returned glows
			// with Color.CLEAR.
			glow.setColor(color);

			rootGroup.addActor(glow);
			rootGroup.addActor(icon);

			glow.setScale(0);
			icon.setScale(0);

			icon.setPosition(from.x, from.y);

			glow.setPosition(from.x, from.y);

			icon.setOrigin(Align.center);
			glow.setOrigin(Align.center);

			icon.setRotation(MathUtils.random(360));

			final Image _icon = icon;

			// The random values are drawn once and shared by icon and glow so both jump to the
			// same spot: x within ±150, y between 75 and 225 above from, over 0.3 to 0.5 s.
			float offsetX = MathUtils.random(-(int)spreadX, (int)spreadX);
			float offsetY = MathUtils.random((int)spreadY, (int)spreadY * 3);

			float randomTime = MathUtils.random(0.3f, 0.5f);
			float delay = i * 0.1f;

			icon.addAction(
					Actions.sequence(
							Actions.delay(delay),
							Actions.parallel(
									Actions.scaleTo(0.7f, 0.7f, 0.4f),
									Actions.moveTo(from.x + offsetX, from.y + offsetY, randomTime, Interpolation.swingOut)
							),
							Actions.parallel(
									Actions.moveTo(targetPoint.x, targetPoint.y, 0.35f, Interpolation.smooth),
									Actions.scaleTo(0, 0, 0.35f, Interpolation.smooth)
							),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									_icon.remove();
								}
							})
					)
			);

			final Image _glow = glow;

			// The glow grows to dirtCloudScale (2) instead of 0.7 and takes 0.37 s rather than
			// 0.35 s on the last leg, so it trails the icon into the target before going back to
			// its pool.
			glow.addAction(
					Actions.sequence(
							Actions.delay(delay),
							Actions.parallel(
									Actions.scaleTo(dirtCloudScale, dirtCloudScale, 0.4f),
									Actions.moveTo(from.x + offsetX, from.y + offsetY, randomTime, Interpolation.swingOut)
							),
							Actions.parallel(
									Actions.moveTo(targetPoint.x, targetPoint.y, 0.37f, Interpolation.smooth),
									Actions.scaleTo(0, 0, 0.37f, Interpolation.smooth)
							),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									glowImagePool.free(_glow);
								}
							})
					)
			);
		}
	}

	/**
	 * Plays the level-up particle at the centre of the root group; updateUiEffects returns it to
	 * its pool when it finishes.
	 */
	public void playLevelUpEffect (QuestWindow window) {
		ParticleActor effect = playUiEffect("vfx-ui-levelup", rootGroup, rootGroup.getWidth() / 2f, rootGroup.getHeight() / 2f);
		effect.setAutoFree(true);
	}

	/**
	 * Returns the instance so callers can move or stop it; renderLayer steps it each frame and
	 * drops it from the layer list once a non-continuous effect is complete.
	 */
	public ParticleEffectInstance spawnParticle (String name, RenderLayer layer, float x, float y) {
		ParticleEffectInstance effect = obtainParticle(name);
		// Pooled instances keep their previous state, so restart rewinds them before reuse.
		effect.restart();
		effect.setPosition(x, y);
		if (!layerEffects.containsKey(layer)) {
			layerEffects.put(layer, new Array<ParticleEffectInstance>());
		}
		layerEffects.get(layer).add(effect);
		return effect;
	}

	/**
	 * Same as spawnParticle, but a Timer task calls onParticleFinished after killTime seconds,
	 * which takes the effect out of its layer and gives it back to its pool even if renderLayer
	 * already dropped it from the list.
	 */
	public ParticleEffectInstance playEffectDelayed (final String name, final RenderLayer layer, float x, float y, float killTime) {
		final ParticleEffectInstance effect = obtainParticle(name);
		effect.restart();
		effect.setPosition(x, y);
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				onParticleFinished(name, effect, layer);
			}
		}, killTime);
		if (!layerEffects.containsKey(layer)) {
			layerEffects.put(layer, new Array<ParticleEffectInstance>());
		}
		layerEffects.get(layer).add(effect);
		return effect;
	}

	/**
	 * x and y are in addTo's local space; they are turned into stage coordinates before being used
	 * as the actor's position.
	 */
	public ParticleActor playUiEffect (String name, Group addTo, float x, float y) {
		tempPoint.set(x, y);
		addTo.localToStageCoordinates(tempPoint);

		ParticleEffectDescriptor descriptor = GameApp.getInstance().getResources().getParticleDescriptor(name);

		// The name is resolved to its descriptor, and the descriptor picks the UI pool built in
		// initEffectPools.
		ParticleActor particleActor = uiEffectPools.get(descriptor).obtain();
		// Registering here is what lets updateUiEffects later find and free the actor.
		activeUiEffects.add(particleActor);
		particleActor.setPosition(tempPoint.x, tempPoint.y);
		addTo.addActor(particleActor);
		// Restarted because a pooled actor may still hold the finished state of its last run.
		particleActor.getEffectInstance().restart();
		particleActor.setAutoFree(true);
		return particleActor;
	}

	/**
	 * Called by the playEffectDelayed timer or by outside code; a layer that was never used is
	 * ignored, and removeValue compares by equals.
	 */
	public void onParticleFinished (String fileName, ParticleEffectInstance effectInstance, RenderLayer layer) {
		if (!layerEffects.containsKey(layer)) return;
		layerEffects.get(layer).removeValue(effectInstance, false);
		freeParticle(fileName, effectInstance);
	}

	/**
	 * Counterpart of obtainPooledActor: stops and detaches the actor, forgets it by identity and
	 * puts it back in the shared Actor pool.
	 */
	public void releaseActor (Actor actor) {
		actor.clearActions();
		actor.remove();
		pooledActors.removeValue(actor, true);
		Pools.get(Actor.class).free(actor);
	}

	/**
	 * Steps every effect in the layer by a fixed 1/60 s per call, whatever the real frame time,
	 * and draws it unless the layer is HIDDEN; call it once per frame inside the world batch.
	 */
	public void renderLayer (RenderLayer layer) {
		if (!layerEffects.containsKey(layer)) return;

		Array<ParticleEffectInstance> effectInstances = layerEffects.get(layer);
		for (int i = 0; i < effectInstances.size; i++) {
			ParticleEffectInstance effectInstance = effectInstances.get(i);
			// The batch colour is saved before each effect renders and restored after it, so one
			// effect cannot leave its tint on the batch for the next.
			RectCopy.copyRect(tempColor, renderContext.getColor());
			effectInstance.update(1f / 60f);
			if (layer != RenderLayer.HIDDEN) {
				effectInstance.render(worldParticleRenderer);
			}
			renderContext.setColor(tempColor);
			// Continuous effects are never removed here; after removeIndex the index steps back so
			// the next element is not skipped, for example with [a, b, c] and b complete, i goes
			// back to 0 and the loop then reads c at 1.
			if (!effectInstance.isContinuous() && effectInstance.isComplete()) {
				effectInstances.removeIndex(i);
				i--;
			}
		}
	}

	/**
	 * Must run before renderLayer, which uses both the batch and the renderer built here.
	 */
	public void setWorldBatch (PolygonSpriteBatch renderContext) {
		this.renderContext = renderContext;
		worldParticleRenderer = new SpriteBatchParticleRenderer(renderContext);
	}

	/**
	 * Shows a green "+amount" label that rises over point and fades out; the text is built from
	 * NumberFormatter's form of the amount.
	 */
	public void showCoinAmountLabel (Vector2 point, long amount) {
		final AutoFitLabel label = greenLabelPool.obtain();
		label.setAlignment(Align.center);
		label.setKeyedText(LocalizationKey.COMMON_TEXT, "+" + NumberFormatter.format(amount));
		rootGroup.addActor(label);
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		// Centres the label on point.x, then shifts it 20 units right.
		label.setPosition(point.cpy().x - label.getWidth() / 2f + 20f, point.cpy().y);
		// Alpha starts at 0 so the label does not show at full strength before its fade-in begins.
		label.getColor().a = 0f;

		// The instant moveBy drops the label 50 below point, then it rises 100 in 0.3 s and ends
		// 50 above; it fades in over 0.2 s, holds 0.3 s, fades out over 0.2 s and goes back to its
		// pool, about 0.8 s in total.
		label.addAction(Actions.sequence(
				Actions.moveBy(0f, -50f),
				Actions.parallel(
						Actions.moveBy(0f, 100f, 0.3f),
						Actions.fadeIn(0.2f)
				),
				Actions.delay(0.3f),
				Actions.fadeOut(0.2f),
				Actions.run(() -> freeLargeLabel(label))
		));
	}

	/**
	 * Flies a closed tutorial chest image from point to the HUD coin target.
	 */
	public void spawnTutorialChest (Vector2 point) {
		Actor targetPoint = GameApp.getInstance().getHud().getCoinTarget();

		tempPoint.set(0, 0);
		Vector2 targetPositon = targetPoint.localToStageCoordinates(tempPoint);

		Image icon = new Image(FontFactory.getFont("ui-tutorial-chest-closed"));

		rootGroup.addActor(icon);

		icon.setScale(0);
		icon.setPosition(point.x, point.y);

		icon.setOrigin(Align.center);

		final Image _icon = icon;

		// In the second leg the move takes 0.35 s but the shrink 0.75 s, so the chest reaches the
		// target and keeps shrinking there for 0.4 s before removal.
		icon.addAction(
				Actions.sequence(
						Actions.parallel(
								Actions.scaleTo(1f, 1f, 0.5f),
								Actions.moveTo(point.x + MathUtils.random(-50, 50), point.y + MathUtils.random(50, 70), 0.5f, Interpolation.swingOut)
						),
						Actions.parallel(
								Actions.scaleTo(0.3f, 0.3f, 0.75f),
								Actions.moveTo(targetPositon.x, targetPositon.y, 0.35f, Interpolation.smooth)
						),
						Actions.run(new Runnable() {
							@Override
							public void run () {
								_icon.remove();
							}
						})
				)
		);
	}

	/**
	 * Must be called before any spawn, fly or show method, since they all add actors to this
	 * group.
	 */
	public void setRootGroup (ChildrenOnlyGroup group) {
		this.rootGroup = group;
	}

	/**
	 * Only the renderer is kept; new UI ParticleActors read it when a UI pool builds them.
	 */
	public void setUiBatch (SpriteBatch renderContext) {
		uiParticleRenderer = new SpriteBatchParticleRenderer(renderContext);
	}

	public void resetShake () {
		// The default camera jolt: 7 wobbles of 30 units over 0.4 s.
		GameApp.getInstance().getCameraController().shake(30f);
	}

	/**
	 * Passes the values straight to the camera controller's bounceBack.
	 */
	public void applyShake (float duration, float delay, float maxAmount) {
		GameApp.getInstance().getCameraController().bounceBack(duration, delay, maxAmount);
	}

	/**
	 * Menu variant: icons fly to the menu's managers button and item data comes from the data
	 * manager.
	 */
	public void spawnMenuIcons (Vector2 point, String itemId, int amount) {
		spawnIcons(point, itemId, amount, GameApp.getInstance().getMenu().getManagersButton(), GameApp.getInstance().getDataManager());
	}

	/**
	 * HUD variant: icons fly to the main menu's managers button and item data comes from the game
	 * data.
	 */
	public void spawnHudIcons (Vector2 point, String itemId, int amount) {
		spawnIcons(point, itemId, amount, GameApp.getInstance().getMainMenu().getManagersButton(), GameApp.getInstance().getGameData());
	}

	/**
	 * Same as flyMaterial with no extra start delay.
	 */
	public void spawnMaterialIcons (Vector2 point, String itemId, int amount) {
		flyMaterial(point, itemId, amount, 0f);
	}

	/**
	 * Dims the root group with an 80 %-opacity black table, plays the level-up particle at its
	 * centre and grows a message label in the middle of the screen.
	 */
	public void showLevelUpBanner (LocalizationKey key, int value) {

		final Table levelUpOverlay = new Table();
		levelUpOverlay.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_80, ColorPalette.BLACK));

		levelUpOverlay.setSize(rootGroup.getWidth(), rootGroup.getHeight());
		rootGroup.addActor(levelUpOverlay);

		// The particle is a child of the overlay, so when the overlay is removed the actor has no
		// stage and updateUiEffects returns it to the pool.
		ParticleActor levelUpActor = playUiEffect("vfx-ui-levelup", levelUpOverlay, levelUpOverlay.getWidth() / 2f, levelUpOverlay.getHeight() / 2f);
		levelUpActor.setAutoFree(true);

		// The overlay's sequence lasts 0.5 + 1.5 + 0.5 = 2.5 s, then it detaches and fires
		// FirstLevelUPEffectEndEvent so listeners know the banner is over.
		levelUpOverlay.addAction(Actions.sequence(
				Actions.fadeIn(0.5f),
				Actions.delay(1.5f),
				Actions.fadeOut(0.5f),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						levelUpOverlay.remove();
						FirstLevelUPEffectEndEvent event = EventManager.getInstance().obtainEvent(FirstLevelUPEffectEndEvent.class);
						EventManager.getInstance().fireEvent(event);
					}
				})
		));

		AutoFitLabel label = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_70, TextColor.JASMINE);
		label.setKeyedText(key, value);

		final Container<AutoFitLabel> table = new Container<>(label);
		// Transform is turned on because a group only draws its scale when transform is enabled,
		// and the label's growth is done by scaling this container.
		table.setTransform(true);

		levelUpOverlay.addActor(table);

		label.setAlignment(Align.center);

		// Placed at the horizontal centre of the UI stage and 100 units below its vertical centre.
		table.setPosition(
				GameApp.getInstance().getGameScreen().getUiStage().getWidth() / 2f,
				GameApp.getInstance().getGameScreen().getUiStage().getHeight() / 2f - 100
		);

		// The label snaps to half size, grows to 3x over 0.75 s, then fades over 2.5 s.
		table.addAction(Actions.sequence(
				Actions.scaleTo(0.5f, 0.5f, 0f),
				Actions.scaleTo(3f, 3f, 0.75f, Interpolation.smooth),
				Actions.fadeOut(2.5f),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						table.remove();
					}
				})
		));
	}

	/**
	 * Pulses the reward card, opens its pack particle, and throws 25 pooled coins up from
	 * fromPoint that drift and fade in place instead of flying to a target.
	 */
	public void flyRewardCard (final CoinRewardCard card, Vector2 fromPoint) {
		card.clearActions();
		// Transform is on only while the card scales and is turned off once the pulse ends.
		card.setTransform(true);
		card.setOrigin(Align.center);
		card.addAction(
				Actions.sequence(
						Actions.scaleTo(1.3f, 1.3f, 0.3f),
						Actions.scaleTo(1f, 1f, 0.15f),
						Actions.run(new Runnable() {
							@Override
							public void run () {
								// The pack-open particle is placed at the card's horizontal
								// centre, 500 units below its origin in the card's own
								// coordinates.
								card.setTransform(false);
								GameApp.getInstance().getEffectsManager()
										.playUiEffect("vfx-ui-pack-open", card, card.getWidth() / 2f, -500f);
							}
						})
				)
		);


		tempPoint.set(GameApp.getInstance().getGameScreen().getUiStage().getWidth() / 2f, GameApp.getInstance().getGameScreen().getUiStage().getHeight());

		// Coin starts are staggered by 0.035 s, so the last of the 25 begins at 0.84 s.
		for (int i = 0; i < 25; i++) {
			final Image icon = coinIconPool.obtain();
			rootGroup.addActor(icon);

			icon.setScale(0);
			icon.setPosition(fromPoint.x, fromPoint.y);

			icon.setOrigin(Align.center);

			// Each coin jumps within ±150 units sideways and 75 to 225 up, then in a 0.45 s leg
			// shrinks to 0.2, drifts a further 15 to 150 up and fades out.
			icon.addAction(
					Actions.sequence(
							Actions.delay(i * 0.035f),
							Actions.parallel(
									Actions.scaleTo(1f, 1f, 0.4f),
									Actions.moveTo(
											fromPoint.x + MathUtils.random(-150, 150),
											fromPoint.y + MathUtils.random(75, 225),
											MathUtils.random(0.3f, 0.5f),
											Interpolation.swingOut
									)
							),
							Actions.parallel(
									Actions.scaleTo(0.2f, 0.2f, 0.4f),
									Actions.moveBy(0, MathUtils.random(15, 150), 0.45f, Interpolation.smooth),
									Actions.fadeOut(0.4f)
							),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									// Alpha is restored before freeing because the coin pool does
									// not reset colour.
									icon.getColor().a = 1f;
									coinIconPool.free(icon);
								}
							})
					)
			);
		}
	}

	/**
	 * Shows a pooled label at fromX, fromY with localized text built from key and params, floats
	 * it 100 units up over 1.2 s and returns it to its pool.
	 */
	public void showFloatingLabel (LocalizationKey key, float fromX, float fromY, Object... params) {
		final AutoFitLabel label = largeLabelPool.obtain();
		label.setPosition(fromX, fromY);
		rootGroup.addActor(label);
		label.setKeyedText(key, params);
		label.setAlignment(Align.center);
		// Alpha starts at 0 so the fade-in is the first thing seen.
		label.getColor().a = 0f;

		// Both alpha actions run from 0.7 s; the fade-out comes later in the parallel, so its
		// value is the one left each frame: the label peaks at about 0.58 alpha and is at 0 when
		// the 1.2 s ends.
		label.addAction(Actions.sequence(
				Actions.parallel(Actions.fadeIn(1.2f),
						Actions.moveBy(0, 100f, 1.2f, Interpolation.swingOut),
						Actions.sequence(Actions.delay(0.7f), Actions.fadeOut(0.5f))),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						largeLabelPool.free(label);
					}
				})
		));
	}

	/**
	 * Shows the floating label at the horizontal centre of the UI stage, at 45 % of its height.
	 */
	public void showCenteredFloatingLabel (LocalizationKey key, Object... vars) {
		showFloatingLabel(
				key,
				GameApp.getInstance().getGameScreen().getUiStage().getWidth() / 2f,
				GameApp.getInstance().getGameScreen().getUiStage().getHeight() * 0.45f,
				vars
		);
	}

	/**
	 * Returns finished UI particles to their pools; call it every frame, as playUiEffect only
	 * hands actors out.
	 */
	public void updateUiEffects (float delta) {
		Iterator<ParticleActor> it = activeUiEffects.iterator();
		while (it.hasNext()) {
			ParticleActor particleActor = it.next();
			// Continuous effects never complete, so they stay in the list.
			if (!particleActor.getEffect().isContinuous()) {
				// An actor detached from the stage is reclaimed too, which covers effects whose
				// parent group was removed before they finished.
				if (particleActor.getEffect().isComplete() || particleActor.getStage() == null) {
					// step the finished effect forward before it goes back to the pool
					particleActor.getEffect().update(10f);
					it.remove();
					// The actor's name is the pool key set in initEffectPools; if it no longer
					// resolves, the actor is dropped from the list without going back to a pool.
					ParticleEffectDescriptor descriptor = GameApp.getInstance().getResources().getParticleDescriptor(particleActor.getName());
					if (descriptor != null) {
						uiEffectPools.get(descriptor).free(particleActor);
					}
				}
			}
		}
	}

	/**
	 * Flies up to five new material icons from point to the HUD coin target in game mode or to the
	 * warehouse button elsewhere, with delay added before every icon's start.
	 */
	public void flyMaterial (Vector2 point, String materialId, int amount, float delay) {

		tempPoint.set(0, 0);

		if(amount>5) amount = 5;
		Vector2 targetPoint;
		if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
			targetPoint = GameApp.getInstance().getHud().getCoinTarget().localToStageCoordinates(tempPoint);
		} else {
			targetPoint = GameApp.getInstance().getMenu().getWarehouseButton().localToStageCoordinates(tempPoint);
		}

		for (int i = 0; i < amount; i++) {
			MaterialData data = GameApp.getInstance().getGameData().getMaterialById(materialId);

			Image icon = new Image(MaterialImageCache.getMaterialDrawable(data));

			icon.setRotation(MathUtils.random(360));

			rootGroup.addActor(icon);

			icon.setScale(0);
			icon.setPosition(point.x, point.y);

			icon.setOrigin(Align.center);

			final Image _icon = icon;

			// Each icon drops 75 to 225 units below point while growing to full size, then shrinks
			// to 0.3 over 0.75 s while it moves 0.35 s to the target.
			icon.addAction(
					Actions.sequence(
							Actions.delay(i * 0.1f + delay),
							Actions.parallel(
									Actions.scaleTo(1f, 1f, 0.4f),
									Actions.moveTo(point.x, point.y - MathUtils.random(75, 225), MathUtils.random(0.4f, 0.5f), Interpolation.swingOut)
							),
							Actions.parallel(
									Actions.scaleTo(0.3f, 0.3f, 0.75f),
									Actions.moveTo(targetPoint.x, targetPoint.y, 0.35f, Interpolation.smooth)
							),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									_icon.remove();
								}
							})
					)
			);
		}
	}

	/**
	 * Flies pooled coins, each with a tinted glow, from point to a spot on the currency widget and
	 * posts one audio event after queuing them.
	 */
	public void flyCoins (Vector2 point, long amount) {
		CurrencyWidget currencyWidget = GameApp.getInstance().getHud().getCurrencyWidget();

		// The target is a fixed offset inside the currency widget: 390 left of its preferred width
		// and 100 up.
		tempPoint.set(currencyWidget.getPrefWidth() - 390, 100);

		// Caps the icon count at 10: an amount of 3 draws 3 coins, 500 draws 10, and zero or less
		// draws none.
		long effectAmount = 10;
		if (amount <= effectAmount) {
			effectAmount = amount;
		}

		float spreadX = 150f;
		float spreadY = 75f;

		Vector2 targetPoint = currencyWidget.localToStageCoordinates(tempPoint);

		for (int i = 0; i < effectAmount; i++) {
			final Image icon = coinIconPool.obtain();

			Image glow = glowImagePool.obtain();

			Color color = ColorPalette.SHOP_SC.getColor();

			glow.setColor(color);

			// Sizes are set on every obtain because the last leg's sizeTo leaves pooled images at
			// 68 or 75, and the pool resets do not restore size.
			glow.setSize(120f, 120f);
			glow.setScaling(Scaling.fit);
			icon.setSize(110f, 110f);
			icon.setScaling(Scaling.fit);

			rootGroup.addActor(glow);
			rootGroup.addActor(icon);

			// The scale starts at 0 and the first leg brings the coin to 1 and the glow to 3; the
			// second leg shrinks only their sizes, so the scale stays put.
			glow.setScale(0);
			icon.setScale(0);

			icon.setPosition(point.x, point.y);

			glow.setPosition(point.x, point.y);

			icon.setOrigin(Align.center);
			glow.setOrigin(Align.center);

			final Image _icon = icon;

			float offsetX = MathUtils.random(-(int)spreadX, (int)spreadX);
			float offsetY = MathUtils.random((int)spreadY, (int)spreadY * 3);

			final float randomTime = MathUtils.random(0.3f, 0.5f);
			float delay = i * 0.1f;

			// Icon and glow share the same offsets and timing, so the glow stays behind its coin
			// the whole way; the offsets are x within ±150 and y 75 to 225 above point.
			icon.addAction(
					Actions.sequence(
							Actions.delay(delay),
							Actions.parallel(
									Actions.scaleTo(1f, 1f, 0.4f),
									Actions.moveTo(point.x + offsetX, point.y + offsetY, randomTime, Interpolation.swingOut)
							),
							Actions.parallel(
									Actions.moveTo(targetPoint.x, targetPoint.y, 0.37f, Interpolation.smooth),
									Actions.sizeTo(68, 68, 0.37f)
							),
							Actions.run(() -> freeWorldIcon(_icon))
					)
			);

			final Image _glow = glow;

			glow.addAction(
					Actions.sequence(
							Actions.delay(delay),
							Actions.parallel(
									Actions.scaleTo(3f, 3f, 0.4f),
									Actions.moveTo(point.x + offsetX, point.y + offsetY, randomTime, Interpolation.swingOut)
							),
							Actions.parallel(
									Actions.moveTo(targetPoint.x, targetPoint.y, 0.37f, Interpolation.smooth),
									Actions.sizeTo(75f, 75f, 0.37f)
							),
							Actions.run(() -> freeGlowImage(_glow))
					)
			);
		}
		GameApp.getInstance().getAudioManager().postGlobalEvent(2883021655L);
	}

	/**
	 * Flies up to five pooled gem icons from point to a spot 390 left of the currency widget's
	 * preferred width and 25 up, with an audio event as each one starts.
	 */
	public void flyCrystals (Vector2 point, int amount) {
		CurrencyWidget currencyWidget = GameApp.getInstance().getHud().getCurrencyWidget();

		tempPoint.set(currencyWidget.getPrefWidth() - 390, 25f);

		if(amount>5) amount = 5;

		Vector2 targetPoint = currencyWidget.localToStageCoordinates(tempPoint);

		for (int i = 0; i < amount; i++) {
			final Image icon = gemIconPool.obtain();

			rootGroup.addActor(icon);

			icon.setSize(120f, 120f);
			icon.setScaling(Scaling.fit);
			icon.setScale(0);
			icon.setPosition(point.x, point.y);

			icon.setOrigin(Align.center);

			final Image _icon = icon;

			// The sound runs after each icon's own delay, so with three gems it plays at 0, 0.1
			// and 0.2 s.
			icon.addAction(
					Actions.sequence(
							Actions.delay(i * 0.1f),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									GameApp.getInstance().getAudioManager().postGlobalEvent(1312677903L);
								}
							}),
							Actions.parallel(
									Actions.scaleTo(1f, 1f, 0.5f),
									Actions.moveTo(point.x + MathUtils.random(-50, 50), point.y + MathUtils.random(50, 70), 0.5f, Interpolation.swingOut)
							),
							Actions.parallel(
									Actions.moveTo(targetPoint.x, targetPoint.y, 0.5f, Interpolation.smooth),
									Actions.sizeTo(71f, 71f, 0.45f)
							),
							Actions.run(() -> freeGemIcon(_icon))
					)
			);
		}
	}

	/**
	 * Flies a single image of the given drawable from point to the HUD crystal target and removes
	 * it; the sound is posted at once.
	 */
	public void spawnDrawableIcon (Vector2 point, Drawable icon) {
		tempPoint.set(0, 0);
		GameApp.getInstance().getAudioManager().postGlobalEvent(932659471L);

		Vector2 targetPoint = GameApp.getInstance().getHud().getCrystalTarget().localToStageCoordinates(tempPoint);

		Image _icon = new Image(icon);

		rootGroup.addActor(_icon);

		_icon.setScale(0);
		_icon.setPosition(point.x, point.y);

		_icon.setOrigin(Align.center);

		_icon.addAction(
				Actions.sequence(
						Actions.parallel(
								Actions.scaleTo(1f, 1f, 0.5f),
								Actions.moveTo(point.x + MathUtils.random(-50, 50), point.y + MathUtils.random(50, 70), 0.5f, Interpolation.swingOut)
						),
						Actions.parallel(
								Actions.scaleTo(0.3f, 0.3f, 0.75f),
								Actions.moveTo(targetPoint.x, targetPoint.y, 0.75f, Interpolation.smooth)
						),
						Actions.run(new Runnable() {
							@Override
							public void run () {
								_icon.remove();
							}
						})
				)
		);
	}

	/**
	 * Flies up to ten pooled token icons from point to the token icon's stage position on the
	 * currency widget, with one audio event at the end.
	 */
	public void flyTokens (Vector2 point, int amount) {
		CurrencyWidget currencyWidget = GameApp.getInstance().getHud().getCurrencyWidget();

		if(amount>10) amount = 10;

		float spreadX = 150f;
		float spreadY = 75f;

		Vector2 targetPoint = currencyWidget.getTokenIconStagePosition();

		for (int i = 0; i < amount; i++) {
			final Image icon = tokenIconPool.obtain();

			rootGroup.addActor(icon);

			// Size and scaling are set on each obtain because the final sizeTo leaves pooled
			// tokens at 68.
			icon.setScaling(Scaling.fit);
			icon.setSize(90f, 90f);

			icon.setScale(0);

			icon.setPosition(point.x, point.y);

			icon.setOrigin(Align.center);

			final Image _icon = icon;

			float offsetX = MathUtils.random(-(int)spreadX, (int)spreadX);
			float offsetY = MathUtils.random((int)spreadY, (int)spreadY * 3);

			final float randomTime = MathUtils.random(0.3f, 0.5f);

			icon.addAction(
					Actions.sequence(
							Actions.delay(i * 0.1f),
							Actions.parallel(
									Actions.scaleTo(1f, 1f, 0.4f),
									Actions.moveTo(point.x + offsetX, point.y + offsetY, randomTime, Interpolation.swingOut)
							),
							Actions.parallel(
									Actions.moveTo(targetPoint.x, targetPoint.y, 0.35f, Interpolation.smooth),
									Actions.sizeTo(68f, 68f, 0.35f)
							),
							Actions.run(() -> freeTokenIcon(_icon))
					)
			);
		}
		GameApp.getInstance().getAudioManager().postGlobalEvent(2883021655L);
	}

	/**
	 * Takes a plain Actor from the shared Pools.get(Actor.class) pool, places it on the UI stage
	 * and records it in pooledActors, which getGravityPoints exposes; releaseActor undoes each
	 * step.
	 */
	public Actor obtainPooledActor (float x, float y, float alpha) {
		Stage uiStage = GameApp.getInstance().getGameScreen().getUiStage();
		Actor actor = Pools.get(Actor.class).obtain();
		actor.setPosition(x, y);
		actor.getColor().a = alpha;
		pooledActors.add(actor);
		uiStage.addActor(actor);
		return actor;
	}

	/**
	 * Shows a pooled actor that fades up to alpha over 20 % of fadeOutTime and down to 0 over the
	 * other 80 %, then releases it; with fadeOutTime 1 that is 0.2 s up and 0.8 s down.
	 */
	public Actor showFadingActor (float x, float y, float alpha, float fadeOutTime) {
		final Actor actor = obtainPooledActor(x, y, alpha);

		// The alpha passed to obtainPooledActor is overridden so the fade starts from 0.
		actor.getColor().a = 0f;

		actor.clearActions();

		actor.addAction(Actions.sequence(
				Actions.alpha(alpha, 0.2f * fadeOutTime),
				Actions.alpha(0f, fadeOutTime * 0.8f),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						releaseActor(actor);
					}
				})
		));

		return actor;
	}

	private Vector2 tempVector = new Vector2();
	/**
	 * Holds the world batch colour while one effect renders in renderLayer.
	 */
	private Color tempColor = new Color();
	/**
	 * Actors handed out by obtainPooledActor and not yet released.
	 */
	private Array<Actor> pooledActors = new Array<>();

	/**
	 * Finds the world pool for this name's descriptor; names with the vfx-ui- prefix have only a
	 * UI pool.
	 */
	private ParticleEffectInstance obtainParticle (String name) {
		return worldEffectPools.get(GameApp.getInstance().getResources().getParticleDescriptor(name)).obtain();
	}

	public void freeParticle (String fileName, ParticleEffectInstance effectInstance) {
		ParticleEffectDescriptor descriptor = GameApp.getInstance().getResources().getParticleDescriptor(fileName);
		worldEffectPools.get(descriptor).free(effectInstance);
	}

	public SpriteBatchParticleRenderer getWorldRenderer() {
		return worldParticleRenderer;
	}

	/**
	 * Returns the live list itself, so changes to it also change what releaseActor works on.
	 */
	public Array<Actor> getGravityPoints () {
		return pooledActors;
	}

	/**
	 * Fades the full-screen overlay in and keeps it until hideTransitionOverlay. Callers switch the
	 * scene behind it once it covers the screen (0.5 s).
	 */
	public void showTransitionOverlay () {
		// The overlay is built lazily on first use and reused afterwards.
		if (overlayImage == null) {
			createOverlay();
		}
		// Adding it again moves it from its earlier parent and puts it on top of the UI stage's
		// actors.
		GameApp.getInstance().getGameScreen().getUiStage().addActor(overlayImage);
		overlayImage.clearActions();
		overlayImage.getColor().a = 0;
		overlayImage.addAction(Actions.fadeIn(0.5f));
	}

	/**
	 * Does nothing if the overlay was never shown; otherwise it fades out over 0.5 s and detaches
	 * itself.
	 */
	public void hideTransitionOverlay () {
		if (overlayImage == null) return;
		overlayImage.clearActions();
		// clearActions first cancels an unfinished fade-in or timed sequence so it cannot reveal
		// the overlay again.
		overlayImage.addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.smooth), Actions.removeActor()));
	}

	/**
	 * Runs show, hold and hide on the shared overlay and calls the listener at each step; with
	 * 0.5, 1 and 0.5 s, onHold fires at 0.5 s, onHide at 1.5 s and onComplete at 2 s.
	 */
	public void playTimedSequence (float showTime, float keepTime, float hideTime, final TimedSequenceListener timedSequenceListener) {
		if (overlayImage == null) {
			createOverlay();
		}
		GameApp.getInstance().getGameScreen().getUiStage().addActor(overlayImage);
		overlayImage.getColor().a = 0;

		// Clearing actions drops any earlier sequence, so its remaining listener callbacks never
		// fire.
		overlayImage.clearActions();
		overlayImage.addAction(Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run () {
						timedSequenceListener.onShow();
					}
				}),
				Actions.fadeIn(showTime),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						timedSequenceListener.onHold();
					}
				}),
				Actions.delay(keepTime),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						timedSequenceListener.onHide();
					}
				}),
				Actions.fadeOut(hideTime, Interpolation.smooth),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						overlayImage.remove();
						timedSequenceListener.onComplete();
					}
				})
		));
	}
}
