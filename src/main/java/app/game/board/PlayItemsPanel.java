package app.game.board;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;

import e.c.a.w.n;
import e.c.a.y.a.e_2;
import e.c.a.y.a.i;
import e.c.a.y.a.k.b;
import e.c.a.y.a.k.p;
import app.game.App;
import app.game.Button;
import app.ui.dialog.PauseScreen;
import app.ui.dialog.ShopPopup;
import app.ui.dialog.TutorialScreen;
import app.tile.ItemButton;
import app.ui.builder.ImageBuilder;
import game.manager.InventoryManager;
import e.d.f.data.RewardTable;

/**
 * Bottom bar with pause, tutorial and three item buttons. getInstance creates one shared instance
 * on first use.
 */
public class PlayItemsPanel  extends e_2 {
	public boolean locked;
	public int selectedItem;
	public IntMap<ItemButton> itemButtons;
	public static PlayItemsPanel instance;
	public ItemButton bombButton;
	public ItemButton axeButton;
	public ItemButton shuffleButton;
	public static PlayItemsPanel getInstance() {
		if (instance == null) {
			instance = new PlayItemsPanel();
		}
		return instance;
	}
	
	public ItemButton getItemButton(int id) {
		return itemButtons.get(id);
	}
	
	public n getItemPosition(int id) {
		ItemButton button = itemButtons.get(id);
		// An unknown id returns n.e unchanged, with no position computed.
		if (button == null) return n.e;
		
		e.c.a.y.a.b parent = button.L();
		e_2 stage = App.getMainScreen().getStage().i0();
		n pos = n.e.b();
		pos.p(button.S(),
				button.U());
		parent.a0(stage, pos);
		return pos;
	}
	
	public PlayItemsPanel() {
		float gap = 14;
		p itemGroup = new p();
		b align = itemGroup.r1();
		align.s(gap);
		align.a(Align.bottom);
		
		ImageBuilder imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setDrawable("play_item_fr");
		imageBuilder.setParentGroup(this);
		e.c.a.y.a.k.e_2 background = imageBuilder.build();
		
		// Must run before the centring below, which reads R() and H() after this size is applied.
		z0(background.R(), background.H());
		M0(itemGroup);
		itemGroup.v0(R() / 2,  H()/ 2, Align.center);
		
		Button pauseBtn = new Button(App.getAssets().getRegion("pause_btn")) {
			@Override
			public void onClick() {
				PauseScreen.getInstance().show();
			}
		};
		
		Button tutorialBtn = new Button(App.getAssets().getRegion("tutorial_btn")) {
			@Override
			public void onClick() {
				TutorialScreen.getInstance().animateIn();
			}
		};
		
		itemButtons = new IntMap<>();
		
		bombButton = new ItemButton(RewardTable.MODE_FIRST,App.getAssets().getRegion("play_bomb_btn")) {
			@Override
			public void onClick() {
				// With no items in stock the shop opens and nothing is selected or locked.
				if (InventoryManager.getInstance().getItemCount(RewardTable.MODE_FIRST) > 0) {
					GameScreen.getInstance().showBanner(true, "grenade");
					PlayItemsPanel.this.selectedItem = RewardTable.MODE_FIRST;
					PlayItemsPanel.this.setLocked(true);
					// Receives the selection state from before the flip on the next line.
					GameScreen.getInstance().toggleBombItem(bombButton.getSelected());
					bombButton.setSelected2(!bombButton.getSelected());
				} else {
					ShopPopup.getInstance().show();
				}
			}
		};
		
		axeButton = new ItemButton(RewardTable.MODE_SECOND, App.getAssets().getRegion("play_axe_btn")) {
			@Override
			public void onClick() {
				if (InventoryManager.getInstance().getItemCount(RewardTable.MODE_SECOND) > 0) {
					GameScreen.getInstance().showBanner(true, "hammer");
					PlayItemsPanel.this.selectedItem = RewardTable.MODE_SECOND;
					PlayItemsPanel.this.setLocked(true);
					GameScreen.getInstance().toggleAxeItem(axeButton.getSelected());
					axeButton.setSelected2(!axeButton.getSelected());
				} else {
					ShopPopup.getInstance().show();
				}
			}
		};
		
		shuffleButton = new ItemButton(RewardTable.MODE_THIRD, App.getAssets().getRegion("play_shuffle_btn")) {
			@Override
			public void onClick() {
				if (InventoryManager.getInstance().getItemCount(RewardTable.MODE_THIRD) > 0) {
					// An item is used and the panel locked only when tryClearBoard returns true.
					// Otherwise nothing changes.
					if (GameScreen.getInstance().tryClearBoard()) {
						PlayItemsPanel.this.selectedItem = RewardTable.MODE_THIRD;
						PlayItemsPanel.this.setLocked(true);
						InventoryManager.getInstance().useItem(RewardTable.MODE_THIRD);
						// Refreshed after useItem so the badge reflects the use.
						shuffleButton.refreshBadge();
					}
				} else {
					ShopPopup.getInstance().show();
				}
			}
		};
		// Keys are the RewardTable mode ids used by getItemButton and getItemPosition. Pause and
		// tutorial are not in the map, so resetButtons skips them.
		itemButtons.put(RewardTable.MODE_FIRST, bombButton);
		itemButtons.put(RewardTable.MODE_SECOND, axeButton);
		itemButtons.put(RewardTable.MODE_THIRD, shuffleButton);

		itemGroup.k1(pauseBtn);
		itemGroup.k1(tutorialBtn);
		itemGroup.k1(bombButton);
		itemGroup.k1(axeButton);
		itemGroup.k1(shuffleButton);
	}

	public boolean isLocked() {
		return locked;
	}
	
	/**
	 * Every item use sets this to true. This class never sets it back to false.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void resetButtons() {
		for (ItemButton btn : itemButtons.values()) {
			btn.refreshBadge();
		}
	}
	
	@Override
	public void q(float delta) {
		super.q(delta);
		// touch input is blocked while locked
		if (!locked) {
			// Re-applied on every update, so a setLocked change takes effect on the next frame.
			B0(i.enabled);
		} else {
			B0(i.disabled);
		}
	}
}
