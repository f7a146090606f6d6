package com.ibm.ralsalor.config.ant.appserver.internal;

import com.ibm.ralsalor.config.ant.appserver.types.AllAppServerParameters;
import com.ibm.ralsalor.config.ant.appserver.types.AppServerParameters;
import com.ibm.ralsalor.config.ant.appserver.types.TomcatParameters;
import com.ibm.ralsalor.config.ant.appserver.types.WASDeploymentTarget;
import com.ibm.ralsalor.config.ant.appserver.types.WASNDCell;
import com.ibm.ralsalor.config.ant.appserver.types.WASNDCluster;
import com.ibm.ralsalor.config.ant.appserver.types.WASNDNode;
import com.ibm.ralsalor.config.ant.appserver.types.WASParameters;
import com.ibm.ralsalor.config.ant.appserver.types.WASServer;
import com.ibm.ralsalor.config.ant.internal.AntUtil;
import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.TomcatUtil;
import com.ibm.ralsalor.config.util.appserver.WASLibertyFindUserDir;
import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;
import com.ibm.ralsalor.config.util.appserver.WASUtil;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Resolves the single application server target into flat, final fields; which fields are non-null
 * depends on "selection" and, for WAS, on whether the profile is "Liberty".
 */
public class AppServerParams {
    private static final String RESOURCES_PREFIX = "com/ibm/ralsalor/config/ant/appserver/";
    // The following arrays define which resources shall be unpacked to the temp dir.
    private static final String[] RESOURCES_FOR_WAS_LIBERTY = new String[0]; // no resources for WAS Liberty
    private static final String[] RESOURCES_FOR_WAS_FULL = {
        RESOURCES_PREFIX + "was.py", // need to use slash even on Windows - the JVM itself takes care of it
        RESOURCES_PREFIX + "was.properties", // need to use slash even on Windows - the JVM itself takes care of it
    };
    private static final String[] RESOURCES_FOR_TOMCAT = new String[0]; // no resources for Tomcat

    public static enum topology_platform {
    	Liberty, WAS, Tomcat
    }

    public static enum topology_clusterMode {
    	Standalone, Cluster, Farm
    }

    // either "was" or "tomcat"
    public final String selection;

    private WASParameters wasParameters = null;

    // if selection is "was", the following properties are not null
    public final File was_installDir;
    public final String was_profile;
    public final String was_cell;
    public final String was_node;
    public final String was_scope;
    public final String was_serverInstance;
    public final String was_nd_cluster;
    public final String was_nd_node;
    public final String was_nd_server;
    public final String was_admin_name;
    public final String was_admin_password;

    // if selection is "was" and profile is "Liberty", this is the server name; otherwise it is empty
    public final String wasLiberty_serverInstance;

    // if selection is "tomcat", the following properties are not null
    public final File tomcat_installDir;

    // if selection is "was" and profile is "Liberty", the following properties are not null
    public final File wasLiberty_rootDir;
    public final File wasLiberty_userDir;
    public final File wasLiberty_webappDir; // apps directory of the Liberty server
    public final File wasLiberty_sharedResourcesDir; // "shared/resources" subdirectory of the Liberty user directory

    // if selection is "was" and profile is not "Liberty", the following property is not null
    public final File was_profileDir;

    // if selection is "was" and scope is "nd-...", the following property is not null
    public final String was_nd_dmgr;

    // if selection is "was" and profile is not "Liberty", this is the relative path of the configuration directory for the chosen scope
    public final String was_resourcesDir;

    // if selection is "tomcat", the following property is not null
    public final Endpoint tomcat_endpoint;

    // if selection is "tomcat", the following property is not null (but is not used)
    private final Boolean tomcat_have_CATALINA_HOME;
    // set only if selection is "tomcat" and "tomcat_have_CATALINA_HOME" is true and the classes could be loaded
    public final Class tomcat_DeployTaskClass;
    public final Class tomcat_UndeployTaskClass;
    public final String tomcat_admin_name;
    public final String tomcat_admin_password;
    // if selection is "tomcat", the following property is not null
    public final File tomcat_webappDir;

    // if selection is "tomcat", the following property is not null
    public final File tomcat_sharedLibDir;

