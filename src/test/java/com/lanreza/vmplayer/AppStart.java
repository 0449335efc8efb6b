package com.lanreza.vmplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/**
 * The host's part of starting the app (README): starts the server stand-in with the sample data,
 * starts the launcher activity given in -Dapp.activity (front end 1's WelcomeActivity by default),
 * lets it run as a device would, following the activities it starts, then writes a screenshot to
 * target/ and prints the texts on screen. On front end 1 it then searches, opens a movie and an
 * album page and sends feedback, against the server. Not a test: run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Path data = Path.of("target/server-data");
		copy(Path.of("stubs/server/data"), data);
		File received = data.resolve("received").toFile();
		received.mkdirs();
		for (File f : received.listFiles())
			f.delete();
		AppServer server = new AppServer(data.toFile());
		server.start(18080);
		try {
			String name = System.getProperty("app.activity", WelcomeActivity.class.getName());
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
			for (int i = 0; i < 40; i++) {
				run(100);
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
				}
			}
			show(activity, activity.getClass().getSimpleName());
			if (activity instanceof MainActivity)
				tour((MainActivity) activity, data.toFile());
		} finally {
			server.stop();
		}
	}

	/** Front end 1 as a person would use it: search, a movie page, an album page, feedback. */
	private void tour(MainActivity main, File data) throws Exception {
		main.findViewById(R.id.laySearch).performClick();
		run(500);
		StackedScreen search = StackedScreen.getTopScreen();
		((EditText) search.findView(R.id.searchEt)).setText("harbour");
		search.findView(R.id.btnSearch).performClick();
		ListView results = (ListView) search.findView(R.id.lvVMSearch);
		tap(results, 0);
		show(main, "MovieDetailPage");
		StackedScreen.getTopScreen().goBack(false);
		run(300);

		((EditText) search.findView(R.id.searchEt)).setText("morning");
		search.findView(R.id.btnSearch).performClick();
		run(1000);
		search.findView(R.id.btnSearchAlbum).performClick();
		tap(results, 0);
		show(main, "AlbumDetailPage");
		main.getMenuScreen().show();
		run(300);

		main.findViewById(R.id.ibtnMore).performClick();
		ListView menu = (ListView) main.getMenuScreen().morePopup.getContentView().findViewById(R.id.lvMore);
		menu.performItemClick(null, 2, 2);
		run(300);
		show(main, "FeedbackPage");
		StackedScreen feedback = StackedScreen.getTopScreen();
		((EditText) feedback.findView(R.id.et_feedback_content)).setText("No sound after a call.");
		feedback.findView(R.id.btnFeedBackSubmit).performClick();
		run(1000);
		System.out.println("== received by the server stand-in:");
		for (String f : new File(data, "received").list())
			System.out.println("  " + f);
	}

	/** Waits for the list to fill from the server, then taps its first row. */
	private static void tap(ListView list, int pos) throws Exception {
		for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() <= pos); i++)
			run(100);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		run(1500);
	}

	/** Runs the main looper (and lets the app's threads work) for about ms. */
	private static void run(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 100; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/** Writes a screenshot of the activity's window to target/ and prints the texts on it. */
	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/screen-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + ", screenshot " + png.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
