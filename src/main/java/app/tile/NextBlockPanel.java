/*
 * Shows the upcoming block tile, hidden behind an unknown_block image until revealed. While the
 * tile is hidden, an ad button is visible. It acts only when neither the axe nor the bomb item is
 * checked. A successful rewarded video reports the reward, sets introActive and calls
 * UnknownBlockEffect.showUnknownBlock. setValue shifts currentBlock into previousBlock, and the
 * tile image follows currentBlock only while revealed.
 */
package app.tile;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import app.game.Button;
import app.game.board.PlayItemsPanel;
import game.effect.UnknownBlockEffect;
import game.manager.InventoryManager;
import app.net.ApiRequest;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class NextBlockPanel extends Group {
    public boolean revealed;
    public int previousBlock;
    public int currentBlock;
    public Image blockImage;
    public Button adsButton;
    public Label titleLabel;

    public NextBlockPanel(){

        Image background = App.getAssets().imageBuilder().setDrawable("nextblock_fr")
                .setParentGroup(this)
                .build();

        setSize(background.getWidth(),background.getHeight());

        // Right-aligned to the panel's right edge and vertically centered, with a centered origin
        // so the reveal animation scales about the middle.
        blockImage = App.getAssets().imageBuilder().setDrawable("unknown_block")
        .setPosition(getWidth(),getHeight()/2,Align.right | Align.center)
        .setOrigin(Align.center)
        .setParentGroup(this)
        .build();

        adsButton = new Button(App.getBundle().get("free"),App.getAssets().getRegion("btn_ads_nextblock")) {
            @Override
            public void onClick() {
                if(!PlayItemsPanel.getInstance().axeButton.isChecked() && !PlayItemsPanel.getInstance().bombButton.isChecked()) {
                    App.getServices().showRewardedVideo(success -> {
                        App.getServices().logEvent("ShowVideoReward: " + success);
                        if (success) {
                            ApiRequest.sendAction("reward","help_next_block");
                            App.getSession().profile.gameState.introActive = true;
                            UnknownBlockEffect.showUnknownBlock();
                        }
                    });
                }
            }
        };
        // The title starts at 15% of the button width, so a 100-wide button puts it at x 15.
        adsButton.getTitle().setX(adsButton.getWidth()*0.15f);
        adsButton.setPosition(5,3);
        adsButton.setTitleScale(0.5f);


        Image buttonSplash = App.getAssets().imageBuilder().setColor("#000000",0)
            .setParentGroup(adsButton)
            .build();

        buttonSplash.setSize(90,100);
        buttonSplash.getColor().a = 0;

        titleLabel = App.getAssets().labelBuilder().setLabel(App.getBundle().get("nextblock"))
                .setTextAlign(Align.center)
                .setFontScale(0.5f)
                .setParentGroup(this)
                .build();
        // A fixed width of 80 with wrapping lets long translated titles break onto several lines.
        titleLabel.setWidth(80);
        titleLabel.setWrap(true);

        // Reads adsButton's center x, so this must come after adsButton.setPosition.
        titleLabel.setPosition(adsButton.getX(Align.center),70,Align.center);

        addActor(adsButton);
    }

    // a random power of two until a block value has been queued
    public int getValue(){
        // MathUtils.random(1, 6) includes both ends, so the result is one of 2, 4 and so on up to
        // 64. A roll of 3 gives 8.
        return (previousBlock==0)? (int)Math.pow(2,MathUtils.random(1, 6)) : previousBlock;
    }

    /**
     * Starting from 0 and 0, setValue(4) gives previous 4 and current 4. A following setValue(8)
     * gives previous 4 and current 8, so getValue lags one call behind.
     */
    public void setValue(int value){
        previousBlock = currentBlock;
        currentBlock = value;
        if(previousBlock == 0) previousBlock = value;
        if(!revealed) return;

        blockImage.setDrawable(new TextureRegionDrawable(App.getAssets().getRegion(InventoryManager.getInstance().getTileRegionName(currentBlock))));
    }

    public void setRevealed(boolean revealed){
        if(revealed) {
            // Grows the image from scale 0 to 1 over 0.5 seconds. The drawable is not changed
            // here, so the real tile appears only once setValue runs while the panel is revealed.
            blockImage.setScale(0);
            blockImage.addAction(Actions.sequence(Actions.scaleTo(1,1,0.5f, Interpolation.pow2Out)));
        }
        else{
            blockImage.setDrawable(new TextureRegionDrawable(App.getAssets().getRegion("unknown_block")));
        }
        this.revealed = revealed;
        adsButton.setVisible(!revealed);
    }

}
