/*
 * Runs the project upgrade task and the native-sources build task through AntBuild against file
 * trees written into a fresh temporary folder, then reads the results back to check them. Fixtures
 * are inline strings with single quotes, which write() turns into double quotes before saving.
 * Each test builds its own tree and calls upgrade() or nativeSources() once or more. It then
 * asserts on file contents, on renamed or deleted paths, and on the messages of BuildExceptions.
 * The upgrade test runs the task a second time to show that its presence-checked edits don't
 * repeat.
 */
package com.ralsalor.builder.sourcemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralsalor.ant.AntBuild;

/** The project upgrade (projectupgradetask) and the build-time handlers (nativesourcestask). */
class SourceHandlersTest {
    /**
     * JUnit gives each test its own empty folder, so the trees written by one test never reach
     * another.
     */
    @TempDir
    Path dir;

    /**
     * Has a leading space so it can go straight after the root element name, as in "<application"
     * + NS + " id='a1'>".
     */
    static final String NS = " xmlns='http://www.ralsalor.com/application-descriptor'";
    /**
     * A String.format template whose %s takes the dict body. Its single quotes become double
     * quotes only when it passes through write().
     */
    static final String PLIST = "<?xml version='1.0' encoding='UTF-8'?><!DOCTYPE plist PUBLIC '-//Apple//DTD PLIST 1.0//EN'"
            + " 'http://www.apple.com/DTDs/PropertyList-1.0.dtd'><plist version='1.0'><dict>%s</dict></plist>";
    /**
     * A minimal project file with empty section markers, empty files lists and the two settings
     * lists that the tests later search for inserted entries. It has no single quotes, so write()
     * leaves it as it is.
     */
    static final String PBXPROJ = "{\n/* Begin PBXBuildFile section */\n/* End PBXBuildFile section */\n"
            + "/* Begin PBXFileReference section */\n/* End PBXFileReference section */\n"
            + "/* Begin PBXFrameworksBuildPhase section */\n\t\t1D60588F /* Frameworks */ = {\n\t\t\tisa = PBXFrameworksBuildPhase;\n"
            + "\t\t\tbuildActionMask = 2147483647;\n\t\t\tfiles = (\n\t\t\t);\n\t\t};\n/* End PBXFrameworksBuildPhase section */\n"
            + "/* Begin PBXGroup section */\n" + group("CustomTemplate") + group("Frameworks") + group("Ralsalor-Include")
            + "/* End PBXGroup section */\n/* Begin PBXResourcesBuildPhase section */\n\t\t1D60588D /* Resources */ = {\n"
            + "\t\t\tisa = PBXResourcesBuildPhase;\n\t\t\tbuildActionMask = 2147483647;\n\t\t\tfiles = (\n\t\t\t);\n\t\t};\n"
            + "/* End PBXResourcesBuildPhase section */\n\t\t\t\tLIBRARY_SEARCH_PATHS = (\n\t\t\t\t\t\"$(inherited)\",\n\t\t\t\t);\n"
            + "\t\t\t\tOTHER_LDFLAGS = (\n\t\t\t\t\t\"-force_load\",\n\t\t\t\t\t\"\\\"$(SRCROOT)/WorklightSDK/libWorklightStaticLibProject.a\\\"\",\n\t\t\t\t);\n}\n";

    /**
     * The entry id ends in the name's length, so the three groups get distinct ids: "Frameworks"
     * gives 29B973110, "CustomTemplate" 29B973114 and "Ralsalor-Include" 29B973116.
     */
    static String group(String name) {
        return "\t\t29B9731" + name.length() + " /* " + name + " */ = {\n\t\t\tisa = PBXGroup;\n\t\t\tchildren = (\n\t\t\t);\n\t\t};\n";
    }

