/*
 * Decides where links open. Pages on the home site's host load in the same WebView, and other
 * links are offered to the system as a browsable view intent; if no app can handle one, nothing
 * happens. isHomeSite also guards WebActivity.add.
 */
package com.obvarex.calendar.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvarex.calendar.util.Config;

/**
 * 在当前WebView中打开本站链接，其他链接交由系统打开
 */
public class WebNotify extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isHomeSite(url)) {
            view.loadUrl(url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 无可打开该链接的应用
            }
        }
        // Returning true in every case stops the WebView from loading the URL itself; home links
        // are loaded explicitly above.
        return true;
    }

    /**
     * A URL matches only if it is non-null, uses http or https, and has a host equal to the home
     * URL's host, ignoring case. Paths, ports and a switch between http and https are not
     * compared.
     */
    static boolean isHomeSite(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri home = Uri.parse(Config.OBVAREX_HOME_URL);
        String scheme = target.getScheme();
        String host = target.getHost();
        if (scheme == null || host == null || home.getHost() == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return host.equalsIgnoreCase(home.getHost());
    }
}
