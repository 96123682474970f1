/*
 * Builds a card as a Group holding a background image, an optional icon and two centred labels for
 * a title and a value. The single static instance is shared, so create() resets it, and each card
 * must be fully configured and built before the next create() call. setFrame and setNinePatch each
 * clear the other's source.
 */
package app.ui.builder;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.game.App;
import app.game.GameAssets;

public class CardBuilder extends BaseBuilder<Group> {
	public static final CardBuilder INSTANCE = new CardBuilder();
	
	public TextureRegion icon;
	public TextureRegion drawable;
	public NinePatch ninePatch;
	public String title, value;
	
	public static CardBuilder create(GameAssets assets) {
		INSTANCE.assets = assets;
		INSTANCE.reset();
		return INSTANCE;
	}
	
	@Override
	public void reset() {
		super.reset();
		INSTANCE.icon = null;
		INSTANCE.drawable = null;
		INSTANCE.ninePatch = null;
		INSTANCE.title = "";
		INSTANCE.value = "";
	}
	
	@Override
	public Group build() {
		// Background source priority is the drawable, then the nine-patch sized to width and height,
		// then an empty image.
		Group root = new Group();
		
		Actor bgImg;
		
		if (drawable!=null) {
			bgImg = new Image(drawable);
		} else {
			if(ninePatch!=null) {
				bgImg = new Image(ninePatch);
				bgImg.setSize(width, height);
			} else {
				bgImg = new Image();
			}	
		}
		
		bgImg.setOrigin(Align.center);
		root.addActor(bgImg);
		
		// The card takes the background's size: a frame region's own size, the nine-patch's width
		// and height, or zero for the empty image; everything below is placed from this size.
		root.setSize(bgImg.getWidth(), bgImg.getHeight());

		if(icon!=null) {
			Image iconImg = new Image(icon);
			iconImg.setName("imgIcon");
			root.addActor(iconImg);
			// Anchored by its top-centre at x 10 and the card's top edge, so the icon's top lines
			// up with the card's top and its middle sits 10 units from the left.
			iconImg.setPosition(10, root.getHeight(), Align.center | Align.top);
		}
		
		LabelBuilder lbBuilder = App.getAssets().labelBuilder();
		lbBuilder.setFontName(App.getAssets().getFontName());
		lbBuilder.setLabel(title);
		lbBuilder.setTextAlign(Align.center);
		lbBuilder.setFontScale(0.8f);
		// For a 200x300 card the title centre is at (100, 261) and the value centre, further down,
		// at (100, 125).
		lbBuilder.setPosition(root.getWidth()/2f, root.getHeight()-39f, Align.center);
		lbBuilder.setParentGroup(root);
		Label lbTitle = lbBuilder.build();
		
		lbBuilder = App.getAssets().labelBuilder();
		lbBuilder.setLabel(value);
		lbBuilder.setTextAlign(Align.center);
		lbBuilder.setFontScale(1.2f);
		lbBuilder.setPosition(root.getWidth()/2f, (bgImg.getHeight()-50f)/2f, Align.center);
		lbBuilder.setParentGroup(root);
		Label lbValue = lbBuilder.build();
		
		lbTitle.setName("lbTitle");
		lbValue.setName("lbValue");

		// Runs after the card is sized so that alignment and origin use the card's size; the
		// labels were already parented to root inside their own build() calls.
		applyTo(root);
		return root;
	}
	
	/**
	 * Clears the drawable because build() prefers it over the nine-patch.
	 */
	public CardBuilder setNinePatch(String key, int x, int y, int w, int h) {
		this.ninePatch = assets.getNinePatch(key, x, y, w, h);
		this.drawable = null;
		return this;
	}

	public CardBuilder setTitle(String title) {
		this.title = title;		
		return this;
	}
	
	public CardBuilder setValue(String value) {
		this.value = value;		
		return this;
	}

	public CardBuilder setFrame(String key) {
		this.drawable = assets.getRegion(key);
		this.ninePatch = null;
		return this;
	}
	
	public CardBuilder setIcon(String key) {
		this.icon = assets.getRegion(key);
		return this;
	}
}
