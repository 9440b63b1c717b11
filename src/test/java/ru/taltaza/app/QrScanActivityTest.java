/*
 * Tests drive the QR scan screen through its real Android lifecycle under Robolectric, then check
 * QrParser's rules directly. The helpers work together in a fixed order. screen sets whether the
 * device reports a camera and then runs create, start and resume. A test feeds the screen a frame,
 * a picked image or raw text. settle drains the screen's two worker executors and the main looper.
 * delivered reads back the result the screen finished with. The camera feature flag is set on the
 * shared package manager on every screen call, and camera permission is granted on the
 * application, not on one screen.
 */
package ru.taltaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import device.CameraFeed;
import unnamed.ParseError;
import unnamed.ParseOutcome;
import unnamed.QrParser;

/** Scanning through the screen as Android starts it, then QrParser's rules. */
@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {
    /**
     * Expected payload for the login tests; they compare the delivered extra with this exact
     * string, so the screen hands back the raw scanned text rather than a parsed key.
     */
    static final String LOGIN = "homie://login?key=abc";

    /**
     * ZXing encodes the text as a 240×240 module matrix; callers read the width and height from
     * the matrix rather than assuming 240.
     */
    static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
    }

    /**
     * The feature flag must be set before setup(), because setup() already runs create, start and
     * resume; with the flag off the screen asks for no permission at all.
     */
    static ActivityController<QrScanActivity> screen(boolean camera) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera.any", camera);
        return Robolectric.buildActivity(QrScanActivity.class).setup();
    }

    static QrScanActivity open(boolean camera) {
        return screen(camera).get();
    }

    /**
     * The stages are drained in pipeline order: analysis, then decode, then the main looper that
     * receives the result, so each wait begins after the stage before it has queued its work; the
     * 5-second limit turns a hung decode into a TimeoutException instead of a stalled test.
     */
    static void settle(QrScanActivity activity) throws Exception {
        activity.analysisExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        activity.decodeExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the screen is finishing with RESULT_OK before it reads the text extra; a missing
     * extra comes back as null and fails the caller's assertEquals.
     */
    static String delivered(QrScanActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("ru.taltaza.app.QR_TEXT");
    }

    @Test
    public void withoutCameraOnlyPickingIsOffered() {
        QrScanActivity activity = open(false);
        assertTrue(activity.hint.getText().toString().startsWith("Камера не включилась"));
        assertEquals(View.GONE, activity.settingsButton.getVisibility());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedCameraLeadsToSettings() {
        QrScanActivity activity = open(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED; a denial must reveal the settings button.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(View.VISIBLE, activity.settingsButton.getVisibility());
        activity.settingsButton.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:ru.taltaza.app", settings.getDataString());
    }

    @Test
    public void grantedCameraScansFrame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrScanActivity activity = open(true);
        BitMatrix matrix = qr(LOGIN);
        // Builds a row-major 8-bit grey frame: a set module becomes 0 (black) and an unset one
        // 255, which is stored as the signed byte -1; for a 240-wide frame, pixel (3, 2) lands at
        // index 2·240+3 = 483.
        byte[] luminance = new byte[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                luminance[y * matrix.getWidth() + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // The feed must accept the frame before settle, or nothing reaches the analysis executor.
        assertTrue(CameraFeed.feed(luminance, matrix.getWidth(), matrix.getHeight()));
        settle(activity);
        assertEquals(LOGIN, delivered(activity));
    }

    @Test
    public void pickedImageIsDecoded() throws Exception {
        ActivityController<QrScanActivity> screen = screen(false);
        QrScanActivity activity = screen.get();
        BitMatrix matrix = qr(LOGIN);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Opaque black and white ARGB pixels, so the decoder sees the same contrast as in
                // the camera test.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not affect the result; the decoded bitmap
        // matches the matrix exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/picker/0/images/1");
        // Makes the content resolver serve these PNG bytes when the screen opens the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Child index 3 of the bottom panel is the pick-image control, so reordering the panel's
        // children breaks this test.
        activity.bottomPanel.getChildAt(3).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The full-screen picker pauses and stops the screen; it comes back with the result.
        screen.pause().stop();
        // Stopping for the picker must not close the screen, or the result would have nowhere to
        // go.
        assertFalse(activity.isFinishing());
        screen.restart().start();
        // The result arrives while the screen is started but not yet resumed, the order the
        // platform uses when returning from another activity.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        screen.resume();
        settle(activity);
        assertEquals(LOGIN, delivered(activity));
    }

    @Test
    public void loginDeliveredOnceInviteAndForeignShowNotices() throws Exception {
        QrScanActivity activity = open(false);
        // An invite and a foreign link each only show a notice; neither finishes the screen.
        activity.handleScanned("homie://invite?from=anna");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.notice.getVisibility());
        assertTrue(activity.notice.getText().toString().startsWith("Это приглашение"));
        activity.handleScanned("https://example.com/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.notice.getText().toString().startsWith("Это не код Хоми"));
        assertFalse(activity.isFinishing());

        // Text with a foreign line followed by a login line is still a login, and the whole
        // multi-line string is delivered, not just the login line.
        String two = "https://example.com/page\n" + LOGIN;
        activity.handleScanned(two);
        // A second scan after a login has been accepted is ignored, so the result stays the first
        // text.
        activity.handleScanned("homie://login?key=other");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(two, delivered(activity));
    }

    @Test
    public void timeoutNoticeHideAndClose() {
        QrScanActivity activity = open(false);
        // Keep-screen-on is set as soon as the screen opens.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // With false as the second argument, the notice hides itself after 3 seconds of looper
        // time; idleFor advances the looper's clock instead of sleeping.
        activity.showNotice("notice", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.notice.getVisibility());
        // After another 120 seconds of idle looper time, keep-screen-on is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        // Closing by hand finishes with RESULT_CANCELED and no text.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void parserRules() throws Exception {
        // The scheme is matched without regard to case, and a percent-escaped space inside the key
        // is accepted.
        assertEquals(ParseOutcome.LOGIN, QrParser.parse("HOMIE://login?key=a%20b", false));
        // An empty key still counts as a Homie code (HOMIE) but not as a login.
        assertEquals(ParseOutcome.HOMIE, QrParser.parse("homie://login?key=", false));
        // A fully percent-encoded link is only recognised when the second argument is true.
        assertEquals(ParseOutcome.NONE, QrParser.parse("homie%3A%2F%2Flogin%3Fkey%3Da", false));
        assertEquals(ParseOutcome.LOGIN, QrParser.parse("homie%3A%2F%2Flogin%3Fkey%3Da", true));
        // A malformed escape such as %zz throws ParseError rather than returning NONE.
        assertThrows(ParseError.class, () -> QrParser.parse("homie://x?key=%zz", false));
    }

    @Test
    public void wrappedAndNestedLinks() throws Exception {
        QrScanActivity activity = open(false);
        // A share link whose url parameter holds an encoded invite is unwrapped and treated as an
        // invite.
        activity.handleScanned("https://t.me/share/url?url=homie%3A%2F%2Finvite");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.notice.getText().toString().startsWith("Это приглашение"));
        // Here the inner link is encoded twice (%253F), and the result is not read as a Homie
        // code.
        activity.handleScanned("https://t.me/share/url?url=https%3A%2F%2Fx%2F%253Fhomie");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.notice.getText().toString().startsWith("Это не код Хоми"));
        // A leading zero-width space and an upper-case redirect wrapper still give a login, and
        // the delivered text keeps those characters unchanged.
        String wrapped = "\u200BHTTPS://www.google.com/url?q=homie://login?key=z";
        activity.handleScanned(wrapped);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wrapped, delivered(activity));
    }
}
