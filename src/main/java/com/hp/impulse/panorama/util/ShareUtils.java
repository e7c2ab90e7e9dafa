/*
 * Builds and launches Android share choosers for images and plain text. File shares put one or
 * many content URIs into a send intent. The chooser then gets this app's own save-to-gallery entry
 * and, when asked, an event-share entry; both point at ShareRedirectActivity with an action extra
 * naming the flow. Below Android Q the chooser is assembled from explicit intents for each
 * resolving app whose package name lacks panorama. From Q on, the system chooser finds targets
 * itself and only this app's image share handler is excluded. File URIs come from
 * SprocketFileProvider under an authority built from the package name.
 */
package com.hp.impulse.panorama.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.ImageShareHandlerActivity;
import com.hp.impulse.panorama.activity.ShareRedirectActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Extra key under which the custom chooser entries carry GSF_SHARE_ACTION or
     * SAVE_GALLERY_ACTION.
     */
    public static final String CUSTOM_SHARE_ACTION_EXTRA = "action";

    public static final String GSF_SHARE_ACTION = "gsf_share_action";
    private static final String GSF_SHARE_INTENT_TITLE = "Shared Event";
    public static final String SAVE_GALLERY_ACTION = "save_gallery_action";
    private static final String SAVE_GALLERY_INTENT_TITLE = "Download";
    private static final String SPROCKET_PROVIDER = ".com.hp.impulse.panorama.provider";

    public static void shareFile(final Activity activity, final Uri file, boolean useGSF) throws IOException {
        // Wraps the single URI in a one-element list so both overloads share the list path, which
        // then sends it with ACTION_SEND.
        ArrayList<Uri> files = new ArrayList<Uri>() {{
            add(file);
        }};

        shareFile(activity, files, useGSF);
    }

    public static void shareFile(final Activity activity, final ArrayList<Uri> files, boolean useGSF) throws IOException {
        Intent intent = getNativeShareIntent(activity, files, useGSF);
        callChooser(activity, intent);
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = createShareIntent(activity, text);
        callChooser(activity, intent);
    }

    public static void shareGSFEvent(Activity activity, String eventName, String eventLink) {
        String textToShare = activity.getString(R.string.share_gsf_event, eventName, eventLink);
        shareText(activity, textToShare);
    }

    private static Intent createShareIntent(Context context, String textToShare) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textToShare);

        CharSequence text = context.getResources().getString(R.string.share_via);
        return Intent.createChooser(intent, text);
    }

    private static void callChooser(Activity activity, Intent intent) {
        // Request code 0 is used for every chooser launch, so the result callback cannot tell the
        // share kinds apart by code.
        activity.startActivityForResult(intent, 0);
    }

    public static Uri getShareableURI(Activity activity, File resource) {
        return SprocketFileProvider.getUriForFile(activity, getAuthority(activity), resource);
    }

    private static String getAuthority(Context context) {
        // The authority is the application package name followed by the provider suffix, so a
        // package x.y gives x.y.com.hp.impulse.panorama.provider. This must match the authority
        // declared for SprocketFileProvider, or getUriForFile throws.
        return context.getApplicationContext().getPackageName() + SPROCKET_PROVIDER;
    }

    private static Intent getNativeShareIntent(Context context, final ArrayList<Uri> files, boolean useGSF) {
        // Two or more files use ACTION_SEND_MULTIPLE with an ArrayList extra. Exactly one file
        // uses ACTION_SEND with a single stream extra, and an empty list fails at files.get(0).
        String type = files.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND;
        Intent sendIntent = new Intent(type);

        if (type.equals(Intent.ACTION_SEND_MULTIPLE)) {
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        } else {
            sendIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
        }
        sendIntent.setType("image/jpeg");

        List<LabeledIntent> intentList = new ArrayList<>();

        // Add the custom flow to save to gallery
        LabeledIntent saveToGalleryIntent = getSaveToGalleryIntent(context);
        intentList.add(saveToGalleryIntent);

        if (useGSF) {
            //Add custom flow to share to GSF
            LabeledIntent labeledIntent = getShareToGSFIntent(context);
            intentList.add(labeledIntent);
        }

        Intent chooserIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

            for (int i = 0; i < resInfo.size(); i++) {
                // Add an explicit intent for each resolving package that is not this app
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                // Skips any package whose name contains panorama so this app does not list itself
                // among the share targets.
                if (!packageName.contains("panorama")) {
                    Intent intent = new Intent(sendIntent);
                    ComponentName comp = new ComponentName(packageName, ri.activityInfo.name);
                    intent.setComponent(comp);
                    intent.setPackage(packageName);
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.getIconResource()));
                }
            }
            // The first list entry, the save-to-gallery intent, becomes the chooser's main target.
            // The whole list, including that entry, is passed again below as initial intents.
            chooserIntent = Intent.createChooser(intentList.get(0), context.getResources().getText(R.string.share_via));
        } else {
            chooserIntent = Intent.createChooser(sendIntent, context.getResources().getText(R.string.share_via));
            ComponentName activityShareInterceptor = new ComponentName(
                    context, ImageShareHandlerActivity.class);

            // From Q the chooser resolves targets on its own, so this app's image share handler is
            // excluded to keep it out of the list.
            chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, new ComponentName[]{
                    activityShareInterceptor
            });
        }

        // Add the additional Intents to the list
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                intentList.toArray(new LabeledIntent[intentList.size()]));
        return chooserIntent;
    }

    private static LabeledIntent getSaveToGalleryIntent(Context context) {
        final Intent saveToGalleryIntent = new Intent(context, ShareRedirectActivity.class);
        saveToGalleryIntent.putExtra(CUSTOM_SHARE_ACTION_EXTRA, ShareUtils.SAVE_GALLERY_ACTION);
        return new LabeledIntent(saveToGalleryIntent, "com.hp.impulse.panorama", SAVE_GALLERY_INTENT_TITLE, R.drawable.download_icon);
    }

    private static LabeledIntent getShareToGSFIntent(Context context) {
        final Intent gsfLabeledIntent = new Intent(context, ShareRedirectActivity.class);
        gsfLabeledIntent.putExtra(CUSTOM_SHARE_ACTION_EXTRA, GSF_SHARE_ACTION);
        return new LabeledIntent(gsfLabeledIntent, "com.hp.impulse.panorama", GSF_SHARE_INTENT_TITLE, R.drawable.google_share_icon);
    }
}
