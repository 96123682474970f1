package app.game.actions;

import e.c.a.w.n;
import e.c.a.y.a.b;
import e.c.a.y.a.f_2;
import e.c.a.y.a.l.d_2;
import app.game.App;
import app.game.board.GameScreen;
import app.game.board.PlayItemsPanel;
import game.effect.AnimatedActor;
import e.d.f.data.RewardTable;

public class ItemUseListener extends d_2{
	
	public b activeEffect = null;

	@Override
	public void l(f_2 event, float x, float y) {
		// Ends an item use. The effect, if any, gets h0, then GameScreen clears items and unlocks
		// input.
		if (activeEffect != null) {
			activeEffect.h0();
		}
		GameScreen.getInstance().i0(this);
		GameScreen.getInstance().clearItems();
		GameScreen.getInstance().unlockInput();
		super.l(event, x, y);
	}
	
	public void useItem(String type) {
		AnimatedActor effect = null;
		// Only "grenade" and "hammer" create an effect. Any other type leaves activeEffect null.
		if (type.equals("grenade")) {
			n pos = PlayItemsPanel.getInstance().getItemPosition(RewardTable.MODE_FIRST);
			effect = new AnimatedActor("play_bomb_ic", "smoke");
			// Effect starts 20 right of the item button's position.
			effect.u0(pos.c + 20, pos.d);
			App.getMainScreen().getStage().S(effect);
		} else if (type.equals("hammer")) {
			n pos = PlayItemsPanel.getInstance().getItemPosition(RewardTable.MODE_SECOND);
			effect = new  AnimatedActor("play_axe_ic", "smoke");
			effect.u0(pos.c + 20, pos.d);
			App.getMainScreen().getStage().S(effect);
		}
		activeEffect = effect;
	}
	
	public void clearEffect() {
		// The reference is kept after h0, so a later call reaches the same actor again.
		if (activeEffect != null) {
			activeEffect.h0();
		}
	}
}