    /**
     * Creates missing parent folders first and replaces every single quote with a double quote, so
     * no text written here can keep a literal apostrophe.
     */
    void write(String name, String text) throws Exception {
        Path p = dir.resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    /**
     * The task's sourceFolder is p, so the upgrade fixtures live under p/ inside dir.
     */
    void upgrade() throws Exception {
        AntBuild.run(dir, "<projectupgradetask sourceFolder='p'/>");
    }

    /**
     * The environment goes into the task attribute unchecked. The build test relies on this to
     * pass an unknown name.
     */
    void nativeSources(String environment) throws Exception {
        AntBuild.run(dir, "<nativesourcestask applicationFolder='a1' environment='" + environment + "' sourceFolder='templates'/>");
    }

    @Test
    void upgradeEditsTheProjectItsApplicationsAndShells() throws Exception {
        // Both lines are inputs to assertions: the port value must be replaced and the wl.db.type
        // line removed.
        write("p/server/conf/ralsalor.properties", "publicRalsaLorPort=8080\nwl.db.type=DERBY\n");
        write("p/server/conf/development.logging.properties", "x");
        write("p/.classpath", "<classpath><classpathentry kind='src' path='src'/></classpath>");
        String app = "p/apps/a1/";
        write(app + "application-descriptor.xml", "<application" + NS + " id='a1'><ralsalorServerRootURL>u</ralsalorServerRootURL>"
                + "<height>400</height><air/><igoogle/><embedded/></application>");
        write(app + "igoogle/x.js", "");
        // The newline and tab layout matters, because the assertion further down expects the added
        // service line right after the activity, with the same tab indent.
        write(app + "android/native/AndroidManifest.xml", "<manifest xmlns:android='http://schemas.android.com/apk/res/android'>\n"
                + "<application>\n\t<activity android:name='.A'/>\n</application>\n</manifest>");
        write(app + "android/native/res/xml/config.xml", "<cordova><access origin='http://127.0.0.1*'/></cordova>");
        write(app + "iphone/native/config.xml", "<cordova><plugins><plugin name='Device' value='CDVDevice'/></plugins></cordova>");
        write(app + "blackberry10/native/config.xml", "<widget xmlns='http://www.w3.org/ns/widgets' xmlns:rim='http://www.blackberry.com/ns/widgets'>"
                + "<feature id='blackberry.app'/><rim:permissions><rim:permit>access_location_services</rim:permit></rim:permissions></widget>");
        write(app + "windowsphone8/native/a1.csproj", "<Project xmlns='http://schemas.microsoft.com/developer/msbuild/2003'>"
                + "<ItemGroup><Content Include='www\\index.html'/></ItemGroup></Project>");
        write(app + "iphone/native/a1-Info.plist", String.format(PLIST, "<key>CFBundleName</key><string>a1</string>"));
        write(app + "iphone/native/a1.xcodeproj/project.pbxproj", PBXPROJ);
        // A native app has a different root element. Its descriptor must come back byte for byte
        // and it must get no build-settings.xml, but its wlclient.properties gains a line.
        write("p/apps/n1/application-descriptor.xml", "<nativeAndroidApp id='n1'/>");
        write("p/apps/n1/wlclient.properties", "wlServerHost=h");
        write("p/components/s1/shell-descriptor.xml", "<shell><ralsalorServerRootURL>u</ralsalorServerRootURL></shell>");

        upgrade();

        String properties = read("p/server/conf/ralsalor.properties");
        assertTrue(properties.startsWith("publicRalsaLorPort=10080"), properties);
        assertFalse(properties.contains("wl.db.type"));
        assertTrue(properties.contains("#wl.analytics.logs.forward=true"));
        assertFalse(Files.exists(dir.resolve("p/server/conf/development.logging.properties")));
        assertTrue(read("p/.classpath").contains("kind=\"con\" path=\"org.eclipse.jst.server.core.container/"));
        String descriptor = read(app + "application-descriptor.xml");
        assertFalse(descriptor.contains("ralsalorServerRootURL") || descriptor.contains("igoogle"), descriptor);
        assertTrue(descriptor.contains("<air><height>400</height><width>320</width></air>"), descriptor);
        assertTrue(descriptor.contains("<embedded cacheManifest=\"no-use\"/>") && descriptor.contains("<features><JSONStore/></features>"), descriptor);
        // The unsupported environment folder is renamed with a suffix, not deleted.
        assertTrue(Files.isDirectory(dir.resolve(app + "igoogle [Not supported]")));
        assertTrue(read(app + "build-settings.xml").contains("<buildSettings"));
        assertTrue(read(app + "android/native/AndroidManifest.xml").contains("<activity android:name=\".A\"/>\n\t<service android:name=\".ForegroundService\"/>\n</application>"));
        assertTrue(read(app + "android/native/res/xml/config.xml").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cordova><access origin=\".*\"/>"));
        String ios = read(app + "iphone/native/config.xml");
        assertTrue(ios.contains("<widget><preference name=\"KeyboardShrinksView\" value=\"false\"/>"), ios);
        assertTrue(ios.contains("<plugin name=\"WifiPlugin\" value=\"WifiPlugin\"/>") && ios.contains("name=\"AnalyticsConfigurator\""), ios);
        String bb10 = read(app + "blackberry10/native/config.xml");
        assertTrue(bb10.contains("<feature id=\"blackberry.app\"/><feature id=\"blackberry.media.microphone\" required=\"true\" version=\"1.0.0\"/>"), bb10);
        assertTrue(bb10.contains("<rim:permissions><rim:permit>access_pimdomain_contacts</rim:permit><rim:permit>read_geolocation</rim:permit></rim:permissions>"), bb10);
        assertTrue(read(app + "windowsphone8/native/a1.csproj").contains("<ItemGroup><Content Include=\"config.xml\"/><Content"));
        assertTrue(read(app + "iphone/native/a1-Info.plist").contains("<key>NSPrincipalClass</key><string>TLFApplication</string></dict>"));
        String pbx = read(app + "iphone/native/a1.xcodeproj/project.pbxproj");
        assertTrue(pbx.contains("path = System/Library/Frameworks/AssetsLibrary.framework; sourceTree = SDKROOT;"), pbx);
        assertTrue(pbx.contains("/* CoreTelephony.framework in Frameworks */,") && pbx.contains("71D6566E17147FC200219B1E /* TLFApplication.h */,"), pbx);
        assertTrue(pbx.contains("\t\t\t\t\t\"\\\"$(SRCROOT)/Tealeaf\\\"\",\n\t\t\t\t);") && pbx.contains("/* TLFResources.bundle in Resources */,"), pbx);
        assertTrue(read("p/apps/n1/wlclient.properties").endsWith("wlServerHost=h\nwlUid = wY/mbnwKTDDYQUvuQCdSgg=="));
        assertEquals("<nativeAndroidApp id=\"n1\"/>", read("p/apps/n1/application-descriptor.xml"));
        assertFalse(Files.exists(dir.resolve("p/apps/n1/build-settings.xml")));
        String shell = read("p/components/s1/shell-descriptor.xml");
        assertTrue(shell.contains("<shell><features><JSONStore/></features></shell>"), shell);

        // a second run adds nothing to the files edited with a presence check
        upgrade();
        // Compares against the text read after the first run, so any duplicated insertion would
        // fail here.
        assertEquals(pbx, read(app + "iphone/native/a1.xcodeproj/project.pbxproj"));
        assertEquals(ios, read(app + "iphone/native/config.xml"));
        // The permissions block must still end with the permit added by the first run.
        assertTrue(read(app + "blackberry10/native/config.xml").endsWith("<rim:permit>read_geolocation</rim:permit></rim:permissions></widget>"));
    }

