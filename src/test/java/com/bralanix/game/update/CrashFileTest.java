package com.bralanix.game.update;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 19: an uncaught exception leaves a crash file, then goes on to the previous handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashFileTest {

	@Test
	public void uncaughtExceptionWritesCrashFileThenHandsOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The test application already stands as the default handler.
		assertSame(RuntimeEnvironment.getApplication(), before); // the app installs itself
		List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<>());
		try {
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
			// The constructor takes the handler in place at that moment as the one to hand crashes
			// on to.
			new App(); // as the process creates it, over the handler that was there
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Throwable crash = new IllegalStateException("crash in test");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			File file = null; // a frame thread left by an earlier test may crash too: find ours
			String text = null;
			for (File f : Environment.getExternalStorageDirectory().listFiles((d, name) -> name.startsWith("crash "))) {
				String t = new String(Files.readAllBytes(f.toPath()), "UTF-8");
				if (t.contains("java.lang.IllegalStateException: crash in test")) {
					file = f;
					text = t;
				}
			}
			assertNotNull(file);
			// The trace holds this test method's frame, whose name begins with
			// "uncaughtException".
			assertTrue(text, text.contains("at " + CrashFileTest.class.getName() + ".uncaughtException"));
			assertTrue(handedOn.contains(crash));

			// No file can be written (the storage path is a plain file): still handed on.
			ShadowEnvironment.setExternalStorageDirectory(file.toPath());
			Throwable second = new RuntimeException("second");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), second);
			// Drops crashes that other threads handed on meanwhile.
			handedOn.retainAll(Arrays.asList(crash, second));
			assertEquals(Arrays.asList(crash, second), handedOn);
		} finally {
			// Puts back the handler that was there, so later tests keep it.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
