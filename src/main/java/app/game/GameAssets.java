package app.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import game.manager.SettingsManager;
import app.ui.builder.CardBuilder;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import e.c.a.u.s.o;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every resource group passed to loadGroup, keyed by id, plus lookup tables that
 * populateGroupAssets fills from the current group.
 */
public class GameAssets implements Disposable {
    public e.c.a.q.e_2 assetManager;

    public Map<Integer, ResourceGroup> groups;
    public Map<String, o> regions;
    public Map<String, e.c.a.u.s.b> fonts;
    public Map<String, e.c.a.u.s.g_2> particleEffects;
    /**
     * Stays -1 until the first loadGroup call. populateGroupAssets and findSprite read the group
     * under this id, so calling them earlier throws NullPointerException.
     */
    public int currentGroup = -1;

    /**
     * Lists of file names per asset kind. loadGroup and populateGroupAssets skip a null list;
     * locales and configs start empty rather than null.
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
         * Read without a null check when i18n bundles are listed, so setLocales must not be given
         * null in that case.
         */
        public List<String> locales = new ArrayList<>();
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
        assetManager = new e.c.a.q.e_2();
        groups = new HashMap<>();
        regions = new HashMap<>();
        fonts = new HashMap<>();
        particleEffects = new HashMap<>();
    }

    public o getRegion(String name) {
        return regions.get(name);
    }

    public ImageBuilder createPanelFactory() {
        return ImageBuilder.create(this);
    }

    public boolean isLoaded() {
        return assetManager.f0();
    }

    public LabelBuilder createLabelFactory() {
        return LabelBuilder.create(this);
    }

    /**
     * Makes the group current and hands each listed file to the asset manager under a folder named
     * for its kind, e.g. atlas "ui.atlas" becomes "textureAtlas/ui.atlas". A second call with an
     * id already stored is refused with a log message and leaves currentGroup unchanged.
     */
    public void loadGroup(ResourceGroup resourceGroup) {
        if (groups.get(ResourceGroup.getId(resourceGroup)) != null) {
            e.c.a.g_2.a.c("Asset", "pls unload this resource group before load it again");
            return;
        }
        // Stored before any file is passed on, so the duplicate check above applies from here on.
        groups.put(ResourceGroup.getId(resourceGroup), resourceGroup);
        currentGroup = ResourceGroup.getId(resourceGroup);
        if (ResourceGroup.getMusics(resourceGroup) != null) {
            for (String music : (List<String>) ResourceGroup.getMusics(resourceGroup))
                assetManager.X("music/" + music, e.c.a.r.a.class);
        }
        if (ResourceGroup.getTextureAtlases(resourceGroup) != null) {
            for (String textureAtlas : (List<String>) ResourceGroup.getTextureAtlases(resourceGroup))
                assetManager.X("textureAtlas/" + textureAtlas, e.c.a.u.s.n.class);
        }
        if (ResourceGroup.getSounds(resourceGroup) != null) {
            for (String s : (List<String>) ResourceGroup.getSounds(resourceGroup))
                assetManager.X("sound/" + s, e.c.a.r.b.class);
        }
        if (ResourceGroup.getAnimations(resourceGroup) != null) {
            for (String animation : (List<String>) ResourceGroup.getAnimations(resourceGroup))
                assetManager.X("animation/" + animation, e.c.a.u.m.class);
        }
        if (ResourceGroup.getParticles(resourceGroup) != null) {
            // One parameter object is shared by every particle file of the group, and all of them
            // name "particle/particle.atlas".
            e.c.a.q.g.i.a particleEffectParameter = new e.c.a.q.g.i.a();
            particleEffectParameter.b = "particle/particle.atlas";
            for (String particle : (List<String>) ResourceGroup.getParticles(resourceGroup)) {
                assetManager.Y("particle/" + particle, e.c.a.u.s.f_2.class, particleEffectParameter);
            }
        }
        if (ResourceGroup.getBitmapFonts(resourceGroup) != null) {
            for (String bitmapFont : (List<String>) ResourceGroup.getBitmapFonts(resourceGroup)) {
                assetManager.X("bitmapFont/" + bitmapFont, e.c.a.u.s.b.class);
            }
        }
        if (ResourceGroup.getFonts(resourceGroup) != null) {
            // These registrations happen only when the group lists fonts. Font entries are passed
            // with their own path field exactly as given, without a folder prefix.
            e.c.a.q.g.q.a resolver = new e.c.a.q.g.q.a();

            assetManager.a0(e.c.a.u.s.p.a.class, new e.c.a.u.s.p.b(resolver));
            assetManager.b0(e.c.a.u.s.b.class, ".ttf", new e.c.a.u.s.p.c_2(resolver));

            for (FontParameter fontParameter : (List<FontParameter>) ResourceGroup.getFonts(resourceGroup)) {
                assetManager.Y(fontParameter.path, e.c.a.u.s.b.class, fontParameter);
            }
        }
        if (ResourceGroup.getI18nBundles(resourceGroup) != null) {
            for (String i18nBundle : (List<String>) ResourceGroup.getI18nBundles(resourceGroup)) {
                assetManager.X("i18n/" + i18nBundle, I18NBundle.class);
                // Each bundle is added once as is, plus once per locale other than "en" with "_"
                // and the locale appended. For example, bundle "game" with locales en and th gives
                // "i18n/game" and "i18n/game_th".
                for (String locale : (List<String>) ResourceGroup.getLocales(resourceGroup)) {
                    if (!locale.equals("en"))
                        assetManager.X("i18n/" + i18nBundle + "_" + locale, I18NBundle.class);
                }
            }
        }
        if (ResourceGroup.getConfigs(resourceGroup) != null) {
            // The JsonLoader is registered before the config entries, and each entry gets a fresh
            // JsonParameter.
            assetManager.a0(JsonValue.class, new JsonLoader(new e.c.a.q.g.q.a()));

            for (String jsonFile : (List<String>) ResourceGroup.getConfigs(resourceGroup))
                assetManager.Y("config/" + jsonFile, JsonValue.class, new JsonParameter());
        }
    }

    public e.c.a.u.s.e_2 createSprite(String name, int x, int y, int width, int height) {
        return new e.c.a.u.s.e_2(getRegion(name), x, y, width, height);
    }

    /**
     * Throws NullPointerException if no font was stored under getFontName's key, so
     * populateGroupAssets must have run for a group holding that bitmap font.
     */
    public e.c.a.u.s.b getFont() {
        e.c.a.u.s.b font = fonts.get(getFontName());
        font.r().s = true;
        return font;
    }

    public e.c.a.u.s.b getFallbackFont() {
        e.c.a.u.s.b font = fonts.get(getFontName());
        font.r().s = true;
        return font;
    }

    /**
     * Picks the font key from the language setting: "th" and "ru" each get their own key, and
     * every other language gets the default. The key must match a bitmap font file name up to its
     * first dot.
     */
    public String getFontName() {
        String language = SettingsManager.getInstance().getLanguage();
        String name = "PaytoneOne";

        if (language.equals("th"))
            name = "mi_60_th";
        else if (language.equals("ru"))
            name = "fr_60_ru";
        return name;
    }

    /**
     * Fills regions, fonts and particleEffects from the current group only, by reading each listed
     * file back from assetManager under the same prefixed path loadGroup used.
     */
    public void populateGroupAssets() {
        ResourceGroup group = groups.get(currentGroup);

        if (ResourceGroup.getTextureAtlases(group) != null) {
            for (String textureAtlas : (List<String>) ResourceGroup.getTextureAtlases(group)) {
                e.c.a.u.s.n atlas = assetManager.x("textureAtlas/" + textureAtlas, e.c.a.u.s.n.class);
                for (e.c.a.u.s.n.b region : atlas.r()) {
                    // The map keeps whatever atlas.l returns for the region's name. A name seen
                    // again, in this or a later atlas, overwrites the earlier entry.
                    e.c.a.u.s.n.b realRegion = atlas.l(region.i);
                    regions.put(region.i, realRegion);
                }
            }
        }
        if (ResourceGroup.getBitmapFonts(group) != null) {
            for (String bitmapFont : (List<String>) ResourceGroup.getBitmapFonts(group)) {
                e.c.a.u.s.b font = assetManager.x("bitmapFont/" + bitmapFont, e.c.a.u.s.b.class);
                for (int i = 0; i < font.y().size; i++) {
                    ((o) font.y().get(i)).f().D(e.c.a.u.m.b.Linear, e.c.a.u.m.b.Linear);
                }
                // Keyed by the text before the first dot, e.g. "title.fnt" is stored as "title".
                // Files sharing that prefix overwrite each other.
                String parts[] = bitmapFont.split("\\.");
                fonts.put(parts[0], font);
            }
        }
        if (ResourceGroup.getParticles(group) != null) {
            for (String particle : (List<String>) ResourceGroup.getParticles(group)) {
                e.c.a.u.s.f_2 particleEffect = assetManager.x("particle/" + particle, e.c.a.u.s.f_2.class);
                // Keyed the same way as fonts, by the file name up to its first dot.
                String parts[] = particle.split("\\.");

                particleEffects.put(parts[0], new e.c.a.u.s.g_2(particleEffect, 4, 10));
            }
        }
    }

    public CardBuilder createMenuFactory() {
        return CardBuilder.create(this);
    }

    public e.c.a.u.s.b findFont(String name) {
        return fonts.get(name);
    }

    /**
     * Searches the current group's atlases in list order and returns the first match. When nothing
     * matches it returns a new e.c.a.u.s.e_2, never null.
     */
    public e.c.a.u.s.e_2 findSprite(String name) {
        ResourceGroup group = groups.get(currentGroup);
        if (ResourceGroup.getTextureAtlases(group) != null) {
            for (String textureAtlas : (List<String>) ResourceGroup.getTextureAtlases(group)) {
                e.c.a.u.s.n atlas = assetManager.x("textureAtlas/" + textureAtlas, e.c.a.u.s.n.class);
                e.c.a.u.s.e_2 sprite = atlas.i(name);
                if (sprite != null)
                    return sprite;

            }
        }
        return new e.c.a.u.s.e_2();
    }

    /**
     * Carries the file path together with the font settings. loadGroup passes the whole object as
     * the load parameter for that path.
     */
    public static class FontParameter extends e.c.a.u.s.p.c_2.a {
        public String path;
    }

    public e.c.a.u.s.g_2 getParticleEffect(String name) {
        return particleEffects.get(name);
    }

    /**
     * The name is given without extension: "spark" is looked up as "particle/spark.p".
     */
    public e.c.a.u.s.f_2 loadParticleEffect(String name) {
        return (e.c.a.u.s.f_2) assetManager.s("particle/" + name + ".p");
    }

    /**
     * The name is given without extension: "click" is looked up as "sound/click.mp3".
     */
    public e.c.a.r.b getSound(String name) {
        return (e.c.a.r.b) assetManager.s("sound/" + name + ".mp3");
    }

    static public class JsonParameter extends e.c.a.q.c_2<JsonValue> {
    }

    /**
     * One instance serves every config file. c stores its parse result in json, and d returns that
     * field, so each file's result depends on c running just before its own d.
     */
    static public class JsonLoader extends e.c.a.q.g.b<JsonValue, JsonParameter> {
        public JsonLoader(e.c.a.q.g.e_2 resolver) {
            super(resolver);
        }

        public String jsonText;
        public JsonValue json;

        @Override
        public Array<e.c.a.q.a> a (String fileName, e.c.a.t.a file, JsonParameter parameter) {
            // Config files depend on no other asset.
            return null;
        }

        @Override
        public void c(e.c.a.q.e_2 assetManager, String fileName, e.c.a.t.a file, JsonParameter parameter) {
            jsonText = null;
            jsonText = new String(file.q());
            json = new JsonReader().parse(jsonText);
        }

        @Override
        public JsonValue d(e.c.a.q.e_2 manager, String fileName, e.c.a.t.a file, JsonParameter parameter) {
            JsonValue value = json;
            // Only the text is cleared. json keeps the last parsed value until the next file
            // replaces it.
            jsonText = null;
            return value;
        }
    }

    @Override
    public void dispose() {

    }
}
