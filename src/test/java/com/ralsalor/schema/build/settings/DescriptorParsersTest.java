/*
 * Parses build-settings and Windows Phone 8 descriptor XML from strings with schema validation on,
 * and checks the model after each parse. Each test reuses one parser for a valid input and then an
 * invalid one. This shows that a failed parse returns an unsuccessful Status and leaves getModel()
 * null even after an earlier success.
 */
package com.ralsalor.schema.build.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ralsalor.build.settings.MinifyCompilerLevel;
import com.ralsalor.common.status.Status;
import com.ralsalor.common.xml.StringReaderFactory;
import com.ralsalor.metadata.nativeapp.windowsphone8.NativeWindowsPhone8DescriptorParser;

/** The build-settings and Windows Phone 8 descriptor parsers, validating against their XSDs. */
class DescriptorParsersTest {

    /**
     * Inline XML uses single quotes, converted here before the reader is built.
     */
    static StringReaderFactory xml(String text) {
        return new StringReaderFactory(text.replace('\'', '"'));
    }

    @Test
    void buildSettingsParseAndAnUnknownLevelIsRejected() {
        String settings = "<buildSettings xmlns='http://www.ibm.ralsalor.com/build-settings'><iphone>"
                + "<concatenation includes='js/**'/><minification level='%s' excludes='a.js'/></iphone></buildSettings>";
        BuildSettingsParser parser = new BuildSettingsParser();
        assertTrue(parser.parse(xml(String.format(settings, "simple")), true).successful());
        assertEquals(MinifyCompilerLevel.SIMPLE, parser.getModel().getIphone().getMinification().getLevel());
        // The minification element gives no includes, and the model reports "**", not the
        // concatenation pattern.
        assertEquals("**", parser.getModel().getIphone().getMinification().getIncludes());

        // "max" is not an allowed level. The status JSON names the rejected value.
        Status status = parser.parse(xml(String.format(settings, "max")), true);
        assertFalse(status.successful());
        assertTrue(status.toJSON().contains("max"), status.toJSON());
        assertNull(parser.getModel());
    }

    @Test
    void windowsPhone8DescriptorParsesAndOneWithoutIdIsRejected() {
        String descriptor = "<nativeWindowsPhone8App xmlns='http://www.ralsalor.com/native-windowsphone8-descriptor' %s version='1.0'>"
                + "<displayName>D</displayName><description>T</description><tags><tag name='news'/></tags></nativeWindowsPhone8App>";
        NativeWindowsPhone8DescriptorParser parser = new NativeWindowsPhone8DescriptorParser();
        assertTrue(parser.parse(xml(String.format(descriptor, "id='wp'")), true).successful());
        assertEquals("wp", parser.getModel().getId());
        assertEquals("D", parser.getModel().getDisplayName());

        // An empty %s leaves out the id attribute, which validation requires.
        assertFalse(parser.parse(xml(String.format(descriptor, "")), true).successful());
        assertNull(parser.getModel());
    }
}
