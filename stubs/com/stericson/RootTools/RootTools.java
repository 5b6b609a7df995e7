// Stand-in for RootTools, the phone's root shell, which is not rebuilt here. Root is given only
// when a test's own call sets accessGiven; commands handed to the shell are kept, never run.
package com.stericson.RootTools;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootTools {
    public static boolean accessGiven;
    private static final Shell shell = new Shell();

    public static boolean isAccessGiven() {
        return accessGiven;
    }

    public static Shell getShell(boolean root)
            throws IOException, TimeoutException, RootDeniedException {
        if (root && !accessGiven) {
            throw new RootDeniedException("Root access was not given");
        }
        return shell;
    }
}
