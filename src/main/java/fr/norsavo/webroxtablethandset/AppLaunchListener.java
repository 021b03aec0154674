package fr.norsavo.webroxtablethandset;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import fr.norsavo.webroxtablethandset.util.AppUtils;

/**
 * Click handler for app entries. The view's tag is either a store search term (it contains ':') or
 * a package name to launch.
 */
final class AppLaunchListener implements View.OnClickListener {
    final SuperClassActivity activity;

    AppLaunchListener(SuperClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a non-null String, or the cast or contains() call throws.
        String str = (String) view.getTag();
        // A colon marks a store search such as "pub:Name". The BlackBerry and Amazon stores get
        // the term with "pub:" removed; the default market scheme gets it unchanged.
        if (str.contains(":")) {
            String url;
            if (AppUtils.isBlackBerry()) {
                url = "appworld://search/"
                        + str.replaceAll("pub:", "");
            } else if (AppUtils.isAmazon(activity)) {
                url = "amzn://apps/android?s="
                        + str.replaceAll("pub:", "");
            } else {
                url = "market://search?q=" + str;
            }
            Intent intent = new Intent(
                    "android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } else {
            String compare;
            // Names containing "poppykart" have no ".lite" fallback, so the fallback is the same
            // package.
            if (str.contains("poppykart")) {
                compare = str;
            } else {
                compare = str + ".lite";
            }
            PackageManager pm = activity
                    .getPackageManager();
            Intent LaunchIntent = pm
                    .getLaunchIntentForPackage(str);
            // If the full package is not installed, try its lite package before going to the
            // store.
            if (LaunchIntent == null) {
                LaunchIntent = pm
                        .getLaunchIntentForPackage(compare);
            }
            if (LaunchIntent != null) {
                LaunchIntent
                        .addCategory(Intent.CATEGORY_LAUNCHER);
                LaunchIntent
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity
                        .startActivity(LaunchIntent);
            } else {
                // Neither package is installed, so open the store page for the fallback name: the
                // ".lite" package, except for "poppykart".
                String url;
                if (AppUtils.isAmazon(activity)) {
                    url = "amzn://apps/android?p="
                            + compare;
                } else {
                    url = "market://details?id="
                            + compare;
                }
                Intent intent = new Intent(
                        "android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        }
    }
}
