package com.kp56.c.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jframe.lifecycle.MyApp;
import com.kp56.c.App;
import com.kp56.c.AppTestRunner;
import com.kp56.c.R;
import com.kp56.c.ui.guide.GuideUI;
import com.kp56.c.ui.orders.HomeUI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start through the real App: BootUI, the guide on a first open, then the home screen. App is
 * named because Robolectric would otherwise take TestApp (named after it) for the application.
 */
@RunWith(AppTestRunner.class)
@Config(application = App.class)
public class StartTest {

	@Test
	public void firstOpenShowsGuideThenHomeAndLaterOpenGoesStraightHome() {
		List<ActivityController<?>> first = open();
		List<ActivityController<?>> later = open();

		assertEquals(List.of(BootUI.class, GuideUI.class, HomeUI.class), classes(first));
		assertTrue(first.get(0).get().isFinishing());
		assertEquals(List.of(BootUI.class, HomeUI.class), classes(later));
		close(first);
		close(later);
	}

	@Test
	public void splashLeftEarlyOpensNothing() throws InterruptedException {
		ActivityController<BootUI> boot = Robolectric.buildActivity(BootUI.class).setup();
		boot.pause().stop().destroy();
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		assertTrue(MyApp.getApp().isAppKeyDataInited);
		assertNull(shadowOf(boot.get()).getNextStartedActivity());
	}

	/**
	 * Launches BootUI as the launcher does and follows the app, clicking through the guide, until
	 * it reaches the home screen. Returns the screens shown, in order.
	 */
	public static List<ActivityController<?>> open() {
		List<ActivityController<?>> shown = new ArrayList<>();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<BootUI> boot = Robolectric.buildActivity(BootUI.class, launch).setup();
		shown.add(boot);
		Intent next = nextStarted(boot.get());
		if (GuideUI.class.getName().equals(next.getComponent().getClassName())) {
			ActivityController<GuideUI> guide = Robolectric.buildActivity(GuideUI.class, next).setup();
			shown.add(guide);
			for (int i = 0; i < 10 && !guide.get().isFinishing(); i++)
				guide.get().findViewById(R.id.guide_btn_next).performClick();
			assertTrue("引导页未结束", guide.get().isFinishing());
			shadowOf(boot.get()).receiveResult(next, shadowOf(guide.get()).getResultCode(),
					shadowOf(guide.get()).getResultIntent());
			next = nextStarted(boot.get());
		}
		assertEquals(HomeUI.class.getName(), next.getComponent().getClassName());
		shown.add(Robolectric.buildActivity(HomeUI.class, next).setup());
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	/** Takes the screens through pause, stop and destroy, so none stays on the event bus. */
	public static void close(List<ActivityController<?>> shown) {
		for (ActivityController<?> c : shown)
			c.pause().stop().destroy();
	}

	/** Lets time pass on the main looper until the screen starts another one (about 10 s at most). */
	static Intent nextStarted(Activity from) {
		for (int i = 0;; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null)
				return next;
			assertTrue(from.getClass().getSimpleName() + " 未跳转", i < 500);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts (or, when empty, the hints) of the shown text views under v, in tree order. */
	public static List<String> texts(View v, List<String> out) {
		if (!v.isShown())
			return out;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence t = tv.getText().length() > 0 || tv.getHint() == null ? tv.getText() : tv.getHint();
			if (t.length() > 0)
				out.add(t.toString());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static List<Class<?>> classes(List<ActivityController<?>> shown) {
		List<Class<?>> out = new ArrayList<>();
		for (ActivityController<?> c : shown)
			out.add(c.get().getClass());
		return out;
	}
}
