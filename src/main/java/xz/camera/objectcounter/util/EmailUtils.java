/*
 * Opens a mail composer addressed to one recipient, preferring apps that handle mailto: links.
 * sendEmail builds an ACTION_SEND intent with the address and an optional subject, and
 * createEmailChooser copies that intent once per mail app and wraps the copies in a chooser. Any
 * exception in either step is printed and swallowed, so a missing mail app or a failed launch
 * never reaches the caller.
 */
package xz.camera.objectcounter.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Stack;

public class EmailUtils {
    // Builds a chooser limited to apps that handle mailto: links, each preloaded with the given intent
    private static Intent createEmailChooser(Context context, Intent intent, String address) {
        try {
            Stack<Intent> stack = new Stack<>();
            PackageManager packageManager = context.getPackageManager();
            Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(mailtoIntent, 0)) {
                Intent targetIntent = new Intent(intent);
                targetIntent.setPackage(resolveInfo.activityInfo.packageName);
                stack.add(targetIntent);
            }
            if (!stack.isEmpty()) {
                // The first copy becomes the chooser's main target and the rest go into
                // EXTRA_INITIAL_INTENTS, so each mail app appears exactly once.
                Intent chooser = Intent.createChooser(stack.remove(0), "Send Email");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, stack.toArray(new Parcelable[0]));
                return chooser;
            }
            // When no app answers mailto:, the chooser falls back to the unpinned intent and lists
            // every app that accepts it.
            return Intent.createChooser(intent, "Send Email");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void sendEmail(Context context, String address, String subject) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.setType("*/*");
            // A null or empty subject adds no subject extra.
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            Intent chooser = createEmailChooser(context, intent, address);
            if (chooser != null) {
                context.startActivity(chooser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