    private Boolean was_running = null;

    /**
     * Only the first server of the first entry is read, so an empty list throws
     * IndexOutOfBoundsException; any other server type than WAS or Tomcat throws
     * IllegalStateException.
     */
    public AppServerParams(final List<AllAppServerParameters> applicationServers, final String parentElement, final File tmpdir) throws IOException {
        final java.lang.String selection;
        final String applicationServerElement = "<applicationserver>";

        //Currently the model is built only with default application server
        AppServerParameters applicationServer = applicationServers.get(0).getAppServers().get(0);
        if (applicationServer instanceof WASParameters) {
            selection = "was";
        } else if (applicationServer instanceof TomcatParameters) {
            selection = "tomcat";
        }  else {
            throw new IllegalStateException();
        }
        this.selection = selection;

        // Non-Liberty and Tomcat paths keep these empty defaults, so string fields are never null
        // except the install dir.
        String was_installDir = null;
        String was_profile = "";
        String was_cell = "";
        String was_node = "";
        String was_scope = "";
        String was_serverInstance = "";
        String wasLiberty_serverInstance = "";
        String was_nd_cluster = "";
        String was_nd_node = "";
        String was_nd_server = "";
        String was_admin_name = "";
        String was_admin_password = "";

        if (applicationServer instanceof WASParameters) { // could also check selection
            final WASParameters was = (WASParameters)applicationServer;
            wasParameters = was;
            final String wasElement = "<websphereApplicationServer>";

            was_installDir = was.getInstallDir();
            was_profile = was.getProfile();
            // An empty target list is not rejected here; the get(0) below then throws
            // IndexOutOfBoundsException.
            if (was.getDeploymentTargets().size() > 1) {
                throw new BuildException(MessageFormat.format("More than one element inside {0} inside {1} inside {2} is currently not supported.", wasElement, applicationServerElement, parentElement));
            }

            final WASDeploymentTarget target = was.getDeploymentTargets().get(0);

            // The profile name "Liberty" is matched exactly and case-sensitively; any other name
            // is treated as a full WAS profile.
            if (was_profile.equals("Liberty")) {
                // A Liberty target must be a WASServer; any other target type fails with
                // ClassCastException.
                final WASServer server = (WASServer)target;
                final String serverName = server.getName();
                wasLiberty_serverInstance = serverName;

                for (String resource : RESOURCES_FOR_WAS_LIBERTY) {
                    AntUtil.unpackResource(resource, tmpdir);
                }
            } else {
                was_admin_name = was.getUser();
                // The decoded password is copied into a String that lives for the lifetime of this
                // object.
                was_admin_password = new String(was.getDecodedPassword());

                final String cellName = WASUtil.getDefaultCell(new File(was_installDir), was_profile);
                was_cell = cellName;

                final String nodeName = WASUtil.getDefaultNode(new File(was_installDir), was_profile);
                was_node = nodeName;

                // A non deployment manager profile accepts only a server target; cell, cluster and
                // node targets are valid only with a deployment manager.
                if (!WASUtil.isDeploymentManagerProfile(new File(was_installDir), was_profile)) {
                    // only a server is expected for a profile that is not a deployment manager
                    final WASServer server = (WASServer)target;
                    final String serverName = server.getName();

                    was_scope = "server";
                    was_serverInstance = serverName;
                    was_nd_cluster = "";
                    was_nd_node = "";
                    was_nd_server = "";
                } else {
                    was_serverInstance = "";

                    if (target instanceof WASNDCell) {
                        was_scope = "nd-cell";
                        was_nd_cluster = "";
                        was_nd_node = "";
                        was_nd_server = "";
                    } else if (target instanceof WASNDCluster) {
                        final WASNDCluster cluster = (WASNDCluster)target;
                        was_scope = "nd-cluster";

                        was_nd_cluster = cluster.getName();
                        was_nd_node = "";
                        was_nd_server = "";
                    } else if (target instanceof WASNDNode) {
                        final WASNDNode node = (WASNDNode)target;
                        was_scope = "nd-node";

                        was_nd_cluster = "";
                        was_nd_node = node.getName();
                        was_nd_server = "";
                    } else if (target instanceof WASServer) {
                        final WASServer server = (WASServer)target;
                        was_scope = "nd-server";

                        was_nd_cluster = "";
                        // For "nd-server" the node comes from the server element, so was_node (the
                        // profile's default node) is not used in the resources path.
                        was_nd_node = server.getNodeName();
                        was_nd_server = server.getServerName();
                    } else {
                        throw new IllegalStateException();
                    }
                }

                // need to unpack WAS resources
                for (final String resource : RESOURCES_FOR_WAS_FULL) {
                    AntUtil.unpackResource(resource, tmpdir);
                }
            }
        } else { // could be "<tomcat>"
            was_installDir = null;
        }
        this.was_installDir = was_installDir != null ? new File(was_installDir) : null;
        this.was_profile = was_profile;
        this.was_cell = was_cell;
        this.was_node = was_node;
        this.was_scope = was_scope;
        this.was_serverInstance = was_serverInstance;
        this.was_nd_cluster = was_nd_cluster;
        this.was_nd_node = was_nd_node;
        this.was_nd_server = was_nd_server;
        this.was_admin_name = was_admin_name;
        this.was_admin_password = was_admin_password;
        this.wasLiberty_serverInstance = wasLiberty_serverInstance;

        if (applicationServer instanceof TomcatParameters) { // could also check selection
            final TomcatParameters tomcat = (TomcatParameters)applicationServer;

            final String installDir = tomcat.getInstallDir();
            tomcat_installDir = new File(installDir);

            // need to unpack any resources
            for (String resource : RESOURCES_FOR_TOMCAT) {
                AntUtil.unpackResource(resource, tmpdir);
            }
        } else { // could be "<was>"
            tomcat_installDir = null;
        }
        // NOTE: after initialization, "tomcat_installDir" is known only if "selection" is "tomcat".

        // NOTE: after initialization, "was_installDir" is known only if "selection" is "was".

        if (selection.equals("was") && was_profile.equals("Liberty")) {
            wasLiberty_rootDir = WASLibertyUtil.getLibertyProfileRootDir(this.was_installDir);
        } else {
            wasLiberty_rootDir = null;
        }

        if (selection.equals("was") && was_profile.equals("Liberty")) {
            String userDir = null;
            // A WLP_USER_DIR set in etc/server.env overrides the default "usr" directory under the
            // Liberty root.
            final File serverEnvFile = new File(wasLiberty_rootDir, "etc/server.env");
            if (serverEnvFile.exists()) {
                userDir = WASLibertyFindUserDir.findUserDir(serverEnvFile);
            }
            if (userDir != null) {
                wasLiberty_userDir = new File(userDir);
            } else {
                wasLiberty_userDir = new File(wasLiberty_rootDir, "usr");
            }
        } else {
            wasLiberty_userDir = null;
        }

        // the "wasLiberty_webappDir" is known only if "selection" is "was" and "was_profile" is "Liberty".
        if (selection.equals("was") && was_profile.equals("Liberty")) {
            // Example: user dir "/opt/wlp/usr" and server "s1" give
            // "/opt/wlp/usr/servers/s1/apps".
            wasLiberty_webappDir = new File(wasLiberty_userDir, "servers/" + wasLiberty_serverInstance + "/apps");
        } else {
            wasLiberty_webappDir = null;
        }

        // the "wasLiberty_sharedResourcesDir" is known only if "selection" is "was" and "was_profile" is "Liberty".
        if (selection.equals("was") && was_profile.equals("Liberty")) {
            wasLiberty_sharedResourcesDir = new File(wasLiberty_userDir, "shared/resources");
        } else {
            wasLiberty_sharedResourcesDir = null;
        }

        if (selection.equals("was") && !was_profile.equals("Liberty")) {
            // The profile must be registered in the installation's profile registry, otherwise the
            // build fails.
            final String profileDir = WASUtil.getProfileRegistry(this.was_installDir).get(was_profile);
            if (profileDir == null) {
                throw new BuildException("WebSphere Application Server profile '" + was_profile + "' not found at " + this.was_installDir);
            }
            was_profileDir = new File(profileDir);
        } else {
            was_profileDir = null;
        }

        // Every deployment manager scope needs the dmgr server name; "server" scope skips this
        // lookup.
        if (selection.equals("was") && !was_profile.equals("Liberty") && (was_scope.equals("nd-cell") || was_scope.equals("nd-cluster") || was_scope.equals("nd-node") || was_scope.equals("nd-server"))) {
            String dmgrServer = WASUtil.findWASDeploymentManagerServer(this.was_installDir, was_profile, was_cell);
            if (dmgrServer == null) {
                throw new BuildException("No WebSphere Application Server deployment manager server found in profile '" + was_profile + "' at " + this.was_installDir);
            }
            was_nd_dmgr = dmgrServer;
        } else {
            was_nd_dmgr = null;
        }

        if (selection.equals("was") && !was_profile.equals("Liberty")) {
            String resourcesSubdir;
            // Paths are relative to the profile dir, e.g. cell "c1", node "n1", server "s1" give
            // "config/cells/c1/nodes/n1/servers/s1".
            if (was_scope.equals("server")) {
                resourcesSubdir = "config/cells/" + was_cell + "/nodes/" + was_node + "/servers/" + was_serverInstance;
            } else if (was_scope.equals("nd-cell")) {
                resourcesSubdir = "config/cells/" + was_cell;
            } else if (was_scope.equals("nd-cluster")) {
                resourcesSubdir = "config/cells/" + was_cell + "/clusters/" + was_nd_cluster;
            } else if (was_scope.equals("nd-node")) {
                resourcesSubdir = "config/cells/" + was_cell + "/nodes/" + was_nd_node;
            } else if (was_scope.equals("nd-server")) {
                resourcesSubdir = "config/cells/" + was_cell + "/nodes/" + was_nd_node + "/servers/" + was_nd_server;
            } else {
                throw new IllegalStateException();
            }
            was_resourcesDir = resourcesSubdir;
        } else {
            was_resourcesDir = null;
        }

        // the "tomcat_endpoint" is known only if "selection" is "tomcat".
        if (selection.equals("tomcat")) {
            tomcat_endpoint = TomcatUtil.getEndpoint(this.tomcat_installDir);
        } else {
            tomcat_endpoint = null;
        }

        // the "tomcat_have_CATALINA_HOME" is known only if "selection" is "tomcat".
        if (selection.equals("tomcat")) {
            final File catalina_ant_jar = new File(this.tomcat_installDir, "lib/catalina-ant.jar");
            // The task classes are loaded only when catalina-ant.jar is a readable regular file;
            // otherwise both stay null.
            if (catalina_ant_jar.exists() && catalina_ant_jar.canRead() && !catalina_ant_jar.isDirectory()) {
                tomcat_have_CATALINA_HOME = true;

                Class DeployTaskClass = null;
                Class UndeployTaskClass = null;
                ClassLoader tomcatAntTasksLoader = DatabaseUtil.createClassLoader(new File[] {
                        new File(this.tomcat_installDir,"lib/catalina-ant.jar"),
                        new File(this.tomcat_installDir,"lib/tomcat-coyote.jar"),
                        new File(this.tomcat_installDir,"bin/tomcat-juli.jar"),
                        new File(this.tomcat_installDir,"lib/tomcat-util.jar")});
                // A failed class load is swallowed so each task class is independently null rather
                // than aborting construction.
                if (tomcatAntTasksLoader != null) {
                    try {
                        DeployTaskClass = tomcatAntTasksLoader.loadClass("org.apache.catalina.ant.DeployTask");
                    } catch (final ClassNotFoundException exc) {
                        // leave "DeployTaskClass" null
                    } catch (final LinkageError exc) {
                        // leave "DeployTaskClass" null
                    }
                    try {
                        UndeployTaskClass = tomcatAntTasksLoader.loadClass("org.apache.catalina.ant.UndeployTask");
                    } catch (final ClassNotFoundException exc) {
                        // leave "UndeployTaskClass" null
                    } catch (final LinkageError exc) {
                        // leave "UndeployTaskClass" null
                    }
                }
                tomcat_DeployTaskClass = DeployTaskClass;
                tomcat_UndeployTaskClass = UndeployTaskClass;
            } else {
                tomcat_have_CATALINA_HOME = false;

                tomcat_DeployTaskClass = null;
                tomcat_UndeployTaskClass = null;
            }
        } else {
            tomcat_have_CATALINA_HOME = null;

            tomcat_DeployTaskClass = null;
            tomcat_UndeployTaskClass = null;
        }

        // the "tomcat_admin_name" and "tomcat_admin_password" are looked up only if "selection" is "tomcat" and both task classes were loaded.
        if (selection.equals("tomcat") && tomcat_DeployTaskClass != null && tomcat_UndeployTaskClass != null) {
            final String[] managerScriptUser = TomcatUtil.findManagerScriptCredentials(this.tomcat_installDir);
            if (managerScriptUser != null) {
                // Element 0 is the user name and element 1 the password of the manager-script
                // user.
                tomcat_admin_name = managerScriptUser[0];
                tomcat_admin_password = managerScriptUser[1];
            } else {
                System.out.println("Found no manager-script user of Tomcat at " + tomcat_installDir);

                tomcat_admin_name = null;
                tomcat_admin_password = null;
            }
        } else {
            tomcat_admin_name = null;
            tomcat_admin_password = null;
        }

        // the "tomcat_webappDir" is known only if "selection" is "tomcat".
        if (selection.equals("tomcat")) {
            tomcat_webappDir = new File(this.tomcat_installDir, "webapps");
        } else {
            tomcat_webappDir = null;
        }

        // the "tomcat_sharedLibDir" is known only if "selection" is "tomcat".
        if (selection.equals("tomcat")) {
            tomcat_sharedLibDir = new File(this.tomcat_installDir, "lib");
        } else {
            tomcat_sharedLibDir = null;
        }
    }

