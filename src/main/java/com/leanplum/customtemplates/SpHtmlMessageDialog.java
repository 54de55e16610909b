/*
 * Builds and shows a dialog that renders an HTML interstitial in a WebView, sized as a percentage
 * of the display and optionally topped with a native close button. The constructor assembles the
 * view tree from the container, WebView and close-button factories, and all of them read the
 * shared interstitialOptions field, so it must be set before createContainerView runs. Page links
 * carrying lp-webview marker URLs are intercepted to run accept, alt or close actions. Every close
 * path in this class goes through cancel, which fades the content out before the real dialog
 * cancel runs. Show, dismiss, action and error events are reported through SpInterstitialTracker.
 */
package com.leanplum.customtemplates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leanplum.Leanplum;
import com.leanplum.customtemplates.SpInterstitialTracker.InterstitialType;
import com.leanplum.customtemplates.util.InputStreamConverter;
import com.leanplum.utils.SizeUtil;
import com.leanplum.views.CloseButton;

import java.io.File;
import java.io.IOException;

public class SpHtmlMessageDialog extends Dialog {
	private static String TAG = "SpHtmlMessageDialog";	
  private RelativeLayout dialogView;
  /**
   * Set once the fade-out starts and never cleared, so repeated cancel calls from taps or several
   * intercepted URLs start only one fade-out.
   */
  private boolean isClosing = false;
  protected SpHtmlInterstitialOptions interstitialOptions;

  protected SpHtmlMessageDialog(Activity activity, boolean fullscreen, SpHtmlInterstitialOptions interstitialOptions) {
    // The theme is chosen from the activity window's fullscreen flag, independent of the
    // fullscreen argument, which drives layout, corner radius and dimming.
    super(activity, SpHtmlMessageDialog.getTheme(activity));
    SizeUtil.init(activity);
    this.interstitialOptions = interstitialOptions;

    dialogView = new RelativeLayout(activity);
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );
    dialogView.setBackgroundColor(Color.TRANSPARENT);
    dialogView.setLayoutParams(layoutParams);

    RelativeLayout view = createContainerView(activity, fullscreen);
    // The container needs an id because the windowed close-button layouts align to it through
    // parent.getId().
    view.setId(108);
    dialogView.addView(view, view.getLayoutParams());

    // With no native dismiss button, the page is expected to contain its own element with id
    // closeBtn, which onPageFinished reveals after the configured delay.
    if (interstitialOptions.hasDismissButton()){
      // A supplied bitmap selects the ImageView button; otherwise the library CloseButton is used.
      if (interstitialOptions.getCloseBtnImage() != null) {
          View closeButtonAsView = createCustomCloseButton(activity, fullscreen, view);
          dialogView.addView(closeButtonAsView, closeButtonAsView.getLayoutParams());
      } else {
        CloseButton closeButton = createCloseButton(activity, fullscreen, view);
        dialogView.addView(closeButton, closeButton.getLayoutParams());
      }
    }
    setContentView(dialogView, dialogView.getLayoutParams());

    // setAnimation only attaches the 350 ms fade-in; it plays when the view is next drawn, that
    // is, when the dialog is shown.
    dialogView.setAnimation(createFadeInAnimation());

