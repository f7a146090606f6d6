package com.ibm.ralsalor.config.util.appserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains methods to read various information from Websphere configuration files. 
 */
public class WASUtil {
    private WASUtil() {
    }

    /*
     * Create a document builder factory that does not resolve external entities.
     */
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        // External entity and external DTD loading are switched off so that parsing configuration
        // files never fetches other files or network resources.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        String[] disabledFeatures = { "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
        for (String feature : disabledFeatures) {
            // Parsers that reject a feature throw here; the failure is ignored so the remaining
            // features are still applied.
            try {
                dbf.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
        }
        // Entity references are left unexpanded in the tree; the lookups in this class read only
        // element names and attributes.
        dbf.setExpandEntityReferences(false);
        return dbf;
    }

    /**
     * Read profile registry properties file and return mapping between profile names and profile directories.
     * 
     * @param wasInstallDir
     *            The root directory of WAS installation
     * @return Mapping between profile names and profile directories
     */
    public static Map<String, String> getProfileRegistry(File wasInstallDir) {
        // The result is never null; callers rely on a null lookup meaning the profile is not
        // registered.
        Map<String, String> map = new HashMap<String, String>();

        // load the wasprofile.properties loaded to get the location of the profileRegistry file
        File propertiesFile = new File(wasInstallDir, "properties/wasprofile.properties");
        Properties properties = new Properties();
        try {
            // A missing or unreadable wasprofile.properties is only reported; the properties stay
            // empty and the default registry location below is used instead.
            InputStream stream = new BufferedInputStream(new FileInputStream(propertiesFile));
            try {
                properties.load(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            System.err.println("Failed to load " + propertiesFile);
            e.printStackTrace();
        }

        // get the 'WS_PROFILE_REGISTRY' property with the expected default in case it is missing
        String profileRegistryFileName = properties.getProperty("WS_PROFILE_REGISTRY",
                "${was.install.root}/properties/profileRegistry.xml");
        // replace ${was.install.root} with the WAS install dir
        if (profileRegistryFileName.startsWith("${was.install.root}")) {
            // Only a leading ${was.install.root} is replaced; the placeholder anywhere else in the
            // value stays literal. The substring keeps the rest, so with install dir /opt/WAS and
            // the default value the result is /opt/WAS/properties/profileRegistry.xml.
            profileRegistryFileName = wasInstallDir.toString() + profileRegistryFileName.substring("${was.install.root}".length());
        }

        File profileRegistryFile = new File(profileRegistryFileName);

        // Any parse or I/O failure is printed and swallowed, so callers get whatever entries were
        // added before the failure, or an empty map.
        try {
            DocumentBuilderFactory dbf = newDocumentBuilderFactory();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(profileRegistryFile);
            Element root = doc.getDocumentElement();
            root.normalize();

            // Only direct profile children of a profiles root are read; any other root yields an
            // empty map.
            if ("profiles".equals(root.getNodeName())) {
                Element profiles = (Element) root;
                NodeList profilesChildren = profiles.getChildNodes();
                int profilesChildrenCount = profilesChildren.getLength();

                for (int i = 0; i < profilesChildrenCount; i++) {
                    Node profilesChild = profilesChildren.item(i);
                    if (profilesChild instanceof Element && "profile".equals(profilesChild.getNodeName())) {
                        Element profile = (Element) profilesChild;

                        String name = profile.getAttribute("name");
                        String path = profile.getAttribute("path");
                        // getAttribute returns an empty string, not null, for an absent attribute,
                        // so a profile without a name or path is stored under "" or with an empty
                        // path. A later profile with the same name replaces the earlier one.
                        if (name != null && path != null) {
                            map.put(name, path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
    
    /*
     * Return the clusters configured in the specified WAS profile.
     */
    public static String[] getConfiguredClusters(File wasInstallDir, String profile, String cell) {
        // We will use a set to keep track of all the clusters, and use
        // a set so that clusters are not reported more than once.
        HashSet<String> allClusters = new HashSet<String>();
        
        // Each call re-reads the properties file and the profile registry; there is no caching
        // between calls.
        Map<String, String> profileRegistry = getProfileRegistry(wasInstallDir);
        String profileDir = profileRegistry.get(profile);
        if (profileDir != null) {
            // only try get the configured clusters if the profile has been found
            
            // Construct an absolute path to the '[PROFILE]/config/cells/[CELL]/clusters' directory.
            File clustersDir = new File(profileDir + "/config/cells/" + cell + "/clusters");
            // A missing, unreadable or non-directory clusters folder yields an empty array, not
            // null.
            if (clustersDir.exists() && clustersDir.isDirectory() && clustersDir.canRead()) {
                // only try get the configured clusters if the clusters directory exists

                String[] clusters = clustersDir.list();
                if (clusters != null) {
                    for (String cluster : clusters) {
                        // make sure this is a valid WAS cluster
                        
                        File file = new File(clustersDir, cluster + "/cluster.xml");
                        // A directory counts as a cluster only if its cluster.xml is readable;
                        // cluster.xml itself is not parsed here.
                        if (file.exists() && file.canRead()) {
                            // found a cluster - store it in the result set
                            
                            allClusters.add(cluster);
                        }
                    }
                }
            }
        }
        
        // return any cluster that was found
        String[] clusters = allClusters.toArray(new String[0]);
        // sort the clusters
        Arrays.sort(clusters, Collator.getInstance());
        return clusters;
    }

    /*
     * Return the nodes configured in the specified WAS profile.
     */
    public static String[] getConfiguredNodes(File wasInstallDir, String profile, String cell) {
        // We will use a set to keep track of all the nodes, and use
        // a set so that nodes are not reported more than once.
        HashSet<String> allNodes = new HashSet<String>();
        
        Map<String, String> profileRegistry = getProfileRegistry(wasInstallDir);
        String profileDir = profileRegistry.get(profile);
        if (profileDir != null) {
            // only try get the configured nodes if the profile has been found

            // Construct an absolute path to the '[PROFILE]/config/cells/[CELL]/nodes' directory.
            File nodesDir = new File(profileDir + "/config/cells/" + cell + "/nodes");
            if (nodesDir.exists() && nodesDir.isDirectory() && nodesDir.canRead()) {
                // only try get the configured nodes if the nodes
                // directory exists

                // consider only directories with a valid 'servers'
                // sub-directory.
                // (ignore any node files, or directories without
                // any servers)

                String[] nodes = nodesDir.list();
                if (nodes != null) {
                    for (String node : nodes) {
                        // make sure this is a directory - and a valid WAS
                        // nodes
                        File serversDir = new File(nodesDir, node + "/servers");
                        // A node entry is reported only if it is a directory with a readable
                        // servers subdirectory, which drops plain files and nodes without servers.
                        if (serversDir.exists() && serversDir.isDirectory() && serversDir.canRead()) {
                            // found a node with servers - store it in
                            // the result set
                            allNodes.add(node);
                        }
                    }
                }
            }
        }

        // return any node that was found
        String[] nodes = allNodes.toArray(new String[0]);
        // sort the nodes
        Arrays.sort(nodes, Collator.getInstance());
        return nodes;
    }

    /*
     * Return the servers configured in the specified WAS profile.
     */
    public static String[] getConfiguredServers(File wasInstallDir, String profile, String cell, String node) {
        // We will use a set to keep track of all the servers, and use
        // a set so that servers are not reported more than once.
        HashSet<String> allServers = new HashSet<String>();

        Map<String, String> profileRegistry = getProfileRegistry(wasInstallDir);
        String profileDir = profileRegistry.get(profile);
        if (profileDir != null) {
            // only try get the configured servers if the profile has been found
            
            // Construct an absolute path to the '[PROFILE]/config/cells/[CELL]/nodes/[NODE]/servers' directory.
            File serversDir = new File(profileDir + "/config/cells/" + cell + "/nodes/" + node + "/servers");
            if (serversDir.exists() && serversDir.isDirectory() && serversDir.canRead()) {
                // only try get the configured servers if the servers directory exists
                
                // get the list of servers under the servers directory,
                // consider only directories with a valid 'server.xml'
                // configuration file:
                String[] servers = serversDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        File serverDir = new File(dir, name);
                        File configurationFile = new File(serverDir, "server.xml");
                        if (configurationFile.exists() && configurationFile.isFile()) {
                            // configuration file exists, read it
                            // and make sure it is a server configuration
                            try {
                                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                                DocumentBuilder db = dbf.newDocumentBuilder();
                                Document doc = db.parse(configurationFile);
                                Element serverElement = doc.getDocumentElement();
                                serverElement.normalize();
                                
                                // Only direct components children of a process:Server root are
                                // checked, and the first one typed as an application server
                                // accepts the directory.
                                if ("process:Server".equals(serverElement.getNodeName())) {
                                    NodeList serverChildren = serverElement.getChildNodes();
                                    int serverChildrenCount = serverChildren.getLength();
                                    for (int i = 0; i < serverChildrenCount; i++) {
                                        Node serverChild = serverChildren.item(i);
                                        if (serverChild instanceof Element && "components".equals(serverChild.getNodeName())) {
                                            Element componentElement = (Element)serverChild;
                                            String type = componentElement.getAttribute("xmi:type");
                                            if ("applicationserver:ApplicationServer".equals(type)) {
                                                // verify that the server contains at least one
                                                // 'components' element with the
                                                // 'xmi:type' attribute set to 'applicationserver:ApplicationServer':
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            // invalid server configuration file
                            return false;
                        }
                        else {
                            // configuration file does not exist
                            return false;
                        }
                    }
                });

                // add the servers to the result collection
                for (String server : servers) {
                    allServers.add(server);
                }
            }
        }
        
        // return any identified server
        String[] servers = allServers.toArray(new String[0]);
        // sort the servers
        Arrays.sort(servers, Collator.getInstance());
        return servers;
    }
    
    /*
     * Represents a node-server pair for a member of a cluster.
     */
    public static class ClusterMember {
        public final String nodeName;
        public final String serverName;
        
        public ClusterMember(String nodeName, String serverName) {
            if (nodeName == null || serverName == null) {
                throw new IllegalArgumentException();
            }
            
            this.nodeName = nodeName;
            this.serverName = serverName;
        }
        
        @Override
        public boolean equals(Object o) {
            if (o instanceof ClusterMember) {
                ClusterMember other = (ClusterMember)o;
                
                return this.nodeName.equals(other.nodeName) && this.serverName.equals(other.serverName);
            }
            else {
                return false;
            }
        }
        
        @Override
        public int hashCode() {
            // The multiplier spreads node and server names so that swapped pairs usually hash
            // differently; overflow just wraps, which is fine for a hash code.
            return 107 * this.nodeName.hashCode() + this.serverName.hashCode();
        }
        
        @Override
        public String toString() {
            return "{server:" + this.serverName + " in node:" + this.nodeName + "}";
        }
    }
    
    /**
     * Returns the node and server pairs listed as members of one cluster, sorted by node and then
     * server. A missing or unparsable cluster.xml gives an empty array.
     */
    public static ClusterMember[] getConfiguredClusterMembers(File wasInstallDir, String profile, String cell, String cluster) {
        // We will use a set to keep track of all the servers, and use
        // a set so that servers are not reported more than once.
        HashSet<ClusterMember> allServers = new HashSet<ClusterMember>();

        Map<String, String> profileRegistry = getProfileRegistry(wasInstallDir);
        String profileDir = profileRegistry.get(profile);
        if (profileDir != null) {
            // only try get the configured servers if the profile has been found
            
            // Construct an absolute path to the cluster file:
            File clusterFile = new File(profileDir + "/config/cells/" + cell + "/clusters/" + cluster + "/cluster.xml");
            
            // parse the cluster file and search for server members
            try {
                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(clusterFile);
                Element root = doc.getDocumentElement();
                root.normalize();

                if ("topology.cluster:ServerCluster".equals(root.getNodeName())) {
                    NodeList rootChildren = root.getChildNodes();
                    int rootChildrenCount = rootChildren.getLength();

                    for (int i = 0; i < rootChildrenCount; i++) {
                        Node rootChild = rootChildren.item(i);
                        if (rootChild instanceof Element && "members".equals(rootChild.getNodeName())) {
                            Element members = (Element) rootChild;

                            String nodeName = members.getAttribute("nodeName");
                            String memberName = members.getAttribute("memberName");
                            // getAttribute never returns null, so this check always passes; a
                            // member without these attributes is stored with empty names.
                            if (nodeName != null && memberName != null) {
                                allServers.add(new ClusterMember(nodeName, memberName));
                            }
                        }
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        
        ClusterMember[] servers = allServers.toArray(new ClusterMember[0]);
        // sort the servers
        final Comparator<Object> stringCollator = Collator.getInstance();
        Comparator<ClusterMember> clusterMemberCollator = new Comparator<ClusterMember>() {
            @Override
            public int compare(ClusterMember cm1, ClusterMember cm2) {
                // Node name is the primary key and server name breaks ties, so members of one node
                // stay together.
                int cmp = stringCollator.compare(cm1.nodeName, cm2.nodeName);
                if (cmp == 0) {
                    cmp = stringCollator.compare(cm1.serverName, cm2.serverName);
                }
                return cmp;
            }
        };
        Arrays.sort(servers, clusterMemberCollator);
        return servers;
    }

    /*
     * Return the servers configured in the specified WAS profile and excluding the servers that are already part in existing clusters.
     */
    public static String[] getConfiguredServersExcludingClusters(File wasInstallDir, String profile, String cell, String node) {
        String[] servers = getConfiguredServers(wasInstallDir, profile, cell, node);
        // With no servers there is nothing to exclude, so the cluster files are not read at all.
        if (servers.length > 0) {
            // now, remove any server that is already associated with
            // existing cluster:
            HashSet<String> serversInClusters = new HashSet<String>();
            
            // iterate through all clusters and accumulate all the servers that are members of the clusters
            String[] clusters = getConfiguredClusters(wasInstallDir, profile, cell);
            for (String cluster: clusters) {
                ClusterMember[] members = getConfiguredClusterMembers(wasInstallDir, profile, cell, cluster);
                for (ClusterMember member: members) {
                    // Cluster members on other nodes are skipped because a server name is only
                    // unique within its node.
                    if (member.nodeName.equals(node)) {
                        // this member is in the same node of the servers to be
                        // returned, so we should exclude this server
                        serversInClusters.add(member.serverName);
                    }
                }
            }
            
            // provide a modified servers list, excluding the servers that were found as part of some cluster
            ArrayList<String> remainingServers = new ArrayList<String>();
            for (String server: servers) {
                if (!serversInClusters.contains(server)) {
                    // this server is absent from the list of cluster members, so keep it
                    remainingServers.add(server);
                }
            }

            // The remaining list keeps the collated order from getConfiguredServers, since it is
            // filled in that order.
            servers = remainingServers.toArray(new String[remainingServers.size()]);
        }

        return servers;
    }
    
    /**
     * Returns the name of the first DEPLOYMENT_MANAGER server entry found across the nodes of the
     * cell, or null if there is none.
     */
    public static String findWASDeploymentManagerServer(File wasInstallDir, String profile, String cell) {
        // Get the profile directory
        String profileDir = getProfileRegistry(wasInstallDir).get(profile);

        if (profileDir != null) {
            // The profile exists

            for (String node : getConfiguredNodes(wasInstallDir, profile, cell)) {
                // Find the serverindex.xml file for the current node
                File serverindexFile = new File(profileDir + "/config/cells/" + cell + "/nodes/" + node + "/serverindex.xml");

                // Find the server name
                try {
                    DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // Each node's serverindex.xml is parsed separately. A parse error on one node
                    // is printed and the search moves on to the next node.
                    Document doc = db.parse(serverindexFile);
                    Element root;

                    // Walk through the XML file to find the ServerIndex.serverEntries
                    // element
                    root = doc.getDocumentElement();
                    root.normalize();
                    // The root is matched by its literal prefixed name, so a different namespace
                    // prefix would make the file be skipped.
                    if ("serverindex:ServerIndex".equals(root.getNodeName())) {
                        Element serverIndex = root;

                        // Walk through children of ServerIndex element
                        NodeList serverIndexChildren = serverIndex.getChildNodes();
                        int serverIndexChildrenCount = serverIndexChildren.getLength();
                        for (int i = 0; i < serverIndexChildrenCount; i++) {
                            Node serverIndexChild = serverIndexChildren.item(i);
                            if (serverIndexChild instanceof Element && "serverEntries".equals(serverIndexChild.getNodeName())) {
                                Element serverEntries = (Element) serverIndexChild;

                                // Found a ServerIndex.serverEntries element.

                                // If it is of type DEPLOYMENT_MANAGER, then take the server name
                                // from it.

                                if ("DEPLOYMENT_MANAGER".equals(serverEntries.getAttribute("serverType"))) {
                                    String serverName = serverEntries.getAttribute("serverName");
                                    // getAttribute never returns null, so an entry without
                                    // serverName gives an empty name.
                                    if (serverName != null) {
                                        return serverName;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Found nothing
        return null;
    }

    /*
     * Identify if the specified node/server is a deployment manager.
     */
    public static boolean isDeploymentManager(File wasInstallDir, String profile, String cell, String node, String server) {
        Map<String, String> profileRegistry = getProfileRegistry(wasInstallDir);
        String profileDir = profileRegistry.get(profile);
        if (profileDir != null) {
            // Unlike getConfiguredServers, this reads server.xml directly by path and does not
            // check that the server directory is listed.
            File configurationFile = new File(profileDir + "/config/cells/" + cell + "/nodes/" + node + "/servers/" + server + "/server.xml");
            if (configurationFile.exists() && configurationFile.isFile()) {
                // file exists, create a document for it, search for
                // 'CellManager' components in the server itself:
                try {
                    DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(configurationFile);
                    Element serverElement = doc.getDocumentElement();
                    serverElement.normalize();
                    
                    if ("process:Server".equals(serverElement.getNodeName())) {
                        NodeList serverChildren = serverElement.getChildNodes();
                        int serverChildrenCount = serverChildren.getLength();
                        for (int i = 0; i < serverChildrenCount; i++) {
                            Node serverChild = serverChildren.item(i);
                            if (serverChild instanceof Element && "components".equals(serverChild.getNodeName())) {
                                Element componentElement = (Element)serverChild;
                                String type = componentElement.getAttribute("xmi:type");
                                // One components child typed as a cell manager is enough; the
                                // check stops at the first match.
                                if ("cellmanager:CellManager".equals(type)) {
                                    // verify that the server contains at least one
                                    // 'components' element with the 'xmi:type'
                                    // attribute set to 'cellmanager:CellManager':
                                    return true;
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // A parse failure is printed and the method falls through to false, the same
                    // answer as for an ordinary server.
                    e.printStackTrace();
                }
            }
        }
        
        // Reached when the profile is unknown, the file is missing, the root is not
        // process:Server, or no cell manager component exists.
        return false;
    }
    
    /**
     * Get the HTTP endpoint (if one is found) for the specified server, otherwise the HTTPS endpoint. 
     * @param wasInstallDir The root directory of WAS installation
     * @param profile The WAS profile to read
     * @param cell The cell in the profile
     * @param node The node in the cell
     * @param server The server in the profile
     * @return The HTTP or HTTPS endpoint address, if found for the specified server.
     */
    public static Endpoint getEndpoint(File wasInstallDir, String profile, String cell, String node, String server) {
        // Returns null if the profile is unknown, serverindex.xml is missing or unreadable, the
        // server has no entry, or no usable endpoint is found.
        String profileDir = getProfileRegistry(wasInstallDir).get(profile);
        if (profileDir != null) {
            // only try get the endpoint if profile config exists
            
            // Construct an absolute path to the serverindex.xml file
            File serverindexFile = new File(profileDir + "/config/cells/" + cell + "/nodes/" + node + "/serverindex.xml");
            
            try {
                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(serverindexFile);
                Element root = doc.getDocumentElement();
                root.normalize();

                if ("serverindex:ServerIndex".equals(root.getNodeName())) {
                    Element serverIndex = (Element) root;
                    String defaultHostName = serverIndex.getAttribute("hostName");

                    NodeList serverIndexChildren = serverIndex.getChildNodes();
                    int serverIndexChildrenCount = serverIndexChildren.getLength();

                    for (int i = 0; i < serverIndexChildrenCount; i++) {
                        Node serverIndexChild = serverIndexChildren.item(i);
                        if (serverIndexChild instanceof Element && "serverEntries".equals(serverIndexChild.getNodeName())) {
                            Element serverEntries = (Element) serverIndexChild;

                            // Only the first serverEntries element naming this server that has an
                            // endpoint returns; if it has none, later entries for the same name
                            // are still searched.
                            if (server.equals(serverEntries.getAttribute("serverName"))) {
                                Endpoint httpEndpoint = null;
                                Endpoint httpsEndpoint = null;

                                NodeList serverEntriesChildren = serverEntries.getChildNodes();
                                int serverEntriesChildrenCount = serverEntriesChildren.getLength();
        
                                for (int j = 0; j < serverEntriesChildrenCount; j++) {
                                    Node serverEntriesChild = serverEntriesChildren.item(j);
                                    if (serverEntriesChild instanceof Element && "specialEndpoints".equals(serverEntriesChild.getNodeName())) {
                                        Element specialEndpoints = (Element) serverEntriesChild;
        
                                        String endpointName = specialEndpoints.getAttribute("endPointName");
                                        if ("WC_defaulthost".equals(endpointName) || "WC_defaulthost_secure".equals(endpointName)) {
                                            // an HTTP or HTTPS endpoint - get port and host
                                            
                                            NodeList specialEndpointsChildren = specialEndpoints.getChildNodes();
                                            int specialEndpointsChildrenCount = specialEndpointsChildren.getLength();
                                            
                                            for (int k = 0; k < specialEndpointsChildrenCount; k++) {
                                                Node specialEndpointsChild = specialEndpointsChildren.item(k);
                                                if (specialEndpointsChild instanceof Element && "endPoint".equals(specialEndpointsChild.getNodeName())) {
                                                    Element endpoint = (Element) specialEndpointsChild;
                                                    
                                                    String hostName = endpoint.getAttribute("host");
                                                    // getAttribute returns "" rather than null, so an
                                                    // absent host keeps the empty string; only an
                                                    // explicit * falls back to the node's default host
                                                    // name.
                                                    if (hostName == null || hostName.equals("*")) {
                                                        // this is a 'don't care about tthe host name', so use the default host name
                                                        hostName = defaultHostName;
                                                    }

                                                    if (hostName != null) {
                                                        // we have the host name, let's get the port now:
                                                        String portString = endpoint.getAttribute("port");
                                                        // An absent port gives "", which fails parseInt, so
                                                        // that endpoint is skipped by the empty catch below.
                                                        if (portString != null) {
                                                            try {
                                                                // A port that is not a decimal integer is skipped
                                                                // and the search moves on; there is no range check,
                                                                // so 0 or 70000 would be accepted.
                                                                int port = Integer.parseInt(portString);
                                                                // got the port and host, construct the endpoint based on the endpoint name
                                                                if ("WC_defaulthost".equals(endpointName)) {
                                                                    // we found a normal HTTP endpoint
                                                                    
                                                                    if (httpEndpoint == null) {
                                                                        // set 'httpEndpoint' to the first one found
                                                                        httpEndpoint = new Endpoint("http", hostName, port);
                                                                    }
                                                                }
                                                                else if ("WC_defaulthost_secure".equals(endpointName)) {
                                                                    // we found a HTTPS secure endpoint
                                                                    
                                                                    if (httpsEndpoint == null) {
                                                                        httpsEndpoint = new Endpoint("https", hostName, port);
                                                                    }
                                                                }
                                                            }
                                                            catch(NumberFormatException e) {}
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                
                                if (httpEndpoint != null) {
                                    // we prefer the HTTP endpoint, so return it if found
                                    return httpEndpoint;
                                }
                                
                                if (httpsEndpoint != null) {
                                    return httpsEndpoint;
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any failure while parsing or walking the index is printed and the method returns
                // null.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the cell (WAS_CELL) or node (WAS_NODE) that the profile's bin/setupCmdLine.sh sets,
     * or null when the profile or the line is missing.
     */
    private static String getSetupCmdLineValue(File wasInstallDir, String profile, String name) {
        String profileDir = getProfileRegistry(wasInstallDir).get(profile);
        if (profileDir == null) {
            return null;
        }
        try {
            for (String line : java.nio.file.Files.readAllLines(new File(profileDir, "bin/setupCmdLine.sh").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
                line = line.trim();
                if (line.startsWith(name + "=")) {
                    return line.substring(name.length() + 1).replace("\"", "").trim();
                }
            }
        } catch (IOException e) {
            System.err.println("Failed to read " + new File(profileDir, "bin/setupCmdLine.sh"));
        }
        return null;
    }

    /**
     * The cell of the profile.
     */
    public static String getDefaultCell(File wasInstallDir, String profile) {
        return getSetupCmdLineValue(wasInstallDir, profile, "WAS_CELL");
    }

    /**
     * The node of the profile.
     */
    public static String getDefaultNode(File wasInstallDir, String profile) {
        return getSetupCmdLineValue(wasInstallDir, profile, "WAS_NODE");
    }

    /**
     * Whether the profile is a deployment manager profile: a server of its own node is a
     * deployment manager.
     */
    public static boolean isDeploymentManagerProfile(File wasInstallDir, String profile) {
        String cell = getDefaultCell(wasInstallDir, profile);
        String node = getDefaultNode(wasInstallDir, profile);
        for (String server : getConfiguredServers(wasInstallDir, profile, cell, node)) {
            if (isDeploymentManager(wasInstallDir, profile, cell, node, server)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the SOAP_CONNECTOR_ADDRESS endpoint of the deployment manager server of the
     * profile's own node (serverindex.xml), or null when there is none.
     */
    public static Endpoint getDeploymentManagerSoapEndPoint(File wasInstallDir, String profile) {
        String profileDir = getProfileRegistry(wasInstallDir).get(profile);
        if (profileDir == null) {
            return null;
        }
        File serverindexFile = new File(profileDir + "/config/cells/" + getDefaultCell(wasInstallDir, profile) + "/nodes/" + getDefaultNode(wasInstallDir, profile) + "/serverindex.xml");
        try {
            Element root = newDocumentBuilderFactory().newDocumentBuilder().parse(serverindexFile).getDocumentElement();
            NodeList entries = root.getElementsByTagName("serverEntries");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                if (!"DEPLOYMENT_MANAGER".equals(entry.getAttribute("serverType"))) {
                    continue;
                }
                NodeList specialEndpoints = entry.getElementsByTagName("specialEndpoints");
                for (int j = 0; j < specialEndpoints.getLength(); j++) {
                    Element specialEndpoint = (Element) specialEndpoints.item(j);
                    NodeList endpoints = specialEndpoint.getElementsByTagName("endPoint");
                    if ("SOAP_CONNECTOR_ADDRESS".equals(specialEndpoint.getAttribute("endPointName")) && endpoints.getLength() > 0) {
                        Element endpoint = (Element) endpoints.item(0);
                        String host = endpoint.getAttribute("host");
                        if (host.length() == 0 || host.equals("*")) {
                            host = root.getAttribute("hostName");
                        }
                        return new Endpoint("http", host, endpoint.getAttribute("port"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A new random password: a random token of 130 bits in lower-case letters and digits.
     */
    public static String computeFreshPassword() {
        return com.ralsalor.core.auth.ext.SecureRandomUtil.getRandomToken();
    }

    /**
     * Whether the directory holds a Liberty installation (its lib/versions product properties, in
     * it or in its wlp subdirectory).
     */
    public static boolean hasWASLibertyProfile(File wasInstallDir) {
        return WASLibertyUtil.getWASLibertyVersion(wasInstallDir) != null;
    }
}
