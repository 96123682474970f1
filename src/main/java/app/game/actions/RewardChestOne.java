/*
 * A Task that logs and shows the reward screen with argument 1, without calling cb.
 */
package app.game.actions;

import app.ui.dialog.RewardScreen;
import app.ui.effect.Task;

public class RewardChestOne implements Task {
	@Override
	public void run(Runnable cb) {
		System.out.println("reward Chest");
		RewardScreen.getInstance().showReward(1);
	}
}