    if (!fullscreen) {
      // Windowed interstitials dim the activity behind them at 0.7; fullscreen ones leave the
      // window undimmed.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        getWindow().setDimAmount(0.7f);
      }
    }
  }

  private Animation createFadeInAnimation() {
    Animation fadeIn = new AlphaAnimation(0, 1);
    fadeIn.setInterpolator(new DecelerateInterpolator());
    fadeIn.setDuration(350);
    return fadeIn;
  }

  private Animation createFadeOutAnimation() {
    Animation fadeOut = new AlphaAnimation(1, 0);
    fadeOut.setInterpolator(new AccelerateInterpolator());
    fadeOut.setDuration(350);
    return fadeOut;
  }

  @Override
  public void cancel() {
    if (!isClosing) {
      isClosing = true;
      Animation animation = createFadeOutAnimation();
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Dismiss shortly after the fade-out has finished.
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              SpHtmlMessageDialog.super.cancel();
            }
          }, 10);
        }
      });
      dialogView.startAnimation(animation);
    }
  }

  /**
   * When fullscreen, the default button sits in the screen's top-right corner, 5 dp in. Otherwise
   * its top-right corner overlaps the container's by 7 dp through negative margins.
   */
  private CloseButton createCloseButton(
      Activity context, boolean fullscreen, View parent) {
    CloseButton closeButton = new CloseButton(context);
    closeButton.setId(103);
    RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    if (fullscreen) {
      // dialogView is never given an id, so getId returns View.NO_ID (-1), which equals
      // RelativeLayout.TRUE and so enables the parent-alignment rule.
      closeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, dialogView.getId());
      closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, dialogView.getId());
      closeLayout.setMargins(0, SizeUtil.dp5, SizeUtil.dp5, 0);
    } else {
      closeLayout.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
      closeLayout.addRule(RelativeLayout.ALIGN_RIGHT, parent.getId());
      closeLayout.setMargins(0, -SizeUtil.dp7, -SizeUtil.dp7, 0);
    }
    closeButton.setLayoutParams(closeLayout);

    // Dismissal is tracked before cancel starts the fade-out.
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
          SpInterstitialTracker.trackDismiss(InterstitialType.CyderoHtmlInterstitial);
        cancel();
      }
    });

    return closeButton;
  }

  /**
   * Uses the same placement as createCloseButton, but for a fixed 30 dp square ImageView showing
   * the supplied bitmap; in windowed mode it is aligned to the container's top and left edges.
   */
  private View createCustomCloseButton(
  Activity context, boolean fullscreen, View parent) {
  
      ImageView closeButton = new ImageView(context);
      
      closeButton.setId(103);
      RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(
        SizeUtil.dp30,
        SizeUtil.dp30
      );
      if (fullscreen) {
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, dialogView.getId());
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, dialogView.getId());
        closeLayout.setMargins(0, SizeUtil.dp5, SizeUtil.dp5, 0);
      } else {
        closeLayout.addRule(RelativeLayout.ALIGN_TOP, parent.getId());
        closeLayout.addRule(RelativeLayout.ALIGN_LEFT, parent.getId());
        closeLayout.setMargins(0, -SizeUtil.dp7, -SizeUtil.dp7, 0);
      }
      closeButton.setLayoutParams(closeLayout);

      if (interstitialOptions.getCloseBtnImage() != null) {
        closeButton.setImageBitmap(interstitialOptions.getCloseBtnImage());
      }
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            SpInterstitialTracker.trackDismiss(InterstitialType.CyderoHtmlInterstitial);
            cancel();
        }
      });

      return closeButton;
  }

  /**
   * Creates the centered container holding the WebView; both are sized by the same percentage
   * calculation, so the WebView fills the container.
   */
  private RelativeLayout createContainerView(Activity context, boolean fullscreen) {
    RelativeLayout view = new RelativeLayout(context);
    final float widthPercent = interstitialOptions.getWidth();
    final float heightPercent = interstitialOptions.getHeight();
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
       getInterstitialWidth(context, widthPercent).intValue(), getInterstitialHeight(context, heightPercent).intValue()
    );
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    view.setLayoutParams(layoutParams);

    ShapeDrawable footerBackground = new ShapeDrawable();
    // Corners are square when fullscreen and rounded by 20 dp otherwise, but the shape is painted
    // transparent.
    footerBackground.setShape(createRoundRect(fullscreen ? 0 : SizeUtil.dp20));
    footerBackground.getPaint().setColor(Color.TRANSPARENT);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(footerBackground);
    } else {
      view.setBackgroundDrawable(footerBackground);
    }

    WebView webView = createWebView(context);
    view.addView(webView, webView.getLayoutParams());
    return view;
  }

  /**
   * Returns the default display size in pixels, using getSize where available and the older
   * getWidth/getHeight otherwise.
   */
  private Point getDefaultDisplayDimensions(Activity context){
      Display display = context.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
          display.getSize(size);
      } else {
          size = new Point(display.getWidth(), display.getHeight());
      }    
      return size;
  }

  private Float getInterstitialHeight(Activity context, float heightPercent){
    Point size = getDefaultDisplayDimensions(context);   
    // Subtracts a 20 dp inset before applying the percentage; for example, with a 1920 px tall
    // display, dp20 of 60 px and 50 percent, the height is (1920 - 60) * 50 / 100 = 930 px.
    return ((size.y - SizeUtil.dp20) * heightPercent / 100.0f);
  }

  private Float getInterstitialWidth(Activity context, float widthPercent){
    Point size = getDefaultDisplayDimensions(context);
    // Same formula on the width: a 1080 px wide display with dp20 of 60 px at 80 percent gives
    // (1080 - 60) * 80 / 100 = 816 px, truncated by intValue at the call site.
    return ((size.x - SizeUtil.dp20) * widthPercent / 100.0f);
  }

  private Shape createRoundRect(int cornerRadius) {
    int c = cornerRadius;
    // RoundRectShape takes eight radii, an x and y pair for each of the four corners, all set to
    // the same value here.
    float[] outerRadii = new float[] { c,c,c,c,c,c,c,c };
    return new RoundRectShape(outerRadii, null, null);
  }

  @SuppressLint("NewApi")
  private WebView createWebView(Activity context) {

      float widthPercent = interstitialOptions.getWidth();
      float heightPercent = interstitialOptions.getHeight();

    WebView view = new WebView(context);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        getInterstitialWidth(context, widthPercent).intValue(), getInterstitialHeight(context, heightPercent).intValue()
    );
    view.setLayoutParams(layoutParams);
    // Wide viewport with overview mode lets the page's viewport settings drive layout and zooms
    // the page out to fit the WebView width; JavaScript is needed for the close-button reveal
    // script below.
    view.getSettings().setUseWideViewPort(true);
    view.getSettings().setLoadWithOverviewMode(true);
    view.getSettings().setJavaScriptEnabled(true);

    view.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
    	  // The semi-transparent dark gray background (alpha 160) is applied only after the page
    	  // has loaded.
    	  view.setBackgroundColor(Color.argb(160, 50, 50, 50));  	
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
              view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          
          // Without a native button, injects a setTimeout that sets the page element with id
          // closeBtn to display inline after getCloseBtnDelay milliseconds; evaluateJavascript is
          // used from KitKat, and a javascript: URL before that.
          if (!interstitialOptions.hasDismissButton()){

              Log.d(TAG, "Android dismiss btn not present, calling javascipt");
              final String javascriptToExecute = String.format("setTimeout(function(){ document.getElementById('closeBtn').style.display = 'inline';}, %s);", interstitialOptions.getCloseBtnDelay());
              Log.d(TAG, "javascript called: " + javascriptToExecute);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                  view.evaluateJavascript(javascriptToExecute, null);
              } else {
                  view.loadUrl("javascript:" + javascriptToExecute);
              }
          }
          // Show is tracked when the page finishes loading rather than when the dialog is shown.
          SpInterstitialTracker.trackShow(InterstitialType.CyderoHtmlInterstitial);
        }
      @Override
      public boolean shouldOverrideUrlLoading(WebView wView, String url) {
        // Returning true tells the WebView not to load the URL; only recognized marker URLs are
        // consumed, and any other link loads normally.
        boolean consumed = false;

        if (url.contains("http://lp-webview-close")) {
          consumed = true;

          // cancel only starts the fade-out, so the tracking below still runs in this call.
          cancel();

          String[] urlComponents = url.split("\\?");
          if (urlComponents.length > 1) {
            String[] parameters = urlComponents[1].split("&");
            for (String s : parameters) {
              String[] parameterComponents = s.split("=");
              if (parameterComponents.length > 1) {
                if (parameterComponents[0].equals("result")) {
                  Leanplum.track(parameterComponents[1]);
                }
              }
            }
          }
          SpInterstitialTracker.trackCancelAction(InterstitialType.CyderoHtmlInterstitial);
        } else if (url.contains("http://lp-webview-accept")) {
          consumed = true;
          SpInterstitialTracker.trackAcceptAction(InterstitialType.CyderoHtmlInterstitial);
          // The accept callback on the options runs before the fade-out starts.
          interstitialOptions.accept();
          cancel();
        }
        else if (url.contains("http://lp-webview-alt")) {
          int tagIndex = url.indexOf("http://lp-webview-alt") + "http://lp-webview-alt".length();
          if (tagIndex < url.length()) {
            consumed = true;
            String tag = url.substring(tagIndex).replace("/", "");
            SpInterstitialTracker.trackAltAction(InterstitialType.CyderoHtmlInterstitial, tag);
            interstitialOptions.alt(tag);
            cancel();
          }
        }
        return consumed;
      }
    });
    try {
      interstitialOptions.getFileName();
      // A ZIP interstitial is loaded as a file URL to index.html inside the directory returned by
      // getZipPath; if that file is missing, an ERROR event is tracked and the WebView stays
      // empty.
      if (interstitialOptions.isFileZIP()) {
        // Index file is appended to zip path and loaded as a URL
        String zipPath = interstitialOptions.getZipPath(context);
        File indexFile = new File(zipPath, "index.html");
        if (indexFile.exists()) {
          Uri uri = Uri.fromFile(indexFile);
          view.loadUrl(uri.toString());
        } else {
          Log.w(TAG, "Could not find index.html in ZIP file.");
          SpInterstitialTracker.trackError(InterstitialType.CyderoHtmlInterstitial, "Could not find index.html in ZIP file.");
        }
      }
      else {
        // Inline HTML is read from the source stream into bytes, decoded with the platform default
        // charset, then handed to loadData as text/html.
        byte[] buffer = InputStreamConverter.toByteArray(interstitialOptions.getSource());
        interstitialOptions.getSource().read(buffer);
        interstitialOptions.getSource().close();
        String htmlAsString = new String(buffer);
        view.loadData(htmlAsString, "text/html", "UTF-8");
      }
    } catch (IOException e) {
      Log.w(TAG, "Could not read HTML content to buffer: " + e.getMessage());
        SpInterstitialTracker.trackError(InterstitialType.CyderoHtmlInterstitial, "Could not read HTML content to buffer: " + e.getMessage());
    }

    return view;
  }

  private static int getTheme(Activity activity) {
    // Tests the FLAG_FULLSCREEN bit in the activity window's flags, so the dialog hides or shows
    // the status bar to match the activity.
    boolean fullscreen = (activity.getWindow().getAttributes().flags &
        WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    return fullscreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen :
        android.R.style.Theme_Translucent_NoTitleBar;
  }

}
