package app.game;

import e.c.a.u.b;
import e.c.a.u.s.d_2;
import e.c.a.u.s.o;
import app.game.App;
import app.config.EventNames;
import app.ui.GrayscaleGroup;

/**
 * Subclasses supply onClick. While selected, the button ignores taps: no press or release action,
 * no sound and no onClick.
 */
public abstract class Button extends e.c.a.y.a.e_2 {
    public e.c.a.y.a.k.h_2 title;
    public byte state;
    public String text;
    public boolean selected;
    public ButtonListener inputListener;
    public GrayscaleGroup background;
    public e.c.a.y.a.k.e_2 subtitle;
    public e.c.a.y.a.k.e_2 selectedImage;
    public e.c.a.y.a.k.e_2 hoverImage;
    public b normalColor;

    public class ButtonListener extends e.c.a.y.a.l.d_2 {
        @Override
        public boolean i(e.c.a.y.a.f_2 event, float x, float y, int pointer, int button) {
            // Press adds an action built from 0.5f over .2f, and release adds one built from 1f,
            // in both cases only while not selected. The base handlers always run.
            if (!isSelected(Button.this))
                Button.this.r(e.c.a.y.a.j.a.c(0.5f, .2f));
            return super.i(event, x, y, pointer, button);
        }

        @Override
        public void k(e.c.a.y.a.f_2 event, float x, float y, int pointer, int button) {
            if (!isSelected(Button.this))
                Button.this.r(e.c.a.y.a.j.a.c(1f, .2f));
            super.k(event, x, y, pointer, button);
        }

        @Override
        public void l(e.c.a.y.a.f_2 event, float x, float y) {
            // The base handler runs before the sound and onClick.
            super.l(event, x, y);

            if(!isSelected(Button.this)) {
                FeedbackHelper.playSound(EventNames.tap);
                Button.this.onClick();
            }
        }
    }

    public Button(o region) {
        init("", region, "", null, null);
    }

    public Button(o region, String text) {
        init("", region, text, null, null);
    }

    /**
     * The background is set before init, which keeps an existing background, so passing a null
     * region there is fine here.
     */
    public Button(String title, e.c.a.u.s.e_2 region) {
        background = new GrayscaleGroup(region);
        init(title, null, "", null, null);
    }

    public Button(String title, o region) {
        init(title, region, "", null, null);
    }

    public Button(String title, o region, String text) {
        init(title, region, text, null, null);
    }

    public static boolean isSelected(Button btn) {
        return btn.selected;
    }

    public abstract void onClick();

    @Override
    public void E0(float n) {
        super.E0(n);
        background.E0(n);
        if (this.title != null)
            this.title.E0(n);
    }

    @Override
    public String I () {
        return text;
    }

    /**
     * Needs either an existing background or a non-null region; with both null, the next line
     * throws NullPointerException.
     */
    public void init(String title, o region, String text, e.c.a.y.a.k.h_2.a style, b color) {
        selected = false;
        state = 0;
        this.text = text;
        this.inputListener = new ButtonListener();
        if (background == null && region != null)
            this.background = new GrayscaleGroup(region);
        this.background.s0(1);
        // Calls the overridden z0 before the title exists, which is why z0 checks title for null.
        this.z0(this.background.R(), this.background.H());
        this.s0(1);
        // The default style needs the fallback font, so fonts must be populated before any button
        // is built with a null style.
        style = (style == null) ? new e.c.a.y.a.k.h_2.a(App.getAssets().getFallbackFont(), null) : style;
        this.title = new e.c.a.y.a.k.h_2(title, style);
        this.title.z0(this.R(), this.H());
        this.title.V0(1);
        this.title.B0(e.c.a.y.a.i.disabled);
        if (color != null) {
            this.title.n0(color);
            normalColor = color;
        }
        this.title.G0(this.background.U());
        M0(this.background);
        // Checks the title string argument, not the field. The label is always created but is
        // added as a child only when its text is non-empty.
        if (this.title != null && !title.equals(""))
            M0(this.title);
        t(inputListener);
    }

    public e.c.a.y.a.k.e_2 getSubtitle() {
        return subtitle;
    }

