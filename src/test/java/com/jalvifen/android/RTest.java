/*
 * Reads the R.java that aapt generated, from the path in the system property `aapt.r.java`. Two
 * regexes pull out each nested type class and its int constants. Reflection then compares every
 * constant with the same field of the compiled R class, so any resource whose id differs, or that
 * the compiled R lacks, fails the test.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Every resource that aapt builds from res/ must carry the id that the given R class holds, so
 * the pins in res/values/public.xml and ids.xml are complete and right.
 */
public class RTest {

    /**
     * Non-greedy with `DOTALL`, the body runs to the first newline followed by four spaces and a
     * brace. It relies on aapt's indentation of each nested class's closing brace.
     */
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL);
    private static final Pattern ENTRY = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);");

    @Test
    public void aaptIdsEqualTheGivenR() throws Exception {
        // Set by Surefire to aapt's own R.java (target/aapt-r/R.java), which is never compiled.
        String aaptR = new String(Files.readAllBytes(Paths.get(System.getProperty("aapt.r.java"))), "UTF-8");
        int entries = 0;
        Matcher type = CLASS.matcher(aaptR);
        while (type.find()) {
            // A type class missing from the compiled R makes `Class.forName` throw, so the test
            // errors rather than skipping the type.
            Class<?> given = Class.forName("com.jalvifen.android.app.R$" + type.group(1));
            Matcher entry = ENTRY.matcher(type.group(2));
            while (entry.find()) {
                String name = type.group(1) + "." + entry.group(1);
                int expected;
                try {
                    expected = given.getField(entry.group(1)).getInt(null);
                } catch (NoSuchFieldException e) {
                    throw new AssertionError("aapt built " + name + ", which R.java does not know");
                }
                // Both ids are shown as hex so a failure names them the way resource ids are
                // written. `Integer.decode` reads the 0x prefix.
                assertEquals(name, Integer.toHexString(expected), Integer.toHexString(Integer.decode(entry.group(2))));
                entries++;
            }
        }
        // With no matches at all the loops would pass vacuously, so at least one entry must have
        // been compared.
        assertTrue("no entries read from aapt's R.java", entries > 0);
    }
}
