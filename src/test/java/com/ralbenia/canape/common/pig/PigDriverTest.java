/*
 * Checks PigDriver by writing input files and scripts into a JUnit temporary folder, running them,
 * and reading back what the scripts store. One test uses the no-argument constructor with a
 * parameter map substituted into $names. Another uses "local" mode with literal paths. Two more
 * expect IOException when a file is missing.
 */
package com.ralbenia.canape.common.pig;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PigDriverTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File write(String name, String text) throws IOException {
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /**
   * Gathers every part- file the STORE wrote and sorts the rows, since neither the order of the
   * part files nor the order of rows within them is fixed.
   */
  private List<String> output(File dir) throws IOException {
    List<String> rows = new ArrayList<>();
    for (File part : dir.listFiles((d, name) -> name.startsWith("part-"))) {
      rows.addAll(Files.readAllLines(part.toPath()));
    }
    Collections.sort(rows);
    return rows;
  }

  @Test
  public void defaultModeRunsWithParameters() throws IOException {
    File input = write("in.tsv", "a\t1\nb\t5\nc\t9\n");
    // Only a path is made here; the directory itself is left for the script's STORE to create.
    File out = new File(folder.getRoot(), "out");
    File script = write("filter.pig", "rows = LOAD '$input' AS (name:chararray, n:int);\n"
        + "big = FILTER rows BY n >= $min;\nSTORE big INTO '$output';\n");
    Map<String, String> params = new HashMap<>();
    params.put("input", input.getPath());
    params.put("output", out.getPath());
    // With min 5, the filter n >= 5 keeps b 5 and c 9 and drops a 1.
    params.put("min", "5");
    new PigDriver().run(script.getPath(), params);
    assertEquals(Arrays.asList("b\t5", "c\t9"), output(out));
  }

  @Test
  public void localModeRunsWithoutParameters() throws IOException {
    File input = write("in.tsv", "1\n2\n4\n");
    File out = new File(folder.getRoot(), "out");
    File script = write("sum.pig", "rows = LOAD '" + input.getPath() + "' AS (n:int);\n"
        + "all_rows = GROUP rows ALL;\n"
        + "totals = FOREACH all_rows GENERATE COUNT(rows), SUM(rows.n);\n"
        + "STORE totals INTO '" + out.getPath() + "';\n");
    new PigDriver("local").run(script.getPath());
    // Three rows 1, 2 and 4 give COUNT 3 and SUM 7, stored tab-separated as a single row.
    assertEquals(Collections.singletonList("3\t7"), output(out));
  }

  @Test(expected = IOException.class)
  public void missingJarFails() throws IOException {
    File script = write("empty.pig", "");
    // The script is empty, so the failure can only come from the nonexistent none.jar path passed
    // in the array.
    new PigDriver("local").run(script.getPath(), new String[] {folder.getRoot() + "/none.jar"});
  }

  @Test(expected = IOException.class)
  public void missingScriptFails() throws IOException {
    new PigDriver("local").run(folder.getRoot() + "/none.pig");
  }
}
