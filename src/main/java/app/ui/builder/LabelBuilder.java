/*
 * Builds a scene2d Label from a font, text, text alignment, wrap and font scale, using the shared
 * colour as the style's font colour. create() loads the default font before reset(), which leaves
 * the font alone, so that font stays until setFontName looks up another.
 */
package app.ui.builder;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.game.GameAssets;

public class LabelBuilder extends BaseBuilder<Label>{
	public static final LabelBuilder INSTANCE = new LabelBuilder();
	public BitmapFont font;
	public boolean wrap;
	/**
	 * The displayed text, set by setLabel(). setName() sets BaseBuilder.name, which applyTo uses
	 * as the actor name.
	 */
	public String text;
	public int textAlign;
	public float fontScale;
	
	public static LabelBuilder create(GameAssets assets) {
		INSTANCE.assets = assets;
		INSTANCE.font = assets.getFont();
		INSTANCE.reset();
		return INSTANCE;
	}
	
	@Override
	public void reset() {
		super.reset();
		wrap = false;
		textAlign = Align.left;
		text = "";
		fontScale = 1f;
	}
	
	@Override
	public Label build() {
		Label.LabelStyle ls = new Label.LabelStyle();
		ls.font = font;
		ls.fontColor = color;
		Label label = new Label(text, ls) {
			@Override
			public void setFontScale(float fontScale) {
				super.setFontScale(fontScale);
			}
			
			@Override
			public void setText(CharSequence newText) {
				super.setText(newText);
			}
			
			@Override
			public void setPosition(float x, float y, int alignment) {
				super.setPosition(x, y, alignment);
			}
		};
		
		label.setFontScale(fontScale);
		// The font scale is set before applyBase, and applyBase sets text, alignment and wrap
		// before applyTo, so the label is complete before it is positioned and parented.
		applyBase(label);
		
		return label;
	}
	
	public LabelBuilder setFontName(String fontName) {
		this.font = assets.findFont(fontName);
		return this;
	}
	
	public LabelBuilder setFontScale(float fontScale) {
		this.fontScale = fontScale;
		return this;
	}
	
	public void applyBase(Label actor) {
		// Aligns the text inside the label's bounds; the alignment passed to setPosition instead
		// places the label itself.
		actor.setAlignment(textAlign);
		actor.setWrap(wrap);
		actor.setText(this.text);
		
		super.applyTo(actor);
	}

	public LabelBuilder setLabel(String text) {
		this.text = text;
		return this;
	}

	public LabelBuilder setTextAlign(int textAlign) {
		this.textAlign = textAlign;
		return this;
	}

	public LabelBuilder setWrap(boolean wrap) {
		this.wrap = wrap;
		return this;
	}
}
