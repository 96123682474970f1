package app.ui.dialog;

import e.c.a.u.s.a;
import e.c.a.u.s.o;
import e.c.a.y.a.k.e_2;
import e.c.a.y.a.l.m;
import com.game.App;
import game.effect.MergeEffect;
import app.ui.effect.SceneLayer;

/**
 * Level icon whose image is the region "<level>_p1". For example, level 7 uses "7_p1".
 */
public class ProgressIcon
        extends e_2
{
    public int level;
    public SceneLayer<e.c.a.y.a.b> animator;

    public ProgressIcon(final int level) {
        super(App.getAssets().getRegion(level + "_p1"));
        this.level = level;
        this.animator = new MergeEffect();
        this.s0(1);
    }

    /**
     * The animator draws before the icon itself.
     */
    @Override
    public void A(final a batch, final float parentAlpha) {
        this.animator.setBackground(batch, parentAlpha);
        super.A(batch, parentAlpha);
    }

    public void playIntro() {
        this.animator.setLayer(5);
    }

    public void playOutro() {
        this.animator.setLayer(2);
        this.animator.setLayer(1);
    }

    /**
     * Unlike the constructor, this falls back to "2_p1" when no region exists for the level.
     */
    public void setLevel(final int level) {
        this.level = level;
        o drawable = App.getAssets().getRegion(level + "_p1");
        if (drawable == null) {
            drawable = App.getAssets().getRegion("2_p1");
        }
        this.Q0(new m(drawable));
    }

    /**
     * The effect is advanced before the icon's own actions each frame.
     */
    @Override
    public void q(final float delta) {
        this.animator.addActor(delta, this);
        super.q(delta);
    }
}
