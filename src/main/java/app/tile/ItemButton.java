package app.tile;

import app.core.App;
import app.game.Button;
import game.manager.InventoryManager;
import e.d.f.data.RewardTable;
import e.c.a.u.s.o;

public class ItemButton extends Button {

    public boolean selected2 = false;
    public int itemType;
    public e.c.a.y.a.k.e_2 countBackground;
    public float badgeWidth;
    public e.c.a.y.a.k.h_2 countLabel;

    public ItemButton(int itemType, o textureRegion){
        super(textureRegion);
        this.itemType = itemType;

        // Any itemType other than MODE_FIRST or MODE_SECOND, unknown values included, gets the
        // shuffle icon.
        String itemIcon = (itemType == RewardTable.MODE_FIRST) ? "play_bomb_ic" : (itemType == RewardTable.MODE_SECOND)?"play_axe_ic":"play_shuffle_ic";
        //region count
        int count = InventoryManager.getInstance().getItemCount(itemType);
        countBackground = App.assets().imageBuilder().setDrawable("count_item_bg")
        .setParentGroup(this)
        .build();
        // x is this button's R() minus the badge's R(), plus 5. For example, 100 and 30 give 75.
        countBackground.u0(R()-countBackground.R()+5,-5);
        // Kept as the lower bound in refreshBadge, so the badge never drops below its starting
        // size.
        badgeWidth = countBackground.R();

        // A count of zero or less shows "+" at scale 1. Any positive count shows the number at
        // 0.7.
        countLabel = App.assets().labelBuilder().setLabel( count > 0 ? (count+"") : "+")
                .setFontScale(count > 0 ? 0.7f : 1f)
                .setTextAlign(1)
                .setPositionZ(countBackground.T(1),countBackground.V(1),1)
                .setParentGroup(this)
                .build();
        //endregion

        //region icon
        e.c.a.y.a.b icon = App.assets().imageBuilder().setDrawable(itemIcon)
                .setAlign(1)
                .setParentGroup(this)
                .build();
        icon.F0(R()/2-icon.R()/2-10);

        // endless pulse, pause, then a short wiggle
        final float speed = 0.1f;
        icon.r(e.c.a.y.a.j.a.i(
                e.c.a.y.a.j.a.C(
                    e.c.a.y.a.j.a.v(1.1f,1.1f,speed),
                    e.c.a.y.a.j.a.v(1f,1f,speed),
                    e.c.a.y.a.j.a.v(1.04f,1.04f,speed),
                    e.c.a.y.a.j.a.v(1f,1f,speed),
                    e.c.a.y.a.j.a.e(0.3f),
                    e.c.a.y.a.j.a.o(2,e.c.a.y.a.j.a.y(
                        e.c.a.y.a.j.a.p(10,0.15f),e.c.a.y.a.j.a.p(-10,0.15f)
                    )),
                    e.c.a.y.a.j.a.e(1f)
                )
        ));
        //endregion
    }

    @Override
    public void A(e.c.a.u.s.a batch, float parentAlpha) {
        super.A(batch, parentAlpha);
    }

    @Override
    public void q(float delta) {
        super.q(delta);
    }

    @Override
    public void onClick() {

    }

    public boolean getSelected() {
        return selected2;
    }

    public void setSelected2(boolean selected) {
        this.selected2 = selected;
    }

    public void setBadgeVisible(boolean visible){
        countLabel.D0(visible);
        countBackground.D0(visible);
    }

    public void refreshBadge(){
        int count = InventoryManager.getInstance().getItemCount(itemType);
        countLabel.X0( count > 0 ? 0.7f : 1f);
        countLabel.a1( count > 0 ? (count+"") : "+");
        // With badgeWidth 40 and a label i() of 45, this gives max(40, 55) = 55.
        countBackground.E0(Math.max(badgeWidth,countLabel.i()+10));
        // This must come after the line above, because the x offset depends on the badge's new
        // R().
        countBackground.u0(R()-countBackground.R()+5,-5);
        countLabel.v0(countBackground.T(1),countBackground.V(1),1);
    }
}
