package com.bralanix.game.scene;

import android.graphics.Matrix;
import android.graphics.Paint;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A scene node. Its position is its center; children are placed in the same (screen) coordinates,
 * are updated after the node and drawn above it in z order.
 */
public class Group implements Renderable {
	/**
	 * Compares instead of subtracting, so extreme z values cannot overflow; Collections.sort is
	 * stable, so equal z keeps the order added.
	 */
	private static final Comparator<Group> Z_ORDER = new Comparator<Group>() {
		@Override
		public int compare(Group a, Group b) {
			return a.zOrder < b.zOrder ? -1 : (a.zOrder == b.zOrder ? 0 : 1);
		}
	};

	protected float centerX;
	protected float centerY;
	protected float width;
	protected float height;
	protected float scaleX = 1f;
	protected float scaleY = 1f;
	protected float rotation;
	protected float speed;
	protected int zOrder;
	protected boolean visible = true;
	protected boolean active = true;
	protected boolean touchable = true;
	protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();

	private Group parent;
	private final ArrayList<Group> children = new ArrayList<Group>();
	/**
	 * Reused by update and draw to avoid an array per frame; the director runs both on its frame
	 * thread.
	 */
	private Group[] snapshot = new Group[0];
	private boolean sorted = true;

	public Group() {
	}

	public Group(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** Moves by speed and updates the children; subclasses add their own work and call super. */
	@Override
	public void update(float dt) {
		// Moves per update, not per second: dt plays no part, so speed is tied to the frame rate.
		if (speed != 0f) {
			double radians = Math.toRadians(rotation);
			// Rotation 0 and speed 2 add 2 to centerX each update; rotation 90 adds 2 to centerY
			// instead.
			centerX += speed * (float) Math.cos(radians);
			centerY += speed * (float) Math.sin(radians);
		}
		int count = copyChildren();
		for (int i = 0; i < count; i++) {
			Group child = snapshot[i];
			// Clearing the slot keeps the buffer from holding removed children.
			snapshot[i] = null;
			// A child removed by an earlier child in this same pass is skipped.
			if (child.active && child.parent == this) {
				child.update(dt);
			}
		}
	}

	/** Draws this node (drawSelf) and then its children sorted by z order. */
	@Override
	public void draw(Canvas canvas, RenderState state) {
		if (!visible || !active) {
			return;
		}
		drawSelf(canvas, state);
		if (!sorted) {
			// Sorted under the lock because addChild may add to the list from another thread.
			synchronized (children) {
				Collections.sort(children, Z_ORDER);
			}
			sorted = true;
		}
		int count = copyChildren();
		for (int i = 0; i < count; i++) {
			Group child = snapshot[i];
			snapshot[i] = null;
			// Inactive children are not skipped here; their own draw returns early.
			if (child.parent == this) {
				child.draw(canvas, state);
			}
		}
	}

	/** Draws this node's own content; a plain group has none. */
	protected void drawSelf(Canvas canvas, RenderState state) {
	}

	/** Copies the children, so a child may leave or join the group while it is updated or drawn. */
	private int copyChildren() {
		synchronized (children) {
			int count = children.size();
			if (snapshot.length < count) {
				// Grows to twice the need and never shrinks: 5 children give a buffer of 10.
				snapshot = new Group[count * 2];
			}
			for (int i = 0; i < count; i++) {
				snapshot[i] = children.get(i);
			}
			return count;
		}
	}

	public void addChild(Renderable renderable) {
		// Only Group implementations can be added; any other Renderable throws ClassCastException.
		Group child = (Group) renderable;
		// Adding a node that has a parent moves it; the old parent's removal runs onRemoved.
		// Re-adding to the same parent puts it last.
		if (child.parent != null) {
			child.parent.removeChild(child);
		}
		synchronized (children) {
			children.add(child);
		}
		child.parent = this;
		// The new child is appended; the next draw sorts it into z order.
		sorted = false;
	}

	public boolean removeChild(Renderable renderable) {
		boolean removed;
		synchronized (children) {
			removed = children.remove(renderable);
		}
		// parent is cleared before onRemoved runs, so onRemoved sees the node already detached.
		if (removed) {
			((Group) renderable).parent = null;
			((Group) renderable).onRemoved();
		}
		return removed;
	}

	/** Takes this node out of its parent, if it has one. */
	public void detach() {
		if (parent != null) {
			parent.removeChild(this);
		}
	}

	/** Called after this node has been taken out of its parent. */
	public void onRemoved() {
	}

	public void clear() {
		// Goes backwards because each removal shifts the later children down.
		for (int i = children.size() - 1; i >= 0; i--) {
			removeChild(children.get(i));
		}
	}

	public Group getParent() {
		return parent;
	}

	public int getChildCount() {
		return children.size();
	}

	public Group getChild(int index) {
		return children.get(index);
	}

	/** false asks the next draw to sort the children by z order. */
	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	/** Drops the children and resets the node's state so a pooled node can be used again. */
	public void reset() {
		// Children leave first, so each one gets onRemoved before this node's fields are reset.
		clear();
		centerX = 0;
		centerY = 0;
		width = 0;
		height = 0;
		scaleX = 1f;
		scaleY = 1f;
		rotation = 0;
		speed = 0;
		zOrder = 0;
		visible = true;
		active = true;
		touchable = true;
		// Only alpha is reset on the paint; any other paint setting is kept.
		paint.setAlpha(255);
		matrix.reset();
	}

	@Override
	public float getX() {
		// The center, the same value as getCenterX.
		return centerX;
	}

	@Override
	public float getY() {
		return centerY;
	}

	public void setX(float x) {
		this.centerX = x;
	}

	public void setY(float y) {
		this.centerY = y;
	}

	@Override
	public void setPosition(float x, float y) {
		this.centerX = x;
		this.centerY = y;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Only the horizontal scale has a setter of its own; setScale sets both.
	 */
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScale(float scale) {
		this.scaleX = scale;
		this.scaleY = scale;
	}

	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/** Children with a higher z order are drawn later, on top. */
	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
		if (parent != null) {
			// The parent sorts its children again on its next draw.
			parent.sorted = false;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** An inactive node is neither updated nor drawn nor hit; a hidden one is neither drawn nor hit. */
	public boolean isActive() {
		return active && visible;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Kept as set; the director hands touches to the scene whatever it says, since the bomb plane and
	 * the unlock badge clear it on the scene and nothing sets it again.
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/** Alpha from 0 (clear) to 255 (opaque), applied through the paint. */
	public int getAlpha() {
		return paint.getAlpha();
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	/** Pixels per update along the rotation; a negative speed moves backwards. */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public Matrix getMatrix() {
		return matrix;
	}
}