    /**
     * A header file in a subfolder of iphone/native makes the task throw before it writes
     * anything.
     */
    @Test
    void oldTealeafStopsTheUpgradeBeforeAnyChange() throws Exception {
        String descriptor = "<application" + NS + " id='a1'><ralsalorServerRootURL>u</ralsalorServerRootURL></application>";
        write("p/apps/a1/application-descriptor.xml", descriptor);
        write("p/apps/a1/iphone/native/TealeafCXMobile/TeaLeaf.h", "");
        BuildException e = assertThrows(BuildException.class, this::upgrade);
        assertEquals("Detected Tealeaf CX Mobile libraries. Upgrade is not supported.", e.getMessage());
        // Compares against the descriptor as write() stored it, with double quotes. The element
        // that an upgrade removes is still present.
        assertEquals(descriptor.replace('\'', '"'), read("p/apps/a1/application-descriptor.xml"));
    }

    /**
     * The asset list inside assets.zip holds paths relative to www, each ending in ';'. Here it
     * lists only js/a.js, which matches the png entry in ignoreFileExtensions.
     */
    @Test
    void androidBuildZipsTheAssetListAndRenamesTheIml() throws Exception {
        write("a1/application-descriptor.xml", "<application" + NS + " id='a1'><android version='1.0'><security>"
                + "<encryptWebResources enabled='false'/><testWebResourcesChecksum enabled='true' ignoreFileExtensions='png, jpg'/>"
                + "</security></android></application>");
        write("a1/android/native/assets/www/js/a.js", "a");
        write("a1/android/native/assets/www/b.png", "b");
        write("a1/android/native/android.iml", "old");
        // An existing jar in libs must keep its content after the build.
        write("a1/android/native/libs/uicandroid.jar", "own");
        // The template iml comes back as <app id>.iml, here a1.iml, and the old android.iml is
        // gone.
        write("templates/android.iml", "<module/>");

        nativeSources("android");

        try (ZipFile zip = new ZipFile(dir.resolve("a1/android/native/assets/assets.zip").toFile())) {
            assertEquals("js/a.js;", IOUtils.toString(zip.getInputStream(zip.getEntry("assets.txt")), StandardCharsets.UTF_8));
        }
        assertFalse(Files.exists(dir.resolve("a1/android/native/assets/assets.txt")));
        assertEquals("<module/>", read("a1/android/native/a1.iml"));
        assertFalse(Files.exists(dir.resolve("a1/android/native/android.iml")));
        assertEquals("own", read("a1/android/native/libs/uicandroid.jar"));
    }

