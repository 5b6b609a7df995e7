package com.quinny898.xposed.googlekeyboardcustomsmileys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.stericson.RootTools.RootTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private List<String> presets;

    private void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        presets = Arrays.asList(activity.getResources().getStringArray(R.array.emoji));
    }

    @After
    public void takeRootBack() throws Exception {
        RootTools.accessGiven = true;
        RootTools.getShell(true).commands.clear();
        RootTools.accessGiven = false;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private ListView list() {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add((String) ((Map<?, ?>) list().getAdapter().getItem(i)).get("name"));
        }
        return names;
    }

    private List<String> stored() {
        Map<String, ?> all = prefs("smileys").getAll();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            names.add((String) all.get(Integer.toString(i)));
        }
        return names;
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, 0);
    }

    private List<String> with(int index, String name, List<String> names) {
        List<String> copy = new ArrayList<>(names);
        copy.add(index, name);
        return copy;
    }

    private void assertListed(List<String> names) {
        assertEquals(names, shown());
        assertEquals(names, stored());
    }

    /** The row's child: 0 handle, 1 text, 2 label button, 3 delete button. */
    private View row(int position, int child) {
        return ((ViewGroup) list().getChildAt(position)).getChildAt(child);
    }

    private void touch(View view, int... actions) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        list().offsetDescendantRectToMyCoords(view, rect);
        for (int action : actions) {
            list().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, rect.centerX(), rect.centerY(), 0));
        }
        idle();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(int index) {
        ListView items = dialog().getListView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        idle();
    }

    private void type(String text) {
        ((EditText) dialog().getCustomView()).setText(text);
    }

    private void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    private ViewGroup snackBar() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    @Test
    public void freshInstallListsAndStoresThePresets() {
        start();
        assertListed(presets);
    }
}
