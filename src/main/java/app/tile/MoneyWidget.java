package app.tile;

import app.core.App;
import app.config.EventNames;
import app.game.FeedbackHelper;
import app.game.ShapeUtils;
import app.ui.dialog.FreeCoinPanel;
import e.c.a.w.n;

public class MoneyWidget extends e.c.a.y.a.e_2 {

    public e.c.a.y.a.k.h_2 moneyLabel;

    public MoneyWidget(){
        e.c.a.y.a.k.e_2 background = new e.c.a.y.a.k.e_2(App.assets().getRegion("ui_money"));
        M0(background);

        // The text is read from profile.money once here. Later changes only appear through
        // setMoney.
        moneyLabel = App.assets().labelBuilder().setLabel(ShapeUtils.formatNumber(App.data().profile.money))
                .setTextAlign(1)
                .setPositionZ(background.T(1),background.V(1),1)
                .setParentGroup(this)
                .build();

        z0(background.R(),background.H());

        // A tap opens FreeCoinPanel and plays the tap sound before the default handling runs.
        t(new e.c.a.y.a.l.d_2() {
            @Override
            public void l(e.c.a.y.a.f_2 event, float x, float y) {
                FreeCoinPanel.getInstance().show();
                FeedbackHelper.playSound(EventNames.tap);
                super.l(event, x, y);
            }
        });
    }

    /**
     * Recomputed on every call against the current screen's root, so the result follows whichever
     * screen is showing.
     */
    public n getAnchorPoint(){
        e.c.a.y.a.b target = L();
        e.c.a.y.a.e_2 world = App.game().getScreen().getRoot();
        n point = n.e.b();
        point.p(S(), U());
        target.a0(world, point);
        return point;
    }

    /**
     * Only the label text changes. App.data().profile.money is not written.
     */
    public void setMoney(int money){
        moneyLabel.a1(ShapeUtils.formatNumber(money));
    }
}
