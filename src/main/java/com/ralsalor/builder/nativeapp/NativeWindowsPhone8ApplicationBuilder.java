/*
 * Builder for Windows Phone 8 native applications that copies the version, id, security test,
 * description and display name from the descriptor in the native application folder into the
 * deployment data, then sets the inherited deployable file inside a bin folder two levels above
 * that folder.
 */
package com.ralsalor.builder.nativeapp;

import com.ralsalor.builder.util.BuilderUtils;
import com.ralsalor.common.type.DeploymentData;
import com.ralsalor.common.type.Environment;
import com.ralsalor.common.util.GeneralUtil;
import com.ralsalor.nativeapp.windowsphone8.schema.WindowsPhone8Descriptor;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class NativeWindowsPhone8ApplicationBuilder extends
        NativeApplicationBuilder {

    public NativeWindowsPhone8ApplicationBuilder(Environment environment,
            File nativeApplicationFolder) {
        super(environment, nativeApplicationFolder);
    }

    @Override
    protected void updateDeploymentData(DeploymentData deploymentData) {

        WindowsPhone8Descriptor windowsphone8Descriptor = null;
        // A descriptor that cannot be read is treated like a missing one, so the method returns
        // with the deployment data untouched.
        try {
            windowsphone8Descriptor = BuilderUtils
                    .getWindowsPhone8NativeApplicationDescriptor(nativeApplicationFolder);
        } catch (IOException e) {
            // do nothing
        }
        if (windowsphone8Descriptor == null) {
            return;
        }
        deploymentData.setEnvironment(getEnvironment());

        String version = windowsphone8Descriptor.getVersion();
        deploymentData.setVersion(version);

        String appID = windowsphone8Descriptor.getId();
        deploymentData.setApplicationId(appID);
        // The id serves as the fallback display name; a non-empty descriptor display name below
        // replaces it.
        deploymentData.setDisplayName(appID);
        deploymentData.setSecurityTest(windowsphone8Descriptor
                .getSecurityTest());
        deploymentData.setNativeApp(true);
        deploymentData.setPlatformVersion(BuilderUtils.getWlPlatformVersion());
        // update description if present
        String description = windowsphone8Descriptor.getDescription();
        // An empty or null description leaves any description already in the deployment data as it
        // is.
        if (!StringUtils.isEmpty(description)) {
            deploymentData.setDescription(description);
        }

        String displayName = windowsphone8Descriptor.getDisplayName();
        if (!StringUtils.isEmpty(displayName)) {
            deploymentData.setDisplayName(displayName);
        }

        // Two parent steps up, then bin: a native application folder of root/a/b gives an output
        // folder of root/bin.
        File outputFolder = new File(nativeApplicationFolder.getParentFile()
                .getParentFile(), "bin");
        // The deployable file is looked up from the folder name, the environment and the
        // descriptor version.
        deployableFile = GeneralUtil.getDeployableFile(outputFolder,
                nativeApplicationFolder.getName(), getEnvironment(), version);

    }

}
