/*
 * Loads and indexes the game's media. At construction it reads the font, particle, spine and
 * rare-name lists from internal files, then renders TTF fonts into packed atlases and .fnt files
 * under a cache folder keyed by the font version. queueAssets enqueues atlases, particles, audio,
 * spines, shaders, BVB data and fonts on the main queue, and loadAssets, once that queue has
 * finished, copies them into name-keyed maps that the getters read. Downloadable media packs take
 * a second path: loadMediaPack reuses or fetches an extracted folder, processMediaPack enqueues
 * its files on a separate queue, and update drives that queue, registers each finished pack into
 * the same maps and fires a MediaPackLoaded event. Zip extraction runs on one background thread,
 * and its result is posted back to the application thread before any map is touched.
 */
package app.media;

import app.ui.NamedColor;
import app.ui.Opacity;
import assets.AssetQueue;
import audio.MusicTrack;
import audio.SoundEffect;
import bvb.BvbSkeletonData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MediaPackLoaded;
import com.dralevia.digdeep.utils.FontFileParser;
import com.dralevia.digdeep.utils.HttpDownloader;
import com.dralevia.digdeep.utils.ResourcePackService.ResourcePack;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.ZipExtractor;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;

import core.AppHolder;

import files.GameFile;

import g2d.GlyphFont;
import g2d.ImagePacker;
import g2d.ImageRegion;
import g2d.PackedAtlas;
import g2d.PackerWriter;

import graphics.ColorConstants;
import graphics.PixelMap;
import graphics.TextureImage;

import loaders.AtlasLoader;
import loaders.FontAssetLoader;
import loaders.ShaderLoader;

import shaders.Shader;

import spine.AnimationData;
import spine.SkeletonInstance;
import spine.SkeletonModel;
import spine.SpineData;

import spineassets.SkeletonModelLoader;

