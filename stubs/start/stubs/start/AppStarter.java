/*
 * Stand-in for the Android device that hosts the app: Robolectric plays the host here.
 * It starts the backend replacement, launches the manifest's launcher activity, lets its
 * timers run, follows each activity that is started, prints the activity and the texts on
 * its screen and writes a PNG of each screen under target/start/. It does the host's part
 * and no more: it taps nothing.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.start.AppStarter
 */
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

public class AppStarter {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Host.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {
		@Test
		public void run() throws Exception {
			BackendServer server = BackendServer.start(8777, 8778);
			try {
				Intent next = RuntimeEnvironment.getApplication().getPackageManager()
						.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
				Activity activity = open(next);
				for (int screen = 1; activity != null && screen <= 10; screen++) {
					settle(5000);
					show(activity, screen);
					next = shadowOf(activity).getNextStartedActivity();
					if (next == null) {
						next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					}
					activity = next == null ? null : open(next);
				}
			} finally {
				server.stop();
			}
		}

		private static Activity open(Intent intent) throws ClassNotFoundException {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		}

		/** Runs the main looper, its delayed posts and the network answers, for about ms. */
		private static void settle(long ms) throws InterruptedException {
			for (long t = 0; t < ms; t += 100) {
				ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}

		private static void show(Activity activity, int screen) throws Exception {
			View root = activity.getWindow().getDecorView();
			System.out.println("== screen " + screen + ": " + activity.getClass().getName());
			printTexts(root);
			int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/start");
			dir.mkdirs();
			File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   picture: " + png.getPath());
		}

		private static void printTexts(View view) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println("   " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					printTexts(group.getChildAt(i));
				}
			}
		}
	}
}
