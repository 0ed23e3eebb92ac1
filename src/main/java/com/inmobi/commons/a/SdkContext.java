/*
 * Holds process-wide SDK state in static fields: the application Context, an app id, a user-agent
 * string and an initialized flag. a(Context, String) fills them once, and the other helpers then
 * read the stored context through getContext() to check permissions and to create the SDK files
 * directory. File deletions run on new background threads, and callers do not wait for them. The
 * permission checks return false when no context is held, but f() fails in that case.
 */
package com.inmobi.commons.a;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.FileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkContext {
    private static final String TAG         = SdkContext.class.getSimpleName();

    /**
     * Null means setup has not run or was undone, as hasContext() reports.
     */
    private static Context      b;
    private static String       userAgent   = NativeBridge.spu("");
    private static String       d       = NativeBridge.spu("");
    /**
     * Set by the two-argument a(...) and by a(boolean), and read through e().
     */
    private static AtomicBoolean e = new AtomicBoolean();

    /**
     * Acts only while no context is held, so later calls keep the first app id. It stores the
     * application context rather than the one passed in, so no Activity is kept alive by the
     * static field. It must be set before f() runs, because f() reads it through getContext().
     */
    public static void a(final Context appContext, final String appId) {
        if (!hasContext()) {
            a(appContext.getApplicationContext());
            SdkContext.d = appId;
            e.set(true);
            d(appContext);
            f();
        }
    }

    public static boolean hasContext() {
        return b != null ? true : false;
    }

    @Nullable
    public static Context getContext() {
        return b;
    }

    public static void a(@Nullable final Context context) {
        SdkContext.b = context;
    }

    public static String c() {
        return d;
    }

    public static String d() {
        return userAgent;
    }

    public static boolean e() {
        return e.get();
    }

    public static void a(final boolean initialized) {
        e.set(initialized);
    }

    public static File b(final Context c) {
        return new File(c.getFilesDir(), NativeBridge.spu(""));
    }

    private static File f(final Context c) {
        return new File(c.getCacheDir(), NativeBridge.spu(""));
    }

    /**
     * Returns at once while a new thread does the deletion. A null or blank fileName removes the
     * whole directory; otherwise only that entry inside it is removed.
     */
    public static void a(final File dirFile, final String fileName) {
        new Thread(new Runnable() {
            public void run() {
                if (fileName == null || fileName.trim().length() == 0) {
                    FileUtils.deleteRecursively(dirFile);
                } else {
                    FileUtils.deleteRecursively(new File(dirFile, fileName));
                }
            }
        }).start();
    }

    /**
     * Exceptions are logged on the background thread and never reach the caller.
     */
    public static void c(@NonNull final Context context) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final File dirFile = f(context);
                    if (dirFile.exists()) {
                        FileUtils.deleteRecursively(dirFile);
                    }
                } catch (Exception e) {
                    Logger.a(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.spu("") + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * From API 17 the default user agent is read directly. Older versions need a WebView, which
     * must be built on the main thread, so the value is set later through a Handler, and d()
     * returns the old value until then. If the WebView fails, the stored context is cleared, so
     * hasContext() turns false and the next setup call runs in full again.
     */
    public static void d(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = g(context);
        } else {
            final Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        userAgent = new WebView(context).getSettings().getUserAgentString();
                    } catch (Exception e) {
                        a((Context) null);
                        Logger.a(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.spu("") + e.getMessage());
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static String g(final Context context) {
        return WebSettings.getDefaultUserAgent(context.getApplicationContext());
    }

    /**
     * mkdir returns false both on failure and when the directory already exists, so isDirectory
     * separates the two and only a real failure is logged. getContext() must not be null here.
     */
    public static void f() {
        final File dirFile = b(getContext());
        if (!dirFile.mkdir() && !dirFile.isDirectory()) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.spu(""));
        }
    }

    /**
     * Returns false without a context. Below API 23 it asks PackageManager whether the permission
     * is granted to the package of the calling uid. From API 23 it only checks, through
     * b(permission), that the manifest requests the permission, not that it was granted at
     * runtime.
     */
    public static boolean a(@NonNull final String permission) {
        boolean hasPermission = false;
        final Context context = getContext();
        if (null != context) {
            final PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                hasPermission = pm.checkPermission(permission, pm.getNameForUid(Binder.getCallingUid())) == PackageManager.PERMISSION_GRANTED;
            } else {
                hasPermission = b(permission);
            }
        }

        return hasPermission;
    }

    /**
     * Uses an exact string match against the manifest's requested permissions. A null array,
     * meaning none were requested, or any lookup error gives false.
     */
    public static boolean b(@NonNull final String permission) {
        boolean hasPermission = false;
        final Context context = getContext();
        if (null != context) {
            try {
                final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (null != info.requestedPermissions) {
                    for (String requestedPermission : info.requestedPermissions) {
                        if (requestedPermission.equals(permission)) {
                            hasPermission = true;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.a(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.spu("") + permission + NativeBridge.spu("") + e.getLocalizedMessage());
            } catch (Exception e) {
                Logger.a(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.spu("") + permission + NativeBridge.spu("") + e.getLocalizedMessage());
            }
        }

        return hasPermission;
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. setFlags replaces
     * any flags already on the intent.
     */
    public static void a(final Context context, final Intent intent) {
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