    public e.c.a.y.a.k.h_2 getTitle() {
        return this.title;
    }

    public d_2 getTitleBounds() {
        return ShapeUtils.getActorSize(title);
    }

    public String getTitleText() {
        return this.title.T0().toString();
    }

    public void setHovered(boolean hover) {
        if (hover) {
            if (title != null)
                title.n0(b.l("2c0404"));

            if(selectedImage != null) {
                background.D0(false);
                selectedImage.D0(true);
            } else  {
                background.D0(true);
            }
        }
        else {
            if (title != null) {
               if (normalColor != null)
                   title.n0(normalColor);
               else
                   title.n0(b.e);
            }

            if(selectedImage != null) {
                background.D0(true);
                selectedImage.D0(false);
            } else  {
                background.D0(true);
            }
        }
    }

    @Override
    public void p0(float n) {
        super.p0(n);
        background.p0(n);
        if (this.title != null)
            this.title.p0(n);
    }

    /**
     * Also sets the flag the listener checks, so a selected button stops reacting to taps.
     */
    public void setSelected(boolean select) {
        this.selected = select;
        if (select) {
            if (title != null)
                title.n0(b.l("2c0404"));
            if(hoverImage != null) {
                background.D0(false);
                hoverImage.D0(true);
            } else  {
                background.D0(true);
            }
        }
        else {
            if (title != null) {
                if (normalColor != null)
                    title.n0(normalColor);
                else
                    title.n0(b.e);
            }
            if(hoverImage != null) {
                background.D0(true);
                hoverImage.D0(false);
            } else  {
                background.D0(true);
            }
        }
    }

    public void setTitleScale(float scaleXY) {
        if (title != null)
            title.X0(scaleXY);
    }

    /**
     * The first call creates and adds the subtitle image, and later calls only swap its drawable.
     * It needs title, which init always creates.
     */
    public void setSubtitleBox(e.c.a.y.a.l.m drawable) {
        if (subtitle != null) {
            subtitle.Q0(drawable);
        } else {
            subtitle = new e.c.a.y.a.k.e_2(drawable);
            M0(subtitle);
            subtitle.L0();
        }
        subtitle.z0(drawable.r().c(), drawable.r().b());
        subtitle.s0(1);
        subtitle.v0((title.T(1) - getTitleBounds().b_3 / 2) - 50f, title.V(1), 17);
    }

    /**
     * Created hidden. Hover shows it only when it exists; otherwise the background stays shown.
     */
    public void setHintBox(e.c.a.y.a.l.m drawable) {
        if (selectedImage != null) {
            selectedImage.Q0(drawable);
        } else {
            selectedImage = new e.c.a.y.a.k.e_2(drawable);
            M0(selectedImage);
            selectedImage.K0();
        }
        selectedImage.D0(false);
    }

    public void setSubtitleText(String n) {
        title.a1(n);

        if (this.subtitle != null)
            this.subtitle.v0((title.T(1) - title.i() / 2) - 25f, title.V(1), 17);
    }

    public void shiftTitle(float n) {
        if (title != null) {
            title.F0(title.S() + n);
            if (subtitle != null)
                this.subtitle.v0((title.T(1) - getTitleBounds().b_3 / 2) - this.subtitle.R() * .7f, title.V(1), 1);
        }
    }

    /**
     * With state 0, children are resized to the new size; with any other state they keep their
     * size and are centred. init sets state to 0.
     */
    @Override
    public void z0(float width, float height) {
        if (this.state == 0) {
            super.z0(width, height);
            this.background.E0(width);
            this.background.p0(height);
            if (this.hoverImage != null) {
                this.hoverImage.E0(width);
                this.hoverImage.p0(height);
            }
            if (this.title != null)
                this.title.z0(width, height);
        } else {
            super.z0(width, height);
            if (this.background != null)
                this.background.u0(R() / 2 - this.background.R() / 2, H() / 2
                        - this.background.H() / 2);
            if (this.hoverImage != null)
                this.hoverImage.u0(R() / 2 - this.hoverImage.R() / 2, H() / 2
                        - this.hoverImage.H() / 2);
            if (this.title != null)
                this.title.z0(width, height);
        }
    }
}
