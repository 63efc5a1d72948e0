/*
 * Pooled sprite that carries a number, drawn with frames from one sheet, in a straight line toward
 * a target and then removes itself. obtain takes an instance from a static pool, places it and
 * calls initDigits, which adds digit children and fixes velocity and lifetime. Each update then
 * moves by a constant step and drags the children along; after lifeFrames updates it notifies its
 * listener and goes back to the pool, whose reset hook detaches and clears it.
 */
package com.bralanix.game.bonus;

import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.util.pool.ObjectPool;
import com.bralanix.game.sprite.AnimatedSprite;

public class Projectile extends AnimatedSprite {
	/**
	 * Starts with 8 instances and grows by 4; obtain and recycle are the only paths in and out.
	 */
	private static ProjectilePool pool = new ProjectilePool(8, 4);
	private float targetX;
	private float targetY;
	private float velocityX;
	private float velocityY;
	private boolean multiMode;
	private ProjectileListener listener;
	private AnimatedSprite digit1;
	private AnimatedSprite digit2;
	private AnimatedSprite digit3;
	private float digitSpacing;
	private int frameCount = 0;
	private int lifeFrames = 45;
	private final float digitScale;

	public Projectile(float x, float y, float w, float h,
			SpriteSheet sheet) {
		super(x, y, w, h, sheet);

		digitScale = 0.45f;
	}

	/**
	 * Multi mode draws at 0.45 scale, using the projectile's own frame as the first digit plus two
	 * children; normal mode shows frame 10 itself and three full-size digit children.
	 */
	private void initDigits(float x, float y, SpriteSheet sheet, int value,
			boolean multiMode) {
		this.multiMode = multiMode;
		digitSpacing = sheet.getFrameWidth();

		if (multiMode) {
			digit1 = new AnimatedSprite(x + digitSpacing * digitScale, y, sheet);
			digit2 = new AnimatedSprite(x + 2 * digitSpacing * digitScale, y,
					sheet);

			setFrame(digitAt(value, 1));
			digit1.setFrame(digitAt(value, 2));
			digit2.setFrame(digitAt(value, 3));

			digit1.setScale(digitScale);
			digit2.setScale(digitScale);
			setScale(digitScale);
			setLifeFrames(60);

			addChild(digit1);
			addChild(digit2);

		} else {

			digit1 = new AnimatedSprite(x + digitSpacing, y, sheet);
			digit2 = new AnimatedSprite(x + 2 * digitSpacing, y, sheet);
			digit3 = new AnimatedSprite(x + 3 * digitSpacing, y, sheet);

			setFrame(10);
			digit1.setFrame(digitAt(value, 1));
			digit2.setFrame(digitAt(value, 2));
			digit3.setFrame(digitAt(value, 3));

			addChild(digit1);
			addChild(digit2);
			addChild(digit3);
		}

		// Runs after obtain has set position and target, since the velocity is derived from both.
		computeVelocity();

		updateLifetime();

	}

	@Override
	public void update(float dt) {
		super.update(dt);

		frameCount++;
		centerX += velocityX;
		centerY += velocityY;

		// With lifeFrames 45 the digits follow on updates 1-45, and update 46 fires the listener
		// and recycles.
		if (frameCount <= lifeFrames) {
			moveDigits();
		} else if (frameCount > lifeFrames) {

			// The listener must run before recycle, because reset clears it.
			if (listener != null) {
				listener.onFinished(this);
			}
			
			recycle(this);

		}
	}
	/**
	 * Divides the distance by the lifetime so the target is reached after that many updates: from
	 * x 100 to target 400 in normal mode gives 300 / 45 ≈ 6.67 per update.
	 */
	private void computeVelocity() {
		if (multiMode) {
			velocityX = (targetX - getX()) / 60f;
			velocityY = (targetY - getY()) / 60f;
		} else {
			velocityX = (targetX - getX()) / 45f;
			velocityY = (targetY - getY()) / 45f;
		}
	}
	/**
	 * Runs last in initDigits, so a lifetime set earlier is replaced; a lifetime set later does
	 * not change the velocity already computed.
	 */
	private void updateLifetime() {
		if (multiMode) {
			lifeFrames = 60;
		} else {
			lifeFrames = 45;
		}
	}

	public void setTarget(float targetX, float targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	@Override
	public void reset() {
		// Drops the digit children so the next initDigits builds new ones; digit3 stays null in
		// multi mode, hence the checks.
		super.reset();
		listener = null;
		frameCount = 0;
		lifeFrames = 45;
		multiMode = false;

		if (digit1 != null) {
			digit1.reset();
			digit1 = null;
		}
		if (digit2 != null) {
			digit2.reset();
			digit2 = null;
		}
		if (digit3 != null) {
			digit3.reset();
			digit3 = null;
		}
	}

	public void setListener(ProjectileListener listener) {
		this.listener = listener;
	}

	public static Projectile obtain(float x, float y, SpriteSheet sheet,
			float targetX, float targetY, boolean multiMode, int digitNumber,
			ProjectileListener listener) {
		Projectile projectile = (Projectile) pool.obtain();

		projectile.setSheet(sheet);
		projectile.setPosition(x, y);
		projectile.setZOrder(9);
		projectile.setRotation(270f);
		projectile.setTarget(targetX, targetY);
		projectile.setListener(listener);
		projectile.initDigits(x, y, sheet, digitNumber, multiMode);

		return projectile;
	}

	public static void recycle(Projectile projectile) {
		pool.free(projectile);
	}

	/**
	 * @param lifeFrames
	 *            the lifeFrames to set
	 */
	public void setLifeFrames(int lifeFrames) {
		this.lifeFrames = lifeFrames;
	}

	private static class ProjectilePool extends ObjectPool {

		public ProjectilePool(int initSize, int growSize) {
			super(initSize, growSize);
		}

		@Override
		protected Object create() {
			return createProjectile();
		}

		@Override
		protected void reset(Object obj) {
			releaseProjectile((Projectile) obj);
		}

		protected void releaseProjectile(Projectile projectile) {
			projectile.detach();
			projectile.reset();
		}

		protected Projectile createProjectile() {
			// The sheet stays null until obtain sets one.
			return new Projectile(0, 0, 0, 0, null);
		}

	}

	public interface ProjectileListener {
		void onFinished(Projectile projectile);
	}

	/**
	 * Splits a value from 1 to 999 into its digits; unused positions and any value outside that
	 * range give -1, so 305 gives 3, 0, 5 and 7 gives 7, -1, -1.
	 */
	private int digitAt(int value, int position) {
		int result = -1;
		int d1 = -1;
		int d2 = -1;
		int d3 = -1;

		if ((value > 0) && (value < 10)) {
			d1 = value;
		} else if ((value > 9) && (value < 100)) {
			d1 = value / 10;
			d2 = value % 10;
		} else if ((value > 99) && (value < 1000)) {
			d1 = value / 100;
			d2 = (value % 100) / 10;
			d3 = (value % 100) % 10;
		}

		switch (position) {

		case 1:
			result = d1;
			break;
		case 2:
			result = d2;
			break;
		case 3:
			result = d3;
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Repeats the offsets from initDigits around the current position.
	 */
	private void moveDigits() {
		if (!multiMode) {
			digit1.setPosition(getX() + digitSpacing, getY());
			digit2.setPosition(getX() + digitSpacing * 2f, getY());
			digit3.setPosition(getX() + digitSpacing * 3f, getY());
		} else {
			digit1.setPosition(getX() + digitSpacing * digitScale, getY());
			digit2.setPosition(getX() + digitSpacing * digitScale * 2f, getY());
		}
	}
}
