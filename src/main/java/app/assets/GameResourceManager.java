/*
 * Loads the game's built-in atlases, sounds, music, particles, Spine skeletons and shaders through
 * one libGDX AssetManager. It also generates bitmap fonts from TrueType files into a versioned
 * local cache, and loads downloaded media packs through a second AssetManager. The constructor
 * reads the font config and name lists and writes the font atlases. queueAssets then queues loads,
 * the caller drives the manager, and linkLoadedAssets copies the finished assets into the maps
 * that the getters read. Packs arrive through loadMediaPack and are queued by registerMediaPack;
 * updateMediaAssets links them once mediaAssets finishes and fires one MediaPackLoaded event per
 * pack.
 */
package app.assets;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MediaPackLoaded;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.FontParameterParser;
import com.dralevia.digdeep.utils.NetworkUtils;
import com.dralevia.digdeep.utils.ResourcePackService;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;

import app.reward.ColorPalette;
import app.reward.Opacity;
import app.particles.SkeletonEffects;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.PixmapPackerIO;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Loads and keeps the game's assets: atlases, generated fonts, particles, sounds, music, spines, shaders
 * and downloadable media packs.
 */
public class GameResourceManager {
    /**
     * Holds one skeleton's loaded data and the atlas its attachments use; linkLoadedAssets and
     * linkMediaPack build skeleton from datacache.
     */
    public static class SpineEntry implements Disposable {
        public com.esotericsoftware.spine.SkeletonJson atlas;
        public com.esotericsoftware.spine.SkeletonData datacache;
        public com.esotericsoftware.spine.AnimationStateData data;
        public TextureAtlas textureAtlas;
        public com.esotericsoftware.spine.Skeleton skeleton;

        /**
         * Releases only textureAtlas, and only when it was set.
         */
        @Override
        public void dispose () {
            if(textureAtlas != null) {
                textureAtlas.dispose();
            }
        }
    }

    /**
     * fragment and vertex are the file paths handed to the shader loader in queueAssets;
     * linkLoadedAssets fills effect with the loaded program.
     */
    private static class ShaderEntry {
        private com.badlogic.gdx.graphics.glutils.ShaderProgram effect;
        private String fragment;
        private String vertex;
    }

    private ObjectMap<String, com.badlogic.gdx.audio.Music> musicMap = new ObjectMap<>();
    private ObjectMap<String, com.badlogic.gdx.audio.Sound> soundMap = new ObjectMap<>();
    /**
     * Names from loading/spines are put here with null values by the constructor and replaced with
     * loaded entries by linkLoadedAssets; media packs add their own entries.
     */
    private ObjectMap<String, SpineEntry> spineMap = new ObjectMap<>();
    private ObjectMap<String, ShaderEntry> shaderMap = new ObjectMap<>();
    /**
     * Keyed by font name from the ui-fonts group, such as game-bold-70, which getLabelStyle
     * rebuilds from a FontStyle and a size.
     */
    private ObjectMap<String, LabelStyle> labelStyles = new ObjectMap<>();

    /**
     * Filled from built-in particle names and from media pack particle files; a pack file with the
     * same name replaces the built-in descriptor.
     */
    private ObjectMap<String, ParticleEffectDescriptor> particleMap = new ObjectMap<>();
    private ObjectMap<String, SkeletonEffects> bvbSpineMap = new ObjectMap<>();

    /**
     * Spine names that also have an effects file named name-bvb.json; the suffix is removed when
     * the names are read.
     */
    private Array<String> bvbNames = new Array<>();

    /**
     * Keyed by pack name; registering a pack again replaces its earlier entry.
     */
    private ObjectMap<String, MediaPackData> mediaPacks = new ObjectMap<>();

    /**
     * Maps each font group name to its font names, read from fonts/config.inf; every group becomes
     * one generated atlas.
     */
    private ObjectMap<String, Array<String>> fontGroups = new ObjectMap<>();

    private final String particlesDir = "particles/";
    private final String musicDir = "music/";
    private final String soundsDir = "sounds/";
    private final String spinesDir = "spines/";
    private final String shadersDir = "shaders/";
    /**
     * Must match the literal atlas paths used in linkLoadedAssets.
     */
    private final String atlasDir = "atlas/cache/";

    /**
     * Built lazily by getBoldLabelStyle and cleared by reloadFonts, so it does not keep a font
     * from an older cache.
     */
    private TextField.TextFieldStyle bitBoldLabelStyle;

    private Array<String> particleNames = new Array<>();
    private Array<String> musicNames = new Array<>();
    private Array<String> soundNames = new Array<>();

    private Array<String> specialFontNames;
    private Array<String> rareNames;

    private final String mp3Extension = ".mp3";

    private TextureAtlas splashAtlas;
    private TextureAtlas gameAtlas;
    private TextureAtlas uiAtlas;
    private TextureAtlas rareAtlas;

    /**
     * Part of cacheRoot, so each font version writes and reads its own cache directory.
     */
    private String fontVersion;

    /**
     * Built-in assets and generated fonts.
     */
    private com.badlogic.gdx.assets.AssetManager assets;
    /**
     * Only downloaded media packs, so their loading is polled apart from the main assets by
     * updateMediaAssets.
     */
    private com.badlogic.gdx.assets.AssetManager mediaAssets;

    private static String cacheDir = "atlas_cache/";

