/*
 * Loads a game's assets in id-numbered groups through one libGDX AssetManager and indexes them for
 * lookup by short names. loadGroup queues every listed file under a per-kind folder and makes that
 * group current; the caller then calls isLoaded repeatedly until it returns true, and only after
 * that populateGroupAssets fills the region, font and particle-pool maps from the current group.
 * Lookups either read those maps or ask the manager directly by a rebuilt path. currentGroup ties
 * these steps together, so loading a second group before populating the first leaves the first
 * unindexed by populateGroupAssets.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import game.manager.SettingsManager;
import app.ui.builder.CardBuilder;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAssets implements Disposable {
    /**
     * Owns every loaded asset; dispose releases them all through it.
     */
    public AssetManager assetManager;

    /**
     * Keyed by group id; an id stays taken once loaded, so loadGroup ignores a second group with
     * the same id.
     */
    public Map<Integer, ResourceGroup> groups;
    /**
     * Atlas regions by region name, filled by populateGroupAssets and read by getRegion and
     * getNinePatch.
     */
    public Map<String, TextureRegion> regions;
    /**
     * Bitmap fonts keyed by file name up to its first dot, so title.fnt is stored under title.
     */
    public Map<String, BitmapFont> fonts;
    /**
     * One pool per particle file, keyed by the file name up to its first dot and built in
     * populateGroupAssets.
     */
    public Map<String, ParticleEffectPool> particleEffects;
    /**
     * Stays -1 until the first loadGroup call. populateGroupAssets and loadNinePatch read the group
     * under this id, so calling them earlier throws NullPointerException.
     */
    public int currentGroup = -1;

    /**
     * Lists file names per asset kind; a null list skips that kind in loadGroup, while locales and
     * configs start empty instead. Names are relative to the kind's folder, except FontParameter
     * paths, which are used whole.
     */
    public static class ResourceGroup {
        public int id;
        public List<String> textureAtlases;
        public List<String> animations;
        public List<String> particles;
        public List<String> bitmapFonts;
        public List<FontParameter> fonts;
        public List<String> sounds;
        public List<String> musics;
        public List<String> i18nBundles;
        /**
         * Must stay non-null whenever i18nBundles is set, since loadGroup iterates it for each
         * bundle.
         */
        public List<String> locales = new ArrayList<>();
        /**
         * Starts empty rather than null, so loadGroup registers the JSON loader for every group
         * even without configs.
         */
        public List<String> configs = new ArrayList<>();

        public static int getId(ResourceGroup resourceGroup) {
            return resourceGroup.id;
        }

        public static List getTextureAtlases(ResourceGroup resourceGroup) {
            return resourceGroup.textureAtlases;
        }

        public void setTextureAtlases(List<String> textureAtlases) {
            this.textureAtlases = textureAtlases;
        }

        public static List getAnimations(ResourceGroup resourceGroup) {
            return resourceGroup.animations;
        }

        public static List getParticles(ResourceGroup resourceGroup) {
            return resourceGroup.particles;
        }

        public static List getI18nBundles(ResourceGroup resourceGroup) {
            return resourceGroup.i18nBundles;
        }

        public static List getBitmapFonts(ResourceGroup resourceGroup) {
            return resourceGroup.bitmapFonts;
        }

        public void setBitmapFonts(List<String> bitmapFonts) {
            this.bitmapFonts = bitmapFonts;
        }

        public static List getSounds(ResourceGroup resourceGroup) {
            return resourceGroup.sounds;
        }

        public static List getMusics(ResourceGroup resourceGroup) {
            return resourceGroup.musics;
        }

        public static List getFonts(ResourceGroup resourceGroup) {
            return resourceGroup.fonts;
        }

        public static List getLocales(ResourceGroup resourceGroup) {
            return resourceGroup.locales;
        }

        public static List getConfigs(ResourceGroup resourceGroup) {
            return resourceGroup.configs;
        }

        public ResourceGroup(int id) {
            this.id = id;
        }

        public void setLocales(List<String> languages) {
            this.locales = languages;
        }

        public void setConfigs(List<String> jsonFiles) {
            this.configs = jsonFiles;
        }

        public void setSounds(List<String> sounds) {
            this.sounds = sounds;
        }

        public void setFonts(List<FontParameter> fonts) {
            this.fonts = fonts;
        }

        public void setI18nBundles(List<String> i18nBundles) {
            this.i18nBundles = i18nBundles;
        }

        public void setParticles(List<String> particles) {
            this.particles = particles;
        }
    }

    public GameAssets() {
        assetManager = new AssetManager();
        groups = new HashMap<>();
        regions = new HashMap<>();
        fonts = new HashMap<>();
        particleEffects = new HashMap<>();
    }

    public TextureRegion getRegion(String name) {
        return regions.get(name);
    }

    public ImageBuilder imageBuilder() {
        return ImageBuilder.create(this);
    }

    public boolean isLoaded() {
        // AssetManager.update advances queued loading by one step and returns true once everything
        // queued has finished, so this must be polled, for example once per frame, before
        // populateGroupAssets.
        return assetManager.update();
    }

    public LabelBuilder labelBuilder() {
        return LabelBuilder.create(this);
    }

    public void loadGroup(ResourceGroup resourceGroup) {
        // A repeated id is logged and ignored, keeping the earlier group and currentGroup
        // unchanged.
        if (groups.get(ResourceGroup.getId(resourceGroup)) != null) {
            Gdx.app.error("Asset", "pls unload this resource group before load it again");
            return;
        }
        groups.put(ResourceGroup.getId(resourceGroup), resourceGroup);
        // Set before queueing, so the latest loaded group is the one populateGroupAssets and
        // loadNinePatch use.
        currentGroup = ResourceGroup.getId(resourceGroup);
        if (ResourceGroup.getMusics(resourceGroup) != null) {
            for (String music : (List<String>) ResourceGroup.getMusics(resourceGroup))
                assetManager.load("music/" + music, Music.class);
        }
        if (ResourceGroup.getTextureAtlases(resourceGroup) != null) {
            for (String textureAtlas : (List<String>) ResourceGroup.getTextureAtlases(resourceGroup))
                assetManager.load("textureAtlas/" + textureAtlas, TextureAtlas.class);
        }
        if (ResourceGroup.getSounds(resourceGroup) != null) {
            for (String s : (List<String>) ResourceGroup.getSounds(resourceGroup))
                assetManager.load("sound/" + s, Sound.class);
        }
        if (ResourceGroup.getAnimations(resourceGroup) != null) {
            for (String animation : (List<String>) ResourceGroup.getAnimations(resourceGroup))
                assetManager.load("animation/" + animation, Texture.class);
        }
        if (ResourceGroup.getParticles(resourceGroup) != null) {
            // One parameter object serves every effect, so all effects take their images from the
            // same particle atlas.
            ParticleEffectLoader.ParticleEffectParameter particleEffectParameter = new ParticleEffectLoader.ParticleEffectParameter();
            particleEffectParameter.atlasFile = "particle/particle.atlas";
            for (String particle : (List<String>) ResourceGroup.getParticles(resourceGroup)) {
                assetManager.load("particle/" + particle, ParticleEffect.class, particleEffectParameter);
            }
        }
        if (ResourceGroup.getBitmapFonts(resourceGroup) != null) {
            for (String bitmapFont : (List<String>) ResourceGroup.getBitmapFonts(resourceGroup)) {
                assetManager.load("bitmapFont/" + bitmapFont, BitmapFont.class);
            }
        }
        if (ResourceGroup.getFonts(resourceGroup) != null) {
            InternalFileHandleResolver resolver = new InternalFileHandleResolver();

            // FreeType loaders are registered only for groups with fonts, and only paths ending in
            // .ttf use the FreeType BitmapFont loader; other BitmapFont paths keep the default
            // loader.
            assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
            assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

            for (FontParameter fontParameter : (List<FontParameter>) ResourceGroup.getFonts(resourceGroup)) {
                // path is the full asset path, with no folder prefix added, and the parameter
                // itself carries the generation settings.
                assetManager.load(fontParameter.path, BitmapFont.class, fontParameter);
            }
        }
        if (ResourceGroup.getI18nBundles(resourceGroup) != null) {
            for (String i18nBundle : (List<String>) ResourceGroup.getI18nBundles(resourceGroup)) {
                assetManager.load("i18n/" + i18nBundle, I18NBundle.class);
                // The unsuffixed bundle is always queued and en gets no suffixed file: bundle
                // strings with locales en and fr queues i18n/strings and i18n/strings_fr.
                for (String locale : (List<String>) ResourceGroup.getLocales(resourceGroup)) {
                    if (!locale.equals("en"))
                        assetManager.load("i18n/" + i18nBundle + "_" + locale, I18NBundle.class);
                }
            }
        }
        if (ResourceGroup.getConfigs(resourceGroup) != null) {
            // Sets the JSON loader again for each group with configs; each load gets a fresh
            // JsonParameter.
            assetManager.setLoader(JsonValue.class, new JsonLoader(new InternalFileHandleResolver()));

            for (String jsonFile : (List<String>) ResourceGroup.getConfigs(resourceGroup))
                assetManager.load("config/" + jsonFile, JsonValue.class, new JsonParameter());
        }
    }

    /**
     * Builds a new patch from a region in the regions map, so it needs populateGroupAssets first;
     * the four ints are passed as the left, right, top and bottom split sizes.
     */
    public NinePatch getNinePatch(String name, int x, int y, int width, int height) {
        return new NinePatch(getRegion(name), x, y, width, height);
    }

    public BitmapFont getFont() {
        // The font is chosen by language and must already be in fonts, so populateGroupAssets has
        // to have run for a group listing it; markup is switched on at each call, so color tags in
        // label text are parsed.
        BitmapFont font = fonts.get(getFontName());
        font.getData().markupEnabled = true;
        return font;
    }

    public String getFontName() {
        String language = SettingsManager.getInstance().getLanguage();
        String name = "PaytoneOne";

        // Language codes th and ru get their own font names; every other language gets the
        // default.
        if (language.equals("th"))
            name = "mi_60_th";
        else if (language.equals("ru"))
            name = "fr_60_ru";
        return name;
    }

    public void populateGroupAssets() {
        // Only the current group is indexed, and its assets must have finished loading, since
        // AssetManager.get fails for files not yet loaded.
        ResourceGroup group = groups.get(currentGroup);

        if (ResourceGroup.getTextureAtlases(group) != null) {
            for (String textureAtlas : (List<String>) ResourceGroup.getTextureAtlases(group)) {
                TextureAtlas atlas = assetManager.get("textureAtlas/" + textureAtlas, TextureAtlas.class);
                for (TextureAtlas.AtlasRegion region : atlas.getRegions()) {
                    // The map keeps whatever atlas.findRegion returns for the region's name. A name seen
                    // again, in this or a later atlas, overwrites the earlier entry.
                    regions.put(region.name, atlas.findRegion(region.name));
                }
            }
        }
        if (ResourceGroup.getBitmapFonts(group) != null) {
            for (String bitmapFont : (List<String>) ResourceGroup.getBitmapFonts(group)) {
                BitmapFont font = assetManager.get("bitmapFont/" + bitmapFont, BitmapFont.class);
                // Linear filtering on each page texture smooths the font when it is scaled.
                for (int i = 0; i < font.getRegions().size; i++) {
                    font.getRegions().get(i).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
                // Only the text before the first dot is kept, so a.b.fnt and a.fnt would share the
                // key a.
                String parts[] = bitmapFont.split("\\.");
                fonts.put(parts[0], font);
            }
        }
        if (ResourceGroup.getParticles(group) != null) {
            for (String particle : (List<String>) ResourceGroup.getParticles(group)) {
                ParticleEffect particleEffect = assetManager.get("particle/" + particle, ParticleEffect.class);
                String parts[] = particle.split("\\.");

                // Each pool starts with room for 4 effects and keeps at most 10 freed ones;
                // effects freed beyond that are not kept.
                particleEffects.put(parts[0], new ParticleEffectPool(particleEffect, 4, 10));
            }
        }
    }

    public CardBuilder cardBuilder() {
        return CardBuilder.create(this);
    }

    public BitmapFont findFont(String name) {
        return fonts.get(name);
    }

    /**
     * Searches the current group's atlases in list order and returns the first match. When nothing
     * matches it returns a new NinePatch, never null.
     */
    public NinePatch loadNinePatch(String name) {
        ResourceGroup group = groups.get(currentGroup);
        if (ResourceGroup.getTextureAtlases(group) != null) {
            for (String textureAtlas : (List<String>) ResourceGroup.getTextureAtlases(group)) {
                TextureAtlas atlas = assetManager.get("textureAtlas/" + textureAtlas, TextureAtlas.class);
                NinePatch patch = atlas.createPatch(name);
                if (patch != null)
                    return patch;

            }
        }
        return new NinePatch();
    }

    public static class FontParameter extends FreetypeFontLoader.FreeTypeFontLoaderParameter {
        public String path;
    }

    public ParticleEffectPool getEffectPool(String name) {
        return particleEffects.get(name);
    }

    public ParticleEffect loadEffect(String name) {
        // Appends .p, so this finds only effects listed with that extension, and it returns the
        // manager's shared instance rather than a pooled copy.
        return assetManager.get("particle/" + name + ".p");
    }

    public Sound getSound(String name) {
        // Appends .mp3: a group listing tap.mp3 in sounds is found by getSound("tap") at
        // sound/tap.mp3.
        return assetManager.get("sound/" + name + ".mp3");
    }

    static public class JsonParameter extends AssetLoaderParameters<JsonValue> {
    }

    /**
     * One instance serves every config file. loadAsync stores its parse result in json, and loadSync returns that
     * field, so each file's result depends on loadAsync running just before its own loadSync.
     */
    static public class JsonLoader extends AsynchronousAssetLoader<JsonValue, JsonParameter> {
        public JsonLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        public String jsonText;
        public JsonValue json;

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, JsonParameter parameter) {
            // Null tells the manager the file has no dependencies.
            return null;
        }

        @Override
        public void loadAsync(AssetManager assetManager, String fileName, FileHandle file, JsonParameter parameter) {
            jsonText = null;
            // The bytes are decoded with the platform default charset.
            jsonText = new String(file.readBytes());
            json = new JsonReader().parse(jsonText);
        }

        @Override
        public JsonValue loadSync(AssetManager manager, String fileName, FileHandle file, JsonParameter parameter) {
            // Returns the field set by the preceding loadAsync; json itself is not cleared, so it
            // keeps referencing the last parsed config.
            JsonValue value = json;
            jsonText = null;
            return value;
        }
    }

    @Override
    public void dispose() {
        // Disposes every asset the manager loaded; the regions, fonts and pool maps keep their
        // references and must not be used afterwards.
        assetManager.dispose();
    }
}
