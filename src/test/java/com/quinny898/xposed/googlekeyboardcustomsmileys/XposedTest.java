/*
 * Runs the Xposed module by hand in the test process and checks both of its hooks. The resource
 * hook replaces the keyboard's emoticon array with the list saved in the smileys preferences, or
 * with seven fixed entries when nothing is saved. The package hook makes Key.getLabel return a
 * stored label or a shortened text. Other packages get neither hook. Each test points
 * xposed.dataDir at the app's data directory, so the module reads what the test writes.
 */
package com.quinny898.xposed.googlekeyboardcustomsmileys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.Key;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XposedTest {
    private static final String GOOGLE = "com.google.android.inputmethod.latin";
    /**
     * The key of the keyboard's emoticon array in the replacements map, written as
     * package:type/name.
     */
    private static final String REPLACEMENT = "com.android.inputmethod.latin:array/emoji_emoticons";
    private final Xposed module = new Xposed();

    @Before
    public void newKeyboardProcess() {
        // XposedHelpers keeps its hooks in a static list; emptying it makes each test start like a
        // fresh keyboard process.
        XposedHelpers.hooks.clear();
        System.setProperty("xposed.dataDir",
                RuntimeEnvironment.getApplication().getDataDir().getPath());
    }

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private Map<String, Object> init(String packageName) throws Throwable {
        InitPackageResourcesParam param = new InitPackageResourcesParam();
        param.packageName = packageName;
        module.handleInitPackageResources(param);
        return param.res.replacements;
    }

    private void load(String packageName, ClassLoader classLoader) throws Throwable {
        LoadPackageParam param = new LoadPackageParam();
        param.packageName = packageName;
        param.classLoader = classLoader;
        module.handleLoadPackage(param);
    }

    private String label(String text) throws Throwable {
        return (String) XposedHelpers.callMethod(new Key(text), "getLabel");
    }

    @Test
    public void bothKeyboardsGetTheStoredListInItsOrder() throws Throwable {
        // Items are stored with their index as the key, and the array follows index order.
        prefs("smileys").edit().putString("0", "o_O").putString("1", ":-)").putString("2", "^^")
                .commit();
        for (String keyboard : new String[] {GOOGLE, "com.android.inputmethod.latin"}) {
            assertArrayEquals(new String[] {"o_O", ":-)", "^^"},
                    (String[]) init(keyboard).get(REPLACEMENT));
        }
    }

    @Test
    public void nothingStoredGivesTheSevenFallbackEntries() throws Throwable {
        assertArrayEquals(new String[] {"RU", "N ", "GK", "CS", " F", "IR", "ST"},
                (String[]) init(GOOGLE).get(REPLACEMENT));
    }

    @Test
    public void anyOtherPackageIsLeftAlone() throws Throwable {
        assertTrue(init("com.example.other").isEmpty());
        load("com.example.other", getClass().getClassLoader());
        assertTrue(XposedHelpers.hooks.isEmpty());
    }

    @Test
    public void keysShowTheirLabelOrAShortenedText() throws Throwable {
        prefs("labels").edit().putString("( ͡° ͜ʖ ͡°)", "LF").commit();
        init(GOOGLE);
        load(GOOGLE, getClass().getClassLoader());
        assertEquals("LF", label("( ͡° ͜ʖ ͡°)"));
        // Without a label, the five-character Hello is cut to Hel, the four-character Hell is
        // kept, and null stays null.
        assertEquals("Hel", label("Hello"));
        assertEquals("Hell", label("Hell"));
        assertNull(label(null));
    }

    @Test
    public void keysAreShortenedWhenTheResourceHookStoppedEarly() throws Throwable {
        // The package hook alone, with no resource hook run before it, still shortens keys.
        load(GOOGLE, getClass().getClassLoader());
        assertEquals("Hel", label("Hello"));
    }

    @Test
    public void aKeyboardWhoseKeyHasNoGetLabelIsSkipped() throws Throwable {
        // This loader returns Object for every name, so the Key class it gives has no getLabel.
        // The module must then add no hook and let no exception escape.
        load(GOOGLE, new ClassLoader(getClass().getClassLoader()) {
            @Override
            public Class<?> loadClass(String name) {
                return Object.class;
            }
        });
        assertTrue(XposedHelpers.hooks.isEmpty());
    }
}
