/*
 * Exercises the promotion SDK against a local PromotionServer that answers with the JSON files
 * under stubs/promotion-server. serve() starts a server for a given JSON. It routes the app's HTTP
 * and HTTPS traffic there through JVM proxy properties and a default SSL socket factory that
 * trusts the server's certificate. tearDown stops the server and clears those properties again.
 * Each test starts from cleared DataCenterOfPromotion data and usually loads through load(), which
 * waits for the SDK callback. It then checks the callback answer, the gift button, the wall and
 * big-ad screens, and the promotion widgets.
 */
package com.lorritia.promotion;

import static com.lorritia.longan.voicechanger.TestAudio.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.lorritia.longan.voicechanger.MainActivity;
import com.lorritia.promotion.base.DataCenterOfPromotion;
import com.lorritia.promotion.utils.ImageLoaderFactory;
import com.lorritia.promotion.widget.LYNetworkScreenShotImageView;
import com.lorritia.promotion.widget.LoadingDialogFragment;
import com.lorritia.promotion.widget.WebFrameLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import promotion.PromotionServer;

/** The promotion SDK as the app joins it, against the stand-in of the promotion server. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Null whenever no server runs; stop() keeps it so, and a second stop() does nothing.
     */
    private PromotionServer server;

    private static String data(String name) throws IOException {
        // A relative path, so the tests must run with the project root as working directory.
        return new String(Files.readAllBytes(Paths.get("stubs/promotion-server", name)));
    }

    /** Starts the stand-in serving this JSON and points the app's URLs at it. */
    private void serve(String json) throws IOException {
        // A test that serves several JSON files in turn first closes the previous server and its
        // ports.
        stop();
        Path file = Files.createTempFile("promotion", ".json");
        Files.write(file, json.getBytes());
        // Port 0 lets the system pick a free port, read back through getPort.
        server = new PromotionServer(0, file.toString());
        // Plain links go straight to the server's HTTP port, https ones through its CONNECT tunnel
        // port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getHttpsProxyPort()));
        // The server's context trusts its own self-signed certificate, so HTTPS handshakes through
        // the tunnel succeed.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
    }

    private void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Loads the promotion data as the app does and gives the callback's answer. */
    private static String load(boolean force) throws InterruptedException {
        // A one-element array lets the anonymous callback hand its answer out.
        String[] result = new String[1];
        PromotionSDK.initPromotionUnit(RuntimeEnvironment.getApplication(), new PromotionSDK.Callback() {
            public void loadDataCompleted() {
                result[0] = "completed";
            }

            public void loadDataFailed(String errorMsg) {
                result[0] = errorMsg;
            }
        }, force);
        // The callback may come only once the main looper runs; idleUntil runs it and fails the
        // test after about 5 seconds.
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Before
    public void clear() {
        // The data centre is a shared instance, so data loaded by one test would otherwise reach
        // the next.
        DataCenterOfPromotion.getInstance().clearData();
    }

    @After
    public void tearDown() {
        stop();
        // Cleared so later tests in the same JVM do not go through a closed proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void initLoadsOnceAndReusesUnlessForced() throws Exception {
        serve(data("wall.json"));
        assertEquals("completed", load(false));
        assertTrue(PromotionSDK.isPromotionOpened());
        // wall.json lists two wall entries.
        assertEquals(2, DataCenterOfPromotion.getInstance().getWallList().size());

        stop();
        // With the server gone, an unforced load still completes from the data already held, while
        // a forced load goes to the network, fails and closes the promotion.
        assertEquals("completed", load(false));
        assertEquals("Network Error", load(true));
        assertTrue(!PromotionSDK.isPromotionOpened());
        // forced loads reuse the one queue: its dispatcher threads do not pile up
        long dispatchers = dispatchers();
        load(true);
        load(true);
        idleUntil(() -> dispatchers() <= dispatchers);
    }

    private static long dispatchers() {
        // Counts the live Volley NetworkDispatcher threads.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void closedPromotionFailsToLoad() throws Exception {
        String wall = data("wall.json");
        // Four closed answers: an error code, a disabled flag, an empty walls list, and a code
        // with nothing else; (?s) lets .*? span lines up to the first "],".
        String[] closed = {wall.replace("\"code\": 200", "\"code\": 500"), wall.replace("\"enable\": true", "\"enable\": false"),
                wall.replaceAll("(?s)\"walls\": \\[.*?\\],", "\"walls\": [],"), "{\"code\": 200}"};
        for (String json : closed) {
            serve(json);
            // The JSON is the assertion message, so a failure names the variant that loaded.
            assertEquals(json, "Open the system error", load(true));
            assertTrue(!PromotionSDK.isPromotionOpened());
        }
    }

    @Test
    public void giftButtonAppearsAndOpensWallOrBigAd() throws Exception {
        // Each pair is a data file and the activity its gift button should open.
        for (String[] type : new String[][] {{"wall.json", WallActivity.class.getName()}, {"bigad.json", BigAdActivity.class.getName()}}) {
            serve(data(type[0]));
            // Cleared so MainActivity loads this file's data, not what the previous round left.
            DataCenterOfPromotion.getInstance().clearData();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View gift = main.findViewById(com.lorritia.longan.voicechanger.R.id.img_jumpto_web);
            // The gift button shows only after MainActivity's own load completes.
            idleUntil(() -> gift.getVisibility() == View.VISIBLE);
            // Drops earlier starts, so the next started activity is the gift click's.
            shadowOf(main).clearNextStartedActivities();
            gift.performClick();
            assertEquals(type[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wallListsAppsAndOpensTheirLinks() throws Exception {
        serve(data("wall.json"));
        load(false);
        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        ListView list = (ListView) wall.findViewById(R.id.lv_walls);
        // Lets the wall list lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Hot App One", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("The first app of the wall", ((TextView) row.findViewById(R.id.tv_app_description)).getText().toString());
        View progress = row.findViewById(R.id.progressbar_web_icon);
        // The icon's progress bar goes invisible once its image load ends.
        idleUntil(() -> progress.getVisibility() == View.INVISIBLE);

        // a store link without the store app, with it, and a link that is not the store's
        assertNull(open(wall, list, 0).getPackage());
        PackageInfo store = new PackageInfo();
        store.packageName = PromotionConfig.GOOGLE_APP_STORE_PACKAGE_NAME;
        // With the store package installed, a store link is aimed at that package; a link outside
        // the store never is.
        shadowOf(wall.getPackageManager()).installPackage(store);
        Intent intent = open(wall, list, 0);
        assertEquals(PromotionConfig.GOOGLE_APP_STORE_PACKAGE_NAME, intent.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=example.app.one", intent.getDataString());
        intent = open(wall, list, 1);
        assertNull(intent.getPackage());
        assertEquals("http://apps.example/app-two", intent.getDataString());

        wall.findViewById(R.id.btn_back).performClick();
        assertTrue(wall.isFinishing());
    }

    /**
     * Clicks a row and returns the VIEW intent it started.
     */
    private static Intent open(Activity activity, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void bigAdShowsTheAppWithScreenShotsInOrder() throws Exception {
        // The screenshot links are renamed to order-shot paths, matching the one preloaded below.
        serve(data("bigad.json").replace("/shot", "/order-shot"));
        load(false);
        // the last screenshot is already loaded: it answers first
        LYNetworkScreenShotImageView preload = new LYNetworkScreenShotImageView(RuntimeEnvironment.getApplication());
        preload.setImageUrl("http://img.promo-host.example/order-shot3.png",
                ImageLoaderFactory.createImageLoader(RuntimeEnvironment.getApplication()));
        // A BitmapDrawable appears only once the image has arrived.
        idleUntil(() -> preload.getDrawable() instanceof BitmapDrawable);

        BigAdActivity bigAd = Robolectric.buildActivity(BigAdActivity.class).setup().get();
        LinearLayout shots = (LinearLayout) bigAd.findViewById(R.id.layout_screen_shot);
        assertEquals("Big App", ((TextView) bigAd.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("The app of the big ad", ((TextView) bigAd.findViewById(R.id.tv_app_description)).getText().toString());
        // Three screenshot views are added, and each index tag must equal its place, so the early
        // answer for the third image still lands last.
        idleUntil(() -> shots.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, shots.getChildAt(i).getTag(R.id.tag_index));
        }

        bigAd.findViewById(R.id.btn_download).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.big.app",
                shadowOf(bigAd).getNextStartedActivity().getDataString());
    }

    @Test
    public void bigAdWithoutAdFinishes() {
        // No big-ad data is loaded after @Before clears it, so the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(BigAdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void webFrameLayoutKeepsItsRatioAndShowsProgressUntilTheImageFails() throws Exception {
        WallActivity activity = Robolectric.buildActivity(WallActivity.class).setup().get();
        View item = LayoutInflater.from(activity).inflate(R.layout.listview_item_wall, null);
        WebFrameLayout icon = (WebFrameLayout) item.findViewById(R.id.layout_web_icon);

        // Before any ratio is set, a width of at most 500 with an exact height of 72 measures 72
        // wide, a square.
        icon.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(72, MeasureSpec.EXACTLY));
        assertEquals(72, icon.getMeasuredWidth());
        // With a 1024:500 ratio referenced to the width, an exact width of 1024 gives a height of
        // 500, overriding the exact 72.
        icon.setAspectRatio(1024, 500, WebFrameLayout.ReferencePoint.WIDTH);
        icon.measure(MeasureSpec.makeMeasureSpec(1024, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(72, MeasureSpec.EXACTLY));
        assertEquals(500, icon.getMeasuredHeight());

        // no server answers: no image
        stop();
        // Sets the item as content, so the icon is attached to a window.
        activity.setContentView(item);
        // Set before the URL, so the failed load shows this image.
        icon.setErrorImageResId(R.drawable.img_crack);
        icon.setImageUrl("http://img.promo-host.example/icon1.png");
        View progress = item.findViewById(R.id.progressbar_web_icon);
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(() -> progress.getVisibility() == View.INVISIBLE);
        ImageView image = (ImageView) item.findViewById(R.id.img_web_icon);
        assertEquals(R.drawable.img_crack, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadingDialogHasNoTitleAndCannotBeCancelled() {
        // The wall screen serves here only as a host with a fragment manager.
        WallActivity activity = Robolectric.buildActivity(WallActivity.class).setup().get();
        LoadingDialogFragment loading = new LoadingDialogFragment();
        loading.show(activity.getFragmentManager(), "loading");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(loading.getDialog().isShowing());
        assertTrue(loading.getDialog().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(!shadowOf(loading.getDialog()).isCancelable());
        assertTrue(loading.getView() instanceof ProgressBar);
    }
}
