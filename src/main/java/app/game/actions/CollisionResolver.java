/*
 * Turns a requested move offset (x, y) for a NumberTile into an allowed offset inside its parent
 * Group. resolve first keeps x between 0 and the group width, then hands that x to blockX and the
 * unchanged y to blockY. Those two shorten the move against every other NumberTile child in turn.
 * The result is a new offset Vector2, not a position.
 */
package app.game.actions;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.effect.ActorFactory;
import app.tile.NumberTile;

public class CollisionResolver implements ActorFactory<NumberTile, Group> {
	@Override
	public Vector2 resolve(float x, float y, NumberTile item, Group group) {
		Vector2 clamped = clampToBounds(x, y, item, group);
		float resolX = blockX(clamped.x, item, group);
		float resolY = blockY(clamped.y, item, group);
		Vector2 res = new Vector2();
		res.set(resolX, resolY);
		return res;
	}
	
	public final Vector2 clampToBounds(float x, float y, NumberTile item, Group group) {
		// A move past the left edge is cut so the tile lands exactly at x 0.
		if (item.getX() + x < 0){
			x = 0 - item.getX();
		}
		
		// E.g. getX() 400, width 100, group 540, x 60 gives x 40.
		if (item.getX() + item.getWidth() + x > group.getWidth()) {
			x = group.getWidth() - (item.getX() + item.getWidth());
		}
		
		Vector2 res = new Vector2();
		res.set(x, y);
		return res;
	}
	
	// stops horizontal movement at the edge of a neighbouring tile in the same row
	public final float blockX(float x, NumberTile item, Group group){
		Iterator<Actor> actors = group.getChildren().iterator();

		while(actors.hasNext()) {
			Actor actor = actors.next();
			if (actor instanceof NumberTile) {
				NumberTile number = (NumberTile) actor;
				// Tiles are told apart by serial, and a tile blocks when its y is within its own
				// height of the item's y.
				if (number.serial != item.serial &&
						Math.abs(item.getY() - number.getY())
						< number.getHeight()) {
					if (x >= 0) {
						float end = item.getX() + item.getWidth() + x;
						if (item.getX() + item.getWidth() < number.getX() && end >= number.getX()) {
							// E.g. item at 100, width 100, neighbour at 250, x 80: end is 280, so
							// x becomes 50 and the item stops flush against the neighbour.
							x -= end - number.getX();
						}
					}
					
					if (x < 0) {
						float start = number.getX() + number.getWidth();
						if (item.getX() + x <= start && item.getX() > start) {
							x -= item.getX() + x - start;
						}
					}
					
				}
			}
		}
		return x;
	}
	
	// stops vertical movement at the edge of a neighbouring tile in the same column
	public final float blockY(float y, NumberTile item, Group group){
		Iterator<Actor> actors = group.getChildren().iterator();

		while(actors.hasNext()) {
			Actor actor = actors.next();
			if (actor instanceof NumberTile) {
				NumberTile number = (NumberTile) actor;
				if (number.serial != item.serial &&
						Math.abs(item.getX() - number.getX())
						< number.getWidth() - 30 ) {
					if (y >= 0) {
						float end = item.getY() + item.getHeight() + y;
						if (item.getY() + item.getHeight() < number.getY() && end >= number.getY()) {
							y -= end - number.getY();
						}
					}
					
					if (y < 0) {
						float start = number.getY() + number.getHeight();
						if (item.getY() + y <= start && item.getY() > start) {
							y -= item.getY() + y - start;
						}
					}
				}
			}
		}
		return y;
	}
}
