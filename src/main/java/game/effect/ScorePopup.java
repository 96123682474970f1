/*
 * Shows a "+value" label over a tile, lifts it, flies it into the header's score item, then
 * triggers the header's score animation and removes it. The tile position is first converted to
 * stage-root coordinates, because the popup is added directly to the stage. The label's text
 * layout sets the group size, and one action chain drives the whole animation.
 */
package game.effect;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import app.game.board.HeaderPanel;
import app.tile.NumberTile;
import app.game.ShapeUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Interpolation;

public class ScorePopup extends Group {

    /**
     * show + number ontop of selected block
     */
    public static ScorePopup showFloatingNumber(NumberTile numberTile){
        final ScorePopup scorePopup = new ScorePopup();
        com.badlogic.gdx.scenes.scene2d.Stage stage = App.getMainScreen().getCurrentScreen();
        Vector2 start, end;
        // If the position lookup throws, the error is logged and start falls back to (0,0).
        try {
            Actor parent = numberTile.getParent();
            Group root = stage.getRoot();
            start = new Vector2();
            start.set(numberTile.getX(), numberTile.getY());
            // The tile's x and y are in its parent's frame, so they are converted from that parent
            // up to the stage root.
            parent.localToAscendantCoordinates(root, start);
            start = start.cpy();
        } catch (Exception e){
            Gdx.app.log("Exception", e.toString());
            start = new Vector2();
        }
        // The size is still zero here, so centering puts the popup's corner at start; setSize
        // below does not move it.
        scorePopup.setPosition(start.x, start.y, Align.center);
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = App.getAssets().findFont("font_number");
        Label label = new Label("+"+numberTile.value, style);
        GlyphLayout size = ShapeUtils.getTextLayout(label);
        scorePopup.addActor(label);
        scorePopup.setSize(size.width, size.height);

        // Starting at scale 0 around a centered origin makes the first step grow the popup from
        // its middle to 0.9.
        scorePopup.setScale(0f);
        scorePopup.setOrigin(Align.center);

        end = new Vector2();
        // The x value centers the popup over the score item, for example item center 300 and popup
        // width 40 give 280. The point is then converted from HeaderPanel's frame to the stage.
        end.set(HeaderPanel.getInstance().scoreItem.getX(Align.center) - scorePopup.getWidth()/2, HeaderPanel.getInstance().scoreItem.getY());
        HeaderPanel.getInstance().localToAscendantCoordinates(stage.getRoot(), end);

        // Timeline: a 0.6s rise by the tile's width with a 0.5s grow alongside it, then a 0.4s
        // flight to the target and a 0.5s shrink. The final step runs after about 1.5s.
        scorePopup.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0f, numberTile.getWidth(), .6f, Interpolation.smoother),
                        Actions.scaleTo(0.9f, 0.9f, .5f)
                ),
                Actions.moveTo(end.x, end.y, .4f, Interpolation.smoother),
                Actions.scaleTo(0f, 0f, .5f, Interpolation.slowFast),
                Actions.run(() -> {
                    HeaderPanel.getInstance().animateScore();
                    scorePopup.remove();
                })));
        stage.addActor(scorePopup);
        return scorePopup;
    }
}