    /**
     * A single worker thread, so downloaded packs are extracted one at a time in the order they
     * arrive; it is package-private so MediaPackDownloadCallback can reach it.
     */
    final ExecutorService executor;


    /**
     * Each constant's fontName is the prefix of a generated font; getLabelStyle appends a dash and
     * the size, so BOLD at 70 gives game-bold-70.
     */
    public enum FontStyle {
        REGULAR("game-regular"),
        BOLD("game-bold"),
        ITALIC("game-italic"),
        BOLD_FLAT("game-boldflat"),
        LANG_ARM("lang-arm-regular"),
        LANG_RU("lang-cyrilic-regular"),
        SHOP_FONT("shop-font");

        private final String fontName;

        FontStyle (String fontName) {

            this.fontName = fontName;
        }

        public String getFontName () {
            return fontName;
        }
    }
    public GameResourceManager () {
        // Carriage returns are removed and the ends are trimmed, so the version string, and with
        // it the cache directory, does not depend on line endings.
        fontVersion = Gdx.files.internal("fontVersion").readString().replace("\r", "").trim();
        assets = new com.badlogic.gdx.assets.AssetManager();
        mediaAssets = new com.badlogic.gdx.assets.AssetManager();

        mediaAssets.setLoader(ParticleEffectDescriptor.class, new ParticleEffectLoader(new InternalFileResolver()));
        mediaAssets.setLoader(com.esotericsoftware.spine.SkeletonData.class, new com.esotericsoftware.spine.utils.SkeletonDataLoader(new InternalFileResolver()));
        mediaAssets.setLoader(SkeletonEffects.class, new DataFileLoader(new InternalFileResolver()));
        mediaAssets.setLoader(TextureAtlas.class, new TextureAtlasLoader(new InternalFileResolver()));

        assets.setLoader(NamedTextureAtlas.class, new app.assets.TextureAtlasLoader(assets.getFileHandleResolver()));
        assets.setLoader(SpineEntry.class, new SpineLoader(assets.getFileHandleResolver()));

        assets.setLoader(ParticleEffectDescriptor.class, new ParticleEffectLoader(new InternalFileResolver()));
        assets.setLoader(SkeletonEffects.class, new DataFileLoader(new InternalFileResolver()));
        assets.setLoader(com.badlogic.gdx.graphics.g2d.BitmapFont.class, new BitmapFontLoader(new InternalFileResolver()));
        assets.setLoader(TextureAtlas.class, new TextureAtlasLoader(new InternalFileResolver()));

        // Order matters: packAtlases reads fontGroups, so the config must be parsed first.
        // packAtlases also creates textures while packing, so the constructor needs a GL context.
        loadFontConfig();
        packAtlases();
        loadParticleNames();
        initSpecialFonts();
        loadSpineNames();
        loadRareNames();

        executor = Executors.newSingleThreadExecutor();
    }

    private void loadSpineNames () {
        String[] strings = Gdx.files.internal("loading/spines").readString().split("\\r?\\n");

        for (String string : strings) {
            // Strips only the last extension: hero.json gives hero, and hero-bvb.json gives
            // hero-bvb.
            String noExt = string.replaceFirst("[.][^.]+$", "");
            // For effects files the last four characters, -bvb, are cut off and hero goes to
            // bvbNames. Every other line becomes a spineMap key with a null value until
            // linkLoadedAssets runs.
            if(string.endsWith("json") && noExt.endsWith("bvb")) {
                bvbNames.add(noExt.substring(0, noExt.length() - 4));
            } else {
                spineMap.put(noExt, null);
            }
        }
    }

    /**
     * Spines with these names get the uiPack atlas instead of gamePack when queueAssets queues
     * them.
     */
    private void initSpecialFonts () {
        specialFontNames = new Array<>();
        specialFontNames.add("gagulik");
    }

