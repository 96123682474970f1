package app.tile;

import app.core.App;
import app.game.Button;
import app.game.board.PlayItemsPanel;
import game.effect.UnknownBlockEffect;
import game.manager.InventoryManager;
import app.net.ApiRequest;

public class NextBlockPanel extends e.c.a.y.a.e_2 {
    public boolean revealed;
    public int previousBlock;
    public int currentBlock;
    public e.c.a.y.a.k.e_2 blockImage;
    public Button adsButton;
    public e.c.a.y.a.k.h_2 titleLabel;

    public NextBlockPanel(){

        e.c.a.y.a.k.e_2 background = App.assets().imageBuilder().setDrawable("nextblock_fr")
                .setParentGroup(this)
                .build();

        z0(background.R(),background.H());

        blockImage = App.assets().imageBuilder().setDrawable("unknown_block")
        .setPositionZ(R(),H()/2,17)
        .setAlign(1)
        .setParentGroup(this)
        .build();

        adsButton = new Button(App.texts().get("free"),App.assets().getRegion("btn_ads_nextblock")) {
            @Override
            public void onClick() {
                // While the axe or bomb button is selected, a tap does nothing and no video is
                // offered.
                if(!PlayItemsPanel.getInstance().axeButton.getSelected() && !PlayItemsPanel.getInstance().bombButton.getSelected()) {
                    App.platform().showRewardedVideo(success -> {
                        App.platform().log("ShowVideoReward: " + success);
                        // The reward is granted only when the video reports success. A failed or
                        // skipped video changes nothing.
                        if (success) {
                            ApiRequest.sendAction("reward","help_next_block");
                            App.data().profile.help.nextBlock = true;
                            UnknownBlockEffect.showUnknownBlock();
                        }
                    });
                }
            }
        };
        adsButton.getTitle().F0(adsButton.R()*0.15f);
        adsButton.u0(5,3);
        adsButton.setTitleScale(0.5f);


        e.c.a.y.a.k.e_2 buttonSplash = App.assets().imageBuilder().setColor("#000000",0)
            .setParentGroup(adsButton)
            .build();

        buttonSplash.z0(90,100);
        buttonSplash.F().d = 0;

        titleLabel = App.assets().labelBuilder().setLabel(App.texts().get("nextblock"))
                .setTextAlign(1)
                .setFontScale(0.5f)
                .setParentGroup(this)
                .build();
        titleLabel.E0(80);
        titleLabel.c1(true);

        titleLabel.v0(adsButton.T(1),70,1);

        M0(adsButton);
    }

    // a random power of two until a block value has been queued
    public int getNextBlockValue(){
        // After any value has been set, this returns the previous block, not the current one.
        return (previousBlock==0)? (int)Math.pow(2,e.c.a.w.h_2.n(1, 6)) : previousBlock;
    }

    public void setBlockValue(int value){
        // The first call finds previousBlock at 0, so both fields take the value. Setting 8 gives
        // previous 8 and current 8; then setting 16 gives previous 8 and current 16.
        previousBlock = currentBlock;
        currentBlock = value;
        if(previousBlock == 0) previousBlock = value;
        // While hidden, only the fields change and the image stays as it is.
        if(!revealed) return;

        blockImage.Q0(new e.c.a.y.a.l.m(App.assets().getRegion(InventoryManager.getInstance().getSlotKey(currentBlock))));
    }

    public void setRevealed(boolean revealed){
        if(revealed) {
            blockImage.x0(0);
            blockImage.r(e.c.a.y.a.j.a.x(e.c.a.y.a.j.a.w(1,1,0.5f, e.c.a.w.g_2.i)));
        }
        else{
            // Hiding swaps the image back to "unknown_block".
            blockImage.Q0(new e.c.a.y.a.l.m(App.assets().getRegion("unknown_block")));
        }
        this.revealed = revealed;
        adsButton.D0(!revealed);
    }

}
