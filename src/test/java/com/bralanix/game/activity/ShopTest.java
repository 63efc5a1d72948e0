/*
 * Tests the shop and offer dialogs against PaymentManager's paid switch. setUp clears the statics,
 * enters the game and waits for its HUD. Each test taps HUD buttons or calls the show methods
 * directly, clicks a dialog button, idles the main looper so the billing answer runs, and then
 * compares gold, offer flags and button visibility. A game counts as running while its frame count
 * rises and as stopped while a dialog holds it. tearDown turns the paid switch off and destroys
 * the activity.
 */
package com.bralanix.game.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bralanix.game.Start;
import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.payment.PaymentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Job 17: the shop dialogs and the answers of the billing service. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private GameActivity game;
	private Start.FrameHolder holder;

	@Before
	public void setUp() throws Exception {
		// Clears sound, user data, settings and GameActivity.instance, so saved state from another
		// test is not reused.
		SavedStateTest.clearSingletons();
		game = Start.enterGame(Start.launch());
		holder = SavedStateTest.play(game);
	}

	@After
	public void tearDown() throws Exception {
		// Without this, a paid switch left on would let the next test's purchases succeed.
		PaymentManager.setPaid(false);
		SavedStateTest.destroy(game);
	}

	private int gold() {
		return game.gameData.loadGold(game);
	}

	private int frames() {
		// Reads the frame count while holding the holder's monitor.
		synchronized (holder) {
			return holder.frames;
		}
	}

	/** A touch on the game surface at a point of the 1280x720 field. */
	private void tap(float x, float y) {
		// Down and then up at the same point, each stamped with the current time, both sent before
		// the looper idles.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			game.findViewById(R.id.view_scene).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		// Runs main-thread work the touch posted, such as showing a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog answer(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the billing answer is posted
		return dialog;
	}

	private boolean running() throws InterruptedException {
		int f = frames();
		// Waits up to 100 rounds of passFrames(20) and is true once at least two more frames have
		// been drawn.
		for (int i = 0; i < 100 && frames() < f + 2; i++) {
			Start.passFrames(20);
		}
		return frames() >= f + 2;
	}

	private void assertStopped() throws InterruptedException {
		// Lets frames already under way finish before taking the count, so only a frame drawn
		// later fails the check.
		Start.passFrames(100);
		int f = frames();
		Start.passFrames(300);
		assertEquals(f, frames());
	}

	@Test
	public void shopButtonOpensGoldPacksAndUnpaidGivesNoGold() throws Exception {
		int gold = gold();
		tap(1218, 52); // the pay button on the HUD
		Dialog shop = ShadowDialog.getLatestDialog();
		assertTrue(shop.isShowing());
		assertNotNull(shop.findViewById(R.id.payImagex51));
		assertStopped();
		answer(shop, R.id.payImagex11);
		assertTrue(shop.isShowing()); // the packs keep the shop open; only its close leaves it
		// Unpaid, the pack gives no gold.
		assertEquals(gold, gold());
		answer(shop, R.id.payClose);
		assertFalse(shop.isShowing());
		assertTrue(running());
		assertEquals(gold, gold());

		tap(1097, 52); // the VIP button: its submit closes, unpaid the game goes on without gold
		Dialog vip = answer(ShadowDialog.getLatestDialog(), R.id.submit);
		assertFalse(vip.isShowing());
		assertTrue(running());
		// Unpaid VIP: no gold, and the player is not made VIP.
		assertEquals(gold, gold());
		assertFalse(game.gameData.isVip(game));
	}

	/**
	 * Each row holds a label, the dialog opener, the button to press, the gold given when paid,
	 * and an optional check that must hold exactly when paid.
	 */
	private static Object[] row(String code, Runnable open, int button, int gold, BooleanSupplier given) {
		return new Object[] { code, open, button, gold, given };
	}

	@Test
	public void eachPayCodeGivesItsGoodsOnlyWhenPaid() throws Exception {
		GameActivity g = game;
		Runnable shop = g::showPayDialog;
		Object[][] rows = {
				row("009", shop, R.id.payImagex11, 30, null), row("003", shop, R.id.payImagex12, 150, null),
				row("004", shop, R.id.payImagex21, 300, null), row("005", shop, R.id.payImagex22, 400, null),
				row("006", shop, R.id.payImagex31, 500, null), row("012", shop, R.id.payImagex32, 900, null),
				row("007", shop, R.id.payImagex41, 1450, null), row("008", shop, R.id.payImagex42, 1750, null),
				row("021", shop, R.id.payImagex51, 3000, null),
				row("001 VIP", g::showVipDialog, R.id.submit, 555,
						() -> g.gameData.isVip(g) && g.vipIcon.isVisible() && !g.vipButton.isVisible()),
				row("002 VIP offer", g::showVipPayDialog, R.id.btn_is_vip_pay, 500, () -> g.gameData.isYouhui(g)),
				row("011 share", g::showSharedDialog, R.id.submit, 50,
						() -> g.gameData.isNewUser(g) && !g.sharedButton.isVisible()),
				row("010 chaozhi", g::showChaozhiDialog, R.id.submit, 2000,
						() -> g.gameData.isChaozhi(g) && !g.chaozhiButton.isVisible()),
				row("031 haohua", g::showHaohuaDialog, R.id.submit, 1000,
						() -> g.gameData.isHaohua(g) && !g.haohuaButton.isVisible()),
				row("013 unlock-6", g::showJiesuo6Dialog, R.id.submit, 0, () -> g.gameData.getBatteryId() == 6
						&& GameActivity.unlockLevel == 2 && GameSettings.getInstance().loadInt(g, "jiesuo", 0) == 2) };
		// Unpaid first: the paid pass buys the offers and hides their buttons, which would change
		// what later rows see.
		for (boolean paid : new boolean[] { false, true }) {
			PaymentManager.setPaid(paid);
			for (Object[] r : rows) {
				String what = r[0] + (paid ? " paid" : " unpaid");
				int before = gold();
				((Runnable) r[1]).run();
				Dialog d = answer(ShadowDialog.getLatestDialog(), (Integer) r[2]);
				// Gold-pack dialogs stay open after a pack is chosen, so payClose closes them.
				if (d.isShowing()) {
					answer(d, R.id.payClose);
				}
				assertFalse(what, d.isShowing());
				// Gold rises by the row's amount only when paid; for example, paid 021 adds 3000.
				assertEquals(what, before + (paid ? (Integer) r[3] : 0), gold());
				if (r[4] != null) {
					// The check must be true after a paid purchase and false after an unpaid one.
					assertEquals(what, paid, ((BooleanSupplier) r[4]).getAsBoolean());
				}
				assertTrue(what, running());
			}
		}
		// A bought offer's hidden button (VIP, share, chaozhi, haohua) takes no tap.
		for (int x : new int[] { 1097, 976, 850, 700 }) {
			Dialog last = ShadowDialog.getLatestDialog();
			int before = gold();
			tap(x, 52);
			// No new dialog opens.
			assertSame("x " + x, last, ShadowDialog.getLatestDialog());
			// Gold may drop, because the touch lands on the field and can fire a shot, but it
			// never rises.
			assertTrue("x " + x, gold() <= before);
		}
		// The upgrade gift pays nothing through billing: its submit gives 50 gold.
		int before = gold();
		g.showUpgradeGiftDialog();
		assertFalse(answer(ShadowDialog.getLatestDialog(), R.id.upgrade_gift_submit).isShowing());
		assertEquals(before + 50, gold());
	}
}
