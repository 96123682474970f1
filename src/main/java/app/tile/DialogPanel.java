/*
 * Builds dialog panels as scene2d Groups. Each panel has a background, an icon at the top-left
 * that overhangs the left edge, a small top label and a larger bottom label. Both static factories
 * run the same steps and differ only in the background. One uses a given TextureRegion at its own
 * size; the other stretches a nine-patch header to a requested size. The panel takes the
 * background's size before anything else is placed, because the icon and label positions come from
 * the panel's width and height. The icon is added as the last child, so it draws over the labels
 * and background.
 */
package app.tile;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class DialogPanel extends Group {

    /**
     * These are filled in by the factories; a panel made with the default constructor leaves all
     * three null.
     */
    public Label topLabel;
    public Label bottomLabel;
    public Image icon;

    /**
     * An empty iconName gives a blank image instead of a region lookup, and a null one throws
     * NullPointerException at isEmpty(). The icon is created before the top label because that
     * label's position reads panel.icon.getY(Align.center). With a 200-high background, the bottom
     * label's y is (200-50)/2 = 75.
     */
    public static DialogPanel createWithIcon(TextureRegion frame, String iconName, String topText, String bottomText){
        DialogPanel panel = new DialogPanel();

        //region background
        Image background = new Image(frame);
        // A centered origin makes any scale or rotation on the background act about its middle.
        background.setOrigin(Align.center);
        panel.addActor(background);
        //endregion

        panel.setSize(background.getWidth(),background.getHeight());
        panel.setOrigin(Align.center);

        //region icon
        if(iconName.isEmpty())
            panel.icon = new Image();
        else panel.icon = new Image(App.getAssets().getRegion(iconName));
        // Puts the icon's horizontal center at x 10 and its top edge on the panel's top, so it
        // overhangs the left edge by half its width. A 60-wide icon spans x -20 to 40.
        panel.icon.setPosition(10,panel.getHeight(),Align.center | Align.top);
        //endregion

        //region top label
        panel.topLabel = App.getAssets().labelBuilder().setFontName(App.getAssets().getFontName())
                .setLabel(topText)
                .setTextAlign(Align.center)
                .setFontScale(0.8f)
                .setPosition(panel.getWidth()/2,panel.icon.getY(Align.center),Align.center)
                .setParentGroup(panel)
                .build();
        //endregion

        //region bottom label
        panel.bottomLabel = App.getAssets().labelBuilder().setLabel(bottomText)
                .setTextAlign(Align.center)
                .setFontScale(1.2f)
                .setPosition(panel.getWidth()/2,(background.getHeight()-50)/2,Align.center)
                .setParentGroup(panel)
                .build();
        //endregion

        panel.addActor(panel.icon);

        return panel;
    }

    /**
     * A zero prefWidth or prefHeight keeps the nine-patch's own size on that axis. The rest of the
     * layout matches createWithIcon, including the NullPointerException for a null iconName.
     */
    public static DialogPanel createWithHeader(String iconName, String topText, String bottomText, int prefWidth, int prefHeight){
        DialogPanel panel = new DialogPanel();

        //region background
        NinePatch headerLayering = new NinePatch(App.getAssets().getRegion("bg_content_header"),35,35,50,20);
        Image background = new Image(headerLayering);
        if(prefWidth != 0) background.setWidth(prefWidth);
        if(prefHeight != 0) background.setHeight(prefHeight);

        background.setOrigin(Align.center);
        panel.addActor(background);
        //endregion

        panel.setSize(background.getWidth(),background.getHeight());
        panel.setOrigin(Align.center);

        //region icon
        if(iconName.isEmpty())
            panel.icon = new Image();
        else panel.icon = new Image(App.getAssets().getRegion(iconName));
        panel.icon.setPosition(10,panel.getHeight(),Align.center | Align.top);
        //endregion

        //region top label
        panel.topLabel = App.getAssets().labelBuilder().setFontName(App.getAssets().getFontName())
                .setLabel(topText)
                .setTextAlign(Align.center)
                .setFontScale(0.8f)
                .setPosition(panel.getWidth()/2,panel.icon.getY(Align.center),Align.center)
                .setParentGroup(panel)
                .build();
        //endregion

        //region bottom label
        panel.bottomLabel = App.getAssets().labelBuilder().setLabel(bottomText)
                .setTextAlign(Align.center)
                .setFontScale(1.2f)
                .setPosition(panel.getWidth()/2,(background.getHeight()-50)/2,Align.center)
                .setParentGroup(panel)
                .build();
        //endregion

        panel.addActor(panel.icon);

        return panel;
    }
}
