// Stand-in for the Xposed API, which no registry serves: what a package's resources hand a module.
package de.robv.android.xposed.callbacks;

import de.robv.android.xposed.XResources;

public abstract class XC_InitPackageResources {
    public static class InitPackageResourcesParam {
        public String packageName;
        public final XResources res = new XResources();
    }
}
