/*
 * Level icon image looked up as the level number followed by "_p1", with a MergeEffect layer
 * advanced in act and drawn before the image, so its effects appear beneath the icon. playOutro
 * and playHit start effects on that layer by number.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.game.App;
import game.effect.MergeEffect;
import app.ui.effect.SceneLayer;

public class ProgressIcon
        extends Image
{
    public int level;
    public SceneLayer<com.badlogic.gdx.scenes.scene2d.Actor> animator;

    public ProgressIcon(final int level) {
        super(App.getAssets().getRegion(level + "_p1"));
        this.level = level;
        this.animator = new MergeEffect();
        this.setOrigin(Align.center);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        this.animator.draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    public void playOutro() {
        this.animator.play(2);
        this.animator.play(1);
    }

    public void playHit() {
        this.animator.play(5);
    }

    public void setLevel(final int level) {
        this.level = level;
        TextureRegion region = App.getAssets().getRegion(level + "_p1");
        // An unknown level falls back to the "2_p1" region instead of leaving a null drawable.
        if (region == null) {
            region = App.getAssets().getRegion("2_p1");
        }
        this.setDrawable(new TextureRegionDrawable(region));
    }

    @Override
    public void act(final float delta) {
        this.animator.update(delta, this);
        super.act(delta);
    }
}
