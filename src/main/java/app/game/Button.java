/*
 * Builds a clickable scene2d group from a GrayscaleGroup background, a centered title label and
 * optional icon, hover and selected images, and leaves the click action to subclasses through
 * onClick. Every constructor funnels into init, which sizes the group to the background, creates
 * the title and attaches a ButtonListener. The listener fades the group on press and plays a tap
 * sound before onClick, but does none of this while selected is true, so setSelected(true) both
 * restyles the button and disables it. setHovered and setSelected swap the background for their
 * own image when one is set.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.config.EventNames;
import app.ui.GrayscaleGroup;

public abstract class Button extends Group {
    public Label title;
    /**
     * With 0, setSize stretches the background and selectedImage to the new size; any other value
     * keeps their sizes and centers them instead. init resets it to 0.
     */
    public byte state;
    public String name;
    /**
     * While true the listener skips the press fade and onClick; set it through setSelected so the
     * visuals follow.
     */
    public boolean selected;
    public ButtonListener inputListener;
    public GrayscaleGroup background;
    public Image icon;
    public Image hoverImage;
    public Image selectedImage;
    /**
     * Set only when init receives a color; setHovered(false) and setSelected(false) fall back to
     * white when it is null.
     */
    public Color normalColor;

    public class ButtonListener extends ClickListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Fades to half opacity over 0.2 seconds; touchUp restores full opacity with the same
            // duration.
            if (!isSelected(Button.this))
                Button.this.addAction(Actions.alpha(0.5f, .2f));
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (!isSelected(Button.this))
                Button.this.addAction(Actions.alpha(1f, .2f));
            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);

            // The tap sound and onClick run only after ClickListener has accepted the click, and
            // only while the button is not selected.
            if(!isSelected(Button.this)) {
                FeedbackHelper.playSound(EventNames.tap);
                Button.this.onClick();
            }
        }
    }

    public Button(TextureRegion region) {
        init("", region, "", null, null);
    }

    public Button(TextureRegion region, String name) {
        init("", region, name, null, null);
    }

    /**
     * The background is built from the nine-patch before init, so init's null check keeps it and
     * the null region passed on is never used.
     */
    public Button(String title, NinePatch region) {
        background = new GrayscaleGroup(region);
        init(title, null, "", null, null);
    }

    public Button(String title, TextureRegion region) {
        init(title, region, "", null, null);
    }

    public Button(String title, TextureRegion region, String name) {
        init(title, region, name, null, null);
    }

    public static boolean isSelected(Button btn) {
        return btn.selected;
    }

    public abstract void onClick();

    @Override
    public void setWidth(float n) {
        super.setWidth(n);
        background.setWidth(n);
        if (this.title != null)
            this.title.setWidth(n);
    }

    @Override
    public String getName () {
        return name;
    }

    public void init(String title, TextureRegion region, String name, Label.LabelStyle style, Color color) {
        selected = false;
        state = 0;
        this.name = name;
        this.inputListener = new ButtonListener();
        // Either a region or a background set earlier is required; with neither, background stays
        // null and the next line fails.
        if (background == null && region != null)
            this.background = new GrayscaleGroup(region);
        this.background.setOrigin(Align.center);
        // Calls the overridden setSize before the title exists, which is why setSize checks title for null.
        this.setSize(this.background.getWidth(), this.background.getHeight());
        this.setOrigin(Align.center);
        // The default style needs the assets' font, so fonts must be populated before any button
        // is built with a null style.
        style = (style == null) ? new Label.LabelStyle(App.getAssets().getFont(), null) : style;
        this.title = new Label(title, style);
        this.title.setSize(this.getWidth(), this.getHeight());
        this.title.setAlignment(Align.center);
        // Disabled so hit detection passes over the label and picks the group that holds the
        // listener.
        this.title.setTouchable(Touchable.disabled);
        if (color != null) {
            this.title.setColor(color);
            normalColor = color;
        }
        this.title.setY(this.background.getY());
        addActor(this.background);
        // Here title is the String parameter, which shadows the field: an empty title leaves the
        // Label created for sizing and later text calls but not attached, so it is not drawn.
        if (this.title != null && !title.equals(""))
            addActor(this.title);
        addListener(inputListener);
    }

    public Image getIcon() {
        return icon;
    }

    public Label getTitle() {
        return this.title;
    }

    public GlyphLayout getTitleBounds() {
        return ShapeUtils.getTextLayout(title);
    }

    public String getTitleText() {
        return this.title.getText().toString();
    }

    public void setHovered(boolean hover) {
        // Hovered and selected share the same fixed title color from Color.valueOf; the background
        // is hidden only when a hover image exists to replace it.
        if (hover) {
            if (title != null)
                title.setColor(Color.valueOf("2c0404"));

            if(hoverImage != null) {
                background.setVisible(false);
                hoverImage.setVisible(true);
            } else  {
                background.setVisible(true);
            }
        }
        else {
            if (title != null) {
               if (normalColor != null)
                   title.setColor(normalColor);
               else
                   title.setColor(Color.WHITE);
            }

            if(hoverImage != null) {
                background.setVisible(true);
                hoverImage.setVisible(false);
            } else  {
                background.setVisible(true);
            }
        }
    }

    @Override
    public void setHeight(float n) {
        super.setHeight(n);
        background.setHeight(n);
        if (this.title != null)
            this.title.setHeight(n);
    }

    /**
     * Storing the flag also gates the listener, so a selected button ignores presses and clicks
     * until deselected.
     */
    public void setSelected(boolean select) {
        this.selected = select;
        if (select) {
            if (title != null)
                title.setColor(Color.valueOf("2c0404"));
            if(selectedImage != null) {
                background.setVisible(false);
                selectedImage.setVisible(true);
            } else  {
                background.setVisible(true);
            }
        }
        else {
            if (title != null) {
                if (normalColor != null)
                    title.setColor(normalColor);
                else
                    title.setColor(Color.WHITE);
            }
            if(selectedImage != null) {
                background.setVisible(true);
                selectedImage.setVisible(false);
            } else  {
                background.setVisible(true);
            }
        }
    }

    public void setTitleScale(float scaleXY) {
        if (title != null)
            title.setFontScale(scaleXY);
    }

    /**
     * The first call creates and adds the icon image, and later calls only swap its drawable.
     * It needs title, which init always creates.
     */
    public void setIcon(TextureRegionDrawable drawable) {
        if (icon != null) {
            icon.setDrawable(drawable);
        } else {
            icon = new Image(drawable);
            addActor(icon);
            icon.toFront();
        }
        icon.setSize(drawable.getRegion().getRegionWidth(), drawable.getRegion().getRegionHeight());
        icon.setOrigin(Align.center);
        // Places the icon's right edge 50 units left of the text's left edge, vertically centered
        // on the title. For example, with the title centered at x 100 and text 60 wide, the text
        // starts at 70 and the icon's right edge lands at 20.
        icon.setPosition((title.getX(Align.center) - getTitleBounds().width / 2) - 50f, title.getY(Align.center), Align.right | Align.center);
    }

    public void setHoverImage(TextureRegionDrawable drawable) {
        if (hoverImage != null) {
            hoverImage.setDrawable(drawable);
        } else {
            hoverImage = new Image(drawable);
            addActor(hoverImage);
            // Kept behind the background and other children and hidden until setHovered(true)
            // shows it.
            hoverImage.toBack();
        }
        hoverImage.setVisible(false);
    }

    public void setTitleText(String n) {
        title.setText(n);

        if (this.icon != null)
            this.icon.setPosition((title.getX(Align.center) - title.getPrefWidth() / 2) - 25f, title.getY(Align.center), Align.right | Align.center);
    }

    public void shiftTitle(float n) {
        if (title != null) {
            // Only the title moves; the background stays put, and the icon is recentered on a
            // point 0.7 icon widths left of the text's left edge.
            title.setX(title.getX() + n);
            if (icon != null)
                this.icon.setPosition((title.getX(Align.center) - getTitleBounds().width / 2) - this.icon.getWidth() * .7f, title.getY(Align.center), Align.center);
        }
    }

    @Override
    public void setSize(float width, float height) {
        // In state 0 the children take the group's size. In any other state they keep theirs and
        // are centered: a 200 by 100 group with a 150 by 60 background places it at (25, 20).
        if (this.state == 0) {
            super.setSize(width, height);
            this.background.setWidth(width);
            this.background.setHeight(height);
            if (this.selectedImage != null) {
                this.selectedImage.setWidth(width);
                this.selectedImage.setHeight(height);
            }
            if (this.title != null)
                this.title.setSize(width, height);
        } else {
            super.setSize(width, height);
            if (this.background != null)
                this.background.setPosition(getWidth() / 2 - this.background.getWidth() / 2, getHeight() / 2
                        - this.background.getHeight() / 2);
            if (this.selectedImage != null)
                this.selectedImage.setPosition(getWidth() / 2 - this.selectedImage.getWidth() / 2, getHeight() / 2
                        - this.selectedImage.getHeight() / 2);
            if (this.title != null)
                this.title.setSize(width, height);
        }
    }
}
