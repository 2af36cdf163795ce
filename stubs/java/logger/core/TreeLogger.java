// Stand-in for the app's outside logging front (not served): keeps the trees the app plants.
package logger.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import k.a.a.b;

public final class TreeLogger {
    private static final List<b> TREES = new CopyOnWriteArrayList<>();

    private TreeLogger() {
    }

    public static void addTree(b tree) {
        TREES.add(tree);
    }
}
