/*
 * Checks, only by scanning source and layout files, that each screen passing a panel to
 * StatusViewController inflates some layout that holds every id the controller reads through
 * ResourceIds. It maps each .java and .kt file's base name to its text and collects the
 * controller's ids. For each other file that calls StatusViewController( or
 * StatusViewController.create(, it gathers the layouts named there directly or through a Binding
 * class, and at least one of them must hold all the ids.
 */
package com.netease.cloudmusic.app;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/** Each screen that hands a panel to StatusViewController has, in its layout, every view the controller looks up. */
public class StatusPanelsTest {
  /**
   * Resolved from the working directory, two levels up, so the result depends on where the tests
   * are run from.
   */
  private static final Path MAIN = Path.of(System.getProperty("user.dir"), "../../src/main");

  @Test
  public void everyStatusPanelHoldsTheControllersViews() throws IOException {
    Map<String, String> code = new HashMap<>();
    try (Stream<Path> files = Files.walk(MAIN.resolve("java"))) {
      for (Path f : files.filter(p -> p.toString().matches(".*\\.(java|kt)")).collect(Collectors.toList())) {
        // Keys are base names without extension, so a later file with the same name replaces an
        // earlier one.
        code.put(f.getFileName().toString().replaceAll("\\.\\w+$", ""), Files.readString(f));
      }
    }
    Set<String> wanted = all(Pattern.compile("ResourceIds\\.(\\w+)"), code.get("StatusViewController"));
    code.forEach((name, text) -> {
      // (?s) lets .* span newlines, so the call may appear anywhere in the file.
      if (name.equals("StatusViewController") || !text.matches("(?s).*StatusViewController(\\.create)?\\(.*")) return;
      // the layouts the screen inflates: R.layout.x, or the one its binding class inflates
      Set<String> layouts = all(Pattern.compile("R\\.layout\\.(\\w+)"), text);
      // A Binding name adds layouts only when a source file of that name was read.
      for (String b : all(Pattern.compile("\\b(\\w+Binding)\\b"), text)) {
        if (code.containsKey(b)) layouts.addAll(all(Pattern.compile("R\\.layout\\.(\\w+)"), code.get(b)));
      }
      // anyMatch on an empty set is false, so a screen whose layouts were not found fails.
      boolean ok = layouts.stream().anyMatch(l -> ids(l).containsAll(wanted));
      assertTrue(name + ": no layout of " + layouts + " holds all of " + wanted, ok);
    });
  }

  private static Set<String> ids(String layout) {
    Path f = MAIN.resolve("res/layout/" + layout + ".xml");
    // A layout with no file under res/layout gives no ids.
    if (!Files.exists(f)) return Set.of();
    String xml;
    try {
      xml = Files.readString(f);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    Set<String> out = all(Pattern.compile("@\\+id/(\\w+)"), xml);
    // Follows include tags, so ids in included layouts count for the outer one.
    for (String inc : all(Pattern.compile("layout=\"@layout/(\\w+)\""), xml)) out.addAll(ids(inc));
    return out;
  }

  private static Set<String> all(Pattern p, String text) {
    Set<String> out = new HashSet<>();
    for (Matcher m = p.matcher(text); m.find(); ) out.add(m.group(1));
    return out;
  }
}
