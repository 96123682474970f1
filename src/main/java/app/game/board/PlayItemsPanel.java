/*
 * Holds the item bar as a Group singleton. A Table centred on a background image lays out pause,
 * tutorial and three ItemButtons keyed by the multi, single and shuffle item ids. Bomb and axe
 * clicks put GameScreen into item use with "grenade" or "hammer", record selectedItem and set
 * locked. Shuffle consumes an item only after GameScreen.tryShuffle succeeds, and any item click
 * with a zero count opens the shop instead. act turns locked into the panel's touchable state, and
 * getItemPosition gives callers such as ItemUseListener a button position in the current screen's
 * root coordinates.
 */
package app.game.board;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.game.App;
import app.game.Button;
import app.ui.dialog.PauseScreen;
import app.ui.dialog.ShopPopup;
import app.ui.dialog.TutorialScreen;
import app.tile.ItemButton;
import app.ui.builder.ImageBuilder;
import game.manager.InventoryManager;
import e.d.f.data.RewardTable;

public class PlayItemsPanel  extends Group {
	/**
	 * Set true by every item click that goes ahead; act reads it each frame.
	 */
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
	
	public Vector2 getItemPosition(int id) {
		ItemButton button = itemButtons.get(id);
		// An unknown id returns Vector2.Zero unchanged, with no position computed.
		if (button == null) return Vector2.Zero;
		
		com.badlogic.gdx.scenes.scene2d.Actor parent = button.getParent();
		Group root = App.getMainScreen().getCurrentScreen().getRoot();
		// A copy is taken so that set and the conversion below do not change the shared
		// Vector2.Zero constant.
		Vector2 pos = Vector2.Zero.cpy();
		pos.set(button.getX(),
				button.getY());
		// Converts the button's x and y from its parent's space up to the root. When every
		// ancestor only translates, the offsets simply add: a button at (100, 20) under ancestors
		// offset by a total of (40, 300) gives (140, 320).
		parent.localToAscendantCoordinates(root, pos);
		return pos;
	}
	
	public PlayItemsPanel() {
		float gap = 14;
		Table itemGroup = new Table();
		Cell defaults = itemGroup.defaults();
		// Every cell gets 14 spacing and bottom alignment, so buttons of different heights line up
		// along their bottoms.
		defaults.space(gap);
		defaults.align(Align.bottom);
		
		ImageBuilder imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setDrawable("play_item_fr");
		imageBuilder.setParentGroup(this);
		com.badlogic.gdx.scenes.scene2d.ui.Image background = imageBuilder.build();
		
		// Must run before the centring below, which reads getWidth() and getHeight() after this size
		// is applied.
		setSize(background.getWidth(), background.getHeight());
		addActor(itemGroup);
		itemGroup.setPosition(getWidth() / 2,  getHeight()/ 2, Align.center);
		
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
		
		bombButton = new ItemButton(RewardTable.ITEM_MULTI,App.getAssets().getRegion("play_bomb_btn")) {
			@Override
			public void onClick() {
				if (InventoryManager.getInstance().getItemCount(RewardTable.ITEM_MULTI) > 0) {
					GameScreen.getInstance().setItemUse(true, "grenade");
					PlayItemsPanel.this.selectedItem = RewardTable.ITEM_MULTI;
					PlayItemsPanel.this.setLocked(true);
					// GameScreen gets the checked state from before this click, and only then does
					// the button flip it.
					GameScreen.getInstance().toggleBombItem(bombButton.isChecked());
					bombButton.setChecked(!bombButton.isChecked());
				} else {
					ShopPopup.getInstance().show();
				}
			}
		};
		
		axeButton = new ItemButton(RewardTable.ITEM_SINGLE, App.getAssets().getRegion("play_axe_btn")) {
			@Override
			public void onClick() {
				if (InventoryManager.getInstance().getItemCount(RewardTable.ITEM_SINGLE) > 0) {
					GameScreen.getInstance().setItemUse(true, "hammer");
					PlayItemsPanel.this.selectedItem = RewardTable.ITEM_SINGLE;
					PlayItemsPanel.this.setLocked(true);
					GameScreen.getInstance().toggleAxeItem(axeButton.isChecked());
					axeButton.setChecked(!axeButton.isChecked());
				} else {
					ShopPopup.getInstance().show();
				}
			}
		};
		
		shuffleButton = new ItemButton(RewardTable.ITEM_SHUFFLE, App.getAssets().getRegion("play_shuffle_btn")) {
			@Override
			public void onClick() {
				if (InventoryManager.getInstance().getItemCount(RewardTable.ITEM_SHUFFLE) > 0) {
					// An item is used and the panel locked only when tryShuffle returns true.
					// Otherwise nothing changes.
					if (GameScreen.getInstance().tryShuffle()) {
						PlayItemsPanel.this.selectedItem = RewardTable.ITEM_SHUFFLE;
						PlayItemsPanel.this.setLocked(true);
						// Only shuffle calls useItem and refreshBadge in this class; the bomb and
						// axe clicks do not.
						InventoryManager.getInstance().useItem(RewardTable.ITEM_SHUFFLE);
						shuffleButton.refreshBadge();
					}
				} else {
					ShopPopup.getInstance().show();
				}
			}
		};
		// Keys are the RewardTable item ids used by getItemButton and getItemPosition. Pause and
		// tutorial are not in the map, so resetButtons skips them.
		itemButtons.put(RewardTable.ITEM_MULTI, bombButton);
		itemButtons.put(RewardTable.ITEM_SINGLE, axeButton);
		itemButtons.put(RewardTable.ITEM_SHUFFLE, shuffleButton);

		// With no row() call, all five cells sit in one row in this order: pause, tutorial, bomb,
		// axe, shuffle.
		itemGroup.add(pauseBtn);
		itemGroup.add(tutorialBtn);
		itemGroup.add(bombButton);
		itemGroup.add(axeButton);
		itemGroup.add(shuffleButton);
	}

	public boolean isLocked() {
		return locked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void resetButtons() {
		for (ItemButton btn : itemButtons.values()) {
			btn.refreshBadge();
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// touch input is blocked while locked
		if (!locked) {
			setTouchable(Touchable.enabled);
		} else {
			setTouchable(Touchable.disabled);

		}
	}
}
