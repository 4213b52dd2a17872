/*
 * Robolectric tests for ImagePreViewActivity: the position indicator while paging, the say-hi
 * button when it is requested, and the result that button leaves on back. `open` builds the screen
 * from the intent extras for the URLs, the start index, the button flag and the other user's id.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrirex.app.R;
import com.welrirex.app.view.AdvViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image preview. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreViewActivityTest extends MainTestSupport {

	@Test
	public void swipesWithPositionAndSaysHi() throws Exception {
		long ta = register(0, true).getLongValue("id");
		long me = signIn(register(1, true)).getId();
		String head = server.store().user(ta).getString("head_image");
		// Index 1 of three images shows "2/3", because the indicator counts from 1.
		ImagePreViewActivity preview = open(new String[]{head, head, head}, 1, 1, ta);
		TextView indicator = (TextView) preview.findViewById(R.id.indicator);
		assertEquals("2/3", indicator.getText().toString());
		AdvViewPager pager = (AdvViewPager) preview.findViewById(R.id.pager);
		// Moving the pager to item 2 updates the indicator to "3/3".
		pager.setCurrentItem(2);
		assertEquals("3/3", indicator.getText().toString());
		assertTrue(pager.getChildCount() > 0);

		View sayHi = preview.findViewById(R.id.btn_callimg);
		assertTrue(sayHi.isShown());
		sayHi.performClick();
		// The button turns disabled once the greeting is sent, and the server must record it.
		waitFor(() -> !sayHi.isEnabled());
		assertTrue(server.store().greeted(me, ta));
		preview.onBackPressed();
		// Back returns result code 5 with the other user's id in `selectUid`, the result the grid
		// test feeds to the main screen.
		assertEquals(5, shadowOf(preview).getResultCode());
		assertEquals(ta, shadowOf(preview).getResultIntent().getLongExtra("selectUid", 0));
	}

	@Test
	public void noSayHiButtonUnlessAsked() throws Exception {
		// With the button flag 0, only the indicator "1/1" shows and the say-hi button is gone.
		ImagePreViewActivity preview = open(new String[]{server.store().photoUrl() + "none.jpg"}, 0, 0, 1);
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.indicator)).getText().toString());
		assertEquals(View.GONE, preview.findViewById(R.id.btn_callimg).getVisibility());
	}

	private static ImagePreViewActivity open(String[] urls, int index, int showCall, long ta) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreViewActivity.class)
				.putExtra("image_urls", urls).putExtra("image_index", index).putExtra("show_btncall", showCall)
				.putExtra("ta_uid", (int) ta);
		return Robolectric.buildActivity(ImagePreViewActivity.class, intent).setup().get();
	}
}
