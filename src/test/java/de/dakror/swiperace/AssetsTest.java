package de.dakror.swiperace;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
	@Test public void assetsAreReadableThroughTheActivity () throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		try (InputStream in = activity.getAssets().open("glsl/swipe_shader.vs")) {
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("u_projTrans"));
		}
	}
}
