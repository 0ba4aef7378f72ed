/*
 * Starts the app the way a user would, with the licensing intent bound to a binder that answers
 * NOT_LICENSED, and launches MainActivity. It then drains the main looper, gathers visible texts
 * and menu titles, and checks that the key views and a three-item menu are present. Finally it
 * saves a PNG of the whole window.
 */
package com.brivobex.pingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.licensing.NotLicensedServer;
import com.brivobex.pingsms.activities.MainActivity;
import com.brivobex.pingsms.app.App;
import com.brivobex.pingsmsnoad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start as a user opens the app: App from the manifest, the licensing stand-in registered,
 * MainActivity launched. Writes target/screenshots/main.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest
{
	@Test
	public void startShowsMainScreen() throws Exception
	{
		App app = (App)RuntimeEnvironment.getApplication();
		// The binding is registered before the activity is built, so the licence check's
		// bindService receives this binder. The intent must match both the action and the package.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "LicensingService"), new NotLicensedServer());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Running queued main-thread work lets the licensing reply and deferred layout land before
		// anything is inspected.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
		{
			texts.append("menu: ").append(menu.getItem(i).getTitle()).append('\n');
		}
		System.out.print(texts);
		assertTrue(texts.toString().contains(activity.getString(R.string.Send)));
		assertTrue(activity.findViewById(R.id.recipient).isShown());
		assertTrue(activity.findViewById(R.id.pick_contact).isShown());
		assertTrue(activity.findViewById(R.id.notification_sound).isShown());
		assertEquals(3, menu.size());

		// The window size follows from the qualifiers: at xhdpi, 360dp by 640dp gives 720 by 1280
		// pixels. createBitmap throws if the decor was never laid out and has a zero size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the test's working directory.
		File out = new File("target/screenshots/main.png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out))
		{
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static void collectTexts(View view, StringBuilder texts)
	{
		// Button and EditText are TextView subclasses, so they are caught here. isShown also
		// checks ancestors, so views inside hidden groups are still visited but never recorded.
		if (view instanceof TextView && view.isShown())
		{
			TextView text = (TextView)view;
			// An empty field reports its hint instead, so an unfilled input still shows up in the
			// output.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null)
			{
				texts.append(text.getClass().getSimpleName()).append(": ").append(shown).append('\n');
			}
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				collectTexts(((ViewGroup)view).getChildAt(i), texts);
			}
		}
	}
}
