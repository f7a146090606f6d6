package com.ibm.ralsalor.install.helper;

import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.WASUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates a file containing links to all WAS servers associated with the specified profile,
 * cell, node and scope. Servers that are not associated with any endpoint will not have a
 * corresponding link.
 */
public class WASCreateMultipleChoicesRedirect {

    /**
     * Arguments are, in order: the output file, the path appended to each endpoint, the WAS
     * install dir, profile, cell, scope, cluster and node. All eight must be present or an index
     * exception is thrown.
     */
    public static void main(String[] args) {
        File file = new File(args[0]);
        // Every argument after the first is prefixed with one extra character; strip it
        for (int i = 1; i < args.length; i++) {
            // An argument that is already empty makes substring(1) throw.
            args[i] = args[i].substring(1);
        }
        String path = args[1];
        File wasInstallDir = new File(args[2]);
        String profile = args[3];
        String cell = args[4];
        String scope = args[5];
        String cluster = args[6];
        String node = args[7];

        // The result is empty when the profile is unknown or the scope is not one of the three
        // recognized values. The page is still written, with an empty list.
        List<ServerWithEndpoint> servers = collect(wasInstallDir, profile, cell, scope, cluster, node);

        try {
            generateDocument(file, servers, path);
        } catch (IOException e) {
            e.printStackTrace();
            // Exit status 1 means the page could not be written.
            System.exit(1);
        }

        System.exit(0);
    }

    private static class ServerWithEndpoint {
        // the server name
        public final String server;
        // the endpoint; may be null
        public final Endpoint endpoint;

        public ServerWithEndpoint(String server, Endpoint endpoint) {
            this.server = server;
            this.endpoint = endpoint;
        }
    }

    /**
     * Only the argument that matches the scope is used: clusterArg for "nd-cluster", nodeArg for
     * "nd-node". Server order follows what WASUtil returns.
     */
    private static List<ServerWithEndpoint> collect(File wasInstallDir, String profile, String cell, String scope, String clusterArg,
            String nodeArg) {
        // Initialize the result
        List<ServerWithEndpoint> result = new ArrayList<ServerWithEndpoint>();

        // Get the profile directory
        String profileDir = WASUtil.getProfileRegistry(wasInstallDir).get(profile);

        if (profileDir != null) {
            // The profile exists

            if (scope.equals("nd-cell")) {
                // Search through all servers in all nodes of the specified cell
                for (String node : WASUtil.getConfiguredNodes(wasInstallDir, profile, cell)) {
                    for (String server : WASUtil.getConfiguredServers(wasInstallDir, profile, cell, node)) {
                        // Deployment managers are left out of the cell-wide list. The cluster and
                        // node scopes apply no such filter.
                        if (!WASUtil.isDeploymentManager(wasInstallDir, profile, cell, node, server)) {
                            Endpoint endpoint = WASUtil.getEndpoint(wasInstallDir, profile, cell, node, server);
                            result.add(new ServerWithEndpoint(server, endpoint));
                        }
                    }
                }
            } else if (scope.equals("nd-cluster")) {
                // Search the specified cluster
                WASUtil.ClusterMember[] members = WASUtil.getConfiguredClusterMembers(wasInstallDir, profile, cell, clusterArg);

                for (WASUtil.ClusterMember member : members) {
                    String node = member.nodeName;
                    String server = member.serverName;

                    Endpoint endpoint = WASUtil.getEndpoint(wasInstallDir, profile, cell, node, server);
                    result.add(new ServerWithEndpoint(server, endpoint));
                }
            } else if (scope.equals("nd-node")) {
                // Search the specified node, leaving out clustered servers
                for (String server : WASUtil.getConfiguredServersExcludingClusters(wasInstallDir, profile, cell, nodeArg)) {
                    Endpoint endpoint = WASUtil.getEndpoint(wasInstallDir, profile, cell, nodeArg, server);
                    result.add(new ServerWithEndpoint(server, endpoint));
                }
            }
        }

        return result;
    }

    /**
     * Writes a UTF-8 HTML page with one list item per server. Server names, endpoints and path are
     * inserted without escaping.
     */
    private static void generateDocument(File file, List<ServerWithEndpoint> servers, String path) throws IOException {
        String encoding = "UTF-8";

        OutputStream stream;
        stream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            Writer writer;
            writer = new OutputStreamWriter(stream, encoding);
            try {
                String title = "Multiple choices";

                writer.append("<html>\n");
                writer.append("<head>\n");
                writer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + encoding + "\"/>\n");
                writer.append("<title>" + title + "</title>\n");
                writer.append("</head>\n");
                writer.append("<body>\n");

                writer.append("<h1>" + title + "</h1>\n");

                writer.append("Please choose a server.\n");
                writer.append("<ul>\n");

                for (ServerWithEndpoint server : servers) {
                    writer.append("<li>");
                    String serverName = server.server;
                    Endpoint endpoint = server.endpoint;
                    // the anchor contents; typically the server name
                    String aContents = serverName;
                    if (endpoint != null) {
                        // write a link to the server with the specified endpoint and anchor contents
                        writer.append("<a href=\"" + endpoint.getURL() + path + "\">" + aContents + "</a>");
                    } else {
                        // write a server name for which there's no known endpoint
                        writer.append(aContents);
                    }
                    writer.append("</li>\n");
                }

                writer.append("</ul>\n");

                writer.append("</body>\n");
                writer.append("</html>\n");
            } finally {
                // Closing the writer flushes the buffered text before the underlying stream is
                // closed.
                writer.close();
            }
        } finally {
            stream.close();
        }
    }

}
