/*
 * Shows the module's effect end to end in one process. The activity saves its list and a label
 * through the real dialog. The test then loads the module named in the xposed_init asset and runs
 * its resource and package hooks for the Google keyboard. It prints the replaced resources and
 * what getLabel gives for the first smiley and for two plain words.
 */
package com.quinny898.xposed.googlekeyboardcustomsmileys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.inputmethod.keyboard.Key;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Does Xposed's part for the module, on its stand-in: run with -Dtest=XposedExample. The app
 * first stores its list and labels the first smiley "LF"; then the keyboard loads the module.
 */
@RunWith(RobolectricTestRunner.class)
public class XposedExample {
    @Test
    public void keyboardLoadsTheModule() throws Throwable {
        // AsyncTask work runs inline, so loading is done once the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the label dialog for the first row; the text typed next is saved as that smiley's
        // label.
        activity.label(0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView()).setText("LF");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Application app = activity.getApplication();
        // Points the module at this app's data directory, where the preferences just written live.
        System.setProperty("xposed.dataDir", app.getDataDir().getPath());
        // Xposed finds a module's entry class by name in this asset; only the first line is read
        // here.
        String name = new BufferedReader(new InputStreamReader(
                app.getAssets().open("xposed_init"))).readLine().trim();
        Object module = Class.forName(name).getDeclaredConstructor().newInstance();
        InitPackageResourcesParam resparam = new InitPackageResourcesParam();
        resparam.packageName = "com.google.android.inputmethod.latin";
        ((IXposedHookInitPackageResources) module).handleInitPackageResources(resparam);
        LoadPackageParam lpparam = new LoadPackageParam();
        lpparam.packageName = resparam.packageName;
        // Uses the test's own class loader, so the module finds the Key class on this classpath.
        lpparam.classLoader = getClass().getClassLoader();
        ((IXposedHookLoadPackage) module).handleLoadPackage(lpparam);

        System.out.println("Module: " + name);
        resparam.res.replacements.forEach((res, value) ->
                System.out.println(res + " = " + Arrays.toString((Object[]) value)));
        for (String text : new String[] {activity.items.get(0).get("name").toString(),
                "Hello", "ok"}) {
            // Calling getLabel through XposedHelpers lets the module's hooks change what the key
            // returns.
            System.out.println("Key " + text + " shows "
                    + XposedHelpers.callMethod(new Key(text), "getLabel"));
        }
    }
}
