package app.tile;

import app.core.App;
import app.game.ShapeUtils;

public class RankRow extends e.c.a.y.a.e_2  {

    public e.c.a.y.a.k.e_2 rankBadge;
    public e.c.a.y.a.k.h_2 rankLabel;
    public e.c.a.y.a.k.h_2 nameLabel;
    public e.c.a.y.a.k.h_2 scoreLabel;

    public RankRow(int rank, String name, int score){
        z0(595,83);

        //region rank badge
        rankBadge = App.assets().imageBuilder().setDrawable("rank_"+ rank)
        .setPositionZ(50,H()/2,1)
        .setParentGroup(this)
        .build();
        // Ranks 1 to 3 show the "rank_" image and higher ranks show the number instead. The two
        // are always opposite.
        rankBadge.D0(rank<=3);
        //endregion

        //region rank label
        rankLabel = App.assets().labelBuilder().setLabel(""+rank)
        .setTextAlign(1)
        .setVisible(rank > 3)
        .setPositionZ(50,H()/2,1)
        .setParentGroup(this)
        .build();
        //endregion

        //region name label
        nameLabel = App.assets().labelBuilder().setLabel(name)
        .setPosition(100,rankLabel.U())
        .setParentGroup(this)
        .build();
        //endregion

        //region score label
        scoreLabel = App.assets().labelBuilder().setTextAlign(16)
            .setLabel(ShapeUtils.formatNumber(score))
            .setPosition(340,rankLabel.U())
            .setParentGroup(this)
            .build();
        scoreLabel.E0(240);
        //endregion

        e.c.a.u.s.d_2 glyphLayout = new e.c.a.u.s.d_2(nameLabel.S0().a, nameLabel.T0());
        e.c.a.u.s.d_2 glyphLayout2 = new e.c.a.u.s.d_2(scoreLabel.S0().a, scoreLabel.T0());

        // The scale is min(R()*0.37 / b_3, 1). With R() at 595 the numerator is 220.15, so a b_3
        // of 300 gives about 0.73.
        float scaleNameY = Math.min((R()*0.37f)/glyphLayout.b_3,1.0f);
        float scaleScoreY = Math.min((R()*0.37f)/glyphLayout2.b_3,1.0f);

        nameLabel.X0(scaleNameY);
        scoreLabel.X0(scaleScoreY);

        M0(rankLabel);
        M0(nameLabel);
        M0(scoreLabel);
    }

    @Override
    public void A(e.c.a.u.s.a batch, float parentAlpha) {
        try{
            // Any exception while drawing is caught and only its message printed, so the rest of
            // that draw is skipped without stopping the frame.
            super.A(batch, parentAlpha);
        }
        catch (Exception e){
            System.out.println(e.getMessage());
        }
    }

    public void setRank(int rank,String name,int score){
        rankBadge.D0(rank<=3);
        if(rank<=3) rankBadge.Q0(new e.c.a.y.a.l.m(App.assets().getRegion("rank_"+rank)));
        rankLabel.D0(rank>3);
        rankLabel.b1(rank);
        nameLabel.a1(name);
        scoreLabel.a1(ShapeUtils.formatNumber(score));

        e.c.a.u.s.d_2 glyphLayout = new e.c.a.u.s.d_2(nameLabel.S0().a, nameLabel.T0());
        e.c.a.u.s.d_2 glyphLayout2 = new e.c.a.u.s.d_2(scoreLabel.S0().a, scoreLabel.T0());

        // Unlike the constructor, the upper bound here is each label's own Q0() rather than 1.
        float scaleNameY = Math.min((R()*0.37f)/glyphLayout.b_3,nameLabel.Q0());
        float scaleScoreY = Math.min((R()*0.37f)/glyphLayout2.b_3,scoreLabel.Q0());

        nameLabel.X0(scaleNameY);
        scoreLabel.X0(scaleScoreY);

        if(rank>100) rankLabel.a1("100+");
    }
}
