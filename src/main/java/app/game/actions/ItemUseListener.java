package app.game.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.game.App;
import app.game.board.GameScreen;
import app.game.board.PlayItemsPanel;
import game.effect.AnimatedActor;
import e.d.f.data.RewardTable;

public class ItemUseListener extends ClickListener{
	
	public Actor activeEffect = null;

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Ends an item use. The effect, if any, gets remove(), then GameScreen clears items and unlocks
		// input.
		if (activeEffect != null) {
			activeEffect.remove();
		}
		GameScreen.getInstance().removeListener(this);
		GameScreen.getInstance().clearItems();
		GameScreen.getInstance().unlockInput();
		super.clicked(event, x, y);
	}
	
	public void useItem(String type) {
		AnimatedActor effect = null;
		// Only "grenade" and "hammer" create an effect. Any other type leaves activeEffect null.
		if (type.equals("grenade")) {
			Vector2 pos = PlayItemsPanel.getInstance().getItemPosition(RewardTable.ITEM_MULTI);
			effect = new AnimatedActor("play_bomb_ic", "smoke");
			// Effect starts 20 right of the item button's position.
			effect.setPosition(pos.x + 20, pos.y);
			App.getMainScreen().getCurrentScreen().addActor(effect);
		} else if (type.equals("hammer")) {
			Vector2 pos = PlayItemsPanel.getInstance().getItemPosition(RewardTable.ITEM_SINGLE);
			effect = new  AnimatedActor("play_axe_ic", "smoke");
			effect.setPosition(pos.x + 20, pos.y);
			App.getMainScreen().getCurrentScreen().addActor(effect);
		}
		activeEffect = effect;
	}
	
	public void clearEffect() {
		// The reference is kept after remove(), so a later call reaches the same actor again.
		if (activeEffect != null) {
			activeEffect.remove();
		}
	}
}
