/*
 * Tests the HTML interstitial, a Leanplum action that loads a downloaded HTML file or unpacked zip
 * into a WebView inside a dialog. The view is sized by percentage options, and show, dismiss,
 * cancel, accept, alt and error are reported to Unity through TrackInterstitial. The fire helper
 * writes the file where Leanplum's file manager looks, triggers the action, drains the main looper
 * and returns the WebView, the first child of the dialog's view 108. Links with special hosts are
 * intercepted by the WebView client to run the message's actions.
 */
package com.leanplum.customtemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydero.UnityHost;
import com.cydero.messages.MessageBridge;
import com.leanplum.ActionContext;
import com.leanplum.internal.FileManager;
import com.leanplum.internal.LeanplumInternal;
import com.leanplum.internal.VarCache;
import com.leanplum.views.CloseButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpHtmlMessageDialogTest {
    /**
     * The page is loaded as-is, so the shadow's last load data can be compared to it exactly.
     */
    private static final String PAGE = "<html><body>Spin the wheel<a id=closeBtn></a></body></html>";

    @Before
    public void startUnity() {
        UnityHost.start();
        VarCache.loadDiffs();
    }

    private static String tracked(String action, String info) {
        // Builds the exact string Unity receives for a tracking event, with action and info
        // inserted unescaped.
        return "CyderoPlatform.TrackInterstitial({\"interstitial_type\":\"CyderoHtmlInterstitial\",\"interstitial_action\":\""
                + action + "\",\"interstitial_info\":\"" + info + "\"})";
    }

    /** Plays Leanplum's server: the HTML file is downloaded, then the action fires. */
    private static WebView fire(String fileName, byte[] file, Map<String, Object> args) throws IOException {
        // A null file leaves nothing on disk, which is how the missing-file test is set up.
        if (file != null) {
            File path = new File(FileManager.fileRelativeToDocuments(fileName));
            // Creates the parent directories so the write does not fail on a fresh documents
            // folder.
            path.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(file);
            }
        }
        args.put("HTML file", fileName);
        LeanplumInternal.triggerAction(new ActionContext(SpHtmlInterstitialOptions.ACTION_NAME, args, "html-1"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog gives its container view id 108 and its close button id 103.
        return (WebView) ((ViewGroup) dialog.findViewById(108)).getChildAt(0);
    }

    private static Map<String, Object> options(int width, int height, boolean dismissButton) {
        Map<String, Object> args = new HashMap<>();
        args.put("Width percent", width);
        args.put("Height percent", height);
        args.put("Has dismiss button", dismissButton);
        args.put("Close button delay millis", 1500);
        return args;
    }

    @Test
    public void htmlInterstitialShowsThePageSizedByItsOptionsWithACloseButton() throws Exception {
        WebView webView = fire("offer.html", PAGE.getBytes(), options(50, 40, true));

        assertEquals(PAGE, shadowOf(webView).getLastLoadData().data);
        // The 50 and 40 percent options come out as 150 and 180 pixels.
        assertEquals(Arrays.asList(150, 180), Arrays.asList(webView.getLayoutParams().width, webView.getLayoutParams().height));
        // The shadow WebView does not run pages, so the page-finished callback is invoked by hand
        // before looking for the close button.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        View closeButton = ShadowDialog.getLatestDialog().findViewById(103);
        assertTrue(closeButton instanceof CloseButton);
        closeButton.performClick();

        // Show is tracked on display and the button click as dismiss, both with empty info.
        assertEquals(Arrays.asList(tracked("show", ""), tracked("dismiss", "")), UnityHost.messages());
    }

    @Test
    public void closeAcceptAndAltLinksRunTheirActionsAndAreTracked() throws Exception {
        MessageBridge.registerMessage("Prize", "[]", "Game", "OnPrize");
        MessageBridge.registerMessage("Spin", "[]", "Game", "OnSpin");
        Map<String, Object> args = options(80, 80, false);
        // Accept and Alt values are action maps naming bridge messages, so they reach Unity as
        // Game.OnPrize and Game.OnSpin.
        args.put("Accept action", Map.of("__name__", "Prize"));
        args.put("Alt", Map.of("__name__", "Spin"));
        WebView webView = fire("wheel.html", PAGE.getBytes(), args);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The close host is tracked as cancel, and the query after it does not become tracked
        // info.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://lp-webview-close?result=won&other"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://lp-webview-accept"));
        // The path segment after the alt host names the argument to run and becomes the tracked
        // info.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://lp-webview-alt/Alt"));
        // Ordinary URLs are not overridden and track nothing.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, "https://example.org/"));
        // The chained actions are posted, so the looper is drained before they appear after the
        // three tracking events.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(tracked("cancel", ""), tracked("accept", ""), tracked("alt", "Alt"),
                "Game.OnPrize({\"_messageName\":\"Prize\",\"_messageId\":\"html-1\"})",
                "Game.OnSpin({\"_messageName\":\"Spin\",\"_messageId\":\"html-1\"})"), UnityHost.messages());
    }

    @Test
    public void missingFileIsTrackedAsAnError() throws Exception {
        fire("missing.html", null, options(80, 80, true));

        // The error info carries the reason and the missing file's name.
        assertEquals(Arrays.asList(tracked("error", "Could not read HTML content to buffer: No HTML file missing.html")), UnityHost.messages());
    }

    @Test
    public void zipIsUnpackedAndItsIndexLoaded() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Builds in memory a zip holding a single index.html entry.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(PAGE.getBytes());
        }

        WebView webView = fire("bundle.zip", zip.toByteArray(), options(80, 80, true));

        String url = shadowOf(webView).getLastLoadedUrl();
        // The archive is unpacked into a folder named after it without extension, and its
        // index.html is loaded by file URL rather than as data.
        assertTrue(url, url.startsWith("file:") && url.endsWith("/bundle/index.html"));
        assertEquals(PAGE, new String(Files.readAllBytes(new File(URI.create(url)).toPath())));
    }
}
