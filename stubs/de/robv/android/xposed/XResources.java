// Stand-in for the resources that Xposed hands a module, which no registry serves: it keeps each
// replacement by "package:type/name", where the keyboard's side reads it.
package de.robv.android.xposed;

import java.util.HashMap;
import java.util.Map;

public class XResources {
    public final Map<String, Object> replacements = new HashMap<String, Object>();

    public void setReplacement(String pkg, String type, String name, Object replacement) {
        replacements.put(pkg + ":" + type + "/" + name, replacement);
    }
}
