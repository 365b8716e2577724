/*
 * Drives the launcher screen and the intro pager through Robolectric and checks where each path
 * leads. A first launch clears the first-boot flag and opens IntroActivity. A stored server
 * session skips straight to HomepageActivity. The intro's last page opens LoginActivity. Each test
 * starts from Device.setUp(), and Device.nextStarted reads the intent that the given activity
 * launched.
 */
package com.alriza.linkjoinmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alriza.linkjoinmarks.service.CustomContestoService;
import com.alriza.linkjoinmarks.service.UtenteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	@Test
	public void firstLaunchClearsFirstBootAndOpensIntro() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertFalse(CustomContestoService.getInstance().getIsFirstBoot(main));
		assertEquals(IntroActivity.class.getName(), Device.nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void loggedInUserOpensHomePage() {
		// The test reads the started intent right after setup(), so the session id must be stored
		// before MainActivity is built.
		UtenteService.getInstance().setServerSessionId("a-session", RuntimeEnvironment.getApplication());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(HomepageActivity.class.getName(), Device.nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void introHasFivePagesAndTheLastOpensLogin() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());

		// Index 4 is the last of the five pages. The pager keeps several pages as children, so the
		// loop picks the child whose bottom label reads the login text rather than trusting a
		// child index.
		pager.setCurrentItem(4, false);
		TextView bottom = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.text_view_bottom);
			if (text.getText().toString().equals(intro.getString(R.string.button_login))) {
				bottom = text;
			}
		}
		bottom.performClick();

		Intent started = Device.nextStarted(intro);
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
	}
}
