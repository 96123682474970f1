/*
 * Builds one 595 by 83 leaderboard row. Ranks 1 to 3 show a rank_N badge image and hide the
 * number, while higher ranks hide the badge and show the number as text. The name is placed at x
 * 100, and the score is right-aligned in a 240-wide box starting at x 340. Both shrink to fit 37%
 * of the row width. setRank refills an existing row by the same rules.
 */
package app.tile;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import app.game.ShapeUtils;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class RankRow extends Group  {

    public Image rankBadge;
    public Label rankLabel;
    public Label nameLabel;
    public Label scoreLabel;

    public RankRow(int rank, String name, int score){
        setSize(595,83);

        //region rank badge
        rankBadge = App.getAssets().imageBuilder().setDrawable("rank_"+ rank)
        .setPosition(50,getHeight()/2,Align.center)
        .setParentGroup(this)
        .build();
        rankBadge.setVisible(rank<=3);
        //endregion

        //region rank label
        rankLabel = App.getAssets().labelBuilder().setLabel(""+rank)
        .setTextAlign(Align.center)
        .setVisible(rank > 3)
        .setPosition(50,getHeight()/2,Align.center)
        .setParentGroup(this)
        .build();
        //endregion

        //region name label
        nameLabel = App.getAssets().labelBuilder().setLabel(name)
        .setPosition(100,rankLabel.getY())
        .setParentGroup(this)
        .build();
        //endregion

        //region score label
        scoreLabel = App.getAssets().labelBuilder().setTextAlign(Align.right)
            .setLabel(ShapeUtils.formatNumber(score))
            .setPosition(340,rankLabel.getY())
            .setParentGroup(this)
            .build();
        // Right-aligned score text ends at 340 + 240 = 580, which is 15 short of the row's right
        // edge.
        scoreLabel.setWidth(240);
        //endregion

        GlyphLayout nameLayout = new GlyphLayout(nameLabel.getStyle().font, nameLabel.getText());
        GlyphLayout scoreLayout = new GlyphLayout(scoreLabel.getStyle().font, scoreLabel.getText());

        // The scale is min(getWidth()*0.37 / layout width, 1). With getWidth() at 595 the
        // numerator is 220.15, so a layout width of 300 gives about 0.73.
        float nameScale = Math.min((getWidth()*0.37f)/nameLayout.width,1.0f);
        float scoreScale = Math.min((getWidth()*0.37f)/scoreLayout.width,1.0f);

        nameLabel.setFontScale(nameScale);
        scoreLabel.setFontScale(scoreScale);

        addActor(rankLabel);
        addActor(nameLabel);
        addActor(scoreLabel);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // An exception thrown while drawing the row's children is caught and its message printed.
        // The row then skips the rest of its drawing for that frame instead of stopping the
        // render.
        try{
            super.draw(batch, parentAlpha);
        }
        catch (Exception e){
            System.out.println(e.getMessage());
        }
    }

    /**
     * The badge drawable is swapped only for ranks 1 to 3, and the text of all three labels is
     * replaced before both text labels are measured again.
     */
    public void setRank(int rank,String name,int score){
        rankBadge.setVisible(rank<=3);
        if(rank<=3) rankBadge.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(App.getAssets().getRegion("rank_"+rank)));
        rankLabel.setVisible(rank>3);
        rankLabel.setText(rank);
        nameLabel.setText(name);
        scoreLabel.setText(ShapeUtils.formatNumber(score));

        GlyphLayout nameLayout = new GlyphLayout(nameLabel.getStyle().font, nameLabel.getText());
        GlyphLayout scoreLayout = new GlyphLayout(scoreLabel.getStyle().font, scoreLabel.getText());

        // As in the constructor, the upper bound is 1, so a row reused for shorter text grows back.
        float nameScale = Math.min((getWidth()*0.37f)/nameLayout.width,1.0f);
        float scoreScale = Math.min((getWidth()*0.37f)/scoreLayout.width,1.0f);

        nameLabel.setFontScale(nameScale);
        scoreLabel.setFontScale(scoreScale);

        // Set after measuring and only on rankLabel, so a rank of 250 shows 100+ without changing
        // the scale of the name or score.
        if(rank>100) rankLabel.setText("100+");
    }
}
