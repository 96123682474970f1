package app.game.actions;

import java.util.Iterator;

import e.c.a.w.n;
import e.c.a.y.a.b;
import e.c.a.y.a.e_2;
import app.ui.effect.ActorFactory;
import app.tile.NumberTile;

/**
 * Adjusts a requested move of a tile. It is clamped horizontally to the group, then stopped at
 * neighbours on each axis.
 */
public class CollisionResolver implements ActorFactory<NumberTile, e_2> {
	@Override
	public n create(float x, float y, NumberTile item, e_2 group) {
		n resized = clampToBounds(x, y, item, group);
		float resolX = blockX(resized.c, item, group);
		float resolY = blockY(resized.d, item, group);
		// Returns the shared n.e, so each call overwrites the previous result.
		n res = n.e;
		res.p(resolX, resolY);
		return res;
	}
	
	public final n clampToBounds(float x, float y, NumberTile item, e_2 group) {
		// Keeps the left edge at or above 0. Only x is clamped, never y.
		if (item.S() + x < 0){
			x = 0 - item.S();
		}
		
		// E.g. S 400, width 100, group 540, x 60 gives x 40.
		if (item.S() + item.R() + x > group.R()) {
			x = group.R() - (item.S() + item.R());
		}
		
		n res = n.e;
		res.p(x, y);
		return res;
	}
	
	// stops horizontal movement at the edge of a neighbouring tile in the same row
	public final float blockX(float x, NumberTile item, e_2 group){
		Iterator<b> actors = group.X0().iterator();

		while(actors.hasNext()) {
			b actor = actors.next();
			if (actor instanceof NumberTile) {
				NumberTile number = (NumberTile) actor;
				if (number.serial != item.serial &&
						Math.abs(item.U() - number.U())
						< number.H()) {
					if (x >= 0) {
						float end = item.S() + item.R() + x;
						if (item.S() + item.R() < number.S() && end >= number.S()) {
							// Trims x so the right edge lands exactly on the neighbour's left
							// edge.
							float aa = end - number.S();
							x -= aa;
						}
					}
					
					if (x < 0) {
						float start = number.S() + number.R();
						if (item.S() + x <= start && item.S() > start) {
							float d = item.S() + x - start;
							x -= d;
						}
					}
					
				}
			}
		}
		return x;
	}
	
	// stops vertical movement at the edge of a neighbouring tile in the same column
	public final float blockY(float y, NumberTile item, e_2 group){
		Iterator<b> actors = group.X0().iterator();

		while(actors.hasNext()) {
			b actor = actors.next();
			if (actor instanceof NumberTile) {
				NumberTile number = (NumberTile) actor;
				if (number.serial != item.serial &&
						Math.abs(item.S() - number.S())
						< number.R() - 30 ) {
					if (y >= 0) {
						float end = item.U() + item.H() + y;
						if (item.U() + item.H() < number.U() && end >= number.U()) {
							float aa = end - number.U();
							y -= aa;
						}
					}
					
					if (y < 0) {
						float start = number.U() + number.H();
						if (item.U() + y <= start && item.U() > start) {
							float d = item.U() + y - start;
							y -= d;
						}
					}
				}
			}
		}
		return y;
	}
}
