/*
 * Declares the fixed lists of asset file names the game loads (texture atlases, bitmap fonts,
 * particle effects, sounds, an i18n bundle name and language codes) and registers them on one
 * shared resource group. A static initializer builds each list and hands it to resourceGroup
 * through its setters, so the group is fully filled the first time the class is touched. Code that
 * loads assets reads resourceGroup, and code that switches locale can read languages.
 */
package app.game;

import java.util.ArrayList;
import java.util.List;

public class Assets {

    public static final GameAssets.ResourceGroup resourceGroup = new GameAssets.ResourceGroup(0);
    /**
     * The same list object is handed to resourceGroup.setLocales, so the language codes exist both
     * here and on the group; adding codes here after class loading changes a list the group was
     * given.
     */
    static public final List<String> languages = new ArrayList<>();

    static {
        // Runs once when Assets is first loaded; every list is filled before being handed to
        // resourceGroup.
        List<String> textureAtlases = new ArrayList<>();
        List<String> sounds = new ArrayList<>();
        // Stays empty; fonts are listed under bitmapFonts instead, and setFonts still receives an
        // empty list rather than null.
        ArrayList<GameAssets.FontParameter> fonts = new ArrayList<>();
        List<String> particles = new ArrayList<>();
        List<String> i18nBundles = new ArrayList<>();
        // Also left empty and passed as an empty list, not null.
        ArrayList<String> configs = new ArrayList<>();
        List<String> bitmapFonts = new ArrayList<>();

        textureAtlases.add("common.atlas");
        textureAtlases.add("number.atlas");
        textureAtlases.add("wheel.atlas");
        textureAtlases.add("ninepatch.atlas");

        bitmapFonts.add("font_number_yellow.fnt");
        bitmapFonts.add("font_number.fnt");
        bitmapFonts.add("PaytoneOne.fnt");
        bitmapFonts.add("PaytoneOutline.fnt");

        bitmapFonts.add("fr_60_ru.fnt");
        bitmapFonts.add("mi_60_th.fnt");

        bitmapFonts.add("arial_30.fnt");

        // One bundle base name, which presumably pairs with the locale codes below.
        i18nBundles.add("lang");

        languages.add("en");
        languages.add("vi");
        languages.add("in");

        particles.add("merge_from.p");
        particles.add("merge_from1.p");
        particles.add("merge_to.p");
        particles.add("newblock.p");
        particles.add("firework.p");
        particles.add("dropblock.p");
        particles.add("merge_combo.p");
        particles.add("select.p");
        particles.add("smoke.p");
        particles.add("bomb_explosion.p");
        particles.add("ice_smoke.p");
        particles.add("scoreobj.p");
        particles.add("score.p");
        particles.add("dropsnow.p");
        particles.add("hammer.p");

        sounds.add("buy_booster.mp3");
        sounds.add("click_btn.mp3");
        sounds.add("fall_fast.mp3");
        sounds.add("get_jewel.mp3");
        sounds.add("merge01.mp3");
        sounds.add("merge02.mp3");
        sounds.add("merge03.mp3");
        sounds.add("merge04.mp3");
        sounds.add("merge05.mp3");
        sounds.add("merge06.mp3");
        sounds.add("merge07.mp3");
        sounds.add("merge08.mp3");
        sounds.add("receive_coin.mp3");
        sounds.add("tap.mp3");
        sounds.add("use_item.mp3");
        sounds.add("user_hammer_single.mp3");
        sounds.add("user_hammer_multi.mp3");
        sounds.add("unlock_newtile.mp3");
        sounds.add("unlock_newtile_1.mp3");
        sounds.add("unlock_newtile_1.mp3");
        sounds.add("game_over.mp3");
        sounds.add("broke_block.mp3");
        sounds.add("hammer_ready.mp3");
        sounds.add("hammer_on.mp3");
        sounds.add("flyCoin.mp3");
        sounds.add("collectGems.mp3");


        // All eight setters run after every list is complete, so nothing is added to a list once
        // the group holds it.
        resourceGroup.setTextureAtlases(textureAtlases);
        resourceGroup.setSounds(sounds);
        resourceGroup.setFonts(fonts);
        resourceGroup.setParticles(particles);
        resourceGroup.setI18nBundles(i18nBundles);
        resourceGroup.setLocales(languages);
        resourceGroup.setConfigs(configs);
        resourceGroup.setBitmapFonts(bitmapFonts);


    }

}
