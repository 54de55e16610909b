package com.leanplum.customtemplates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;
import com.leanplum.customtemplates.util.InputStreamConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Options of the HTML interstitial, read from the arguments of its Leanplum action. The HTML file
 * is a plain page or a ZIP with index.html at its root. An alt link of the page names the action
 * argument it runs, e.g. http://lp-webview-alt/Alt.
 */
public class SpHtmlInterstitialOptions {
  public static final String ACTION_NAME = "Cydero HTML Interstitial";
  private static final String ARG_HTML_FILE = "HTML file";
  private static final String ARG_WIDTH = "Width percent";
  private static final String ARG_HEIGHT = "Height percent";
  private static final String ARG_HAS_DISMISS_BUTTON = "Has dismiss button";
  private static final String ARG_CLOSE_BUTTON_IMAGE = "Close button image";
  private static final String ARG_CLOSE_BUTTON_DELAY = "Close button delay millis";
  private static final String ARG_ACCEPT_ACTION = "Accept action";
  private static final String ARG_ALT_ACTION = "Alt";

  private final ActionContext context;
  private final Bitmap closeButtonImage;
  private InputStream source;

  public SpHtmlInterstitialOptions(ActionContext context) {
    this.context = context;
    InputStream imageStream = context.streamNamed(ARG_CLOSE_BUTTON_IMAGE);
    closeButtonImage = imageStream == null ? null : BitmapFactory.decodeStream(imageStream);
  }

  /**
   * The arguments of the action, with their defaults: an 80% by 80% page, the native close button
   * and no close image.
   */
  public static ActionArgs createActionArgs() {
    return new ActionArgs()
        .withFile(ARG_HTML_FILE, null)
        .with(ARG_WIDTH, 80)
        .with(ARG_HEIGHT, 80)
        .with(ARG_HAS_DISMISS_BUTTON, true)
        .withFile(ARG_CLOSE_BUTTON_IMAGE, null)
        .with(ARG_CLOSE_BUTTON_DELAY, 0)
        .withAction(ARG_ACCEPT_ACTION, null)
        .withAction(ARG_ALT_ACTION, null);
  }

  public float getWidth() {
    return context.numberNamed(ARG_WIDTH).floatValue();
  }

  public float getHeight() {
    return context.numberNamed(ARG_HEIGHT).floatValue();
  }

  public boolean hasDismissButton() {
    return context.booleanNamed(ARG_HAS_DISMISS_BUTTON);
  }

  public Bitmap getCloseBtnImage() {
    return closeButtonImage;
  }

  public long getCloseBtnDelay() {
    return context.numberNamed(ARG_CLOSE_BUTTON_DELAY).longValue();
  }

  public void accept() {
    context.runTrackedActionNamed(ARG_ACCEPT_ACTION);
  }

  public void alt(String tag) {
    context.runTrackedActionNamed(tag);
  }

  public String getFileName() {
    return context.stringNamed(ARG_HTML_FILE);
  }

  public boolean isFileZIP() {
    return getFileName().toLowerCase(Locale.ROOT).endsWith(".zip");
  }

  /**
   * The HTML file's stream, opened on the first call; every call returns the same stream.
   */
  public InputStream getSource() throws IOException {
    if (source == null) {
      source = context.streamNamed(ARG_HTML_FILE);
      if (source == null) {
        throw new FileNotFoundException("No HTML file " + getFileName());
      }
    }
    return source;
  }

  /**
   * Unpacks the ZIP into the cache folder and returns the folder it was unpacked into.
   */
  public String getZipPath(Context appContext) throws IOException {
    String name = new File(getFileName()).getName();
    File folder = new File(appContext.getCacheDir(), "html_interstitial/" + name.substring(0, name.length() - 4));
    String folderPath = folder.getCanonicalPath() + File.separator;
    try (ZipInputStream zip = new ZipInputStream(getSource())) {
      ZipEntry entry;
      while ((entry = zip.getNextEntry()) != null) {
        File file = new File(folder, entry.getName());
        if (!file.getCanonicalPath().startsWith(folderPath)) {
          throw new IOException("ZIP entry outside its folder: " + entry.getName());
        }
        if (entry.isDirectory()) {
          file.mkdirs();
          continue;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
          out.write(InputStreamConverter.toByteArray(zip));
        }
      }
    }
    return folder.getPath();
  }
}
