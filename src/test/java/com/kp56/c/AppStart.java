package com.kp56.c;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.kp56.c.ui.StartTest;
import com.kp56.cfg.ServerConfigs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README, "Start"): `mvn -B test -Dtest=AppStart`. Starts the backend replacement on
 * the kp56.host port, creates App, launches BootUI and follows it to the home screen (through
 * the guide on the first open), then opens the app once more. Prints each screen reached with its
 * shown texts and saves a picture of it as target/start-*.png. Left out of the plain test run.
 */
@RunWith(AppTestRunner.class)
@Config(application = App.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		System.out.println("[start] 服务端 " + ServerConfigs.ACTION_URL);
		// The host's part, as a phone does: GPS on with a fix at 武林广场 before the home screen.
		ServerTestBase.fix(ServerTestBase.gps(), 30.274, 120.171);
		List<ActivityController<?>> first = StartTest.open();
		show("first-open", first);
		List<ActivityController<?>> later = StartTest.open();
		show("later-open", later);
		StartTest.close(first);
		StartTest.close(later);
	}

	private static void show(String name, List<ActivityController<?>> shown) throws IOException {
		List<String> path = new ArrayList<>();
		for (ActivityController<?> c : shown)
			path.add(c.get().getClass().getSimpleName());
		Activity top = shown.get(shown.size() - 1).get();
		View root = top.getWindow().getDecorView();
		System.out.println("[start] " + name + ": " + String.join(" -> ", path));
		System.out.println("[start] 显示 " + top.getClass().getName() + ": "
				+ StartTest.texts(root, new ArrayList<>()));
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target", "start-" + name + ".png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] 截图 " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
	}
}
