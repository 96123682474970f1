package app.game.board;

import com.badlogic.gdx.utils.Align;

import e.c.a.y.a.b;
import e.c.a.y.a.e_2;
import app.game.App;

public class CounterPanel  extends e_2 {
	
	public static CounterPanel instance;
	
	public static CounterPanel getInstance() {
		if (instance == null) {
			instance =  new CounterPanel();
		}
		return instance;
	}
	
	public CounterPanel() {
		b numberFrame = new e.c.a.y.a.k.e_2(App.getAssets().getRegion("number_frame"));
		b numberTop = new e.c.a.y.a.k.e_2(App.getAssets().getRegion("number_frame_top"));
		float gapY = 8;
		// The top frame is placed gapY (8) above numberFrame's top edge.
		numberTop.G0(numberFrame.V(Align.top) + gapY);
		
		M0(numberFrame);
		M0(numberTop);
		M0(GameScreen.getInstance());
	
		// Height counts both frames plus that 8 gap. Width follows numberFrame only.
		z0(numberFrame.R(), numberFrame.H() + numberTop.H() + gapY);
	}

}
