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
    private static Intent createEmailChooser(Context context, Intent intent, String str) {
        try {
            Stack stack = new Stack();
            PackageManager packageManager = context.getPackageManager();
            Intent mailtoIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + str));
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(mailtoIntent, 0)) {
                Intent targetIntent = new Intent(intent);
                targetIntent.setPackage(resolveInfo.activityInfo.packageName);
                stack.add(targetIntent);
            }
            if (!stack.isEmpty()) {
                Intent createChooser = Intent.createChooser((Intent) stack.remove(0), "Send Email");
                createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) stack.toArray(new Parcelable[0]));
                return createChooser;
            }
            return Intent.createChooser(intent, "Send Email");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void sendEmail(Context context, String str, String str2) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{str});
            intent.setType("*/*");
            if (!TextUtils.isEmpty(str2)) {
                intent.putExtra("android.intent.extra.SUBJECT", str2);
            }
            Intent createEmailChooser = createEmailChooser(context, intent, str);
            if (createEmailChooser != null) {
                context.startActivity(createEmailChooser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
