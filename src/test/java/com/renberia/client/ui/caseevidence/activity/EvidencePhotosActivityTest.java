/*
 * Drives the evidence-photo page end to end against the test backend. open dismisses the tips
 * dialog. takePhoto taps the trailing camera cell and answers the camera request itself, and
 * settled waits for that cell's entry to be replaced and stop uploading. The first photo creates a
 * case and later photos upload to it. Failures from no network, a closed port or a reply without
 * data leave the cell showing retry, and retry resends once api.base points back at the backend.
 * As the assertions use them, status 5 marks the camera cell, 0 a finished upload and -1 a
 * failure. cases and image read the backend's record to confirm what arrived.
 */
package com.renberia.client.ui.caseevidence.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.model.ImageEntity;
import com.renberia.client.ui.activity.CameraActivity;
import com.renberia.client.ui.activity.PhotoViewTackPhotosActivity;
import com.renberia.client.ui.caseevidence.adapter.EvidenceImageAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvidencePhotosActivityTest extends AppTestSupport {

    /**
     * open sets this field and every helper reads it, so each test must call open first.
     */
    private EvidencePhotosActivity page;

    @Test
    public void photosCreateTheCaseUploadAndCommitOpensTheReminder() throws Exception {
        open("13600000011");
        assertEquals(1, grid().getCount());
        assertEquals(5, photo(0).getLoadStatus());
        // Committing with only the camera cell shows the no-photos toast and creates no case.
        page.findViewById(R.id.btn_Commit).performClick();
        assertEquals(page.getString(R.string.text_case_photos_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cases().length());

        // the first photo: watermarked copy saved, the case created, then the photo uploaded to it
        assertEquals(0, takePhoto());
        String saved = photo(0).getPath();
        // The stored path lies under CommonUtils.imagesDir rather than the camera's /camera.jpg,
        // so the page keeps its own copy.
        assertTrue(saved, saved.startsWith(CommonUtils.imagesDir));
        // The grid grows by one: the new photo, with the camera cell after it.
        assertEquals(2, grid().getCount());
        assertEquals(1, cases().length());
        assertTrue(image(0).endsWith("/photos/" + photo(0).getServiceId()));
        // The bytes served back for the photo's service id equal the saved file, so the file was
        // uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get(saved)), get("/photos/" + photo(0).getServiceId()));

        // the next one goes to the same case at once; the camera cell stays last
        assertEquals(0, takePhoto());
        // After two photos, position 2 is the camera cell again.
        assertEquals(5, photo(2).getLoadStatus());
        assertEquals(1, cases().length());
        assertTrue(image(1).endsWith("/photos/" + photo(1).getServiceId()));

        // Cell 1 is the second photo. The viewer gets its index and the two photos, without the
        // camera cell.
        cell(1).findViewById(R.id.iv_photo_icon).performClick();
        Intent viewer = shadowOf(page).peekNextStartedActivity();
        assertEquals(1, viewer.getIntExtra("image_index", -1));
        assertEquals(2, ((List<?>) viewer.getSerializableExtra("image_urls")).size());
        startNext(page, PhotoViewTackPhotosActivity.class);

        // Earlier intents are cleared so that the commit's started activity is the only one left
        // to read.
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(R.id.btn_Commit).performClick();
        // At 14900 ms the dialog still shows and nothing has started. Another 10200 ms, 25100 ms
        // in all, closes it and opens the reminder page, so the page's wait ends between those two
        // points.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10200));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        startNext(page, ImportantReminderActivity.class);
    }

    @Test
    public void offlineOrFailedUploadsShowRetryAndRetryUploadsWhenTheBackendIsBack() throws Exception {
        open("13600000012");
        // The test steers the page's requests by swapping the api.base property, and it restores
        // the saved value afterwards.
        String base = System.getProperty("api.base");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the page's connectivity check fail before any request is
        // made.
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(-1, takePhoto());
        assertEquals(page.getString(R.string.common_network_is_not_avaliable), ShadowToast.getTextOfLatestToast());
        assertRetryShown(0);

        // online but the backend down: the case cannot be created, the photo stays "tap to retry"
        shadowOf(network).setActiveNetworkInfo(online);
        System.setProperty("api.base", closedPort());
        assertEquals(-1, retry(0));
        assertRetryShown(0);
        page.findViewById(R.id.btn_Commit).performClick();
        // A commit while a photo has failed is refused with the state toast.
        assertEquals(page.getString(R.string.text_case_photos_state), ShadowToast.getTextOfLatestToast());

        System.setProperty("api.base", base);
        // With the backend back, the retry creates the case, and exactly one exists.
        assertEquals(0, retry(0));
        assertEquals(1, cases().length());

        // a later photo whose upload fails, retried
        System.setProperty("api.base", closedPort());
        assertEquals(-1, takePhoto());
        assertRetryShown(1);
        System.setProperty("api.base", base);
        assertEquals(0, retry(1));
        assertEquals(1, cases().length());
        assertTrue(image(1).endsWith("/photos/" + photo(1).getServiceId()));
    }

    @Test
    public void repliesWithoutDataMarkThePhotoFailedAndALaterPhotoCreatesTheCase() throws Exception {
        open("13600000013");
        String base = System.getProperty("api.base");
        // no case in the case-creation reply: the photo waits for a retry
        System.setProperty("api.base", noDataBackend());
        assertEquals(-1, takePhoto());
        assertRetryShown(0);

        // the next photo creates the case and goes to it; the first one's retry follows
        System.setProperty("api.base", base);
        assertEquals(0, takePhoto());
        // The first photo's retry goes to the case the second photo created, giving that case two
        // images.
        assertEquals(0, retry(0));
        assertEquals(1, cases().length());
        assertEquals(2, cases().getJSONObject(0).getJSONArray("images").length());

        // no photo number in the upload reply: failed
        System.setProperty("api.base", noDataBackend());
        assertEquals(-1, takePhoto());
    }

    @Test
    public void cellsPastTheLimitHideAndAReusedCellShowsAgain() {
        open("13600000014");
        // The adapter is built directly with two entries and a limit of 1. Position 1 is past the
        // limit and hidden, and reusing that view for position 0 makes it visible again.
        EvidenceImageAdapter adapter = new EvidenceImageAdapter(page, page, page, Arrays.asList(photo(0), photo(0)), 1);
        View cell = adapter.getView(1, null, grid());
        assertEquals(View.GONE, cell.getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(0, cell, grid()).getVisibility());
    }

    private void open(String phone) {
        loginAs(phone);
        page = Robolectric.buildActivity(EvidencePhotosActivity.class).setup().get();
        // The tips dialog is read only after 300 ms of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.text_dialog_photo_content), shadowOf(tips).getMessage().toString());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal finish before the showing flag is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(tips.isShowing());
    }

    private GridView grid() {
        return (GridView) page.findViewById(R.id.gd_case_photos);
    }

    /**
     * Entries come from the adapter, so indexes include the camera cell as the last one.
     */
    private ImageEntity photo(int i) {
        return ((EvidenceImageAdapter) grid().getAdapter()).getEntity(i);
    }

    private View cell(int i) {
        // Idling first lets the grid lay out the adapter's latest data before getChildAt reads it.
        shadowOf(getMainLooper()).idle();
        return grid().getChildAt(i);
    }

    /** Taps the camera cell and answers as CameraActivity does; returns the photo's settled status. */
    private int takePhoto() throws Exception {
        // The camera cell is always last, so its index is the count minus one.
        int at = grid().getCount() - 1;
        ImageEntity before = photo(at);
        cell(at).findViewById(R.id.iv_photo_icon).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The picture reaches the page through CommonUtils.bitmapCache, so the cache is cleared
        // and given exactly one bitmap. The path extra names no real file.
        CommonUtils.bitmapCache.clear();
        CommonUtils.bitmapCache.add(Bitmap.createBitmap(100, 75, Bitmap.Config.ARGB_8888));
        // Result code 200 is used, and the request's position is echoed back so the page updates
        // the cell that was tapped.
        shadowOf(page).receiveResult(camera.intent, 200, new Intent().putExtra("path", "/camera.jpg")
                .putExtra("position", camera.intent.getIntExtra("position", -1)).putExtra("direction", 1));
        return settled(at, before);
    }

    private int retry(int i) throws Exception {
        ImageEntity before = photo(i);
        cell(i).findViewById(R.id.tv_fal).performClick();
        return settled(i, before);
    }

    /** Runs the looper until the cell holds a new entry that is not uploading. */
    private int settled(int i, ImageEntity before) throws Exception {
        // Comparing by identity relies on the page replacing the entity. Waiting for a different
        // object avoids reading the old entry's state, and status 1 is treated as still in flight.
        waitUntil(() -> photo(i) != before && photo(i).getLoadStatus() != 1);
        return photo(i).getLoadStatus();
    }

    private void assertRetryShown(int i) {
        View cell = cell(i);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.lly_fal_view).getVisibility());
        assertTrue(((TextView) cell.findViewById(R.id.tv_fal)).getText().toString().contains("点击此处"));
    }

    private static String closedPort() throws Exception {
        // Binding port 0 picks a free port, and closing the socket when the try block ends leaves
        // nothing listening there, so requests to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static byte[] get(String path) throws Exception {
        try (InputStream in = new URL(backend.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The user's cases at the backend, newest first. */
    private static JSONArray cases() throws Exception {
        String token = AppPreferences.getInstance().getToken();
        // The token is the one stored for the logged-in user, and the reply's data array lists
        // that user's cases.
        return new JSONObject(new String(get("/api/case/evidence?token=" + token), "UTF-8")).getJSONArray("data");
    }

    private static String image(int i) throws Exception {
        // Reads the original-image URL of image i in the newest case.
        return cases().getJSONObject(0).getJSONArray("images").getJSONObject(i).getString("originalImageURL");
    }
}