    /**
     * The appFamilyName "fam" should come out as a new string, $(AppIdentifierPrefix)fam, added
     * after the template's existing "x" in the keychain array.
     */
    @Test
    void iosBuildAddsTheEntitlementAndInstallsTheAnalyticsFeature() throws Exception {
        write("a1/application-descriptor.xml", "<application" + NS + " id='a1'><features><Analytics/></features>"
                + "<iphone version='1.0'><simpleDataSharing sharedCookies='' appFamilyName='fam'/></iphone></application>");
        write("a1/iphone/native/a1.xcodeproj/project.pbxproj", PBXPROJ);
        // The library and the build folder are both seeded. The build must delete build/ and keep
        // this file.
        write("a1/iphone/native/Tealeaf/libTLFLib.a", "");
        write("a1/iphone/native/build/x.o", "");
        write("templates/buildtime.sh", "#!/bin/sh");
        write("templates/Entitlements.plist", String.format(PLIST, "<key>keychain-access-groups</key><array><string>x</string></array>"));

        nativeSources("iphone");

        File script = dir.resolve("a1/iphone/native/buildtime.sh").toFile();
        assertTrue(script.canExecute());
        assertTrue(read("a1/iphone/native/Entitlements.plist").contains("<array><string>x</string><string>$(AppIdentifierPrefix)fam</string></array>"));
        assertFalse(Files.exists(dir.resolve("a1/iphone/native/build")));
        assertTrue(Files.exists(dir.resolve("a1/iphone/native/Tealeaf/libTLFLib.a")));
        String pbx = read("a1/iphone/native/a1.xcodeproj/project.pbxproj");
        assertTrue(pbx.contains("27BF701C18FC821B00372398 /* TLFApplication.h */ = {isa = PBXFileReference;"), pbx);
        // The library's -force_load pair must follow the existing one in OTHER_LDFLAGS, not
        // replace it.
        assertTrue(pbx.contains("libWorklightStaticLibProject.a\\\"\",\n\t\t\t\t\t\"-force_load\",\n\t\t\t\t\t\"\\\"$(SRCROOT)/Tealeaf/libTLFLib.a"), pbx);
        assertFalse(pbx.contains("FipsHttp"));
    }

    @Test
    void buildStopsOnAnUnknownEnvironmentOrInvalidBuildSettings() throws Exception {
        write("a1/application-descriptor.xml", "<application" + NS + " id='a1'/>");
        // The templates folder exists but is empty, so the failures come from the environment and
        // the settings rather than from the templates.
        Files.createDirectories(dir.resolve("templates"));
        assertTrue(assertThrows(BuildException.class, () -> nativeSources("vista")).getMessage().contains("vista"));
        // A build-settings file with only an empty common element fails validation, and the
        // message names the file.
        write("a1/build-settings.xml", "<buildSettings xmlns='http://www.ibm.ralsalor.com/build-settings'><common/></buildSettings>");
        assertTrue(assertThrows(BuildException.class, () -> nativeSources("android")).getMessage().contains("build-settings.xml is not valid"));
    }
}
