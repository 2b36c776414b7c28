/*
 * Runs the game's social bridge, SocialManager, under Robolectric and checks what each call leaves
 * behind: scripts sent back to the game through the JavaScript bridge, started intents,
 * broadcasts, MediaStore rows and Store state. Before each test, setUp installs a MediaStore
 * provider, writes a 40 by 20 PNG, clears the TalkingDataSDK lists and launches a fresh
 * AppActivity. Results that arrive later are polled by idling the main looper and sleeping 25 ms,
 * up to 200 times, which is about five seconds. For download cases, a loopback HTTP server serves
 * the PNG and is stopped after the test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.widget.FrameLayout;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.Store;
import com.android.billingclient.api.k;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.j;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.sun.net.httpserver.HttpServer;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import elleMex.social.SocialConfig;
import elleMex.social.SocialManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class SocialJobsTest {

	/**
	 * Each test gets a new directory, deleted afterwards, which holds the generated PNG.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();
	private AppActivity activity;
	/**
	 * Only serve() sets this, so it stays null in tests that download nothing, and tearDown checks
	 * for that.
	 */
	private HttpServer server;
	private String png;

	@Before
	public void setUp() throws Exception {
		// Registers MediaStoreProvider under the MediaStore authority so that saving images has a
		// provider to insert into; the test later reads its inserted rows.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		png = TestSupport.png(folder.newFile("shot.png"), 40, 20);
		// These lists are static and outlive a test, so they are cleared before the launch and
		// hold only what this test's launches add.
		TalkingDataSDK.getRegistered().clear();
		TalkingDataSDK.getLoggedIn().clear();
		// The activity is built through setup(), so its start-up work, such as device registration
		// and the banner, has run before any test body.
		activity = TestSupport.launch();
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		if (server != null) server.stop(0);
	}

	/** Serves the test PNG on loopback and returns its URL. */
	private String serve() throws Exception {
		byte[] bytes = Files.readAllBytes(new File(png).toPath());
		// Port 0 lets the system pick a free port, and the returned URL reads that port back from
		// getAddress().
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/shot.png", exchange -> {
			// The length is sent up front, so the body written next must be exactly bytes.length
			// bytes.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/shot.png";
	}

	/** Idles until the activity has started something, and returns it. */
	private Intent awaitStarted() throws InterruptedException {
		// Each round idles the main looper first, so work posted from a background thread can
		// reach startActivity before the check.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) return started;
			Thread.sleep(25);
		}
		throw new AssertionError("nothing started");
	}

	private static Intent chosen(Intent chooser) {
		// Shares are wrapped in a chooser, so the action is checked and the inner intent is taken
		// from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void startRegistersTheDeviceOnceAndAttachesTheBanner() {
		// The device id is read from the preferences the app wrote at launch; the empty default
		// would make both list checks fail if nothing was stored.
		String device = app.getSharedPreferences(SocialConfig.SharePreferenceKey, Context.MODE_PRIVATE).getString(SocialConfig.TDDeviceKey, "");
		assertEquals(Collections.singletonList(device), TalkingDataSDK.getRegistered());
		assertEquals(Collections.singletonList(device), TalkingDataSDK.getLoggedIn());
		// The banner's container is child 1 of the activity's frame layout.
		FrameLayout bannerParent = (FrameLayout) activity.mFrameLayout.getChildAt(1);
		assertTrue(bannerParent.getChildAt(0) instanceof IronSourceBannerLayout);

		// Preferences persist within the test, so a second launch is expected to log in again but
		// not to register again.
		TestSupport.launch();
		assertEquals(Collections.singletonList(device), TalkingDataSDK.getRegistered());
		assertEquals(Arrays.asList(device, device), TalkingDataSDK.getLoggedIn());
	}

	@Test
	public void adsAreNotReadyBeforeInitAndPlayThroughAfter() throws Exception {
		SocialManager.showInter();
		TestSupport.awaitScript("JKManager.onInterAdFinished(`NotReady`)");
		SocialManager.showVideo();
		TestSupport.awaitScript("JKManager.onVideoAdFinished(`NotReady`)");

		SocialManager.initAd();
		SocialManager.showInter();
		TestSupport.awaitScript("JKManager.onInterAdFinished(`Finished`)");
		SocialManager.showVideo();
		TestSupport.awaitScript("JKManager.onVideoAdFinished(`Finished`)");

		// Clearing the log means the match below can only come from this showBanner call.
		ShadowLog.clear();
		SocialManager.showBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("SocialManager").stream().anyMatch(log -> log.msg.contains("onBannerAdLoaded")));
		FrameLayout bannerParent = (FrameLayout) activity.mFrameLayout.getChildAt(1);
		SocialManager.hideBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, bannerParent.getChildCount());
	}

	@Test
	public void aBannerThatFailedToLoadShowsOnTheNextTry() throws Exception {
		SocialManager.initAd();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The saved NetworkInfo is put back later; with no active network, the banner is expected
		// to answer NotReady and attach nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SocialManager.showBanner();
		TestSupport.awaitScript("JKManager.onBannerAdFinished(`NotReady`)");
		FrameLayout bannerParent = (FrameLayout) activity.mFrameLayout.getChildAt(1);
		assertEquals(0, bannerParent.getChildCount());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		SocialManager.showBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bannerParent.getChildAt(0) instanceof IronSourceBannerLayout);
	}

	@Test
	public void remoteConfigAnswersTheValuesInOrder() throws Exception {
		j.setServerValue("k1", "one");
		j.setServerValue("k2", "two");
		// Keys are asked for in the order k2, k1, unknown, and the answer keeps that order, with
		// an empty string for the unknown key.
		SocialManager.getFirebaseRemoteConfig("[\"k2\",\"k1\",\"unknown\"]");

		assertTrue(TestSupport.awaitScript("onGetFirebaseRemoteConfig(").endsWith("onGetFirebaseRemoteConfig([\"two\",\"one\",\"\"])"));
	}

	@Test
	public void reportEventLogsItWithItsParams() {
		SocialManager.reportEvent("level_up", "{\"level\":\"3\",\"mode\":\"hard\"}");

		List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
		// The last logged event is taken, so any events logged earlier do not affect the check.
		Pair<String, Bundle> event = events.get(events.size() - 1);
		assertEquals("level_up", event.first);
		assertEquals("3", event.second.getString("level"));
		assertEquals("hard", event.second.getString("mode"));
	}

	@Test
	public void saveImgPutsLocalAndDownloadedImagesInTheMediaStore() throws Exception {
		SocialManager.saveImg(png);
		SocialManager.saveImg(serve());

		// Waits until two broadcasts exist, one scan for each saved image, or until 200 tries have
		// passed.
		for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() < 2; i++) Thread.sleep(25);
		assertEquals(2, MediaStoreProvider.inserted.size());
		assertTrue(MediaStoreProvider.inserted.stream().anyMatch(image -> "shot.png".equals(image.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertTrue(scans.stream().allMatch(scan -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction())));
		// The local image is scanned by its own path, and the downloaded one by a file under the
		// cache directory.
		assertTrue(scans.stream().anyMatch(scan -> scan.getData().equals(Uri.parse("file://" + png))));
		assertTrue(scans.stream().anyMatch(scan -> scan.getData().getPath().startsWith(app.getCacheDir().getPath())));
	}

	@Test
	public void sharingStartsTheRightIntents() throws Exception {
		SocialManager.shareApp("hi");
		Intent text = chosen(awaitStarted());
		assertEquals("text/plain", text.getType());
		assertEquals("hi", text.getStringExtra(Intent.EXTRA_TEXT));

		// An empty path is expected to start an SMS-style intent carrying the text as sms_body,
		// without a chooser.
		SocialManager.shareRes("", "hi");
		assertEquals("hi", awaitStarted().getStringExtra("sms_body"));

		// The copy goes into the files directory so that its shared URI maps under files/, while a
		// downloaded image maps under cache/.
		File local = new File(app.getFilesDir(), "shot.png");
		Files.copy(new File(png).toPath(), local.toPath());
		SocialManager.shareRes(local.getPath(), "hi");
		Uri shared = chosen(awaitStarted()).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.matching.bubble.pop.bubble.shooter.JKProvider/files/shot.png", shared.toString());

		SocialManager.shareRes(serve(), "hi");
		Uri downloaded = chosen(awaitStarted()).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(downloaded.toString().startsWith("content://com.matching.bubble.pop.bubble.shooter.JKProvider/cache/"));
	}

	@Test
	public void sendEmailCarriesAddressSubjectAndDeviceBody() throws Exception {
		SocialManager.sendEmail("a@b.c", "Help", "u-1");
		Intent mail = chosen(awaitStarted());
		assertArrayEquals(new String[]{"a@b.c"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		JSONObject body = new JSONObject(mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("u-1", body.getString("uuid"));
		// The expected system version is 35, the SDK level this test runs at.
		assertEquals("35", body.getString("sysVersion"));
		assertTrue(body.has("mobileName"));

		// With a mail app there, the chooser offers it.
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new android.content.pm.ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.mail";
		// Makes a mail app resolve mailto with ACTION_SENDTO, so the chooser's inner intent is
		// expected to target that package.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:a@b.c")), mailApp);
		SocialManager.sendEmail("a@b.c", "Help", "u-1");
		assertEquals("com.example.mail", chosen(awaitStarted()).getPackage());
	}

	@Test
	public void billingAnswersUnpaidAndFinishesOwnedPurchases() throws Exception {
		Store.addProduct(new k("gems", "inapp", "Gems", "Gems (Bubble)", "100 gems", "$0.99"));
		Store.addProduct(new k("vip", "subs", "VIP", "VIP (Bubble)", "No ads", "$4.99"));
		// A purchaseState of 1 means purchased, and the JSON has no acknowledged field, so e()
		// starts false.
		Purchase owned = new Purchase("{\"productId\":\"gems\",\"purchaseToken\":\"t-1\",\"purchaseState\":1}", "sig");
		Store.addPurchase("inapp", owned);

		// Connected, it finishes what is owned.
		SocialManager.initGooglePlayBilling();
		// Setup completes at once; the owned gems purchase is expected to be reported with
		// responseCode -1 and acknowledged, which makes e() true.
		TestSupport.awaitScript("onGetProduct({\"responseCode\":-1,\"productId\":\"gems\"})");
		assertTrue(owned.e());

		// The argument is a JSON array of strings, each holding a JSON object, which is why the
		// quotes are escaped twice.
		SocialManager.queryProductDetailsAsync("[\"{\\\"productId\\\":\\\"gems\\\",\\\"productType\\\":\\\"inapp\\\"}\","
				+ "\"{\\\"productId\\\":\\\"vip\\\",\\\"productType\\\":\\\"subs\\\"}\"]");
		String details = TestSupport.awaitScript("onGetProductDetailsAsync(");
		assertTrue(details, details.contains("\"productId\":\"gems\"") && details.contains("\"productId\":\"vip\""));

		SocialManager.googlePlayBuy("gems", "inapp");
		// The billing flow posts responseCode 1, user cancelled, to the main looper, and
		// awaitScript's idling delivers it.
		TestSupport.awaitScript("onGetProduct({\"responseCode\":1})");

		// Consumed, the purchase is owned no more.
		SocialManager.googlePlayQueryPurchasesAsync();
		// With no purchases left, both queries are expected to answer NONE.
		TestSupport.awaitScript("onGetProduct({\"responseCode\":-1,\"productId\":\"NONE\"})");
		SocialManager.googlePlayQueryPurchaseHistoryAsync();
		TestSupport.awaitScript("onGetPurchaseHistoryAsync(`NONE`)");

		String past = "{\"productId\":\"vip\",\"purchaseToken\":\"t-0\"}";
		// Recorded under subs, the past purchase is expected to be reported back as its JSON,
		// unchanged.
		Store.addHistory("subs", new PurchaseHistoryRecord(past, "sig"));
		SocialManager.googlePlayQueryPurchaseHistoryAsync();
		TestSupport.awaitScript("onGetPurchaseHistoryAsync(" + past + ")");
	}
}
