/*
 * Builds a scene2d Image from a texture region, a nine-patch or a solid colour, then applies the
 * shared settings plus gravity as the drawable alignment. It is one shared instance reset by
 * create(), and each source setter clears the other sources, so only the last one chosen reaches
 * build().
 */
package app.ui.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.game.GameAssets;
import app.game.ShapeUtils;

public class ImageBuilder extends BaseBuilder<Image>{
	public static final ImageBuilder INSTANCE = new ImageBuilder();
	
	public TextureRegion drawable;
	public NinePatch ninePatch;
	public float alpha;
	public Color tint;
	
	public static ImageBuilder create(GameAssets assets) {
		INSTANCE.assets = assets;
		INSTANCE.reset();
		return INSTANCE;
	}
	
	@Override
	public void reset() {
		super.reset();
		INSTANCE.drawable = null;
		INSTANCE.ninePatch = null;
		INSTANCE.tint = null;
		INSTANCE.alpha = 1f;
	}
	
	@Override
	public Image build() {
		// Source priority is the drawable, then the nine-patch sized to width and height, then an
		// alpha image in the tint's colour when a tint is set, else an empty image.
		Image image;
		if (drawable!=null) {
			image = new Image(drawable);
		} else {
			if(ninePatch!=null) {
				image = new Image(ninePatch);
				image.setSize(width, height);
			} else {
				if(tint!=null) {
					image = ShapeUtils.createAlphaImage(alpha);
					// The tint supplies only red, green and blue; the alpha comes from the alpha
					// field, so any alpha in the hex string is not used.
					image.setDrawable(new TextureRegionDrawable(ShapeUtils.createSolidTexture(new Color(tint.r, tint.g, tint.b, alpha))));
				} else {
					image = new Image();	
				}
			}	
		}
		
		applyBase(image);
		
		return image;
	}
	
	public void applyBase(Image actor) {
		super.applyTo(actor);
		// Set after applyTo; it places the drawable inside the image's bounds rather than moving
		// the image.
		actor.setAlign(gravity);
	}

	public ImageBuilder setNinePatch(String key, int x, int y, int w, int h) {
		this.ninePatch = assets.getNinePatch(key, x, y, w, h);
		this.drawable = null;
		this.tint = null;
		return this;
	}
	
	public ImageBuilder setDrawable(String key) {
		this.drawable = assets.getRegion(key);
		this.ninePatch = null;
		this.tint = null;
		return this;
	}

	/**
	 * Clears drawable and nine-patch so build() reaches the tint branch.
	 */
	public ImageBuilder setColor(String hex, float alpha) {
		this.tint = Color.valueOf(hex);
		this.alpha = alpha;
		this.drawable = null;
		this.ninePatch = null;
		return this;
	}
}
