/*
 * Drives MainActivity in Robolectric as a user would, and checks that the list on screen and the
 * one saved in the smileys preferences stay equal after each action. Each test calls start first,
 * then acts through helpers that tap rows, pick dialog items, type, press dialog buttons and click
 * menu items, each idling the main looper afterwards. RootTools keeps one static shell whose
 * recorded commands would carry over between tests.
 */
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
import org.robolectric.RuntimeEnvironment;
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
        // AsyncTask background work then runs on the calling thread, so loading ends during setup
        // instead of on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper tasks due within 200 ms, so work the activity posted while starting is
        // done before anything is compared.
        idle();
        presets = Arrays.asList(activity.getResources().getStringArray(R.array.emoji));
    }

    @After
    public void takeRootBack() throws Exception {
        // getShell(true) refuses unless accessGiven is set. Root is therefore turned on just long
        // enough to empty the shared command list, then turned off, so the next test starts
        // without root.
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
        // Reads keys 0 to size-1 in turn, so the stored order is the index order. This counts on
        // the preferences holding only those keys; for example {0=a, 1=b} gives [a, b].
        for (int i = 0; i < all.size(); i++) {
            names.add((String) all.get(Integer.toString(i)));
        }
        return names;
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, 0);
    }

    private List<String> with(int index, String name, List<String> names) {
        // A copy is needed because presets comes from Arrays.asList, whose size is fixed.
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
        // getChildAt counts laid-out rows only, so position matches the list position only while
        // the list is scrolled to the top.
        return ((ViewGroup) list().getChildAt(position)).getChildAt(child);
    }

    private void touch(View view, int... actions) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // The tap lands at the view's centre in list coordinates and goes through the list's own
        // dispatch. The list can then intercept it as it would a real finger, for example on a
        // drag handle.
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
        // The snack bar is the view added last to the content frame: child 0 is its text and child
        // 1 its button.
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

    @Test
    public void addFromPresetsPutsThePickedOneOnTop() {
        start();
        activity.findViewById(R.id.fab).performClick();
        // Choice 0 of the fab's dialog leads to a second list, whose item 2 is added on top. The
        // expected list then holds that preset twice, so a duplicate is accepted.
        pick(0);
        pick(2);
        assertListed(with(0, presets.get(2), presets));
    }

    @Test
    public void addCustomPutsTheTextOnTopAndRefusesAnEmptyOne() {
        start();
        activity.findViewById(R.id.fab).performClick();
        pick(1);
        press(DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.cant_be_null), ShadowToast.getTextOfLatestToast());
        assertListed(presets);
        activity.findViewById(R.id.fab).performClick();
        pick(1);
        type("o_O");
        press(DialogAction.POSITIVE);
        assertListed(with(0, "o_O", presets));
    }

    @Test
    public void tappingARowEditsItInPlaceAndRefusesAnEmptyText() {
        start();
        // Tapping the text child rather than the handle is a plain item click; it opens the edit
        // dialog filled with the row's text.
        touch(row(1, 1), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(presets.get(1), ((EditText) dialog().getCustomView()).getText().toString());
        type("");
        press(DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.cant_be_null), ShadowToast.getTextOfLatestToast());
        assertListed(presets);
        touch(row(1, 1), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        type("o_O");
        press(DialogAction.POSITIVE);
        List<String> edited = new ArrayList<>(presets);
        edited.set(1, "o_O");
        assertListed(edited);
    }

    @Test
    public void deleteRemovesTheRowAndUndoPutsItBack() {
        start();
        row(1, 3).performClick();
        idle();
        List<String> rest = new ArrayList<>(presets);
        rest.remove(1);
        assertListed(rest);
        assertEquals(activity.getString(R.string.removed) + " \"" + presets.get(1) + "\"",
                ((TextView) snackBar().getChildAt(0)).getText().toString());
        snackBar().getChildAt(1).performClick();
        idle();
        assertListed(presets);
        // The undo button is kept, the whole list is cleared, and undo is pressed afterwards. Only
        // row 5 remains, so undo puts the item back into the list as it is now rather than
        // restoring the old list.
        row(5, 3).performClick();
        View undo = snackBar().getChildAt(1);
        menu(R.id.action_clear);
        press(DialogAction.POSITIVE);
        undo.performClick();
        assertListed(presets.subList(5, 6));
    }

    @Test
    public void labelStoresOneToFourCharactersAndCanBeDeletedAndRestored() {
        start();
        SharedPreferences labels = prefs("labels");
        // An empty text and a five-character one are both refused with the same toast, and nothing
        // is stored.
        for (String wrong : new String[] {"", "abcde"}) {
            row(0, 2).performClick();
            type(wrong);
            press(DialogAction.POSITIVE);
            assertEquals(activity.getString(R.string.text_chars),
                    ShadowToast.getTextOfLatestToast());
        }
        assertTrue(labels.getAll().isEmpty());
        row(0, 2).performClick();
        assertEquals(activity.getString(R.string.label) + ": " + presets.get(0),
                dialog().getTitleView().getText().toString());
        // With no label yet, the neutral button has no text; once a label is saved, it offers to
        // delete it.
        assertEquals("", dialog().getActionButton(DialogAction.NEUTRAL).getText().toString());
        type("abcd");
        press(DialogAction.POSITIVE);
        // Labels are stored with the smiley's own text as the key.
        assertEquals("abcd", labels.getString(presets.get(0), null));
        row(0, 2).performClick();
        assertEquals(activity.getString(R.string.delete_label),
                dialog().getActionButton(DialogAction.NEUTRAL).getText().toString());
        press(DialogAction.NEUTRAL);
        assertFalse(labels.contains(presets.get(0)));
        View undo = snackBar().getChildAt(1);
        menu(R.id.action_clear);
        press(DialogAction.POSITIVE);
        undo.performClick();
        assertEquals("abcd", labels.getString(presets.get(0), null));
    }

    @Test
    public void labelTitleOverTwentyCharactersIsCut() {
        start();
        activity.findViewById(R.id.fab).performClick();
        pick(1);
        type("a smiley of many letters");
        press(DialogAction.POSITIVE);
        row(0, 2).performClick();
        // This literal assumes the default English strings. The expected title is 20 characters:
        // the first 19 of the full title, then an ellipsis.
        assertEquals("Label: a smiley of …", dialog().getTitleView().getText().toString());
    }

    @Test
    public void draggingARowByItsHandleMovesIt() {
        start();
        // Down on row 0's handle and up over row 2's text moves item 0 to index 2, so [a, b, c, d]
        // becomes [b, c, a, d].
        touch(row(0, 0), MotionEvent.ACTION_DOWN);
        touch(row(2, 1), MotionEvent.ACTION_UP);
        List<String> moved = new ArrayList<>(presets);
        moved.add(2, moved.remove(0));
        assertListed(moved);
    }

    @Test
    public void clearAllAsksFirstThenEmptiesTheList() {
        start();
        menu(R.id.action_clear);
        press(DialogAction.NEGATIVE);
        assertListed(presets);
        menu(R.id.action_clear);
        press(DialogAction.POSITIVE);
        assertListed(new ArrayList<String>());
    }

    @Test
    public void resetPutsThePresetsBack() {
        start();
        row(0, 3).performClick();
        menu(R.id.action_reset);
        press(DialogAction.POSITIVE);
        assertListed(presets);
    }

    @Test
    public void eachSaveRestartsTheKeyboardOnlyWithRoot() throws Exception {
        start();
        RootTools.accessGiven = true;
        // This is the one list RootTools hands to every caller. Root was off during start, so
        // nothing is recorded yet.
        List<String> commands = RootTools.getShell(true).commands;
        assertTrue(commands.isEmpty());
        // With root on, a single save made by deleting a row records a pkill for each of the two
        // keyboard packages, in this order.
        row(0, 3).performClick();
        assertEquals(Arrays.asList("pkill com.google.android.inputmethod.latin",
                "pkill com.android.inputmethod.latin"), commands);
    }

    @Test
    public void titleIsAPresetAndTheBannerHidesOnlyWithHideAds() {
        start();
        assertTrue(presets.contains(activity.getTitle().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startAppBanner).getVisibility());
        prefs("prefs").edit().putBoolean("hide_ads", true).commit();
        // A second start builds a new activity, which reads hide_ads from the prefs preferences.
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.startAppBanner).getVisibility());
    }

    @Test
    public void getTrackerGivesOneTrackerPerName() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app.getTracker(MyApplication.TrackerName.APP_TRACKER),
                app.getTracker(MyApplication.TrackerName.APP_TRACKER));
        assertNotSame(app.getTracker(MyApplication.TrackerName.APP_TRACKER),
                app.getTracker(MyApplication.TrackerName.GLOBAL_TRACKER));
    }
}