    public boolean isTomcat() {
        return "tomcat".equals(selection);
    }

    // null when it is not known whether WAS is running
    public Boolean isWASRunning() {
        return was_running;
    }

    public void setWASRunning(final Boolean running) {
        was_running = running;
    }

    public boolean isWasLiberty() {
        return "was".equals(selection) && "Liberty".equals(was_profile);
    }

    public boolean isWasFullProfile() {
        return "was".equals(selection) && !"Liberty".equals(was_profile);
    }

    public boolean isWasDeploymentManager() {
        if (!isWasFullProfile()) {
            return false;
        }
        // Queries the profile again on each call instead of reusing the value computed in the
        // constructor.
        return WASUtil.isDeploymentManagerProfile(was_installDir, was_profile);
    }

    public File getLibertyServerDir() {
        if (!isWasLiberty()) {
            return null;
        }
        return new File(wasLiberty_userDir, "servers/" + wasLiberty_serverInstance);
    }

    /**
     * Case-insensitive match against the enum names, so "liberty" and "TOMCAT" are accepted; null
     * is rejected.
     */
    public static boolean isTopologyPlatformValid(String platformValue) {
        if(platformValue == null) {
			return false;
		}
		final List<topology_platform> validPlatformValues = Arrays.asList(topology_platform.values());
		for(final topology_platform tp : validPlatformValues)
			if(tp.toString().equalsIgnoreCase(platformValue)) {
				return true;
			}
		return false;
    }

    /**
     * Case-insensitive match against the cluster mode names; null is rejected.
     */
    public static boolean isTopologyClusterModeValid(String clusterModeValue) {
    	if(clusterModeValue == null) {
			return false;
		}
		final List<topology_clusterMode> validClusterModeValues = Arrays.asList(topology_clusterMode.values());
		for(final topology_clusterMode tcm : validClusterModeValues)
			if(tcm.toString().equalsIgnoreCase(clusterModeValue)) {
				return true;
			}
		return false;
    }

    public String getLibertyPasswordEncoding() {
        if (!isWasLiberty()) {
            return null;
        }
        final String result = wasParameters.getLibertyEncoding();
        // Defaults to "xor" when no encoding was configured; null only for non-Liberty servers.
        return result == null ? "xor" : result;
    }

    public String getLibertAESKey() {
        if (!isWasLiberty()) {
            return null;
        }
        return wasParameters.getLibertyAESKey();
    }
}
