/*
 * Stand-in for the platform's administration REST server (the "management-apis/1.0" services that
 * com.ibm.ralsalor.admin.restclient and the <wladm> Ant task call), which cannot be had here.
 * It answers the paths, methods, query parameters, Basic authentication (realm ralsalorRealm),
 * status codes and XML replies that the client code expects, and keeps its state in memory.
 *
 * Start: java -cp ... com.ibm.ralsalor.admin.stub.AdminServerStandIn <port> <user> <password> [<device>...]
 * (port 0 = any free port; it prints the port it listens on, on the loopback address); each device
 * is <runtime>:<device id>:<app>[,<app>...], registered as by addDevice.
 *
 * Runtimes are created when an adapter or application is deployed into them (or a device
 * registers with them); this server is then the one member of the runtime's farm. list-runtimes
 * shows the runtimes that have a farm member, mode=db all of them. An adapter is named after its
 * file (a1.adapter -> a1); an application (.wlapp, a zip) by the app.id, app.environment and
 * app.version properties of its deployment.data entry. Devices register with addDevice.
 */
package com.ibm.ralsalor.admin.stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.NamedNodeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AdminServerStandIn implements HttpHandler {

	/** The id under which this server is a member of the farm of each runtime. */
	public static final String SERVER_ID = "standin";

	private static final String API_VERSION = "1.0";
	private static final String API = "/management-apis/" + API_VERSION + "/";

	private final HttpServer server;
	private final String user;
	private final String authorization;
	private final Map<String, Runtime> runtimes = new TreeMap<String, Runtime>();
	private final List<Map<String, String>> beacons = new ArrayList<Map<String, String>>();

	private static class Runtime {
		final String name;
		final Set<String> farm = new TreeSet<String>();
		final Map<String, byte[]> adapters = new TreeMap<String, byte[]>();
		/** Application name -> "environment/version" -> version. */
		final Map<String, Map<String, AppVersion>> apps = new TreeMap<String, Map<String, AppVersion>>();
		final Map<String, Map<String, String>> triggers = new TreeMap<String, Map<String, String>>();
		/** Each with application, uuid, major, minor, triggerName. */
		final List<Map<String, String>> associations = new ArrayList<Map<String, String>>();
		final Map<String, Device> devices = new TreeMap<String, Device>();

		Runtime(String name) {
			this.name = name;
		}
	}

	private static class AppVersion {
		final String environment;
		final String version;
		byte[] content;
		boolean locked;
		String authenticityCheckRule;
		Map<String, String> accessRule;

		AppVersion(String environment, String version) {
			this.environment = environment;
			this.version = version;
		}
	}

	private static class Device {
		String status = "ACTIVE";
		/** Application name -> status. */
		final Map<String, String> apps = new TreeMap<String, String>();
	}

	/** An error reply. */
	@SuppressWarnings("serial")
	private static class Failure extends RuntimeException {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args).getPort());
	}

	/** Starts the stand-in from the arguments of main: port, user, password, then the devices. */
	public static AdminServerStandIn start(String... args) throws IOException {
		AdminServerStandIn standIn = new AdminServerStandIn(Integer.parseInt(args[0]), args[1], args[2]);
		for (int i = 3; i < args.length; i++) {
			String[] device = args[i].split(":", 3);
			standIn.addDevice(device[0], device[1], device[2].split(","));
		}
		return standIn;
	}

	public AdminServerStandIn(int port, String user, String password) throws IOException {
		this.user = user;
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * What a device does when it first connects: registers with a runtime, with its applications
	 * enabled.
	 */
	public synchronized void addDevice(String runtime, String id, String... apps) {
		Device device = new Device();
		for (String app : apps) {
			device.apps.put(app, "ENABLED");
		}
		create(runtime).devices.put(id, device);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ralsalorRealm\"");
				throw new Failure(401, "Wrong user name or password");
			}
			String path = exchange.getRequestURI().getRawPath();
			if (path.equals("/userAndConfigInfo")) {
				path = API + "userAndConfigInfo"; // the client's probe after a 403 asks here
			}
			if (!path.startsWith(API)) {
				throw new Failure(404, "No such service: " + path);
			}
			// the client encodes path segments twice
			List<String> segments = new ArrayList<String>();
			for (String segment : path.substring(API.length()).split("/")) {
				segments.add(decode(decode(segment)));
			}
			Map<String, String> query = new HashMap<String, String>();
			if (exchange.getRequestURI().getRawQuery() != null) {
				for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
					int i = parameter.indexOf('=');
					query.put(decode(i < 0 ? parameter : parameter.substring(0, i)), i < 0 ? "" : decode(parameter.substring(i + 1)));
				}
			}
			Object result = route(exchange.getRequestMethod(), segments, query, IOUtils.toByteArray(exchange.getRequestBody()),
					exchange.getRequestHeaders().getFirst("Content-Type"));
			if (result instanceof byte[]) {
				reply(exchange, 200, "application/octet-stream", (byte[])result);
			} else {
				replyXML(exchange, 200, (String)result);
			}
		} catch (Failure e) {
			replyXML(exchange, e.status, el("error", attrs("message", e.getMessage()), ""));
		} catch (Exception e) {
			replyXML(exchange, 500, el("error", attrs("message", e.toString()), ""));
		}
	}

	private Object route(String method, List<String> s, Map<String, String> q, byte[] body, String type) throws IOException {
		int n = s.size();
		String call = method + " " + s.get(0) + " " + n;
		if (call.equals("GET userAndConfigInfo 1")) {
			return el("userAndConfigInfo", attrs("user", user, "serverId", SERVER_ID, "runtimes", String.valueOf(runtimes.size())), "");
		} else if (call.equals("GET versions 1")) {
			return el("versions", attrs(), el("version", attrs("component", "management-apis", "version", API_VERSION), "")
					+ el("version", attrs("component", "java", "version", System.getProperty("java.version")), ""));
		} else if (s.get(0).equals("beacons") && n == 1 && !method.equals("POST")) {
			return beacons(method, q, body, type);
		} else if (call.equals("GET runtimes 1")) {
			StringBuilder list = new StringBuilder();
			for (Runtime rt : runtimes.values()) {
				if ("db".equals(q.get("mode")) || !rt.farm.isEmpty()) {
					list.append(runtime(rt));
				}
			}
			return el("runtimes", attrs(), list);
		} else if (call.equals("GET runtimes 2")) {
			return runtime(runtime(s.get(1)));
		} else if (call.equals("DELETE runtimes 2")) {
			Runtime rt = runtime(s.get(1));
			String mode = String.valueOf(q.get("mode")).toLowerCase(Locale.US);
			if (!mode.equals("empty") && !mode.equals("always")) {
				throw new Failure(400, "Unknown mode: " + q.get("mode"));
			}
			if (mode.equals("empty") && !(rt.adapters.isEmpty() && rt.apps.isEmpty())) {
				throw new Failure(409, "Runtime " + rt.name + " is not empty.");
			}
			runtimes.remove(rt.name);
			return el("delete-runtime-result", attrs("runtime", rt.name), "");
		} else if (s.get(0).equals("runtimes") && n > 2) {
			Runtime rt = method.equals("POST") ? create(s.get(1)) : runtime(s.get(1));
			return inRuntime(rt, method + " " + s.get(2) + " " + n, s, q, body, type);
		}
		throw new Failure(404, "No such service: " + method + " " + s);
	}

	private Object inRuntime(Runtime rt, String call, List<String> s, Map<String, String> q, byte[] body, String type) throws IOException {
		Map<String, String> id = attrs("runtime", rt.name);
		StringBuilder list = new StringBuilder();
		if (call.equals("GET farm 3")) {
			for (String member : rt.farm) {
				list.append(el("farmMember", attrs("serverId", member), ""));
			}
			return el("farm", id, list);
		} else if (call.equals("DELETE farm 4")) {
			if (!rt.farm.contains(s.get(3))) {
				throw new Failure(404, "Server " + s.get(3) + " is not a member of the farm of runtime " + rt.name + ".");
			}
			if (!"true".equals(q.get("force"))) {
				throw new Failure(409, "Server " + s.get(3) + " is running; it can only be removed with force.");
			}
			rt.farm.remove(s.get(3));
			id.put("serverId", s.get(3));
			return el("remove-farm-member-result", id, "");
		} else if (call.equals("GET adapters 3")) {
			for (Map.Entry<String, byte[]> adapter : rt.adapters.entrySet()) {
				list.append(el("adapter", attrs("name", adapter.getKey(), "size", String.valueOf(adapter.getValue().length)), ""));
			}
			return el("adapters", id, list);
		} else if (call.equals("POST adapters 3")) {
			Map.Entry<String, byte[]> file = filePart(body, type);
			String name = file.getKey().replaceFirst("\\.[^.]*$", "");
			rt.adapters.put(name, file.getValue());
			id.put("name", name);
			return el("deploy-adapter-result", id, "");
		} else if (call.equals("GET adapters 4")) {
			return el("adapter", attrs("name", s.get(3), "size", String.valueOf(adapter(rt, s.get(3)).length)), "");
		} else if (call.equals("DELETE adapters 4")) {
			adapter(rt, s.get(3));
			rt.adapters.remove(s.get(3));
			id.put("name", s.get(3));
			return el("delete-adapter-result", id, "");
		} else if (call.equals("GET downloads 5") && s.get(3).equals("adapters")) {
			return adapter(rt, s.get(4));
		} else if (call.equals("GET applications 3")) {
			for (String name : rt.apps.keySet()) {
				list.append(application(name, rt.apps.get(name)));
			}
			return el("applications", id, list);
		} else if (call.equals("POST applications 3")) {
			Map.Entry<String, byte[]> file = filePart(body, type);
			Properties data = deploymentData(file.getValue());
			String name = data.getProperty("app.id");
			String environment = data.getProperty("app.environment");
			String version = data.getProperty("app.version");
			if (name == null || environment == null || version == null) {
				throw new Failure(400, file.getKey() + " lacks app.id, app.environment or app.version in its deployment.data.");
			}
			if (!rt.apps.containsKey(name)) {
				rt.apps.put(name, new TreeMap<String, AppVersion>());
			}
			AppVersion appVersion = rt.apps.get(name).get(environment + "/" + version);
			if (appVersion == null) {
				appVersion = new AppVersion(environment, version);
				rt.apps.get(name).put(environment + "/" + version, appVersion);
			} else if (appVersion.locked) {
				throw new Failure(409, "Version " + version + " of application " + name + " in environment " + environment + " is locked.");
			}
			appVersion.content = file.getValue();
			id.putAll(attrs("name", name, "environment", environment, "version", version));
			return el("deploy-application-result", id, "");
		} else if (call.equals("GET applications 4")) {
			return application(s.get(3), app(rt, s.get(3)));
		} else if (call.equals("DELETE applications 4")) {
			app(rt, s.get(3));
			rt.apps.remove(s.get(3));
			id.put("name", s.get(3));
			return el("delete-application-result", id, "");
		} else if (call.equals("DELETE applications 6")) {
			Map<String, AppVersion> versions = app(rt, s.get(3));
			versions.remove(appVersion(rt, s.get(3), s.get(4), s.get(5)).environment + "/" + s.get(5));
			if (versions.isEmpty()) {
				rt.apps.remove(s.get(3));
			}
			id.putAll(attrs("name", s.get(3), "environment", s.get(4), "version", s.get(5)));
			return el("delete-appversion-result", id, "");
		} else if (call.equals("GET downloads 7") && s.get(3).equals("applications")) {
			return appVersion(rt, s.get(4), s.get(5), s.get(6)).content;
		} else if (call.equals("PUT applications 7")) {
			AppVersion appVersion = appVersion(rt, s.get(3), s.get(4), s.get(5));
			Map<String, String> fields = fields(body, type);
			id.putAll(attrs("name", s.get(3), "environment", s.get(4), "version", s.get(5)));
			if (s.get(6).equals("accessRule")) {
				appVersion.accessRule = fields;
				return el("set-appversion-accessrule-result", id, "");
			} else if (s.get(6).equals("applicationAuthenticity")) {
				appVersion.authenticityCheckRule = oneOf(fields.get("action"), "DISABLED", "IGNORED", "ENABLED");
				return el("set-appversion-authenticitycheckrule-result", id, "");
			} else if (s.get(6).equals("lock")) {
				appVersion.locked = Boolean.parseBoolean(oneOf(fields.get("lock"), "true", "false"));
				return el("set-appversion-lock-result", id, "");
			}
		} else if (call.equals("GET beaconTriggers 3")) {
			for (Map<String, String> trigger : rt.triggers.values()) {
				list.append(el("beaconTrigger", trigger, ""));
			}
			return el("beaconTriggers", id, list);
		} else if (call.equals("PUT beaconTriggers 3")) {
			Map<String, String> trigger = fields(body, type);
			String name = required(trigger, "triggerName");
			if (!rt.triggers.containsKey(name) && !"true".equals(q.get("createIfNotExisting"))) {
				throw new Failure(404, "Beacon trigger " + name + " does not exist in runtime " + rt.name + ".");
			}
			rt.triggers.put(name, trigger);
			id.put("triggerName", name);
			return el("set-beacon-trigger-result", id, "");
		} else if (call.equals("GET beaconTriggers 4")) {
			return el("beaconTrigger", trigger(rt, s.get(3)), "");
		} else if (call.equals("DELETE beaconTriggers 4")) {
			trigger(rt, s.get(3));
			rt.triggers.remove(s.get(3));
			id.put("triggerName", s.get(3));
			return el("delete-beacon-trigger-result", id, "");
		} else if (call.endsWith(" beaconTriggerAssociations 5") && s.get(3).equals("applications")) {
			app(rt, s.get(4));
			q.put("application", s.get(4));
			return associations(rt, call.split(" ")[0], q);
		} else if (call.equals("GET devices 3")) {
			for (Map.Entry<String, Device> device : rt.devices.entrySet()) {
				if (q.get("query") == null || device.getKey().toLowerCase(Locale.US).contains(q.get("query").toLowerCase(Locale.US))) {
					StringBuilder apps = new StringBuilder();
					for (Map.Entry<String, String> app : device.getValue().apps.entrySet()) {
						apps.append(el("application", attrs("name", app.getKey(), "status", app.getValue()), ""));
					}
					list.append(el("device", attrs("id", device.getKey(), "status", device.getValue().status), apps));
				}
			}
			return el("devices", id, list);
		} else if (call.equals("DELETE devices 4")) {
			device(rt, s.get(3));
			rt.devices.remove(s.get(3));
			id.put("id", s.get(3));
			return el("remove-device-result", id, "");
		} else if (call.equals("PUT devices 5") && s.get(4).equals("status")) {
			Device device = device(rt, s.get(3));
			device.status = oneOf(String.valueOf(fields(body, type).get("status")).toUpperCase(Locale.US), "ACTIVE", "LOST", "STOLEN", "EXPIRED", "DISABLED");
			id.putAll(attrs("id", s.get(3), "status", device.status));
			return el("set-device-status-result", id, "");
		} else if (call.equals("PUT devices 7") && s.get(4).equals("applications") && s.get(6).equals("status")) {
			Device device = device(rt, s.get(3));
			if (!device.apps.containsKey(s.get(5))) {
				throw new Failure(404, "Application " + s.get(5) + " is not on device " + s.get(3) + ".");
			}
			String status = oneOf(String.valueOf(fields(body, type).get("status")).toUpperCase(Locale.US), "ENABLED", "DISABLED");
			device.apps.put(s.get(5), status);
			id.putAll(attrs("id", s.get(3), "application", s.get(5), "status", status));
			return el("set-device-appstatus-result", id, "");
		}
		throw new Failure(404, "No such service: " + call.split(" ")[0] + " " + s);
	}

	private String beacons(String method, Map<String, String> q, byte[] body, String type) {
		if (method.equals("PUT")) {
			Map<String, String> beacon = fields(body, type);
			Map<String, String> key = attrs("uuid", required(beacon, "uuid"), "major", required(beacon, "major"), "minor", required(beacon, "minor"));
			beacons.removeAll(select(beacons, key));
			beacons.add(beacon);
			return el("set-beacon-result", key, "");
		}
		List<Map<String, String>> selected = select(beacons, attrs("uuid", q.get("uuid"), "major", q.get("major"), "minor", q.get("minor")));
		if (selected.isEmpty() && (method.equals("DELETE") || "true".equals(q.get("errorIfNotFound")))) {
			throw new Failure(404, "No beacon matches uuid " + q.get("uuid") + ", major " + q.get("major") + ", minor " + q.get("minor") + ".");
		}
		if (method.equals("DELETE")) {
			beacons.removeAll(selected);
			return el("remove-beacon-result", attrs("uuid", q.get("uuid"), "major", q.get("major"), "minor", q.get("minor"), "removed", String.valueOf(selected.size())), "");
		}
		StringBuilder list = new StringBuilder();
		for (Map<String, String> beacon : selected) {
			list.append(el("beacon", beacon, ""));
		}
		return el("beacons", attrs(), list);
	}

	/** q holds application and (for PUT and DELETE, all of) uuid, major, minor, triggerName. */
	private String associations(Runtime rt, String method, Map<String, String> q) {
		Map<String, String> key = attrs("application", q.get("application"), "uuid", q.get("uuid"), "major", q.get("major"), "minor", q.get("minor"), "triggerName", q.get("triggerName"));
		List<Map<String, String>> selected = select(rt.associations, key);
		Map<String, String> id = attrs("runtime", rt.name);
		if (method.equals("GET")) {
			if (selected.isEmpty() && "true".equals(q.get("errorIfNotFound"))) {
				throw new Failure(404, "No beacon trigger association of application " + q.get("application") + " matches.");
			}
			StringBuilder list = new StringBuilder();
			for (Map<String, String> association : selected) {
				list.append(el("beaconTriggerAssociation", association, ""));
			}
			id.put("application", q.get("application"));
			return el("beaconTriggerAssociations", id, list);
		}
		for (String name : new String[] { "uuid", "major", "minor", "triggerName" }) {
			required(key, name);
		}
		id.putAll(key);
		if (method.equals("PUT")) {
			if (select(beacons, attrs("uuid", q.get("uuid"), "major", q.get("major"), "minor", q.get("minor"))).isEmpty()) {
				throw new Failure(404, "No beacon has uuid " + q.get("uuid") + ", major " + q.get("major") + ", minor " + q.get("minor") + ".");
			}
			trigger(rt, q.get("triggerName"));
			if (selected.isEmpty()) {
				rt.associations.add(key);
			}
			return el("set-beacon-trigger-association-result", id, "");
		} else if (method.equals("DELETE")) {
			if (selected.isEmpty()) {
				throw new Failure(404, "No such beacon trigger association.");
			}
			rt.associations.removeAll(selected);
			return el("delete-beacon-trigger-association-result", id, "");
		}
		throw new Failure(404, "No such service: " + method + " beaconTriggerAssociations");
	}

	// -------- State lookups --------

	private Runtime create(String name) {
		if (!runtimes.containsKey(name)) {
			Runtime rt = new Runtime(name);
			rt.farm.add(SERVER_ID);
			runtimes.put(name, rt);
		}
		return runtimes.get(name);
	}

	private Runtime runtime(String name) {
		return found(runtimes.get(name), "Runtime " + name);
	}

	private static byte[] adapter(Runtime rt, String name) {
		return found(rt.adapters.get(name), "Adapter " + name);
	}

	private static Map<String, AppVersion> app(Runtime rt, String name) {
		return found(rt.apps.get(name), "Application " + name);
	}

	private static AppVersion appVersion(Runtime rt, String name, String environment, String version) {
		return found(app(rt, name).get(environment + "/" + version), "Version " + version + " of application " + name + " in environment " + environment);
	}

	private static Map<String, String> trigger(Runtime rt, String name) {
		return found(rt.triggers.get(name), "Beacon trigger " + name);
	}

	private static Device device(Runtime rt, String id) {
		return found(rt.devices.get(id), "Device " + id);
	}

	private static <T> T found(T item, String what) {
		if (item == null) {
			throw new Failure(404, what + " does not exist.");
		}
		return item;
	}

	/** The items whose values equal those of key that are given (not null or empty). */
	private static List<Map<String, String>> select(List<Map<String, String>> items, Map<String, String> key) {
		List<Map<String, String>> selected = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : items) {
			boolean matches = true;
			for (Map.Entry<String, String> k : key.entrySet()) {
				matches &= k.getValue().isEmpty() || k.getValue().equals(item.get(k.getKey()));
			}
			if (matches) {
				selected.add(item);
			}
		}
		return selected;
	}

	private static String required(Map<String, String> fields, String name) {
		if (fields.get(name) == null || fields.get(name).isEmpty()) {
			throw new Failure(400, "Missing " + name + ".");
		}
		return fields.get(name);
	}

	private static String oneOf(String value, String... allowed) {
		if (!Arrays.asList(allowed).contains(value)) {
			throw new Failure(400, "Invalid value " + value + ", expected one of " + Arrays.toString(allowed) + ".");
		}
		return value;
	}

	// -------- Requests --------

	private static String decode(String s) throws IOException {
		return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
	}

	/** The file name and the content of the part FILE of a multipart/form-data body. */
	private static Map.Entry<String, byte[]> filePart(byte[] body, String type) {
		Matcher boundary = Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)").matcher(String.valueOf(type));
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int head = text.indexOf("\r\n\r\n");
		int end = boundary.find() && head >= 0 ? text.indexOf("\r\n--" + boundary.group(1), head) : -1;
		Matcher fileName = Pattern.compile("name=\"FILE\"; filename=\"([^\"]*)\"").matcher(text.substring(0, Math.max(head, 0)));
		if (end < 0 || !fileName.find()) {
			throw new Failure(400, "The request has no multipart/form-data part FILE.");
		}
		return new SimpleEntry<String, byte[]>(fileName.group(1), Arrays.copyOfRange(body, head + 4, end));
	}

	/** The properties of the deployment.data entry of an application zip. */
	private static Properties deploymentData(byte[] zip) throws IOException {
		Properties data = new Properties();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			if (entry.getName().toLowerCase(Locale.US).endsWith("deployment.data")) {
				data.load(in);
				break;
			}
		}
		return data;
	}

	/** The top-level values of a JSON object, or the attributes of the root of an XML document. */
	private static Map<String, String> fields(byte[] body, String type) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		try {
			if (String.valueOf(type).startsWith("application/json")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
					fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
			} else {
				NamedNodeMap attributes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(body)).getDocumentElement().getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) {
					fields.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
				}
			}
		} catch (Exception e) {
			throw new Failure(400, "Cannot read the request body: " + e.getMessage());
		}
		return fields;
	}

	// -------- Replies --------

	private String runtime(Runtime rt) {
		return el("runtime", attrs("name", rt.name, "farmMembers", String.valueOf(rt.farm.size()), "adapters", String.valueOf(rt.adapters.size()),
				"applications", String.valueOf(rt.apps.size()), "devices", String.valueOf(rt.devices.size())), "");
	}

	private static String application(String name, Map<String, AppVersion> versions) {
		StringBuilder list = new StringBuilder();
		for (AppVersion v : versions.values()) {
			list.append(el("appVersion", attrs("environment", v.environment, "version", v.version, "versionLocked", String.valueOf(v.locked),
					"authenticityCheckRule", v.authenticityCheckRule), v.accessRule == null ? "" : el("applicationEnvironmentDataAccess", v.accessRule, "")));
		}
		return el("application", attrs("name", name), list);
	}

	/** Attributes from name, value pairs; null values are left out. */
	private static Map<String, String> attrs(String... pairs) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				attributes.put(pairs[i], pairs[i + 1]);
			}
		}
		return attributes;
	}

	private static String el(String name, Map<String, String> attributes, CharSequence content) {
		StringBuilder xml = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			xml.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		}
		return content.length() == 0 ? xml.append("/>").toString() : xml.append('>').append(content).append("</").append(name).append('>').toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void replyXML(HttpExchange exchange, int status, String xml) throws IOException {
		reply(exchange, status, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length > 0 ? content.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(content);
		out.close();
	}
}
