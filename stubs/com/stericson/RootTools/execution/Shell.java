// Stand-in for RootTools' root shell (see RootTools): it keeps each command line, in order, and
// runs none.
package com.stericson.RootTools.execution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Shell {
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    public CommandCapture add(CommandCapture command) {
        Collections.addAll(commands, command.command);
        return command;
    }
}
