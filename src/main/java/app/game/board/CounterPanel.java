/*
 * A Group singleton that stacks a number frame, a top image placed 8 above the frame's top, and
 * the GameScreen singleton. It sizes itself to the frame width and the combined height plus that
 * gap.
 */
package app.game.board;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.game.App;

public class CounterPanel  extends Group {
	
	public static CounterPanel instance;
	
	public static CounterPanel getInstance() {
		if (instance == null) {
			instance =  new CounterPanel();
		}
		return instance;
	}
	
	public CounterPanel() {
		Actor numberFrame = new com.badlogic.gdx.scenes.scene2d.ui.Image(App.getAssets().getRegion("number_frame"));
		Actor numberTop = new com.badlogic.gdx.scenes.scene2d.ui.Image(App.getAssets().getRegion("number_frame_top"));
		float gapY = 8;
		numberTop.setY(numberFrame.getY(Align.top) + gapY);
		
		addActor(numberFrame);
		addActor(numberTop);
		// Since a scene2d actor has one parent, addActor moves GameScreen out of any group it was
		// in before.
		addActor(GameScreen.getInstance());
	
		setSize(numberFrame.getWidth(), numberFrame.getHeight() + numberTop.getHeight() + gapY);

	}

}
