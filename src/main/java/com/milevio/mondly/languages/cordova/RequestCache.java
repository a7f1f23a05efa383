package com.milevio.mondly.languages.cordova;

import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;

public class RequestCache {
  private static final String TAG = "RequestCache";

  private CordovaWebView webView = null;
  private AssetManager assetManager = null;

  final Set<String> mAssets = new HashSet<String>();
  final String[] cordovaAssets = {
      "/cordova.js",
      "/cordova_plugins.js",
      "/cordova-js-src",
      "/plugins"
  };

  public RequestCache(CordovaWebView view, AssetManager asset) {
      webView = view;
      assetManager = asset;
  }

  /**
   * This is a substring test, not a prefix test: any path containing /plugins anywhere matches.
   */
  public boolean stringHasItem(String input, String[] items) {
      boolean bMatch = false;

      for (int i = 0; i < items.length; i++) {
        if (input.contains(items[i])) {
          bMatch = true;
          break;
        }
      }

      return bMatch;
  }

  public void createCachePlugin() {
    try {
      // load assets manifest
      InputStream is = assetManager.open("www/assets.txt");
      Scanner s = new Scanner(is);
      while (s.hasNextLine()) {
        // Each line is one path, and it must equal uri.getPath() exactly to match.
        mAssets.add(s.nextLine());
      }
      s.close();
    } catch (IOException e1) {
      // Ignore - just means manifest wasn't packaged with the APK.
    }

    // create plugin
    webView.getPluginManager().addService(
        new PluginEntry("requestCache", new CordovaPlugin() {
          @Override
          public Uri remapUri(Uri uri) {
            Uri newUri = null;

            if ((uri.getPath() != null && stringHasItem(uri.getPath(), cordovaAssets)) || mAssets.contains(uri.getPath())) {
                Log.d(TAG, "input: " + uri.toString());
                String path = uri.getPath().replace("/mondly-app/dist", "");
                String rewriteUrl = "file:///android_asset/www" + path;
                Log.d(TAG, "output: " + rewriteUrl);
                newUri = Uri.parse(rewriteUrl);
            }

            return newUri;
          }
        }));
  }
}
