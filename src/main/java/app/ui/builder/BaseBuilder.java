/*
 * Holds the actor settings shared by the card, image and label builders and copies them onto a
 * built actor. A caller calls reset(), then chained setters that only store fields, then the
 * subclass build(), which creates the actor and ends by calling applyTo. These setters return this
 * typed as BaseBuilder, so a chain that continues with a subclass-only setter must call that
 * setter first or cast.
 */
package app.ui.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.game.GameAssets;

public abstract class BaseBuilder<T extends Actor> implements Builder<T> {
	public GameAssets assets;
	public float posX, posY, scaleX, scaleY;
	public int alignment;
	public float rotation;
	public Color color;
	public Object userObject;
	public boolean touchable;
	public String name;
	public boolean visible;
	/**
	 * Read only by ImageBuilder, as the drawable's alignment inside the image; applyTo ignores it.
	 */
	public int gravity;
	public int parentIndex;
	public Group parentGroup;
	public int origin;
	/**
	 * applyTo does not use these; the nine-patch branches of the card and image builders size to
	 * them.
	 */
	public float width, height;
	public boolean debug;
	
	/**
	 * Position and origin are worked out from the actor's current size, so the subclass must size
	 * the actor before this call; for a 200x100 actor with center alignment and posX 300, the left
	 * edge lands at 200.
	 */
	public void applyTo(T actor) {
		// A negative alignment means the position is set without an alignment
		if(alignment>=0) actor.setPosition(posX, posY, alignment);
		else actor.setPosition(posX, posY);
		actor.setRotation(rotation);
		actor.setColor(color);
		actor.setScale(scaleX, scaleY);
		actor.setUserObject(userObject);
		actor.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
		actor.setName(name);
		actor.setVisible(visible);
		actor.setOrigin(origin);
		actor.setDebug(debug);
		// Parenting comes last so the actor joins the group already configured; a parentIndex of 0
		// puts it first in draw order, behind its siblings.
		if(parentGroup!=null) {
			if(parentIndex>=0) parentGroup.addActorAt(parentIndex, actor);
			else parentGroup.addActor(actor);
		}
	}
	
	/**
	 * Defaults: alignment -10 selects the two-argument setPosition, parentIndex -1 appends to the
	 * parent, color is opaque white, and origin and gravity are Align.left.
	 */
	public void reset() {
		posX = posY = 0f;
		width = height = 0f;
		color = new Color(1f, 1f, 1f, 1f);
		name = "";
		visible = true;
		touchable = true;
		gravity = origin = Align.left;
		userObject = null;
		scaleX = scaleY = 1f;
		debug = false;
		alignment = -10;
		parentGroup = null;
		parentIndex = -1;
		rotation = 0f;
	}

	public BaseBuilder<T> setParentGroup(Group parentGroup) {
		this.parentGroup = parentGroup;
		return this;
	}
	
	public BaseBuilder<T> setTouchable(boolean touchable) {
		this.touchable = touchable;
		return this;
	}
	
	public BaseBuilder<T> setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;		
		return this;
	}
	
	public BaseBuilder<T> setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
		return this;
	}
	
	public BaseBuilder<T> setPosition(float x, float y, int alignment) {
		this.posX = x;
		this.posY = y;
		this.alignment = alignment;
		return this;
	}

	public BaseBuilder<T> setName(String name) {
		this.name = name;		
		return this;
	}
	
	public BaseBuilder<T> setOrigin(int origin) {
		this.origin = origin;		
		return this;
	}
	
	public BaseBuilder<T> setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		return this;
	}
	
	public BaseBuilder<T> setSize(float w, float h) {
		this.width = w;
		this.height = h;
		return this;
	}
	
	public BaseBuilder<T> setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}
	
	public BaseBuilder<T> setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}
}
