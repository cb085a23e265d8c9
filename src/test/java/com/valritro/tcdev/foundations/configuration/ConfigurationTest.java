/*
 * Exercises the XML settings store: loading a file that extends a parent file, case-insensitive
 * keys, ${name} references, typed getters with and without defaults, fallback to a parent
 * configuration, and a write-then-reload round trip. Test files go to a JUnit temporary directory,
 * and two helpers assemble the setting and settinglist elements that the loader reads.
 */
package com.valritro.tcdev.foundations.configuration;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

    @TempDir
    Path dir;

    private Path write(String name, String root, String settings) throws Exception {
        // Only the closing tag is fixed as </configuration>, so the root text may carry attributes
        // such as extends='...' but must start with "configuration" for the XML to be well formed.
        return Files.write(dir.resolve(name), ("<" + root + "><settings>" + settings + "</settings></configuration>").getBytes());
    }

    private static String setting(String name, String value) {
        return "<setting><name>" + name + "</name><value>" + value + "</value></setting>";
    }

    @Test
    void fileWithExtendsAndReferencesIsLoaded() throws Exception {
        // The parent file defines Root, Count, Flag and a two-entry list whose second value has a
        // comment attribute.
        Path base = write("base.xml", "configuration", setting("Root", "/opt") + setting("Count", "7")
                + setting("Flag", "true") + "<settinglist><name>Paths</name><value>a</value><value comment='c'>b</value></settinglist>");
        // The child points at the parent by absolute path, refers to ROOT in another case, and
        // overrides Count with the padded value " 8 ".
        Path file = write("child.xml", "configuration extends='" + base + "'",
                setting("Bin", "${ROOT}/bin") + setting("count", " 8 "));

        IConfiguration config = Configuration.createFromSettingsFile(file);

        // "${ROOT}/bin" is resolved against the parent's Root, giving "/opt/bin", and the lookup
        // ignores the key's case.
        assertEquals("/opt/bin", config.getSetting("BIN"));
        // The child's " 8 " wins over the parent's 7; the spaces do not stop it from being read as
        // an int or a long.
        assertEquals(8, config.getIntegerSetting("COUNT"));
        assertEquals(8L, config.getLongSetting("count"));
        assertTrue(config.getBooleanSetting("flag"));
        assertArrayEquals(new String[] {"a", "b"}, config.getSettingArrayAsStrings("paths"));
        assertEquals("c", config.getSettingArray("PATHS")[1].comment);
    }

    @Test
    void childFallsBackToParentAndResolvesReferencesFromChildFirst() {
        Configuration parent = new Configuration();
        parent.addSetting("Base", "/p");
        parent.addSetting("Name", "parent");
        parent.addSettingArray("List", new String[] {"p"});
        Configuration child = new Configuration(parent);
        child.addSetting("NAME", "child");
        // References resolve from the child first: ${name} finds the child's "child", while
        // ${base} falls back to the parent's "/p".
        child.addSetting("Dir", "${base}/${name}");
        child.addSettingArray("list", new String[0]);

        assertEquals("/p/child", child.getSetting("dir"));
        assertEquals("/p", child.getSetting("BASE"));
        // The local getters look only at this configuration, so the inherited Base is absent there
        // and the given default is used instead.
        assertNull(child.getLocalSetting("base"));
        assertEquals("fallback", child.getLocalSetting("base", "fallback"));
        // An empty local list counts as missing for the inheriting getter, which returns the
        // parent's list; the local getter returns the empty array.
        assertArrayEquals(new String[] {"p"}, child.getSettingArrayAsStrings("list"), "empty local list falls back");
        assertArrayEquals(new String[0], child.getLocalSettingArrayAsStrings("list"));
        // The key set merges local and inherited keys in lower case; "name", which both levels
        // define, appears only once.
        assertEquals(new HashSet<>(Arrays.asList("base", "dir", "name")), new HashSet<>(Arrays.asList(child.getSettingKeys())));
    }

    @Test
    void writtenFileReloadsWithSameSettings() throws Exception {
        Configuration parent = new Configuration();
        parent.addSetting("Inherited", "1");
        Configuration config = new Configuration(parent);
        // The value refers to a setting that exists only in the parent.
        config.addSetting(new ConfigurationSetting("Ref", new TSettingValue("${inherited}-2", "")));
        config.addSettingArray(new ConfigurationSettingList("Args", Arrays.asList(new TSettingValue("-v", "verbose"))));
        Path file = dir.resolve("out.xml");

        config.writeToFile(file);
        Configuration reloaded = Configuration.createFromSettingsFile(file);

        assertEquals("1-2", reloaded.getSetting("ref"));
        // Passing false returns the raw stored text, showing that the file holds the reference
        // unresolved.
        assertEquals("${inherited}-2", reloaded.getSetting("ref", false), "references are written unresolved");
        // The reloaded file's local keys equal all keys of the written configuration, inherited
        // ones included, so writing copies the parent's settings into the file.
        assertEquals(new HashSet<>(Arrays.asList(config.getSettingKeys())), new HashSet<>(Arrays.asList(reloaded.getLocalSettingKeys())));
        TSettingValue[] args = reloaded.getLocalSettingArray("args");
        assertEquals("-v", args[0].value);
        assertEquals("verbose", args[0].comment);
    }

    @Test
    void missingAndUninterpretableSettingsGiveNullDefaultOrException() {
        Configuration config = new Configuration();
        // Values are stored as plain strings; they are interpreted only when a typed getter is
        // called.
        config.addSetting("Num", "x12");
        config.addSetting("Bool", "yes");
        config.addSetting("Ref", "${undefined}/y");

        assertNull(config.getSetting("absent"));
        // A missing key gives null from a typed getter as well, not an exception.
        assertNull(assertDoesNotThrow(() -> config.getIntegerSetting("absent")));
        assertEquals("d", config.getSetting("absent", "d"));
        // The default's type selects the overload, so an absent key returns the Integer 5.
        assertEquals(5, config.getSetting("absent", Integer.valueOf(5)));
        // Text that cannot be read as the requested type raises EConfigurationException, while the
        // overloads with a default return the default; "yes" is not accepted as a boolean.
        assertThrows(EConfigurationException.class, () -> config.getIntegerSetting("num"));
        assertThrows(EConfigurationException.class, () -> config.getLongSetting("num"));
        assertEquals(5, config.getIntegerSetting("num", 5));
        assertThrows(EConfigurationException.class, () -> config.getBooleanSetting("bool"));
        assertFalse(config.getBooleanSetting("bool", false));
        assertEquals("${undefined}/y", config.getSetting("ref"), "an undefined reference stays as it is");
    }

    @Test
    void unreadableFileOrParentFileFails() throws Exception {
        EConfigurationException e = assertThrows(EConfigurationException.class,
                () -> Configuration.createFromSettingsFile(dir.resolve("missing.xml")));
        assertTrue(e.getMessage().contains("missing.xml"));

        Path file = write("child.xml", "configuration extends='" + dir.resolve("nobase.xml") + "'", "");
        e = assertThrows(EConfigurationException.class, () -> Configuration.createFromSettingsFile(file));
        // A parent that cannot be read is wrapped: the message chain starts with the parent-config
        // failure, followed by the parse failure naming the missing parent path.
        assertTrue(e.getMessages().startsWith("Failed to parse parent config.\nFailed to parse file " + dir.resolve("nobase.xml")),
                e.getMessages());
    }
}
