/*
 * Tests the home screen's More menu on a fresh, started FrontEnd1 for each test. app.more(n) opens
 * menu entry n: 1 is the share dialog, 2 the feedback page and 3 the about page. Each test then
 * checks the started intents, the toasts and the requests that app.server recorded. behind and
 * contrast measure whether text on the feedback page stands out from the colour behind it.
 */
package com.lanreza.vmplayer.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.FrontEnd1;
import com.lanreza.vmplayer.StackedScreen;
import com.lanreza.vmplayer.testutil.LocalServer;
import com.lanreza.vmplayer.util.AppConfig;

import java.net.URLDecoder;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's More menu: Share APP, Feedback, About Us. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
	FrontEnd1 app;

	@Before
	public void setUp() throws Exception {
		app = new FrontEnd1();
		app.start();
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void shareOffersFiveTargetsAndFallsBackToTheWebSharer() throws Exception {
		// Opens the share dialog. The test checks that all five share targets are visible.
		app.more(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		for (int id : new int[] { R.id.shareWhatsapp, R.id.shareFacebook, R.id.shareShortMsg, R.id.shareTwitter, R.id.shareMore })
			assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
		// Clicking a target closes the dialog and stores "OK" under share_mark.
		dialog.findViewById(R.id.shareFacebook).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("OK", AppConfig.getValue("share_mark"));

		// no Facebook app here: the web sharer opens with the app's link, tagged
		Intent web = shadowOf(app.main).getNextStartedActivity();
		// The web sharer activity gets the full sharer URL as its url extra.
		assertEquals(ShareWebviewActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("url");
		assertTrue(url.startsWith("https://www.facebook.com/sharer/sharer.php?u="));
		// The app link sits URL-encoded inside the u parameter, so it is decoded before searching
		// for ref=fb and the time field.
		assertTrue(URLDecoder.decode(url, "UTF-8").contains("download?p=Mg&ref=fb&time="));
		// Built from the captured intent, the page loads exactly that URL into its WebView, and
		// its back button finishes it.
		ShareWebviewActivity page = Robolectric.buildActivity(ShareWebviewActivity.class, web).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.shareWebview)).getLastLoadedUrl());
		page.findViewById(R.id.btnBack).performClick();
		assertTrue(page.isFinishing());

		app.more(1);
		// The short message target opens smsto: with no recipient. Its body ends with the link
		// tagged ref=ms and a trailing space.
		ShadowDialog.getLatestDialog().findViewById(R.id.shareShortMsg).performClick();
		Intent sms = shadowOf(app.main).getNextStartedActivity();
		assertEquals("smsto:", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("download?p=Mg&ref=ms "));
	}

	/** The colour drawn behind the view: the nearest background colour of it or its parents. */
	static int behind(View v) {
		// Climbs parents until one has a solid colour background. It needs some ancestor to have
		// one, since it has no other way out of the loop.
		while (!(v.getBackground() instanceof ColorDrawable))
			v = (View) v.getParent();
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The contrast ratio of two colours, from 1 (none) to 21. */
	static double contrast(int a, int b) {
		// Adds 0.05 to each relative luminance and divides the larger by the smaller. For example,
		// white gives 1.05 and black 0.05, so the ratio is 21; two equal colours give 1. The
		// asserts below require at least 3.
		double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
		return Math.max(la, lb) / Math.min(la, lb);
	}

	@Test
	public void feedbackNeedsADescriptionAndClearsTheFormWhenSent() throws Exception {
		// Stubbed reply for the report endpoint, with status "1", so the send counts as a success.
		app.replies.put("report_online", "{\"status\":\"1\"}");
		app.more(2);
		FeedbackPage page = (FeedbackPage) StackedScreen.getTopScreen();
		ViewGroup rows = (ViewGroup) page.findView(R.id.layFb);
		// The first option of row 0 and the second option of row 2 ("Others").
		RadioButton noSound = (RadioButton) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
		RadioButton others = (RadioButton) ((ViewGroup) rows.getChildAt(2)).getChildAt(1);
		assertEquals("Others", others.getText().toString());
		noSound.performClick();
		others.performClick();
		// Each click toggles. After three clicks Others is checked again, and No sound is still
		// checked, so the options work as multi-select and not as a radio group.
		others.performClick();
		others.performClick();
		assertTrue(noSound.isChecked() && others.isChecked());
		// the options and the hints read on the page
		EditText content = (EditText) page.findView(R.id.et_feedback_content);
		assertTrue(contrast(others.getCurrentTextColor(), behind(others)) >= 3);
		assertTrue(contrast(content.getCurrentHintTextColor(), behind(content)) >= 3);

		// With an empty description, the page shows a toast. After 200 ms of idling, no report
		// request has been sent.
		page.findView(R.id.btnFeedBackSubmit).performClick();
		assertEquals("Description should not be empty", ShadowToast.getTextOfLatestToast());
		FrontEnd1.idle(200);
		assertEquals(0, app.count("report_online"));

		// The spaces around the text are trimmed before sending, as the check on report_content
		// shows.
		content.setText("  No sound on clip.mp4 ");
		((EditText) page.findView(R.id.et_feedback_contact)).setText("me@example.com");
		page.findView(R.id.btnFeedBackSubmit).performClick();
		assertTrue(LocalServer.waitFor(() -> ShadowToast.showedToast("Feedback done")));
		// Parameters of the first recorded request to /report_online.
		Map<String, String> sent = app.server.requests.stream().filter(r -> r.path.equals("/report_online")).findFirst().get().params();
		// The chosen labels are joined with ';' in the order of the rows.
		assertEquals("Player no sound;Others", sent.get("report_type"));
		assertEquals("No sound on clip.mp4", sent.get("report_content"));
		assertEquals("me@example.com", sent.get("report_contact"));
		// After a successful send, the text, the checked options and the progress bar are all
		// reset.
		assertEquals("", content.getText().toString());
		assertFalse(noSound.isChecked() || others.isChecked());
		assertEquals(View.GONE, page.findView(R.id.loadingProgressBar).getVisibility());
	}

	@Test
	public void aboutShowsNameAndVersionAndChecksForUpdates() throws Exception {
		app.more(3);
		AboutPage page = (AboutPage) StackedScreen.getTopScreen();
		assertEquals("VM Player", ((TextView) page.findView(R.id.appName)).getText().toString());
		assertEquals("Version: " + AppConfig.getValue("appver"), ((TextView) page.findView(R.id.appVersion)).getText().toString());
		// The request count before the click, so the test can require exactly one new url_signin
		// request.
		long before = app.count("url_signin");
		page.findView(R.id.btnCheckVersion).performClick();
		assertTrue(LocalServer.waitFor(() -> app.count("url_signin") == before + 1));
	}
}
