/*
 * Builds an inventory item button from a looping animated icon, chosen by item type, and a count
 * badge at the bottom-right corner. The count is read from InventoryManager when the button is
 * built and again on each refreshBadge call. A count of zero or less shows "+" at a larger scale
 * instead of the number. refreshBadge widens the badge to fit longer text but never makes it
 * narrower than its built width, which badgeWidth keeps. Here the checked flag is only stored and
 * read back, and onClick has an empty body.
 */
package app.tile;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import app.game.Button;
import game.manager.InventoryManager;
import e.d.f.data.RewardTable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ItemButton extends Button {

    public boolean checked = false;
    public int itemType;
    public Image countBackground;
    public float badgeWidth;
    public Label countLabel;

    public ItemButton(int itemType, TextureRegion textureRegion){
        super(textureRegion);
        this.itemType = itemType;

        // Any itemType other than ITEM_MULTI or ITEM_SINGLE, unknown values included, gets the
        // shuffle icon.
        String itemIcon = (itemType == RewardTable.ITEM_MULTI) ? "play_bomb_ic" : (itemType == RewardTable.ITEM_SINGLE)?"play_axe_ic":"play_shuffle_ic";
        //region count
        int count = InventoryManager.getInstance().getItemCount(itemType);
        countBackground = App.getAssets().imageBuilder().setDrawable("count_item_bg")
        .setParentGroup(this)
        .build();
        // x is this button's width minus the badge's width, plus 5. For example, 100 and 30
        // give 75.
        countBackground.setPosition(getWidth()-countBackground.getWidth()+5,-5);
        // Kept as the minimum badge width for refreshBadge.
        badgeWidth = countBackground.getWidth();

        countLabel = App.getAssets().labelBuilder().setLabel( count > 0 ? (count+"") : "+")
                .setFontScale(count > 0 ? 0.7f : 1f)
                .setTextAlign(Align.center)
                .setPosition(countBackground.getX(Align.center),countBackground.getY(Align.center),Align.center)
                .setParentGroup(this)
                .build();
        //endregion

        //region icon
        Actor icon = App.getAssets().imageBuilder().setDrawable(itemIcon)
                .setOrigin(Align.center)
                .setParentGroup(this)
                .build();
        // Centers the icon horizontally, then shifts it 10 to the left. A 100-wide button and a
        // 40-wide icon give x = 50 - 20 - 10 = 20.
        icon.setX(getWidth()/2-icon.getWidth()/2-10);

        // endless pulse, pause, then a short wiggle
        final float speed = 0.1f;
        // One cycle lasts 4 × 0.1 + 0.3 + 2 × 0.3 + 1 = 2.3 seconds. Each wiggle rotates +10 and
        // then -10 degrees, so the icon ends every cycle at its starting angle.
        icon.addAction(Actions.forever(
                Actions.sequence(
                    Actions.scaleTo(1.1f,1.1f,speed),
                    Actions.scaleTo(1f,1f,speed),
                    Actions.scaleTo(1.04f,1.04f,speed),
                    Actions.scaleTo(1f,1f,speed),
                    Actions.delay(0.3f),
                    Actions.repeat(2,Actions.sequence(
                        Actions.rotateBy(10,0.15f),Actions.rotateBy(-10,0.15f)
                    )),
                    Actions.delay(1f)
                )
        ));
        //endregion
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void onClick() {

    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Hides or shows the badge and its label together; refreshBadge does not change their
     * visibility.
     */
    public void setBadgeVisible(boolean visible){
        countLabel.setVisible(visible);
        countBackground.setVisible(visible);
    }

    /**
     * Must be called after the item count changes, since the constructor reads the count only
     * once.
     */
    public void refreshBadge(){
        int count = InventoryManager.getInstance().getItemCount(itemType);
        countLabel.setFontScale( count > 0 ? 0.7f : 1f);
        countLabel.setText( count > 0 ? (count+"") : "+");
        // With badgeWidth 40 and a label getPrefWidth() of 45, this gives max(40, 55) = 55.
        countBackground.setWidth(Math.max(badgeWidth,countLabel.getPrefWidth()+10));
        // This must come after the line above, because the x offset depends on the badge's new
        // width.
        countBackground.setPosition(getWidth()-countBackground.getWidth()+5,-5);
        // Re-centers the label on the badge's moved center.
        countLabel.setPosition(countBackground.getX(Align.center),countBackground.getY(Align.center),Align.center);
    }
}
