/*
 * Opens another app, or a store page for it, when a view is clicked, using the view's String tag
 * as the key. A tag with a colon is a store search query, sent to the BlackBerry, Amazon or
 * default market URI scheme depending on AppUtils checks. Any other tag is a package name: the
 * listener launches it or a fallback package, and opens the fallback's store details page when
 * neither can be launched.
 */
package fr.norsavo.webroxtablethandset;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import fr.norsavo.webroxtablethandset.util.AppUtils;

final class AppLaunchListener implements View.OnClickListener {
    final SuperClassActivity activity;

    AppLaunchListener(SuperClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a non-null String, because contains is called on it directly.
        String tag = (String) view.getTag();
        if (tag.contains(":")) {
            String url;
            if (AppUtils.isBlackBerry()) {
                // Only the BlackBerry and Amazon queries strip every "pub:" from the tag; the
                // default market query keeps the tag whole.
                url = "appworld://search/"
                        + tag.replaceAll("pub:", "");
            } else if (AppUtils.isAmazon(activity)) {
                url = "amzn://apps/android?s="
                        + tag.replaceAll("pub:", "");
            } else {
                url = "market://search?q=" + tag;
            }
            Intent intent = new Intent(
                    Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } else {
            String fallbackPackage;
            // Example: tag "com.example.game" gives fallback "com.example.game.lite", while a tag
            // containing "poppykart" falls back to itself.
            if (tag.contains("poppykart")) {
                fallbackPackage = tag;
            } else {
                fallbackPackage = tag + ".lite";
            }
            PackageManager pm = activity
                    .getPackageManager();
            Intent launchIntent = pm
                    .getLaunchIntentForPackage(tag);
            // getLaunchIntentForPackage returns null when the package has no launch intent, such
            // as when it isn't installed, so the fallback is tried next.
            if (launchIntent == null) {
                launchIntent = pm
                        .getLaunchIntentForPackage(fallbackPackage);
            }
            if (launchIntent != null) {
                launchIntent
                        .addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity
                        .startActivity(launchIntent);
            } else {
                // The store page opened is the fallback package's, not the tag's.
                String url;
                if (AppUtils.isAmazon(activity)) {
                    url = "amzn://apps/android?p="
                            + fallbackPackage;
                } else {
                    url = "market://details?id="
                            + fallbackPackage;
                }
                Intent intent = new Intent(
                        Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        }
    }
}
