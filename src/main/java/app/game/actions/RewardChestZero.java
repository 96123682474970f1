/*
 * A Task that logs and shows the reward screen with argument 0, without calling cb.
 */
package app.game.actions;

import app.ui.dialog.RewardScreen;
import app.ui.effect.Task;

public class RewardChestZero  implements Task {
	@Override
	public void run(Runnable cb) {
		System.out.println("reward Chest");
		RewardScreen.getInstance().showReward(0);
	}
}
