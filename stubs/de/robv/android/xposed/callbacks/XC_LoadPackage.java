// Stand-in for the Xposed API, which no registry serves: what a loaded package hands a module.
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
    public static class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
