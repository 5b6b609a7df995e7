/*
 * Shows an editable, drag-sortable list of smiley strings and saves it in the world-readable
 * "smileys" preferences, where each key is the row's position ("0", "1" and so on). On creation,
 * the load task fills that store from the emoji array if key "0" is missing, reads the entries
 * back into the shared items list of maps, and binds the list view to it. Every edit, add, delete,
 * drop, clear or reset changes items first, then rebuilds the adapter with reapplyAdapter and
 * rewrites the store from that adapter with reapplyPrefs, in that order. Labels for each smiley
 * live in a separate "labels" store keyed by the smiley text. After each write, killTask runs
 * pkill on the two keyboard package names when root is granted.
 */
package com.quinny898.xposed.googlekeyboardcustomsmileys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;
import com.terlici.dragndroplist.DragNDropListView;
import com.terlici.dragndroplist.DragNDropSimpleAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeoutException;

/**
 * Registered on the list in load.onPostExecute as its drag-and-drop listener, so each drop
 * rewrites the store.
 */
public class MainActivity extends ActionBarActivity implements
        DragNDropListView.OnItemDragNDropListener {
    /**
     * Backing rows for the adapter: each map holds the smiley under "name" and an int under "_id".
     * It stays null until load.doInBackground assigns it, and the list and FAB are only made
     * visible after that.
     */
    ArrayList<Map<String, Object>> items;
    /**
     * Assigned in load.onPostExecute. reapplyAdapter and reapplyPrefs both dereference it, so they
     * depend on loading having finished.
     */
    public DragNDropListView list;
    /**
     * Shared by edit and custom. Each dialog replaces it, and the positive callbacks read
     * whichever field was created last.
     */
    MaterialEditText et;
    private Fab fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Get tracker.
        ((MyApplication) getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER);

        // StartApp
        SharedPreferences settings = getSharedPreferences("prefs",
                Context.MODE_WORLD_READABLE);

        // When "hide_ads" is true in the "prefs" store, the banner is hidden and the ad SDK is
        // never initialised. The default of false means ads are set up.
        if (settings.getBoolean("hide_ads", false)) {
            Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
            startAppBanner.setVisibility(View.GONE); // hide the banner
        } else {
            StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", true);
        }
        // Random emoticon as title
        setTitle(getRandomTitle());
        // Set up FAB
        fab = (Fab) findViewById(R.id.fab);
        fab.setFabColor(getResources().getColor(R.color.accent));
        fab.setFabDrawable(getResources().getDrawable(R.drawable.ic_add));
        fab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addDialog();
            }

        });
        // Loading runs off the UI thread. The list, FAB and progress view are swapped only when it
        // finishes.
        new load().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are reported to analytics as a pair, one in onStart and one in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Picks a uniformly random entry of the emoji array. nextInt throws if the array is empty.
     */
    public String getRandomTitle() {
        String[] dongers = getResources().getStringArray(R.array.emoji);
        Random random = new Random();
        int index = random.nextInt(dongers.length);
        return dongers[index];
    }

    /**
     * Opens a dialog to set a short label for the smiley at position. The label is stored under
     * the smiley text, so two rows with the same text share one label.
     */
    protected void label(final int position) {
        final MaterialEditText input = new MaterialEditText(this);
        // The field shows a 4-character limit. The OK handler separately accepts only non-empty
        // text shorter than 5 characters and otherwise shows a toast.
        input.setMaxCharacters(4);
        input.setPrimaryColor(getResources().getColor(R.color.accent));
        final SharedPreferences prefs = getSharedPreferences("labels",
                Context.MODE_WORLD_READABLE);
        // Empty when the smiley has no label yet. This captured value is also what undo puts back.
        final String current = prefs
                .getString((String) items.get(position).get("name"), "");
        String title = getString(R.string.label) + ": "
                + items.get(position).get("name");
        // Titles longer than 20 characters are cut to 19 plus an ellipsis, giving 20. For example,
        // a 25-character title keeps its first 19 characters.
        if (title.length() > 20) {
            title = title.substring(0, 19) + "…";
        }
        input.setText(current);
        Builder mBuilder = new Builder(this).title(title)
                .customView(input, false)
                .negativeText(getString(android.R.string.cancel))
                .positiveColorRes(R.color.accent)
                .positiveText(getString(android.R.string.ok))
                .negativeColorRes(R.color.text)
                .callback(new ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (!TextUtils.isEmpty(input.getText())
                                && input.getText().length() < 5) {
                            prefs.edit()
                                    .putString(
                                            (String) items.get(position).get(
                                                    "name"),
                                            input.getText().toString())
                                    .commit();
                            new killTask().execute();
                        } else {
                            Toast.makeText(MainActivity.this,
                                    getString(R.string.text_chars),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    // The Delete button is only added when a label exists (see below), and
                    // contains is checked again here before removing it.
                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        final String name = (String) items.get(position).get("name");
                        if (prefs.contains(name)) {
                            prefs.edit().remove(name).commit();
                            SnackBar snackbar = new SnackBar(MainActivity.this,
                                    getString(R.string.label_deleted),
                                    getString(R.string.undo),
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Undo restores the label captured when the dialog
                                            // opened, not whatever was stored in between, under
                                            // the smiley it was deleted from.
                                            prefs.edit().putString(name, current).commit();
                                            new killTask().execute();
                                        }

                                    });
                            snackbar.setColorButton(getResources().getColor(
                                    R.color.accent));
                            snackbar.show();
                            // The keyboard is killed right after the deletion, and again if undo
                            // restores the label.
                            new killTask().execute();
                        }
                    }
                });
        // The neutral Delete button appears only if the smiley already has a stored label.
        if (prefs.contains((String) items.get(position).get("name"))) {
            mBuilder.neutralText(getString(R.string.delete_label)).neutralColor(
                    Color.parseColor("#F44336"));
        }
        MaterialDialog mDialog = mBuilder.build();
        mDialog.show();

    }

    /**
     * Replaces the smiley at position with the entered text, then rebuilds the adapter and the
     * store. Labels keyed by the old text stay under that text.
     */
    protected void edit(final int position) {
        et = new MaterialEditText(this);
        et.setPrimaryColor(getResources().getColor(R.color.accent));
        et.setText((String) items.get(position).get("name"));
        Builder mBuilder = new Builder(this).title(getString(R.string.edit))
                .customView(et, false)
                .negativeText(getString(android.R.string.cancel))
                .positiveColorRes(R.color.accent)
                .positiveText(getString(android.R.string.ok))
                .negativeColorRes(R.color.text)
                .callback(new ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (!TextUtils.isEmpty(et.getText())) {
                            // Removing and then inserting at the same index keeps the row in
                            // place. For example, editing row 2 of 5 leaves 5 rows with the new
                            // text at index 2.
                            items.remove(position);
                            // Add it back to the list
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("name", et.getText().toString());
                            // New rows get _id 0. Only load and reset number _id by position.
                            item.put("_id", 0);
                            items.add(position, item);
                            reapplyAdapter();
                            reapplyPrefs();
                        } else {
                            Toast.makeText(MainActivity.this,
                                    getString(R.string.cant_be_null),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                });
        MaterialDialog mDialog = mBuilder.build();
        mDialog.show();
    }

    /**
     * Rewrites the "smileys" store by reading rows through the list's adapter rather than items
     * directly, which is also the path the drop handler relies on. Clearing first removes keys
     * past the new count: shrinking from 5 to 3 rows leaves only "0" to "2". An
     * IndexOutOfBoundsException ends the loop early, and the rows written so far are still
     * committed.
     */
    protected void reapplyPrefs() {
        SharedPreferences prefs = getSharedPreferences("smileys",
                Context.MODE_WORLD_READABLE);
        Editor edit = prefs.edit();
        edit.clear();
        int x = 0;
        try {
            for (; x < list.getAdapter().getCount(); x++) {
                HashMap<?, ?> item = (HashMap<?, ?>) list.getAdapter().getItem(
                        x);
                // Keys are the row index as a string, the format that getList and initList read.
                edit.putString(Integer.toString(x), (String) item.get("name"));
            }
        } catch (IndexOutOfBoundsException e) {

        }
        edit.commit();
        // Runs after the synchronous commit, so the keyboard is killed only once the new list is
        // written.
        new killTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Reads keys "0", "1" and so on up to the store's total entry count. It therefore assumes the
     * store holds only an unbroken run of index keys; a missing index yields a null entry.
     */
    public ArrayList<String> getList() {
        SharedPreferences prefs = getSharedPreferences("smileys",
                Context.MODE_WORLD_READABLE);
        int size = prefs.getAll().size();
        Map<String, ?> list = prefs.getAll();
        ArrayList<String> items = new ArrayList<String>();
        for (int x = 0; x < size; x++) {
            items.add((String) list.get(Integer.toString(x)));
        }
        return items;
    }

    /**
     * Seeds the store with the whole emoji array, in order, only when key "0" is absent. A first
     * run or a list emptied by clear is therefore refilled with the defaults on the next load.
     */
    public void initList() {
        SharedPreferences prefs = getSharedPreferences("smileys",
                Context.MODE_WORLD_READABLE);
        if (prefs.getString("0", null) == null) {
            Editor prefse = prefs.edit();
            String[] dongers = getResources().getStringArray(R.array.emoji);
            for (int x = 0; x < dongers.length; x++) {
                prefse.putString(Integer.toString(x), dongers[x]);
            }
            prefse.commit();
        }
    }

    /**
     * Takes a view whose parent is a list row. That row's position in the list selects the smiley.
     */
    public void label(View v) {
        View parent = (View) v.getParent();
        int position = list.getPositionForView(parent);
        label(position);
    }

    /**
     * Removes the smiley in the view's parent row, saves, and offers undo in a snackbar that names
     * it. Its entry in the "labels" store is left untouched.
     */
    public void del(View v) {
        View parent = (View) v.getParent();
        // The position is captured now, so undo reinserts the smiley at the index it had when
        // deleted, or at the end if the list has since become shorter.
        final int position = list.getPositionForView(parent);
        final String donger = (String) items.get(position).get("name");
        items.remove(position);
        reapplyAdapter();
        reapplyPrefs();
        SnackBar snackbar = new SnackBar(MainActivity.this,
                getString(R.string.removed) + " \"" + donger + "\"",
                getString(R.string.undo), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("name", donger);
                        item.put("_id", 0);
                        items.add(Math.min(position, items.size()), item);
                        reapplyAdapter();
                        reapplyPrefs();
                    }

                });
        snackbar.setColorButton(getResources().getColor(R.color.accent));
        snackbar.show();
    }

    /**
     * Adds the typed text as a new smiley at the top of the list. Empty input only shows a toast.
     */
    public void custom() {
        et = new MaterialEditText(this);
        et.setPrimaryColor(getResources().getColor(R.color.accent));
        Builder mBuilder = new Builder(this).title(getString(R.string.custom))
                .customView(et, false)
                .negativeText(getString(android.R.string.cancel))
                .positiveColorRes(R.color.accent)
                .positiveText(getString(android.R.string.ok))
                .negativeColorRes(R.color.text)
                .callback(new ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (!TextUtils.isEmpty(et.getText())) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("name", et.getText().toString());
                            item.put("_id", 0);
                            // Index 0 puts the new smiley first, and reapplyPrefs then renumbers
                            // every key.
                            items.add(0, item);
                            reapplyAdapter();
                            reapplyPrefs();
                        } else {
                            Toast.makeText(MainActivity.this,
                                    getString(R.string.cant_be_null),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                });
        MaterialDialog mDialog = mBuilder.build();
        mDialog.show();
    }

    /**
     * Option index 0 opens the presets list; any other index opens the custom entry dialog.
     */
    public void addDialog() {
        new Builder(this)
                .items(new String[] { getString(R.string.add_from_presets),
                        getString(R.string.add_custom) })
                .itemsCallback(new ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View view,
                            int which, CharSequence text) {
                        if (which == 0) {
                            preset();
                        } else {
                            custom();
                        }
                    }
                }).show();
    }

    /**
     * Adds the chosen emoji array entry at the top of the list. Nothing checks for duplicates, so
     * a preset already present is added again.
     */
    protected void preset() {
        final String[] dongers = getResources().getStringArray(R.array.emoji);
        new Builder(this).items(dongers)
                .negativeText(getString(android.R.string.cancel))
                .negativeColor(getResources().getColor(R.color.text))
                .itemsCallback(new ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View view,
                            int which, CharSequence text) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("name", dongers[which]);
                        item.put("_id", 0);
                        items.add(0, item);
                        reapplyAdapter();
                        reapplyPrefs();
                    }
                }).show();
    }

    /**
     * Empties both the list and the store. Because key "0" is then missing, initList refills the
     * defaults on the next load.
     */
    public void clear() {
        items.clear();
        reapplyAdapter();
        reapplyPrefs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Clear and reset each show a confirmation dialog first. Only the positive button runs the
        // change.
        if (id == R.id.action_clear) {
            new Builder(this).title(R.string.action_clear_all)
                    .content(R.string.clear_all)
                    .positiveText(R.string.do_it)
                    .positiveColor(getResources().getColor(R.color.accent))
                    .negativeColor(getResources().getColor(R.color.text))
                    .negativeText(android.R.string.cancel)
                    .callback(new ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            clear();
                        }

                    }).show();
        }
        if (id == R.id.action_reset) {
            new Builder(this).title(R.string.reset)
                    .content(R.string.reset_to_defaults)
                    .positiveText(R.string.do_it)
                    .positiveColor(getResources().getColor(R.color.accent))
                    .negativeColor(getResources().getColor(R.color.text))
                    .negativeText(android.R.string.cancel)
                    .callback(new ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            reset();
                        }

                    }).show();
        }
        // Both branches fall through to the superclass, so the return value does not depend on
        // whether a dialog was shown.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds items from the emoji array with each _id equal to its index, then saves, giving the
     * same contents that initList seeds.
     */
    protected void reset() {
        // Clear
        items.clear();
        String[] dongers = getResources().getStringArray(R.array.emoji);
        for (int x = 0; x < dongers.length; x++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("name", dongers[x]);
            item.put("_id", x);
            items.add(item);
        }
        reapplyAdapter();
        reapplyPrefs();
    }

    /**
     * Builds a fresh adapter over items, mapping "name" to the row text view and using
     * R.id.handler as the drag handle. The list's saved view state, such as scroll position, is
     * restored around the swap so it survives.
     */
    public void reapplyAdapter() {
        Parcelable state = list.onSaveInstanceState();
        list.setDragNDropAdapter(new DragNDropSimpleAdapter(this, items,
                R.layout.line, new String[] { "name" },
                new int[] { R.id.text }, R.id.handler));
        list.onRestoreInstanceState(state);
    }

    @Override
    public void onItemDrag(DragNDropListView parent, View view, int position,
            long id) {

    }

    /**
     * Only the drop is acted on: the store is rewritten in the adapter's new order.
     */
    @Override
    public void onItemDrop(DragNDropListView parent, View view, int startPosition,
            int endPosition, long id) {
        reapplyPrefs();
    }

    /**
     * Reads and seeds storage in the background, then binds the views on the UI thread.
     */
    class load extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            initList();
            ArrayList<String> list = getList();
            // items is replaced here on the worker thread and is first handed to an adapter in
            // onPostExecute.
            items = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("name", list.get(i));
                item.put("_id", i);
                items.add(item);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void params) {
            // The list view is looked up only now, so nothing may use list before this point.
            MainActivity.this.list = (DragNDropListView) findViewById(android.R.id.list);
            MainActivity.this.list
                    .setDragNDropAdapter(new DragNDropSimpleAdapter(
                            MainActivity.this, items, R.layout.line,
                            new String[] { "name" }, new int[] { R.id.text },
                            R.id.handler));

            MainActivity.this.list
                    .setOnItemDragNDropListener(MainActivity.this);
            MainActivity.this.list
                    .setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

                            edit(position);
                        }
                    });
            // Writes the freshly loaded order back, which also kills the keyboard once per launch.
            reapplyPrefs();
            list.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            findViewById(R.id.pb).setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing without root access. Otherwise it queues a pkill for both keyboard package
     * names on a root shell, and any failure is only printed.
     */
    class killTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (RootTools.isAccessGiven()) {
                CommandCapture command = new CommandCapture(0,
                        "pkill com.google.android.inputmethod.latin",
                        "pkill com.android.inputmethod.latin");
                try {
                    RootTools.getShell(true).add(command);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                } catch (RootDeniedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }
}