    private void loadFontConfig () {
        // Split on \n only. In a CRLF file a blank line is then just \r, which the check below
        // skips; on other lines the trailing \r is removed when the last font name is trimmed.
        String[] lines = Gdx.files.internal("fonts/config.inf").readString().split("\n");

        String[] names = new String[lines.length];

        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].equals("\r")) {
                // Each line reads group=font,font,... The key is the text before = without
                // trimming, so a group looked up as ui-fonts must have no space before the =. A
                // line without exactly one = gets an empty group.
                String[] splits = lines[i].split("=");
                names[i] = splits[0].trim();

                fontGroups.put(splits[0], new Array<>());


                if (splits.length == 2) {
                    String[] fontNames = splits[1].split(",");
                    for (int j = 0; j < fontNames.length; j++) {
                        // Quotes and spaces are dropped: "game-bold-70", "game-regular-40" adds
                        // game-bold-70 and game-regular-40.
                        String fontName = fontNames[j].replace("\"", "").trim();
                        fontGroups.get(splits[0]).add(fontName);
                    }
                }
            }
        }
    }

    private void loadUiFonts () {
        com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter params = new com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter();
        // Every ui-fonts font takes its glyph regions from the one atlas that packAtlases wrote
        // for that group.
        params.atlasName = cacheRoot() + "ui-fonts.atlas";

        Object[] tempFonts = fontGroups.get("ui-fonts").toArray();

        for (int i = 0; i < tempFonts.length; i++) {
            String fontn = tempFonts[i].toString().trim();
            // Only queued here; the fonts are ready once the manager finishes, and
            // loadUiFontStyles reads them back by the same path.
            assets.load(cacheRoot() + "fnt/" + fontn + ".fnt", com.badlogic.gdx.graphics.g2d.BitmapFont.class, params);
        }
    }

    final void registerMediaPack (ResourcePackService.ResourcePack resourcePack, Array<com.badlogic.gdx.files.FileHandle> files) {
        GameResourceManager.MediaPackData mediaPackData = new GameResourceManager.MediaPackData();
        mediaPackData.packName = resourcePack.name;

        Array<com.badlogic.gdx.files.FileHandle> particleFiles = new Array<>();

        com.badlogic.gdx.files.FileHandle spineAtlas = null;
        com.badlogic.gdx.files.FileHandle spineSkel = null;
        com.badlogic.gdx.files.FileHandle bvbSkel = null;

        // Files are sorted by extension, and when several .skel or .atlas files exist the last one
        // listed wins. Any other file whose name ends in -bvb becomes the effects file; everything
        // else, such as version.json, is ignored.
        for (com.badlogic.gdx.files.FileHandle file : files) {
            if(file.extension().equals("skel")) {
                spineSkel = file;
            } else if(file.extension().equals("p")) {
                particleFiles.add(file);
            } else if(file.extension().equals("atlas")) {
                spineAtlas = file;
            } else if(file.nameWithoutExtension().endsWith("-bvb")) {
                bvbSkel = file;
            }
        }


        
        // Without both an atlas and a skeleton the pack is dropped: nothing is written, queued or
        // announced.
        if(spineAtlas == null || spineSkel == null) {
            new Exception("Naughty media pack").printStackTrace();
            return;
        }

        com.badlogic.gdx.files.FileHandle dirHandle = Gdx.files.local("media-cache/" + resourcePack.name);


        dirHandle.mkdirs();

        // Stores the pack description as JSON beside its files; a later load from disk lists this
        // file too, but it matches no branch above.
        com.badlogic.gdx.files.FileHandle f = Gdx.files.local("media-cache/" + resourcePack.name + File.separator + "version.json");
        f.writeString(new Json().toJson(resourcePack), false);


        // Loads are only queued; updateMediaAssets drives them, and linkMediaPack fetches the
        // results by these same paths.
        mediaAssets.load(spineAtlas.path(), TextureAtlas.class);
        mediaPackData.atlasFile = spineAtlas;

        mediaAssets.load(spineSkel.path(), com.esotericsoftware.spine.SkeletonData.class);
        mediaPackData.skeletonFile = spineSkel;

        if(bvbSkel != null){
            mediaAssets.load(bvbSkel.path(), SkeletonEffects.class);
            mediaPackData.bvbFile = bvbSkel;
        }

        ParticleEffectLoader.ParticleEffectParameter particleParameter = new ParticleEffectLoader.ParticleEffectParameter();
        // Particles in the pack draw from the pack's own atlas.
        particleParameter.atlasPath = spineAtlas.path();
        for (com.badlogic.gdx.files.FileHandle particleFile : particleFiles) {
            mediaAssets.load(particleFile.path(), ParticleEffectDescriptor.class, particleParameter);
            mediaPackData.particleFiles.add(particleFile);
        }

        // Stored as not yet loaded; processLoadedMediaPacks links it once mediaAssets reports
        // every load done.
        mediaPacks.put(resourcePack.name, mediaPackData);


    }

    // Links every media pack whose skeleton has finished loading and announces it.
    private void processLoadedMediaPacks () {
        Array<String> loadedNames = mediaAssets.getAssetNames();
        for (String packName : mediaPacks.keys()) {
            MediaPackData mediaPackData = mediaPacks.get(packName);
            // The loaded flag makes each pack link and fire its event once, even though this runs
            // again whenever later packs finish. Checking only the skeleton path is enough,
            // because the only caller runs this after mediaAssets has finished all queued loads.
            if (mediaPackData.isLoaded() || !loadedNames.contains(mediaPackData.skeletonFile.path(), false)) {
                continue;
            }
            mediaPackData.setLoaded(true);
            linkMediaPack(mediaPackData);
            MediaPackLoaded loaded = EventManager.getInstance().obtainEvent(MediaPackLoaded.class);
            loaded.packName = mediaPackData.packName;
            EventManager.getInstance().fireEvent(loaded);
        }
    }

    private void linkMediaPack (MediaPackData mediaPackData) {
        mediaPackData.setTextureAtlas((TextureAtlas) mediaAssets.get(mediaPackData.getAtlasFile().path()));
        com.esotericsoftware.spine.SkeletonData skeletonData = (com.esotericsoftware.spine.SkeletonData) mediaAssets.get(mediaPackData.skeletonFile.path());
        // A new Skeleton instance is built for the entry, as linkLoadedAssets does for built-in
        // spines.
        com.esotericsoftware.spine.Skeleton skeleton = new com.esotericsoftware.spine.Skeleton(skeletonData);
        SpineEntry spineEntry = new SpineEntry();
        spineEntry.skeleton = skeleton;
        spineEntry.datacache = skeletonData;
        spineEntry.textureAtlas = mediaPackData.textureAtlas;
        // Keyed by the skeleton file name without extension, so dragon.skel becomes dragon and
        // replaces any built-in spine of that name; getSkeletonPath returns the same key.
        spineMap.put(mediaPackData.skeletonFile.nameWithoutExtension(), spineEntry);
        com.badlogic.gdx.files.FileHandle bvbFile = mediaPackData.bvbFile;
        if (bvbFile != null) {
            SkeletonEffects effects = (SkeletonEffects) mediaAssets.get(bvbFile.path());
            bvbSpineMap.put(mediaPackData.skeletonFile.nameWithoutExtension(), effects);
        }
        for (com.badlogic.gdx.files.FileHandle particleFile : mediaPackData.particleFiles) {
            ParticleEffectDescriptor descriptor = (ParticleEffectDescriptor) mediaAssets.get(particleFile.path());
            // Keyed by file name without extension, replacing any built-in particle of that name.
            particleMap.put(particleFile.nameWithoutExtension(), descriptor);
        }
    }

    private void unloadUiFonts () {
        // Builds the same paths that loadUiFonts used, so the ui-fonts group must not change
        // between the two calls.
        Object[] tempFonts = fontGroups.get("ui-fonts").toArray();

        for (int i = 0; i < tempFonts.length; i++) {
            String fontn = tempFonts[i].toString().trim();
            assets.unload(cacheRoot() + "fnt/" + fontn + ".fnt");
        }
    }

    // Renders each font of the group from its .hiero settings into the packer and writes its .fnt file.
    private void generateFonts (Array<String> fontNames, com.badlogic.gdx.graphics.g2d.PixmapPacker packer) {
        ObjectMap<com.badlogic.gdx.files.FileHandle, FreeTypeFontGenerator> generators = new ObjectMap<>();
        for (String entry : fontNames) {
            String fontn = entry.toString().trim();
            com.badlogic.gdx.files.FileHandle settingsFile = Gdx.files.internal("fonts/settings/" + fontn + ".hiero");
            // A font with no .hiero settings file is skipped without a message and gets no .fnt
            // file.
            if (!settingsFile.exists()) {
                continue;
            }
            FontParameterParser.FontSpec fontSpec = FontParameterParser.parseFont(settingsFile);
            com.badlogic.gdx.files.FileHandle ttfFile = Gdx.files.internal("fonts/ttf/" + fontSpec.name + ".ttf");
            // getFontScale returns 1, so a size of 70 stays 70; Math.round keeps the size a whole
            // number under any other scale.
            fontSpec.parameters.size = Math.round(getFontScale() * fontSpec.parameters.size);
            // Glyphs go straight into the group's shared packer, so every font of a group ends up
            // on the same atlas pages.
            fontSpec.parameters.packer = packer;
            // One generator per TrueType file is shared by every font of the group that uses that
            // file; all of them are disposed after the loop.
            if (!generators.containsKey(ttfFile)) {
                generators.put(ttfFile, new FreeTypeFontGenerator(ttfFile));
            }
            com.badlogic.gdx.graphics.g2d.BitmapFont font = generators.get(ttfFile).generateFont(fontSpec.parameters);
            com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(1, 1, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
            packer.pack("dummy-" + fontn, pixmap);
            pixmap.dispose();
            // Written to the versioned local cache, at the path loadUiFonts queues.
            com.badlogic.gdx.files.FileHandle fntFile = Gdx.files.local(cacheRoot() + "fnt/" + fontn + ".fnt");
            String[] pageRefs = {fontn.toString()};
            com.badlogic.gdx.tools.bmfont.BitmapFontWriter.FontInfo fontInfo = new com.badlogic.gdx.tools.bmfont.BitmapFontWriter.FontInfo();
            fontInfo.face = fontn.toString();
            fontInfo.padding = new com.badlogic.gdx.tools.bmfont.BitmapFontWriter.Padding(0, 0, 0, 0);
            fontInfo.overrideMetrics(font.getData());
            fontInfo.size = fontSpec.parameters.size;
            // The page size comes from the packer, 2048 by 2048 as created in packAtlases.
            com.badlogic.gdx.tools.bmfont.BitmapFontWriter.writeFont(font.getData(), pageRefs, fntFile, fontInfo, packer.getPageWidth(), packer.getPageHeight());
        }
        for (FreeTypeFontGenerator generator : generators.values()) {
            generator.dispose();
        }
    }

    private void packAtlases () {
        com.badlogic.gdx.files.FileHandle marker = Gdx.files.local(cacheRoot()).child("marker");
        // Each font group yields one packer and one .atlas file, named after the group, under
        // cacheRoot.
        Array<String> groupNames = fontGroups.keys().toArray();
        for (int i = 0; i < groupNames.size; i++) {
            // Pages are 2048 by 2048 RGBA8888, with 3 pixels of padding between packed images.
            com.badlogic.gdx.graphics.g2d.PixmapPacker packer = new com.badlogic.gdx.graphics.g2d.PixmapPacker(2048, 2048, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, 3, false);
            generateFonts(fontGroups.get(groupNames.get(i)), packer);
            Texture.TextureFilter filter = Texture.TextureFilter.MipMapLinearLinear;
            // This in-memory atlas is disposed right after saving; only the files written by
            // PixmapPackerIO are read later.
            TextureAtlas generatedAtlas = packer.generateTextureAtlas(filter, filter, false);
            PixmapPackerIO packerIO = new PixmapPackerIO();
            com.badlogic.gdx.files.FileHandle atlasFile = Gdx.files.local(cacheRoot() + groupNames.get(i) + ".atlas");
            try {
                PixmapPackerIO.SaveParameters saveParameters = new PixmapPackerIO.SaveParameters();
                // The saved file requests mipmapped minification and linear magnification when the
                // atlas is loaded back.
                saveParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
                saveParameters.magFilter = Texture.TextureFilter.Linear;
                packerIO.save(atlasFile, packer, saveParameters);
                atlasFile.path();
                System.out.println("Saving to " + atlasFile.path());
            } catch (IOException e) {
                e.printStackTrace();
            }
            generatedAtlas.dispose();
            packer.dispose();
        }
        // Written after every group has been processed, in the same versioned directory.
        marker.writeString("hotstuff", false);
    }

    /**
     * Only queues loads. The caller must let the manager finish before linkLoadedAssets, which
     * fetches each asset by the path built here.
     */
    public void queueAssets () {
        assets.load(atlasDir + "splash.atlas", TextureAtlas.class);
        assets.load(atlasDir + "gamePack.atlas", TextureAtlas.class);
        assets.load(atlasDir + "uiPack.atlas", TextureAtlas.class);
        assets.load(atlasDir + "rarePack.atlas", TextureAtlas.class);

        ParticleEffectLoader.ParticleEffectParameter particleParameter = new ParticleEffectLoader.ParticleEffectParameter();
        // Built-in particles draw from the game atlas.
        particleParameter.atlasPath = atlasDir + "gamePack.atlas";
        for (String name : particleNames) assets.load(particlesDir + name + ".p", ParticleEffectDescriptor.class, particleParameter);
        for (String name : soundNames) assets.load(soundsDir + name + mp3Extension, com.badlogic.gdx.audio.Sound.class);
        for (String name : musicNames) assets.load(musicDir + name + mp3Extension, com.badlogic.gdx.audio.Music.class);
        for (String name : spineMap.keys()) {
            SpineLoader.SpineParameter spineParameter = new SpineLoader.SpineParameter();
            // Spines named in specialFontNames use the UI atlas; every other spine uses the game
            // atlas.
            if(isSpecialFont(name)) {
                spineParameter.atlasPath = atlasDir + "uiPack.atlas";
            } else {
                spineParameter.atlasPath = atlasDir + "gamePack.atlas";
            }
            assets.load(spinesDir + name + ".json", SpineEntry.class, spineParameter);
        }
        for (String name : shaderMap.keys()) {
            com.badlogic.gdx.assets.loaders.ShaderProgramLoader.ShaderProgramParameter shaderProvider = new com.badlogic.gdx.assets.loaders.ShaderProgramLoader.ShaderProgramParameter();
            shaderProvider.fragmentFile = shaderMap.get(name).fragment;
            shaderProvider.vertexFile = shaderMap.get(name).vertex;
            assets.load(shadersDir + name, com.badlogic.gdx.graphics.glutils.ShaderProgram.class,  shaderProvider);
        }

        DataFileLoader.DataFileParameter parameter = new DataFileLoader.DataFileParameter();
        for (String name : bvbNames) {
            // Adds back the -bvb suffix that loadSpineNames removed.
            assets.load(spinesDir + name + "-bvb.json", SkeletonEffects.class, parameter);
        }

        // Fonts are queued last, from the files packAtlases wrote in the constructor.
        loadUiFonts();
    }

    /**
     * Meant to be called every frame; each call gives mediaAssets up to 8 milliseconds of loading.
     */
    public void updateMediaAssets () {
        com.badlogic.gdx.assets.AssetManager loader = this.mediaAssets;
        if (loader == null) {
            return;
        }
        // Packs are linked only on the call where loading goes from unfinished to finished; while
        // nothing is queued the method does nothing.
        if (!loader.isFinished()) {
            this.mediaAssets.update(8);
            if (this.mediaAssets.isFinished()) {
                processLoadedMediaPacks();
            }
        }
    }

    private void loadUiFontStyles () {
        uiFontAtlas = assets.get(cacheRoot() + "ui-fonts.atlas", TextureAtlas.class);
        // Cleared first so that styles built from an earlier font cache do not remain after
        // reloadFonts.
        labelStyles.clear();


        Object[] tempFonts = fontGroups.get("ui-fonts").toArray();

        for (int i = 0; i < tempFonts.length; i++) {
            String fontn = tempFonts[i].toString().trim();


            com.badlogic.gdx.graphics.g2d.BitmapFont bitmap = (com.badlogic.gdx.graphics.g2d.BitmapFont) assets.get(cacheRoot() + "fnt/" + fontn + ".fnt");
            configureFont(bitmap);

            LabelStyle labelStyle = new LabelStyle();
            labelStyle.font = bitmap;
            // Markup lets label text carry color tags; it is set on the shared font data, so it
            // holds for every user of that font.
            labelStyle.font.getData().markupEnabled = true;

            // Keyed by font name, such as game-regular-40, which getLabelStyle(40,
            // FontStyle.REGULAR) looks up.
            labelStyles.put(fontn, labelStyle);
        }
    }

    private void loadParticleNames () {
        String[] strings = Gdx.files.internal("loading/particles").readString().split("\\r?\\n");

        for (String string : strings) {
            // spark.p becomes spark; queueAssets adds .p back.
            String noExt = string.replaceFirst("[.][^.]+$", "");
            particleNames.add(noExt);
        }
    }

    /**
     * Names are kept exactly as written, and getTextureRegion and findSprite match them exactly.
     */
    private void loadRareNames () {
        rareNames = new Array<>();

        String[] strings = Gdx.files.internal("rares").readString().split("\\r?\\n");
        for (String string : strings) {
            rareNames.add((string));
        }
    }

    /**
     * Runs synchronously and blocks until the new fonts load. Old .fnt assets are unloaded while
     * their paths still match, and the cached bold style is dropped because it points at an old
     * font. Then the files are rewritten, and the new fonts are queued, loaded and turned into
     * label styles.
     */
    public void reloadFonts () {
        unloadUiFonts();
        bitBoldLabelStyle = null;
        packAtlases();
        loadUiFonts();
        finishAssetLoading();
        loadUiFontStyles();
    }

    /**
     * Every asset that queueAssets queued must be loaded first; AssetManager.get throws for one
     * that is not.
     */
    public void linkLoadedAssets () {
        gameAtlas = assets.get("atlas/cache/gamePack.atlas", TextureAtlas.class);
        uiAtlas = assets.get("atlas/cache/uiPack.atlas", TextureAtlas.class);
        rareAtlas = assets.get("atlas/cache/rarePack.atlas", TextureAtlas.class);

        for (String name : particleNames) particleMap.put(name, assets.get(particlesDir + name + ".p", ParticleEffectDescriptor.class));
        for (String name : soundNames) soundMap.put(name, assets.get(soundsDir + name + mp3Extension, com.badlogic.gdx.audio.Sound.class));
        for (String name : musicNames) musicMap.put(name, assets.get(musicDir + name + mp3Extension, com.badlogic.gdx.audio.Music.class));
        for (String name : spineMap.keys()) {
            spineMap.put(name, assets.get(spinesDir + name + ".json", SpineEntry.class));
            spineMap.put(name, assets.get(spinesDir + name + ".json", SpineEntry.class));
            // Each entry gets its own Skeleton built from the loaded skeleton data.
            com.esotericsoftware.spine.SkeletonData skeletonData = spineMap.get(name).datacache;
            com.esotericsoftware.spine.Skeleton skeleton = new com.esotericsoftware.spine.Skeleton(skeletonData);
            spineMap.get(name).skeleton = skeleton;

            // Only spines that were listed with an effects file get an entry in bvbSpineMap.
            if(bvbNames.contains(name, false)) {
                SkeletonEffects effects = (SkeletonEffects)assets.get(spinesDir + name + "-bvb.json");
                bvbSpineMap.put(name, effects);
            }
        }
        for (String name : shaderMap.keys()) {
            shaderMap.get(name).effect = assets.get(shadersDir + name, com.badlogic.gdx.graphics.glutils.ShaderProgram.class);
        }

        // Label styles are rebuilt last, from the fonts that loaded with everything else.
        loadUiFontStyles();
    }

    /**
     * Checks the rare list before the prefix, so a rare name starting with ui still comes from the
     * rare atlas. A name like ui-button that is not in the list comes from the UI atlas, and any
     * other name from the game atlas. findRegion gives null when the chosen atlas lacks the name.
     */
    public TextureAtlas.AtlasRegion getTextureRegion (String name) {
        if(rareNames.contains(name, false)) {
            return rareAtlas.findRegion(name);
        }

        if(name.startsWith("ui")) {
            return uiAtlas.findRegion(name);

        }

        return gameAtlas.findRegion(name);

    }

    /**
     * Same atlas choice as getTextureRegion.
     */
    public com.badlogic.gdx.graphics.g2d.TextureRegion findSprite (String name) {
        // Returns the same regions as getTextureRegion, typed as plain TextureRegion.
        if(rareNames.contains(name, false)) {
            return rareAtlas.findRegion(name);
        }

        if(name.startsWith("ui")) {
            return uiAtlas.findRegion(name);

        }

        return gameAtlas.findRegion(name);

    }

    /**
     * An exact match against specialFontNames; queueAssets is the only caller and uses it to pick
     * a spine's atlas.
     */
    private boolean isSpecialFont (String s) {
        return specialFontNames.contains(s, false);
    }

    private void finishAssetLoading () {

        // Blocks until every asset queued in assets has loaded.
        assets.finishLoading();
    }

    private String cacheRoot () {
        // With a fontVersion of 12 this gives atlas_cache/12/; every generated .atlas and fnt file
        // lives under it.
        return cacheDir + fontVersion + "/";
    }


    public void loadSplashAtlas () {
        // Call only once isSplashLoaded is true, because get throws for an asset that has not
        // loaded yet.
        splashAtlas = assets.get(atlasDir + "splash.atlas", TextureAtlas.class);
    }

    public boolean isSplashLoaded () {
        return assets.isLoaded(atlasDir + "splash.atlas", TextureAtlas.class);
    }

    /**
     * Tears the manager down for good: assets is set to null, so later calls that reach it fail.
     * Atlases of media packs are released at the end through mediaPacks.
     */
    public void dispose2 () {
        soundMap.clear();
        musicMap.clear();
        particleMap.clear();
        shaderMap.clear();
        spineMap.clear();
        assets.dispose();
        uiAtlas.dispose();
        gameAtlas.dispose();
        assets = null;
        uiAtlas=null;
        gameAtlas=null;

        if (mediaAssets != null) mediaAssets.dispose();
        // shutdown lets extractions already submitted finish but refuses new ones.
        if(executor != null) executor.shutdown();

        for (ObjectMap.Entry<String, MediaPackData> mediaPackData : mediaPacks) {

            TextureAtlas disposables = mediaPackData.value.getTextureAtlas();
            if(disposables != null) disposables.dispose();
        }
    }

    public void configureFont (com.badlogic.gdx.graphics.g2d.BitmapFont bitmap) {
        // Draws glyphs at whole-pixel positions.
        bitmap.setUseIntegerPositions(true);
    }

    public void disposeSplash () {
        // A second call returns here, because the field is cleared below.
        if (splashAtlas == null) return;

        splashAtlas.dispose();
        splashAtlas = null;
    }

    public void loadMediaPack (ResourcePackService.ResourcePack resourcePack, boolean fromDisk) {
        if(fromDisk) {
            // From disk, the pack directory filled by an earlier download is listed one level deep
            // and registered at once on the calling thread.
            com.badlogic.gdx.files.FileHandle file = Gdx.files.local("media-cache/" + resourcePack.name);
            Array<com.badlogic.gdx.files.FileHandle> childens = new Array<>(file.list());
            registerMediaPack(resourcePack, childens);
        } else {
            // The media server; the setting digdeep.media points it elsewhere (tests and runs here: this machine).
            String url = System.getProperty("digdeep.media", "https://media.example/") + resourcePack.resourcePath;


            // The download continues in MediaPackDownloadCallback, then on the worker thread and
            // then on the application thread, before registerMediaPack runs.
            NetworkUtils.getBytes(url, new MediaPackDownloadCallback(this, resourcePack));

        }
    }

    /**
     * Built once and cached. It reads game-bold-70.fnt from the font cache, so it must not be
     * called before fonts load. reloadFonts resets this cache.
     */
    public TextField.TextFieldStyle getBoldLabelStyle () {
        if(bitBoldLabelStyle == null) {
            com.badlogic.gdx.graphics.g2d.BitmapFont bitmap = (com.badlogic.gdx.graphics.g2d.BitmapFont) assets.get(cacheRoot() + "fnt/game-bold-70.fnt");
            configureFont(bitmap);

            bitBoldLabelStyle = new TextField.TextFieldStyle();
            bitBoldLabelStyle.font = bitmap;
            bitBoldLabelStyle.focusedFontColor = com.badlogic.gdx.graphics.Color.WHITE;
            // Text is white in every state except disabled, which is red.
            bitBoldLabelStyle.disabledFontColor = com.badlogic.gdx.graphics.Color.RED;
            bitBoldLabelStyle.fontColor = com.badlogic.gdx.graphics.Color.WHITE;
            bitBoldLabelStyle.messageFontColor = com.badlogic.gdx.graphics.Color.WHITE;
            bitBoldLabelStyle.selection = FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_70, ColorPalette.SLATE_GRAY);
            bitBoldLabelStyle.cursor = FontFactory.getFont("ui-txt-icon");
        }
        return bitBoldLabelStyle;
    }

    public TextureAtlas getSplashAtlas () {
        return splashAtlas;
    }

    public com.badlogic.gdx.assets.AssetManager getAssets () {
        return assets;
    }

    public SkeletonEffects getBvbSpine (String name) {
        return  bvbSpineMap.get(name);
    }

    public ParticleEffectDescriptor getParticleDescriptor (String name) {
        return particleMap.get(name);
    }

    public ObjectMap<String, ParticleEffectDescriptor> getParticleMap () {
        return particleMap;
    }

    private TextureAtlas uiFontAtlas;


    /**
     * Fixed at 1; generateFonts multiplies every .hiero size by it.
     */
    public float getFontScale () {
          return 1f;
    }

    public LabelStyle getDefaultLabelStyle (int fontSize) {
        return getLabelStyle(fontSize, FontStyle.REGULAR);
    }

    /**
     * Null when no ui-fonts font matches the built name, for example a size that was never
     * generated.
     */
    public LabelStyle getLabelStyle (int fontSize, FontStyle fontStyle) {
        return labelStyles.get(fontStyle.getFontName() + "-" + fontSize);
    }

    /**
     * A name from loading/spines holds null until linkLoadedAssets runs, and an unknown name has
     * no entry, so in either case this throws a NullPointerException.
     */
    public com.esotericsoftware.spine.SkeletonData getSkeletonData (String name) {
        return spineMap.get(name).datacache;
    }

    /**
     * Gives the spineMap key that linkMediaPack used for the pack, which can be passed to
     * getSkeletonData; throws for a pack name that was never registered.
     */
    public String getSkeletonPath (String packName) {
        return mediaPacks.get(packName).skeletonFile.nameWithoutExtension();
    }

    /**
     * An inner class, so each instance keeps a reference to the manager that created it.
     * registerMediaPack fills the file fields and linkMediaPack fills textureAtlas.
     */
    public class MediaPackData {
        /**
         * Compares every field, the loaded flag included, treating two nulls as equal. Because
         * loaded and textureAtlas change when a pack is linked, equality and the hash change at
         * that point too.
         */
        public boolean equals (final Object o) {
            if (o == this) return true;
            if (!(o instanceof GameResourceManager.MediaPackData)) return false;
            final GameResourceManager.MediaPackData other = (GameResourceManager.MediaPackData)o;
            // Both sides must accept each other through canEqual, which keeps equality symmetric
            // when a subclass narrows it.
            if (!other.canEqual((Object)this)) return false;
            if (this.isLoaded() != other.isLoaded()) return false;
            final Object this$packName = this.getPackName();
            final Object other$packName = other.getPackName();
            Label_0108: {
                if (this$packName == null) {
                    if (other$packName == null) break Label_0108;
                }
                else if (this$packName.equals(other$packName)) break Label_0108;
                return false;
            }
            final Object this$atlasFile = this.getAtlasFile();
            final Object other$atlasFile = other.getAtlasFile();
            Label_0152: {
                if (this$atlasFile == null) {
                    if (other$atlasFile == null) break Label_0152;
                }
                else if (this$atlasFile.equals(other$atlasFile)) break Label_0152;
                return false;
            }
            final Object this$textureAtlas = this.getTextureAtlas();
            final Object other$textureAtlas = other.getTextureAtlas();
            Label_0196: {
                if (this$textureAtlas == null) {
                    if (other$textureAtlas == null) break Label_0196;
                }
                else if (this$textureAtlas.equals(other$textureAtlas)) break Label_0196;
                return false;
            }
            final Object this$particleFiles = this.getParticleFiles();
            final Object other$particleFiles = other.getParticleFiles();
            Label_0240: {
                if (this$particleFiles == null) {
                    if (other$particleFiles == null) break Label_0240;
                }
                else if (this$particleFiles.equals(other$particleFiles)) break Label_0240;
                return false;
            }
            final Object this$skeletonFile = this.getSkeletonFile();
            final Object other$skeletonFile = other.getSkeletonFile();
            Label_0284: {
                if (this$skeletonFile == null) {
                    if (other$skeletonFile == null) break Label_0284;
                }
                else if (this$skeletonFile.equals(other$skeletonFile)) break Label_0284;
                return false;
            }
            final Object this$bvbFile = this.getBvbFile();
            final Object other$bvbFile = other.getBvbFile();
            if (this$bvbFile == null) {
                if (other$bvbFile == null) return true;
            }
            else if (this$bvbFile.equals(other$bvbFile)) return true;
            return false;
        }

        protected boolean canEqual (final Object other) {
            return other instanceof GameResourceManager.MediaPackData;
        }

        public int hashCode () {
            int result = 1;
            // Mixes in each field with a factor of 59, using 79 or 97 for the flag and 43 for a
            // null; for a loaded pack the first step gives 1 * 59 + 79 = 138.
            result = result * 59 + (this.isLoaded() ? 79 : 97);
            final Object $packName = this.getPackName();
            result = result * 59 + (($packName == null) ? 43 : $packName.hashCode());
            final Object $atlasFile = this.getAtlasFile();
            result = result * 59 + (($atlasFile == null) ? 43 : $atlasFile.hashCode());
            final Object $textureAtlas = this.getTextureAtlas();
            result = result * 59 + (($textureAtlas == null) ? 43 : $textureAtlas.hashCode());
            final Object $particleFiles = this.getParticleFiles();
            result = result * 59 + (($particleFiles == null) ? 43 : $particleFiles.hashCode());
            final Object $skeletonFile = this.getSkeletonFile();
            result = result * 59 + (($skeletonFile == null) ? 43 : $skeletonFile.hashCode());
            final Object $bvbFile = this.getBvbFile();
            result = result * 59 + (($bvbFile == null) ? 43 : $bvbFile.hashCode());
            return result;
        }

        public String toString () {
            return "GameResourceManager.MediaPackData(packName=" + this.getPackName() + ", atlasFile=" + this.getAtlasFile() + ", textureAtlas=" + this.getTextureAtlas() + ", particleFiles=" + this.getParticleFiles() + ", skeletonFile=" + this.getSkeletonFile() + ", bvbFile=" + this.getBvbFile() + ", loaded=" + this.isLoaded() + ")";
        }

        public com.badlogic.gdx.files.FileHandle getAtlasFile () {
            return this.atlasFile;
        }

        public com.badlogic.gdx.files.FileHandle getBvbFile () {
            return this.bvbFile;
        }

        public String getPackName () {
            return this.packName;
        }

        public Array<com.badlogic.gdx.files.FileHandle> getParticleFiles () {
            return this.particleFiles;
        }

        public com.badlogic.gdx.files.FileHandle getSkeletonFile () {
            return this.skeletonFile;
        }

        public TextureAtlas getTextureAtlas () {
            return this.textureAtlas;
        }

        public boolean isLoaded () {
            return this.loaded;
        }

        public void setLoaded (final boolean loaded) {
            this.loaded = loaded;
        }

        public void setTextureAtlas (final TextureAtlas textureAtlas) {
            this.textureAtlas = textureAtlas;
        }

        /**
         * particleFiles starts empty, so a pack without particle files still links, with an empty
         * loop.
         */
        public MediaPackData () {
            this.particleFiles = new Array<>();
            this.bvbFile = null;
            this.loaded = false;
        }

        public String packName;
        com.badlogic.gdx.files.FileHandle atlasFile;
        TextureAtlas textureAtlas;
        Array<com.badlogic.gdx.files.FileHandle> particleFiles;
        com.badlogic.gdx.files.FileHandle skeletonFile;
        com.badlogic.gdx.files.FileHandle bvbFile;
        boolean loaded;
    }
}
