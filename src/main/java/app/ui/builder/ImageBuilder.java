package app.ui.builder;

import e.c.a.u.Color;
import e.c.a.u.s.e_2;
import e.c.a.u.s.o;
import e.c.a.y.a.k.Image;
import app.game.GameAssets;
import app.game.ShapeUtils;

public class ImageBuilder extends BaseBuilder<Image>{
	public static final ImageBuilder INSTANCE = new ImageBuilder();
	
	public o drawable;
	public e_2 region;
	public float scale;
	public Color tint;
	
	public static ImageBuilder create(GameAssets skin) {
		INSTANCE.skin = skin;
		INSTANCE.reset();
		return INSTANCE;
	}
	
	@Override
	public void reset() {
		super.reset();
		INSTANCE.drawable = null;
		INSTANCE.region = null;
		INSTANCE.tint = null;
		INSTANCE.scale = 1f;
	}
	
	@Override
	public Image build() {
		// Source priority is the drawable, then the region sized to width and height, then an
		// alpha image when a tint is set, else an empty image.
		Image image;
		if (drawable!=null) {
			image = new Image(drawable);
		} else {
			if(region!=null) {
				image = new Image(region);
				image.setSize(width, height);
			} else {
				if(tint!=null) {
					image = ShapeUtils.createAlphaImage(scale);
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
		// Gravity is applied after the base settings.
		actor.P0(gravity);
	}

	public ImageBuilder setRegion(String key, int x, int y, int w, int h) {
		this.region = skin.createSprite(key, x, y, w, h);
		this.drawable = null;
		this.tint = null;
		return this;
	}
	
	public ImageBuilder setDrawable(String key) {
		this.drawable = skin.getRegion(key);
		this.region = null;
		this.tint = null;
		return this;
	}

	/**
	 * Clears drawable and region so build() reaches the tint branch.
	 */
	public ImageBuilder setTint(String key, float scale) {
		this.tint = Color.valueOf(key);
		this.scale = scale;
		this.drawable = null;
		this.region = null;
		return this;
	}
}