import tools.FontWriter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameResourceManager {

	/**
	 * Root of the generated font cache; getCachePath appends the font version, so a version "7"
	 * gives "atlas_cache/7/" and a new version writes into a fresh folder.
	 */
	private static String cacheRoot = "atlas_cache/";


	private ObjectMap<String, MusicTrack> musicFiles = new ObjectMap<>();
	private ObjectMap<String, SoundEffect> soundFiles = new ObjectMap<>();
	/**
	 * Keys are registered before anything loads, with null values, and queueAssets iterates those
	 * keys; values become real entries only in loadAssets or registerMediaPack.
	 */
	private ObjectMap<String, SpineEntry> spineFiles = new ObjectMap<>();
	private ObjectMap<String, ShaderEntry> shaderFiles = new ObjectMap<>();
	private ObjectMap<String, Label.LabelStyle> uiFonts = new ObjectMap<>();
	private ObjectMap<String, ParticleEffectDescriptor> particleEffects = new ObjectMap<>();
	private ObjectMap<String, BvbSkeletonData> spineBvbs = new ObjectMap<>();

	/**
	 * Base names, without the "-bvb" suffix, of spines that ship a separate "-bvb.json" file;
	 * these names are kept out of spineFiles by loadSpineNames.
	 */
	private Array<String> bvbSpineNames = new Array<>();
	/**
	 * Keyed by pack name; processMediaPack adds an entry, and finishLoadedMediaPacks later flags
	 * it loaded and registers its assets.
	 */
	private ObjectMap<String, MediaPackData> mediaPacks = new ObjectMap<>();

	private PackedAtlas uiFontsAtlas;

	/**
	 * Maps each id from fonts/config.inf to its font setting names; packAtlases turns every id
	 * into one atlas file of that name.
	 */
	private ObjectMap<String, Array<String>> fontFiles = new ObjectMap<>();

	private final String particlesDir = "particles/";
	private final String musicDir = "music/";
	private final String soundsDir = "sounds/";
	private final String spinesDir = "spines/";
	private final String shadersDir = "shaders/";
	private final String atlasCacheDir = "atlas/cache/";

	private Array<String> particleNames = new Array<>();
	private Array<String> musicNames = new Array<>();
	private Array<String> soundNames = new Array<>();
	/**
	 * Region names served from rareAtlas; findRegion and findAtlasRegion test this list before the
	 * name prefix.
	 */
	private Array<String> rareNames;
	private Array<String> uiSpineNames;

	private final String mp3Extension = ".mp3";
	/**
	 * A separate queue for media packs, so update can tell when pack files are done regardless of
	 * the main queue's state.
	 */
	private AssetQueue mediaAssetManager;

	private AssetQueue assetManager;

	private PackedAtlas splashAtlas;
	private PackedAtlas gameAtlas;
	private PackedAtlas uiAtlas;
	private PackedAtlas rareAtlas;

	/**
	 * Read once from the internal "fontVersion" file and used as a path segment of every cache
	 * path.
	 */
	private String fontVersion;

	public GameResourceManager () {

		// Strips carriage returns and surrounding whitespace so a file saved with CRLF or a
		// trailing newline still gives a usable folder name.
		fontVersion = AppHolder.files.internal("fontVersion").readString();
		fontVersion = fontVersion.replace("\r" , "").trim();

		assetManager = new AssetQueue();
		mediaAssetManager = new AssetQueue();
		// The pack queue gets loaders for particles, skeleton models, BVB data and atlases only;
		// pack skeletons load as SkeletonModel and are wrapped into a SpineEntry later by
		// registerMediaPack.
		mediaAssetManager.setLoader(ParticleEffectDescriptor.class, new ParticleDescriptorLoader(new AssetFileResolver()));

		mediaAssetManager.setLoader(SkeletonModel.class, new SkeletonModelLoader(new AssetFileResolver()));
		mediaAssetManager.setLoader(BvbSkeletonData.class, new BvbDataLoader(new AssetFileResolver()));
		mediaAssetManager.setLoader(PackedAtlas.class, new AtlasLoader(new AssetFileResolver()));

		// The main queue's own loaders, including SpineEntry and GlyphFont, must be set before
		// queueAssets calls load for those types.
		assetManager.setLoader(ExtraAsset.class, new ExtraAssetLoader(assetManager.getFileResolver()));
		assetManager.setLoader(SpineEntry.class, new SpineEntryLoader(assetManager.getFileResolver()));

		assetManager.setLoader(ParticleEffectDescriptor.class, new ParticleDescriptorLoader(new AssetFileResolver()));

		assetManager.setLoader(BvbSkeletonData.class, new BvbDataLoader(new AssetFileResolver()));
		assetManager.setLoader(GlyphFont.class, new FontLoader(new AssetFileResolver()));

		assetManager.setLoader(PackedAtlas.class, new AtlasLoader(new AssetFileResolver()));

		// loadFontConfig has to run before packAtlases, which iterates the fontFiles map it fills.
		loadFontConfig();

		packAtlases();

		loadParticleNames();

		initUiSpineNames();

		// Fills the spineFiles keys and bvbSpineNames that queueAssets and loadAssets later walk.
		loadSpineNames();

		loadRareNames();

		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Spines named here take their images from the uiPack atlas instead of gamePack when queued.
	 */
	private void initUiSpineNames () {
		uiSpineNames = new Array<>();

		uiSpineNames.add("gagulik");
	}

	/**
	 * Each line has the form id=name,name; for example ui-fonts="lato-regular-20","lato-bold-70"
	 * maps "ui-fonts" to [lato-regular-20, lato-bold-70], with quotes and spaces removed from each
	 * name. The map key is the raw text before '=', so it must not be padded with spaces. Lines
	 * that are only "\r", the blank lines of a CRLF file, are skipped, and a line without '='
	 * still registers its id with an empty list.
	 */
	private void loadFontConfig() {
		GameFile file = AppHolder.files.internal("fonts/config.inf");
		String data = file.readString();

		String[] lines = data.split("\n");

		String[] ids = new String[lines.length];

		for (int i = 0; i < lines.length; i++) {
			if(!lines[i].equals("\r")){
				String[] split = lines[i].split("=");
				ids[i] = split[0].trim();
				fontFiles.put(split[0], new Array<>());

				if(split.length == 2){
					String[] fontNames = split[1].split(",");
					for (int j = 0; j < fontNames.length; j++) {
						String s = fontNames[j];
						s = s.replace("\"" , "").trim();
						fontFiles.get(split[0]).add(s);
					}
				}
			}

		}

	}

	/**
	 * Meant to run every frame; it does nothing once the pack queue is idle.
	 */
	public void update() {
		if (mediaAssetManager == null) return;
		if(!mediaAssetManager.isFinished()){
			mediaAssetManager.update(8);
			// Pack registration runs only on the call where the queue turns finished, so every
			// pack queued up to then is registered in one pass.
			if (mediaAssetManager.isFinished()) {
				finishLoadedMediaPacks();
			}
		}
	}

	/**
	 * Clears the name maps, disposes the main queue and the ui and game atlases, then the pack
	 * queue, the extraction thread and each pack's atlas. uiAtlas and gameAtlas are dereferenced
	 * directly, so loadAssets must have run first, and assetManager is null afterwards.
	 */
	public void dispose2() {
		soundFiles.clear();
		musicFiles.clear();
		particleEffects.clear();
		shaderFiles.clear();
		spineFiles.clear();


		assetManager.dispose();
		uiAtlas.dispose();
		gameAtlas.dispose();
		assetManager = null;
		uiAtlas = null;
		gameAtlas = null;

		if (mediaAssetManager != null) {
			mediaAssetManager.dispose();
		}
		if (executor != null) {
			// shutdown lets an extraction that was already submitted finish but rejects new ones,
			// so a download that completes after this cannot schedule extraction.
			executor.shutdown();
		}

		for (ObjectMap.Entry<String, MediaPackData> mediaPack : mediaPacks) {
			MediaPackData value = mediaPack.value;
			PackedAtlas textureAtlas = value.getTextureAtlas();
			if (textureAtlas != null) {
				textureAtlas.dispose();
			}
		}
	}

	/**
	 * Can be called more than once; the null check and reset make later calls no-ops.
	 */
	public void disposeSplash () {
		if (splashAtlas == null) return;
		PackedAtlas splashAtes = splashAtlas;
		splashAtes.dispose();
		splashAtlas = null;
	}

	/**
	 * With isCached the files already in media-cache/<pack name> are processed at once on the
	 * calling thread. Otherwise the pack is downloaded as zip bytes, extracted into that folder on
	 * the executor and processed later on the application thread. On download failure nothing is
	 * registered and no MediaPackLoaded event fires.
	 */
	public void loadMediaPack(ResourcePack pack, boolean isCached) {
		if(isCached){
			String path = "media-cache/" + pack.name;

			GameFile cacheDir = AppHolder.files.local(path);

			processMediaPack(pack, new Array<GameFile>(cacheDir.list()));
		} else {
			String url = "https://" + "assets.example" + "/" + pack.resourcePath;
			HttpDownloader.download(url, new HttpDownloader.DownloadCallback() {
				@Override
				public void onSuccess(byte[] data) {
					try {
						final String cachePath = "media-cache/" + pack.name;

						GameFile cacheDir = AppHolder.files.local(cachePath);

						cacheDir.mkdirs();

						// Extraction is kept off the calling thread; postRunnable hands the result
						// back because processMediaPack changes mediaAssetManager and mediaPacks,
						// which update reads on the application thread.
						executor.submit(new Runnable() {
							@Override
							public void run() {
								Array<GameFile> files = ZipExtractor.extractZip(data, cachePath);

								AppHolder.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										processMediaPack(pack, files);
									}
								});

							}
						});
					} catch (Exception e) {
						// Only catches errors raised while creating the folder or submitting the
						// task; anything thrown inside the background task is not reported here.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure() {

				}

			});
		}
	}

	/**
	 * Sorts files by type: .skel is the skeleton, .p a particle, .atlas the atlas, and any name
	 * ending in "-bvb" the BVB data; for the single slots the last match wins. For example,
	 * hero.atlas, hero.skel, hero-bvb.json and spark.p fill all four roles. A pack without both an
	 * atlas and a skeleton is logged and dropped before anything is written or queued.
	 */
	final void processMediaPack(ResourcePack pack, Array<GameFile> files) {
		MediaPackData data = new MediaPackData();
		data.packName = pack.name;

		GameFile atlasFile = null;
		GameFile skeletonFile = null;

		GameFile bvbFile = null;

		Array<GameFile> particleFiles = new Array<>();

		for (GameFile file : files) {
			if (file.extension().equals("skel")) {
				skeletonFile = file;
			} else if (file.extension().equals("p")) {
				particleFiles.add(file);
			} else if (file.extension().equals("atlas")) {
				atlasFile = file;
			} else if (file.nameWithoutExtension().endsWith("-bvb")){
				bvbFile = file;
			}
		}

		if(atlasFile == null || skeletonFile == null) {
			new Exception("Naughty media pack").printStackTrace();
			return;
		}

		// make a folder for it and write the pack's JSON representation as version.json

		String cachePath = "media-cache/" + pack.name;
		GameFile cacheDir = AppHolder.files.local(cachePath);
		cacheDir.mkdirs();

		// version.json stores the serialized pack in its cache folder next to the extracted files.
		GameFile versionFile = AppHolder.files.local(cachePath + File.separator + "version.json");
		Json json = new Json();
		String versionJson = json.toJson(pack);
		versionFile.writeString(versionJson, false);

		mediaAssetManager.load(atlasFile.path(), PackedAtlas.class);
		data.atlasFile = atlasFile;

		mediaAssetManager.load(skeletonFile.path(), SkeletonModel.class);
		data.skeletonFile = skeletonFile;

		if (bvbFile != null) {
			mediaAssetManager.load(bvbFile.path(), BvbSkeletonData.class);
			data.bvbFile = bvbFile;
		}

		// One parameter object is shared by every particle of the pack, so each effect resolves
		// its images from the pack's own atlas.
		ParticleDescriptorLoader.Parameters particleAssetParams = new ParticleDescriptorLoader.Parameters();
		particleAssetParams.atlasPath = atlasFile.path();

		for (GameFile particleFile : particleFiles) {
			mediaAssetManager.load(particleFile.path(), ParticleEffectDescriptor.class, particleAssetParams);
			data.particleFiles.add(particleFile);
		}

		// A pack with the same name replaces the earlier entry, and the new one starts unloaded.
		mediaPacks.put(pack.name, data);
	}

	/**
	 * Called only when the pack queue has finished, so a skeleton path that appears among the
	 * queue's asset names means that pack's other files are done too.
	 */
	private void finishLoadedMediaPacks() {
		Array<String> all = mediaAssetManager.getAssetNames();

		for (String packKey : mediaPacks.keys()) {
			MediaPackData data = mediaPacks.get(packKey);

			if (data.isLoaded()) continue; // already done
			// the pack counts as loaded once its skeleton file is loaded

			boolean canBeProcessed = all.contains(data.skeletonFile.path(), false);
			if (canBeProcessed) {
				// The loaded flag is set before registering, so the skip check above stops a pack
				// from being registered or announced a second time on later passes.
				data.setLoaded(true);

				registerMediaPack(data);

				// The event is taken from the event manager rather than built with new, and
				// carries only the pack name.
				MediaPackLoaded mediaPackLoaded = EventManager.getInstance().obtainEvent(MediaPackLoaded.class);
				mediaPackLoaded.packName = data.packName;
				EventManager.getInstance().fireEvent(mediaPackLoaded);
			}
		}

	}

	/**
	 * Everything is keyed by the skeleton's base name: hero.skel goes under "hero" in spineFiles
	 * and spineBvbs, and spark.p goes under "spark" in particleEffects. A pack whose names match
	 * built-in assets replaces those entries.
	 */
	private void registerMediaPack(MediaPackData data) {
		PackedAtlas atlas = mediaAssetManager.get(data.getAtlasFile().path());
		data.setTextureAtlas(atlas);

		SkeletonModel skeletonData = mediaAssetManager.get(data.skeletonFile.path());
		SkeletonInstance skeleton = new SkeletonInstance(skeletonData);

		SpineEntry spineEntry = new SpineEntry();
		spineEntry.skeleton = skeleton;
		spineEntry.skeletonData = skeletonData;
		spineEntry.atlas = data.textureAtlas;
		spineFiles.put(data.skeletonFile.nameWithoutExtension(), spineEntry);

		GameFile bvbFile = data.bvbFile;
		if (bvbFile != null) {
			BvbSkeletonData bvbSkeletonData = mediaAssetManager.get(bvbFile.path());
			spineBvbs.put(data.skeletonFile.nameWithoutExtension(), bvbSkeletonData);
		}

		for (GameFile particleFile : data.particleFiles) {
			ParticleEffectDescriptor particleEffect = mediaAssetManager.get(particleFile.path());
			particleEffects.put(particleFile.nameWithoutExtension(), particleEffect);
		}
	}

	/**
	 * For each font setting name, reads fonts/settings/<name>.hiero and skips names without that
	 * file. It renders the TTF it names at the configured size times getFontScale (70 stays 70
	 * while the scale is 1) into the shared packer, and writes fnt/<name>.fnt in the cache path.
	 */
	private void generateFonts(Array<String> fonts, ImagePacker packer) {
		// One generator per TTF file is kept here, so several sizes of one face reuse it; all are
		// disposed after the loop, once every font is generated.
		ObjectMap<GameFile, FreeTypeFontGenerator> giantsDuplications = new ObjectMap<>();

		for (String font : fonts){
			font = font.toString().trim();
			GameFile file = AppHolder.files.internal("fonts/settings/" + font + ".hiero");

			if(!file.exists()){
				continue;
			}

			FontFileParser.FontConfig config = FontFileParser.parse(file);
			GameFile giantFile = AppHolder.files.internal("fonts/ttf/" + config.name + ".ttf");

			config.parameters.size = Math.round(getFontScale() * config.parameters.size);
			config.parameters.packer = packer;

			if(!giantsDuplications.containsKey(giantFile)){
				giantsDuplications.put(giantFile, new FreeTypeFontGenerator(giantFile));
			}

			FreeTypeFontGenerator generator = giantsDuplications.get(giantFile);
			GlyphFont bitmapFont = generator.generateFont(config.parameters);

			PixelMap pixmap = new PixelMap(1, 1, PixelMap.Format.RGBA8888);
			packer.pack(("dummy-" + font), pixmap);
			pixmap.dispose();

			String[] imageNames = new String[]{font.toString()};
			String cacheFontPath = getCachePath() + "fnt/";
			GameFile outFile = AppHolder.files.local(cacheFontPath + font + ".fnt");

			FontWriter.FontInfo data = new FontWriter.FontInfo();
			data.face = font.toString();
			data.padding = new FontWriter.Padding(0, 0, 0, 0);
			data.copyFrom(bitmapFont.getData());
			data.size = config.parameters.size;
			// The .fnt file records the packer's page width and height and uses the font name as
			// its page image name.
			FontWriter.writeFont(bitmapFont.getData(), imageNames, outFile, data, packer.getPageWidth(), packer.getPageHeight());
		}

		for (FreeTypeFontGenerator value : giantsDuplications.values()) {
			value.dispose();
		}
	}

	/**
	 * Regenerates every font atlas on each construction: one new 2048-by-2048 packer per config
	 * id, saved as <cache path><id>.atlas. queueAssets later loads "<cache path>ui-fonts.atlas",
	 * so the config must define the id "ui-fonts". The marker file is written after the loop even
	 * if a save failed, since IOException is only printed.
	 */
	private void packAtlases() {
		GameFile markerFile = AppHolder.files.local(getCachePath()).child("marker");

		Array<String> atlases = fontFiles.keys().toArray();

		for (int i = 0; i < atlases.size; i++) {
			final ImagePacker packer = new ImagePacker(2048, 2048, PixelMap.Format.RGBA8888, 3, false);

			Array<String> list = fontFiles.get(atlases.get(i));
			generateFonts(list, packer);

			TextureImage.Filter filter = TextureImage.Filter.MipMapLinearLinear;
			// Page textures are built with mipmap filtering before saving, while the saved atlas
			// declares MipMapLinearNearest for minification and Linear for magnification.
			packer.updatePageTextures(filter, filter, false);
			PackerWriter textureAtlas = new PackerWriter();

			GameFile atlasFile = AppHolder.files.local(getCachePath() + atlases.get(i) + ".atlas");

			try {
				PackerWriter.SaveParameters parameters2 = new PackerWriter.SaveParameters();
				parameters2.minFilter = TextureImage.Filter.MipMapLinearNearest;
				parameters2.magFilter = TextureImage.Filter.Linear;
				textureAtlas.save(atlasFile, packer, parameters2);
				atlasFile.path();
				System.out.println("Saving to " + atlasFile.path());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		markerFile.writeString("hotstuff", false);
	}

	/**
	 * Reads loading/particles, one file per line with LF or CRLF endings, and strips only the last
	 * extension: "spark.p" becomes "spark", "a.b.p" becomes "a.b".
	 */
	private void loadParticleNames () {
		GameFile file = AppHolder.files.internal("loading/" + "particles");
		String particleNamesContainer = file.readString();

		String[] particleNames = particleNamesContainer.split("\\r?\\n");
		for (int i = 0; i < particleNames.length; i++) {
			String fileName = particleNames[i];
			fileName = fileName.replaceFirst("[.][^.]+$", "");
			this.particleNames.add(fileName);
		}
	}

	/**
	 * Names are kept exactly as listed, since findRegion compares them to region names with
	 * equals.
	 */
	private void loadRareNames () {
		rareNames = new Array<>();

		GameFile rareContainerFile = AppHolder.files.internal("rares");
		String rareNamesContainer = rareContainerFile.readString();

		String[] rareNames = rareNamesContainer.split("\\r?\\n");
		for (int i = 0; i < rareNames.length; i++) {
			String fileName = rareNames[i];
			this.rareNames.add(fileName);
		}
	}

	/**
	 * A line such as "hero-bvb.json" loses its extension to "hero-bvb", ends with "bvb" and came
	 * from a json file, so "hero" goes into bvbSpineNames; "hero.json" instead registers the key
	 * "hero" in spineFiles.
	 */
	private void loadSpineNames () {
		GameFile spinesFile = AppHolder.files.internal("loading/" + "spines");
		String spineNamesContainer = spinesFile.readString();

		String[] spineNames = spineNamesContainer.split("\\r?\\n");
		for (int i = 0; i < spineNames.length; i++) {
			String weirdFileName = spineNames[i];
			String fileName = weirdFileName.replaceFirst("[.][^.]+$", "");

			if (weirdFileName.endsWith("json") && fileName.endsWith("bvb")) {
				fileName = fileName.substring(0, fileName.length() - 4); // strip the "-bvb" suffix
				bvbSpineNames.add(fileName);
			} else {
				spineFiles.put(fileName, null); // register
			}
		}
	}

	/**
	 * Only enqueues; nothing is usable until the main queue finishes and loadAssets copies the
	 * results into the maps.
	 */
	public void queueAssets () {
		assetManager.load("atlas/cache/splash.atlas", PackedAtlas.class);
		assetManager.load("atlas/cache/gamePack.atlas", PackedAtlas.class);
		assetManager.load("atlas/cache/uiPack.atlas", PackedAtlas.class);
		assetManager.load("atlas/cache/rarePack.atlas", PackedAtlas.class);

		// particle effects
		ParticleDescriptorLoader.Parameters particleAssetParams = new ParticleDescriptorLoader.Parameters();
		// Built-in particles resolve their images from the gamePack atlas.
		particleAssetParams.atlasPath = "atlas/cache/gamePack.atlas";

		for (String particleName : particleNames) {
			assetManager.load(particlesDir + particleName + ".p", ParticleEffectDescriptor.class, particleAssetParams);
		}

		// audio
		for (String soundName : soundNames) {
			assetManager.load(soundsDir + soundName + mp3Extension, SoundEffect.class);
		}

		for (String musicName : musicNames) {
			assetManager.load(musicDir + musicName + mp3Extension, MusicTrack.class);
		}

		// spines
		for (String spineName : spineFiles.keys()) {
			SpineEntryLoader.Parameters params = new SpineEntryLoader.Parameters();
			if(isUiSpine(spineName)){
				params.atlasPath = "atlas/cache/uiPack.atlas";
			} else {
				params.atlasPath = "atlas/cache/gamePack.atlas";
			}
			// BVB spine names were never added to spineFiles, so this loop queues only plain
			// skeleton json files.
			assetManager.load(spinesDir + spineName + ".json", SpineEntry.class, params);
		}

		// shaders
		for (String shaderName : shaderFiles.keys()) {
			ShaderLoader.ShaderParameters params = new ShaderLoader.ShaderParameters();
			params.vertexFile = shaderFiles.get(shaderName).vertexPath;
			params.fragmentFile = shaderFiles.get(shaderName).fragmentPath;
			assetManager.load(shadersDir + shaderName, Shader.class, params);
		}

		// spines with BVB
		BvbDataLoader.Parameters params = new BvbDataLoader.Parameters();
		for (String spineName : bvbSpineNames) {
			assetManager.load(spinesDir + spineName + "-bvb.json", BvbSkeletonData.class, params);
		}

		// fonts
		FontAssetLoader.FontParameters freeTypeParameter = new FontAssetLoader.FontParameters();
		// Every ui font shares the generated ui-fonts atlas from the cache path; the .fnt paths
		// match those written by generateFonts.
		freeTypeParameter.atlasName = getCachePath() + "ui-fonts.atlas";

		// Requires a "ui-fonts" entry in fonts/config.inf; without it get returns null and toArray
		// fails.
		Object[] fonts = fontFiles.get("ui-fonts").toArray();
		for (int i = 0; i < fonts.length; i++) {
			String font = fonts[i].toString().trim();
			String fontFilePath = getCachePath() + "fnt/" + font + ".fnt";
			assetManager.load(fontFilePath, GlyphFont.class, freeTypeParameter);
		}
	}

	/**
	 * Built once and then cached; the first call needs the lato-bold-70 .fnt to be loaded on the
	 * main queue and the SpriteCache sprites to be available.
	 */
	public TextField.TextFieldStyle getDefaultFont() {
		if (defaultFont == null) {
			String lato70 = "lato-bold-70";

			GlyphFont font = assetManager.get(getCachePath() + "fnt/" + lato70 + ".fnt");
			prepareFont(font);

			defaultFont = new TextField.TextFieldStyle();
			defaultFont.font = font;
			defaultFont.focusedFontColor = ColorConstants.TEXT_COLOR;
			defaultFont.disabledFontColor = ColorConstants.DISABLED_TEXT_COLOR;
			defaultFont.fontColor = ColorConstants.TEXT_COLOR;
			defaultFont.messageFontColor = ColorConstants.TEXT_COLOR;
			// Text selection is drawn with a white square sprite tinted slate gray at 70 percent
			// opacity.
			defaultFont.selection = SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_70, NamedColor.SLATE_GRAY);

			defaultFont.cursor = SpriteCache.get("ui-txt-icon");
		}
		return defaultFont;
	}

	private TextField.TextFieldStyle defaultFont;

	/**
	 * Routing order: an exact match in rareNames goes to rareAtlas, then any name starting with
	 * "ui" goes to uiAtlas, and the rest to gameAtlas. So "ui-txt-icon" is looked up in uiAtlas
	 * unless it is listed as rare. Needs loadAssets to have set the atlases.
	 */
	public PackedAtlas.AtlasRegion findAtlasRegion (String fileName) {
		if (rareNames.contains(fileName, false)) {
			return rareAtlas.findRegion(fileName);
		}

		if (fileName.startsWith("ui")) {
			return uiAtlas.findRegion(fileName);
		}

		return gameAtlas.findRegion(fileName);
	}

	/**
	 * Same routing as findAtlasRegion, returned as an ImageRegion.
	 */
	public ImageRegion findRegion (String fileName) {
		if (rareNames.contains(fileName, false)) {
			return rareAtlas.findRegion(fileName);
		}

		if (fileName.startsWith("ui")) {
			return uiAtlas.findRegion(fileName);
		}

		return gameAtlas.findRegion(fileName);
	}

	/**
	 * Takes a pack name and returns the skeleton base name that registerMediaPack used as the key,
	 * so the result can go straight to getSpineSkeleton; an unknown pack name fails with a
	 * NullPointerException.
	 */
	public String getSkeletonPath (String key) {
		return mediaPacks.get(key).skeletonFile.nameWithoutExtension();
	}

	/**
	 * Needs every asset queued by queueAssets to be loaded, since each is read with get. The
	 * splash atlas is not taken here; loadSplash does that.
	 */
	public void loadAssets () {
		gameAtlas = assetManager.get("atlas/cache/gamePack.atlas", PackedAtlas.class);
		uiAtlas = assetManager.get("atlas/cache/uiPack.atlas", PackedAtlas.class);
		rareAtlas = assetManager.get("atlas/cache/rarePack.atlas", PackedAtlas.class);

		for (String particleName : particleNames) {
			particleEffects.put(particleName, assetManager.get(particlesDir + particleName + ".p", ParticleEffectDescriptor.class));
		}
		for (String soundName : soundNames) {
			soundFiles.put(soundName, assetManager.get(soundsDir + soundName + mp3Extension, SoundEffect.class));
		}
		for (String musicName : musicNames) {
			musicFiles.put(musicName, assetManager.get(musicDir + musicName + mp3Extension, MusicTrack.class));
		}
		for (String spineName : spineFiles.keys()) {
			spineFiles.put(spineName, assetManager.get(spinesDir + spineName + ".json", SpineEntry.class));
			this.spineFiles.put(spineName, assetManager.get(spinesDir + spineName + ".json", SpineEntry.class));

			// Each spine gets a fresh SkeletonInstance built from its loaded skeleton data.
			SkeletonInstance skeleton = new SkeletonInstance(this.spineFiles.get(spineName).skeletonData);
			this.spineFiles.get(spineName).skeleton = skeleton;

			// BVB data is attached only when the spine name is also a spineFiles key, meaning both
			// "hero.json" and "hero-bvb.json" were listed.
			if(bvbSpineNames.contains(spineName, false)) {
				BvbSkeletonData bvbSkeletonData = assetManager.get(spinesDir + spineName + "-bvb.json");
				spineBvbs.put(spineName, bvbSkeletonData);
			}
		}
		for (String shaderName : shaderFiles.keys()) {
			shaderFiles.get(shaderName).shader = assetManager.get(shadersDir + shaderName, Shader.class);
		}

		uiFontsAtlas = assetManager.get(getCachePath() + "ui-fonts.atlas", PackedAtlas.class);

		Object[] fonts = fontFiles.get("ui-fonts").toArray();
		for (int i = 0; i < fonts.length; i++) {
			String font = fonts[i].toString().trim();

			String fontFilePath = getCachePath() + "fnt/" + font + ".fnt";
			GlyphFont font1 = assetManager.get(fontFilePath);
			prepareFont(font1);

			Label.LabelStyle labelStyle = new Label.LabelStyle();
			labelStyle.font = font1;
			font1.getData().markupEnabled = true;
			// The style key is the font's setting name, for example "lato-regular-20", which is
			// the form getUiFontStyled builds from a style and a size.
			uiFonts.put(font, labelStyle);
		}
	}

	private boolean isUiSpine (String spineName) {
		return uiSpineNames.contains(spineName, false);
	}

	/**
	 * Holds the shader's source paths for queueAssets and the loaded shader once loadAssets has
	 * run.
	 */
	private static class ShaderEntry {
		private Shader shader;
		private String vertexPath;
		private String fragmentPath;
	}

	/**
	 * Each constant is the font name prefix that getUiFontStyled joins with a size: BOLD with 20
	 * gives "lato-bold-20".
	 */
	public enum FontStyle {
		REGULAR("lato-regular"),
		BOLD("lato-bold"),
		ITALIC("lato-italic"),
		BOLD_FLAT("lato-boldflat"),
		SHOP_FONT("shop-font");

		private final String fontName;

		FontStyle(String fontName) {
			this.fontName = fontName;
		}

		public String getName() {
			return fontName;
		}
	}

	private String getCachePath() {
		return cacheRoot + fontVersion + "/";
	}

	/**
	 * True as soon as the splash atlas alone is loaded, whatever the state of the other queued
	 * assets; loadSplash relies on this.
	 */
	public boolean isSplashReady () {
		return assetManager.isLoaded("atlas/cache/splash.atlas", PackedAtlas.class);
	}

	public void prepareFont(GlyphFont font1) {
		font1.setUseIntegerPositions(true);
	}

	public AssetQueue getAssetManager () {
		return assetManager;
	}

	public BvbSkeletonData getSpineBvb (String spineName) {
		return spineBvbs.get(spineName);
	}

	public ParticleEffectDescriptor getParticleEffect (String particleName) {
		return particleEffects.get(particleName);
	}

	public ObjectMap<String, ParticleEffectDescriptor> getParticleEffects () {
		return particleEffects;
	}

	/**
	 * Constant 1, so generateFonts uses the sizes from the .hiero files unchanged.
	 */
	public float getFontScale () {
		return 1;
	}

	public Label.LabelStyle getUiFont (int fontSize) {
		return getUiFontStyled(fontSize, FontStyle.REGULAR);
	}

	/**
	 * Returns null when no font was generated for that style and size.
	 */
	public Label.LabelStyle getUiFontStyled (int fontSize, FontStyle style) {
		return uiFonts.get(style.getName() + "-" + fontSize);
	}

	/**
	 * Fails with a NullPointerException for an unknown name, or for a registered name whose value
	 * is still null before loading.
	 */
	public SkeletonModel getSpineSkeleton (String skeletonName) {
		return spineFiles.get(skeletonName).skeletonData;
	}

	public PackedAtlas getSplashAtlas () {
		return splashAtlas;
	}

	public void loadSplash () {
		splashAtlas = assetManager.get("atlas/cache/splash.atlas", PackedAtlas.class);
	}

	/**
	 * dispose releases only the atlas; the skeleton data and instances are left as they are.
	 */
	public static class SpineEntry implements Disposable {
		public SpineData spineData;
		public SkeletonModel skeletonData;
		public AnimationData animationData;
		public PackedAtlas atlas;
		public SkeletonInstance skeleton;

		@Override
		public void dispose () {
			if (atlas != null) {
				atlas.dispose();
			}
		}
	}


	/**
	 * Per-pack record: processMediaPack fills the file handles, and registration later sets
	 * textureAtlas and the loaded flag.
	 */
	public class MediaPackData {
		public String packName;

		// location
		GameFile atlasFile;        // stored locally in the cache folder
		PackedAtlas textureAtlas;
		GameFile skeletonFile;
		Array<GameFile> particleFiles = new Array<>();
		GameFile bvbFile = null;
		boolean loaded = false;

		/**
		 * equals asks the other object's canEqual, so a subclass that overrides canEqual never
		 * equals a plain MediaPackData.
		 */
		protected boolean canEqual(final Object other) {
			return other instanceof MediaPackData;
		}

		public GameFile getAtlasFile() {
			return atlasFile;
		}

		public GameFile getBvbFile() {
			return bvbFile;
		}

		public String getPackName() {
			return packName;
		}

		public Array<GameFile> getParticleFiles() {
			return particleFiles;
		}

		public GameFile getSkeletonFile() {
			return skeletonFile;
		}

		public PackedAtlas getTextureAtlas() {
			return textureAtlas;
		}

		public boolean isLoaded() {
			return loaded;
		}

		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}

		public void setTextureAtlas(PackedAtlas textureAtlas) {
			this.textureAtlas = textureAtlas;
		}

		/**
		 * Compares the loaded flag, name, file handles, atlas and particle list; because the flag
		 * and the atlas change during registration, equality and hash of one record change then,
		 * so it should not sit in a hashed collection across that moment.
		 */
		@Override
		public boolean equals(final Object o) {
			if (o == this) return true;
			if (!(o instanceof MediaPackData)) return false;
			final MediaPackData other = (MediaPackData) o;
			if (!other.canEqual((Object) this)) return false;
			if (this.isLoaded() != other.isLoaded()) return false;
			final Object this$packName = this.getPackName();
			final Object other$packName = other.getPackName();
			if (this$packName == null ? other$packName != null : !this$packName.equals(other$packName)) return false;
			final Object this$atlasFile = this.getAtlasFile();
			final Object other$atlasFile = other.getAtlasFile();
			if (this$atlasFile == null ? other$atlasFile != null : !this$atlasFile.equals(other$atlasFile))
				return false;
			final Object this$textureAtlas = this.getTextureAtlas();
			final Object other$textureAtlas = other.getTextureAtlas();
			if (this$textureAtlas == null ? other$textureAtlas != null : !this$textureAtlas.equals(other$textureAtlas))
				return false;
			final Object this$particleFiles = this.getParticleFiles();
			final Object other$particleFiles = other.getParticleFiles();
			if (this$particleFiles == null ? other$particleFiles != null : !this$particleFiles.equals(other$particleFiles))
				return false;
			final Object this$skeletonFile = this.getSkeletonFile();
			final Object other$skeletonFile = other.getSkeletonFile();
			if (this$skeletonFile == null ? other$skeletonFile != null : !this$skeletonFile.equals(other$skeletonFile))
				return false;
			final Object this$bvbFile = this.getBvbFile();
			final Object other$bvbFile = other.getBvbFile();
			if (this$bvbFile == null ? other$bvbFile != null : !this$bvbFile.equals(other$bvbFile)) return false;
			return true;
		}

		@Override
		public int hashCode() {
			// Folds each field in with multiplier 59; for example an unloaded record starts at 1 *
			// 59 + 97 = 156 before the name's hash is added.
			final int PRIME = 59;
			int result = 1;
			result = result * PRIME + (this.isLoaded() ? 79 : 97);
			final Object $packName = this.getPackName();
			result = result * PRIME + ($packName == null ? 43 : $packName.hashCode());
			final Object $atlasFile = this.getAtlasFile();
			result = result * PRIME + ($atlasFile == null ? 43 : $atlasFile.hashCode());
			final Object $textureAtlas = this.getTextureAtlas();
			result = result * PRIME + ($textureAtlas == null ? 43 : $textureAtlas.hashCode());
			final Object $particleFiles = this.getParticleFiles();
			result = result * PRIME + ($particleFiles == null ? 43 : $particleFiles.hashCode());
			final Object $skeletonFile = this.getSkeletonFile();
			result = result * PRIME + ($skeletonFile == null ? 43 : $skeletonFile.hashCode());
			final Object $bvbFile = this.getBvbFile();
			result = result * PRIME + ($bvbFile == null ? 43 : $bvbFile.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return "GameResourceManager.MediaPackData(packName=" + this.getPackName() + ", atlasFile=" + this.getAtlasFile() + ", textureAtlas=" + this.getTextureAtlas() + ", particleFiles=" + this.getParticleFiles() + ", skeletonFile=" + this.getSkeletonFile() + ", bvbFile=" + this.getBvbFile() + ", loaded=" + this.isLoaded() + ")";
		}
	}

	/**
	 * A single thread, so pack extractions run one at a time in submission order; it is assigned
	 * at the end of the constructor.
	 */
	final ExecutorService executor;

}
