// Stand-in for the Xposed API, which no registry serves: it reads another app's preferences file.
// Android keeps it as shared_prefs/<name>.xml in the app's data folder; that folder is the
// setting xposed.dataDir (Android's /data/data/<package> where it is not set).
package de.robv.android.xposed;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XSharedPreferences {
    private final File file;

    public XSharedPreferences(String packageName, String prefFileName) {
        file = new File(System.getProperty("xposed.dataDir", "/data/data/" + packageName),
                "shared_prefs/" + prefFileName + ".xml");
    }

    public boolean makeWorldReadable() {
        return file.exists() && file.setReadable(true, false);
    }

    /** Everything the file holds; a missing or unreadable file reads as empty. */
    @SuppressWarnings("rawtypes")
    public Map getAll() {
        try (InputStream in = new FileInputStream(file)) {
            return XmlUtils.readMapXml(in);
        } catch (Exception e) {
            return new HashMap();
        }
    }
}
