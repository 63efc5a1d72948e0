/*
 * Drives the update offer and download through the real start screen: each test saves news of a
 * new version, calls Start.launch, clicks the latest dialog, and checks App.updater,
 * notifications, toasts and saved prefs. setUp serves a SIZE-byte file from a local HttpServer
 * that sends the first half and then blocks on the latch rest, so a test can act while the
 * download is stalled and release it when ready. tearDown releases the latch and stops the server,
 * so a handler still waiting never outlives the test. The prefs singleton, App.updater and the
 * notification list are shared across steps, so the order of steps within each test matters.
 */
package com.bralanix.game.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.bralanix.game.Start;
import com.bralanix.game.activity.R;
import com.bralanix.game.activity.StartScreenTest;
import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.userdata.UserData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 5 (update) and the download part of job 4 (Back while downloading). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The Content-Length announced by the server, sent as two SIZE / 2 halves; the first test
	 * checks that the saved file has exactly this length once both halves arrive.
	 */
	static final int SIZE = 200000;
	final Application app = RuntimeEnvironment.getApplication();
	final GameSettings prefs = GameSettings.getInstance();
	HttpServer server;
	/** The server sends half the file, then waits for this. */
	final CountDownLatch rest = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		StartScreenTest.resetState();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system choose a free port, and url() reads it back from the server
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", ex -> {
			ex.sendResponseHeaders(200, SIZE);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[SIZE / 2]);
				out.flush();
				// The download stalls here until a test or tearDown counts the latch down; if
				// neither does within 20 seconds, await returns false and the second half is sent
				// anyway.
				rest.await(20, TimeUnit.SECONDS);
				out.write(new byte[SIZE / 2]);
			} catch (Exception e) {
				// the client went away
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		// Releases a handler that may still be parked on the latch, for tests that never counted
		// it down themselves.
		rest.countDown();
		server.stop(0);
	}

	/** Saves the news of a new version at the given address, then opens the start screen. */
	Activity startWithNews(String url) throws Exception {
		prefs.saveBoolean(app, "has_new_ver", true);
		prefs.saveString(app, "new_ver_url", url);
		return Start.launch();
	}

	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Polls up to 1000 times, 10 ms apart (about 10 seconds). Each round idles the main looper, so
	 * work the download thread posts back gets run; the test fails if the condition still does not
	 * hold.
	 */
	void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the download thread to end, then handles what it sent. */
	static void joinDownload() throws Exception {
		// Matches threads by class-name suffix and waits up to 20 seconds for each. The final idle
		// delivers whatever those threads posted before ending.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("DownloadThread")) {
				t.join(20000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	int gold() {
		return prefs.loadInt(app, UserData.goldKey, UserData.defaultGold);
	}

	void setVersionCode(int code) {
		// Changes the version code the shadow package manager reports for this app, so later
		// launches see a different installed version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	@Test
	public void updateDownloadsWithNotificationsThenRewardsNewVersionOnce() throws Exception {
		Activity start = startWithNews(url());
		assertEquals(app.getString(R.string.find_new), shadowOf(dialog()).getTitle().toString());
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertNotNull(App.updater);
		idleUntil(() -> notifications().size() == 1);
		Notification progress = notifications().get(0);
		assertNotNull(progress.contentView);
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Back is pressed while the server is stalled halfway, so the quit dialog opens during a
		// live download.
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = dialog();
		// Lets the second half through; the test then waits for App.updater to clear before
		// answering the older quit dialog.
		rest.countDown();
		idleUntil(() -> App.updater == null);
		click(quit, DialogInterface.BUTTON_POSITIVE); // the download ended meanwhile: nothing to cancel
		File apk = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".apk");
		assertEquals(SIZE, apk.length());
		Notification done = notifications().get(0);
		assertEquals(app.getString(R.string.app_name) + app.getString(R.string.down_complete),
				done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(prefs.loadBoolean(app, "down_new_ok", false));
		// The download records the version code that was installed when it ran; the reward later
		// needs the installed code to be above it.
		assertEquals(2, prefs.loadInt(app, "old_version_code", -1));

		setVersionCode(3); // the newer version is installed
		int before = gold();
		Start.launch();
		// The first launch with version 3 installed, a finished download and a saved older code
		// grants 200 gold and clears the saved news.
		assertEquals(before + 200, gold());
		AlertDialog success = dialog();
		assertEquals(app.getString(R.string.congratulation_install_new), shadowOf(success).getMessage().toString());
		assertFalse(prefs.loadBoolean(app, "has_new_ver", true));
		assertNull(prefs.loadString(app, "new_ver_url", null));
		// A second launch grants nothing more and shows no new dialog, so the reward is given
		// once.
		Start.launch();
		assertEquals(before + 200, gold());
		assertSame(success, dialog());
	}

	@Test
	public void rewardNeedsFinishedDownloadAndHigherVersion() throws Exception {
		// Each of the three launches lacks exactly one condition (finished download, higher
		// version, saved old code). The gold key is never written, so it still reads the -1
		// default.
		prefs.saveInt(app, "old_version_code", 2);
		setVersionCode(3);
		Start.launch(); // download not finished
		prefs.saveBoolean(app, "down_new_ok", true);
		setVersionCode(2);
		Start.launch(); // same version still installed
		prefs.saveInt(app, "old_version_code", -1);
		setVersionCode(3);
		Start.launch(); // no old version saved
		assertEquals(-1, prefs.loadInt(app, UserData.goldKey, -1));
		assertNull(dialog());
	}

	@Test
	public void updateDialogOnlyOnceADay() throws Exception {
		prefs.saveBoolean(app, "has_new_ver", false);
		Start.launch();
		assertNull(dialog());
		// Stamping the last time as now suppresses the offer. A stamp 86400000 ms (24 hours) old
		// lets it show again.
		PropsTimePrefs.setLastGivePropsTime(System.currentTimeMillis());
		startWithNews(url());
		assertNull(dialog());
		PropsTimePrefs.setLastGivePropsTime(System.currentTimeMillis() - 86400000L);
		startWithNews(url());
		AlertDialog offer = dialog();
		assertNotNull(offer);
		// Declining closes the offer without starting a download. The relaunch after it opens no
		// fresh offer.
		click(offer, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(offer.isShowing());
		assertNull(App.updater);
		startWithNews(url());
		assertSame(offer, dialog());
	}

	@Test
	public void downloadErrorsToastAndDropTheDownload() throws Exception {
		int dead;
		// Binding and then closing a socket frees its port, so the download connects to a port
		// with nothing listening and fails with the network-error toast.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		startWithNews("http://127.0.0.1:" + dead + "/game.apk");
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> App.updater == null);
		assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertTrue(notifications().isEmpty());

		// With storage reported removed, the download fails with the no-SD toast instead.
		// Resetting the stamp to 0 is needed so a second offer appears in the same test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PropsTimePrefs.setLastGivePropsTime(0);
		startWithNews(url());
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> App.updater == null);
		assertEquals(app.getString(R.string.no_sd), ShadowToast.getTextOfLatestToast());
		assertTrue(notifications().isEmpty());
		assertFalse(prefs.loadBoolean(app, "down_new_ok", false));
	}

	@Test
	public void backWhileDownloadingOffersToCancelIt() throws Exception {
		Activity start = startWithNews(url());
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> notifications().size() == 1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		start.dispatchKeyEvent(back);
		AlertDialog quit = dialog();
		assertEquals(app.getString(R.string.quit_title), shadowOf(quit).getTitle().toString());
		// Declining the quit dialog leaves the download running. Each later Back opens a new
		// dialog, which is why the next one is a different object.
		click(quit, DialogInterface.BUTTON_NEGATIVE); // keep downloading
		assertNotNull(App.updater);
		start.dispatchKeyEvent(back);
		assertNotSame(quit, dialog());
		// Confirming cancels the download: App.updater is cleared and the activity stays open.
		click(dialog(), DialogInterface.BUTTON_POSITIVE); // stop it
		assertNull(App.updater);
		assertFalse(start.isFinishing());
		// Even after the server sends the rest, the cancelled thread leaves no notification, no
		// toast and no finished-download flag.
		rest.countDown();
		joinDownload();
		assertTrue(notifications().isEmpty());
		assertFalse(prefs.loadBoolean(app, "down_new_ok", false));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
