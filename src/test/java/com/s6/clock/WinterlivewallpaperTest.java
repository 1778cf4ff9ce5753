package com.s6.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinterlivewallpaperTest {

	private static void collectButtons(View v, List<Button> out) {
		if (v instanceof Button) {
			out.add((Button) v);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectButtons(g.getChildAt(i), out);
			}
		}
	}

	@Test
	public void launchShowsBannerAndButtons() {
		Winterlivewallpaper activity = Robolectric.buildActivity(Winterlivewallpaper.class).setup().get();
		assertNotNull((AdView) activity.findViewById(R.id.adView));
		List<Button> buttons = new ArrayList<Button>();
		collectButtons(activity.findViewById(android.R.id.content), buttons);
		assertEquals(10, buttons.size());
	}
}
