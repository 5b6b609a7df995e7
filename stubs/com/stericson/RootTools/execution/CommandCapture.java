// Stand-in for RootTools' command (see RootTools): the command lines to run as root.
package com.stericson.RootTools.execution;

public class CommandCapture {
    final String[] command;

    public CommandCapture(int id, String... command) {
        this.command = command;
    }
}
