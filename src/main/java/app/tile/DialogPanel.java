package app.tile;

import app.core.App;
import e.c.a.u.s.o;

public class DialogPanel extends e.c.a.y.a.e_2 {

    public e.c.a.y.a.k.h_2 topLabel;
    public e.c.a.y.a.k.h_2 bottomLabel;
    public e.c.a.y.a.k.e_2 icon;

    /**
     * An empty iconName gives a blank image instead of a region lookup, and a null one throws
     * NullPointerException at isEmpty(). The icon is created before the top label because that
     * label's position reads panel.icon.V(1). With a 200-high background, the bottom label's y is
     * (200-50)/2 = 75.
     */
    public static DialogPanel createWithIcon(o frame, String iconName, String topText, String bottomText){
        DialogPanel panel = new DialogPanel();

        //region background
        e.c.a.y.a.k.e_2 background = new e.c.a.y.a.k.e_2(frame);
        background.s0(1);
        panel.M0(background);
        //endregion

        panel.z0(background.R(),background.H());
        panel.s0(1);

        //region icon
        if(iconName.isEmpty())
            panel.icon = new e.c.a.y.a.k.e_2();
        else panel.icon = new e.c.a.y.a.k.e_2(App.assets().getRegion(iconName));
        // Both icon branches end here, so panel.icon is never null when the top label reads it.
        panel.icon.v0(10,panel.H(),3);
        //endregion

        //region top label
        panel.topLabel = App.assets().labelBuilder().setFontName(App.assets().getFontName())
                .setLabel(topText)
                .setTextAlign(1)
                .setFontScale(0.8f)
                .setPositionZ(panel.R()/2,panel.icon.V(1),1)
                .setParentGroup(panel)
                .build();
        //endregion

        //region bottom label
        panel.bottomLabel = App.assets().labelBuilder().setLabel(bottomText)
                .setTextAlign(1)
                .setFontScale(1.2f)
                .setPositionZ(panel.R()/2,(background.H()-50)/2,1)
                .setParentGroup(panel)
                .build();
        //endregion

        panel.M0(panel.icon);

        return panel;
    }

    /**
     * Same layout as createWithIcon, but the background comes from the "bg_content_header" region.
     * Passing 0 for prefWidth or prefHeight skips that call and keeps the region's own value.
     */
    public static DialogPanel createWithHeader(String iconName, String topText, String bottomText, int prefWidth, int prefHeight){
        DialogPanel panel = new DialogPanel();

        //region background
        e.c.a.u.s.e_2 headerLayering = new e.c.a.u.s.e_2(App.assets().getRegion("bg_content_header"),35,35,50,20);
        e.c.a.y.a.k.e_2 background = new e.c.a.y.a.k.e_2(headerLayering);
        if(prefWidth != 0) background.E0(prefWidth);
        if(prefHeight != 0) background.p0(prefHeight);

        background.s0(1);
        panel.M0(background);
        //endregion

        panel.z0(background.R(),background.H());
        // Runs after the background calls so the panel picks up any prefWidth or prefHeight
        // applied above.
        panel.s0(1);

        //region icon
        if(iconName.isEmpty())
            panel.icon = new e.c.a.y.a.k.e_2();
        else panel.icon = new e.c.a.y.a.k.e_2(App.assets().getRegion(iconName));
        panel.icon.v0(10,panel.H(),3);
        //endregion

        //region top label
        panel.topLabel = App.assets().labelBuilder().setFontName(App.assets().getFontName())
                .setLabel(topText)
                .setTextAlign(1)
                .setFontScale(0.8f)
                .setPositionZ(panel.R()/2,panel.icon.V(1),1)
                .setParentGroup(panel)
                .build();
        //endregion

        //region bottom label
        panel.bottomLabel = App.assets().labelBuilder().setLabel(bottomText)
                .setTextAlign(1)
                .setFontScale(1.2f)
                .setPositionZ(panel.R()/2,(background.H()-50)/2,1)
                .setParentGroup(panel)
                .build();
        //endregion

        panel.M0(panel.icon);

        return panel;
    }
}
