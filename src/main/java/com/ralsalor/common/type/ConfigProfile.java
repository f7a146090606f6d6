package com.ralsalor.common.type;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * Entity class mapping between JSON and back-end DB representation.
 */
public class ConfigProfile implements Serializable { 
	
	public static final String WLLOGGER = "wllogger";
	public static final String LEVEL    = "level";
	/**
	 * A profile keeps this -1 id until setDbId is called. equals compares ids, so all unsaved
	 * profiles are equal to one another.
	 */
	public static final Long INVALID_DBID = Long.valueOf(-1);

	private Long 	id  			= INVALID_DBID;
	private String 	application;
	private String 	version;
	private String 	device;
	private String 	deviceOs;
	private String 	deviceModel;
	private String 	deviceEnvironment;
	private int    	priority;
	private String 	invalidAppname;
	private String 	config;
 
	/**
	 * Creates a Config profile based on passed profile which is returned.
	 * 
	 * @param toCopy the configProfile which needs to be copied
	 * @return created configProfile
	 */
	public static ConfigProfile createFrom (ConfigProfile toCopy){
	
		ConfigProfile returnProfile = new ConfigProfile();
		// Field-by-field copy that needs no validation. config is copied as the stored string,
		// without being parsed again through setConfig.
		returnProfile.id                    = toCopy.id;
		returnProfile.application           = toCopy.application;
		returnProfile.version               = toCopy.version;
		returnProfile.device                = toCopy.device;
		returnProfile.deviceOs              = toCopy.deviceOs;
		returnProfile.deviceModel           = toCopy.deviceModel;
		returnProfile.deviceEnvironment     = toCopy.deviceEnvironment; 
		returnProfile.priority              = toCopy.priority;
		returnProfile.invalidAppname        = toCopy.invalidAppname;
		returnProfile.config                = toCopy.config;
		return returnProfile;
		
	}  
	
	/**
	 * Unboxes the Long; the setter only takes a long, so id cannot be set to null from outside.
	 */
	public long getDbId() {
		return id;
	}

	public String getApplication() {
		return application;
	}

	public String getVersion() {
		return version;
	}
	
	public String getDevice() {
		return device;
	}

	public String getDeviceOs() {
		return deviceOs;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceEnvironment() {
		return deviceEnvironment;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Returns the configString as JsonObject. Assumes that configString is a valid JSON representation.
	 * 
	 * @param configString
	 * @return the parsed JsonObject, or null if configString is null
	 */
	public static JsonObject getConfigStringAsJson( String configString){
		
		JsonObject obj;

		if(configString!=null){
			JsonParser parser = new JsonParser();
			// Non-object JSON, such as an array, makes the cast throw ClassCastException, and
			// malformed text makes the parser throw. Neither comes back as null.
			obj = (JsonObject)parser.parse(configString);
		} else obj = null;
		
		return obj;
	}
	
	public String getConfig() {
		return config;
	}

	public String getInvalidappname() {
		return invalidAppname;
	}

	public void setDbId(long id) {
		this.id = id;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setVersion(String version) {
		this.version = version;
	}	
	
	public void setDevice(String device) {
		this.device = device;
	}

	public void setDeviceOs(String deviceOs) {
		this.deviceOs = deviceOs;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceEnvironment(String deviceEnvironment) {
		this.deviceEnvironment = deviceEnvironment;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * The config is stored as the re-serialized JSON, including any defaults validateConfig added.
	 * A null string throws IllegalArgumentException.
	 */
	public void setConfig(String configString) {
		JsonObject config = ConfigProfile.getConfigStringAsJson( configString);
		if(ConfigProfile.validateConfig(config)){
			this.config = config.toString();
		}else{
			throw new IllegalArgumentException("JSON Object received for ConfigProfile.config was invalid");
		}
	}

	public void setInvalidappname(String appname) {
		this.invalidAppname = appname;
	}

	public static boolean isConfigProfileValid ( ConfigProfile configProfile){
		
		boolean    isEntireProfileValid = true;
		
		// Parsing the stored config again can throw on malformed text, and a profile with no
		// config is reported as invalid.
		if(!ConfigProfile.validateConfig(ConfigProfile.getConfigStringAsJson(configProfile.getConfig()))){
			isEntireProfileValid = false;
		}		
		return isEntireProfileValid;
	}

	/**
	 * Besides checking the structure, this changes the passed object: it adds a default level or
	 * an empty filters object where needed.
	 */
	protected static boolean validateConfig( JsonObject config){
		//is null or anything other than JSON
		if (config == null) return false;

		//expected body does not begin with "wllogger"
		if ( !config.has(WLLOGGER)) return false; 
		
		//value for wllogger is not a JSON object
		if ( !config.get(WLLOGGER).isJsonObject()) return false;
		
		//no capture profile in wllogger
		if (!config.getAsJsonObject(WLLOGGER).has("capture")) return false;
		// getAsJsonPrimitive throws ClassCastException when capture is an object or an array, so
		// that case is not a false return.
		if (!config.getAsJsonObject(WLLOGGER).getAsJsonPrimitive("capture").isBoolean()) return false;

		// A level that is present but not a primitive also throws rather than falling through to
		// the FATAL default.
		if (config.getAsJsonObject(WLLOGGER).has(LEVEL) && config.getAsJsonObject(WLLOGGER).getAsJsonPrimitive(LEVEL).isString()) {
			if (config.getAsJsonObject(WLLOGGER).has("filters") && config.getAsJsonObject(WLLOGGER).get("filters").isJsonObject()) {
				//filters content
				if (config.getAsJsonObject(WLLOGGER).get("filters").isJsonObject()) {
					//the keys can be anything, but they must map to primitive strings
					for (Map.Entry<String, JsonElement> entry : config.getAsJsonObject(WLLOGGER).getAsJsonObject("filters").entrySet()) {
						JsonElement filterValue = entry.getValue();
						// Every filter value must be a JSON string; numbers, booleans, objects or
						// null make the whole config invalid.
						if (filterValue.isJsonPrimitive() == false || filterValue.getAsJsonPrimitive().isString() == false) {
							return false;
						}
					}
				}
			} else{
				// Empty filters are added only when a string level exists; when the default level
				// is applied, filters are not added.
				config.getAsJsonObject(WLLOGGER).add("filters", new JsonObject());
			}
		}else{
			//no string level: default to FATAL
			config.getAsJsonObject(WLLOGGER).addProperty(LEVEL, "FATAL");
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		// Only the length of config is printed, not its content.
		return "Config Profile [ Version= " + version + ", DeviceOS=" + deviceOs + ", DeviceModel= " + deviceModel + ", DeviceEnvironment= " + deviceEnvironment + ", Priority= " + priority + ", Config Length = " + (config == null ? 0 : config.length());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id, which is all that equals compares.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		// The cast throws ClassCastException for any object that is not a ConfigProfile, instead
		// of returning false.
		return Objects.equals(this.id, ((ConfigProfile)obj).id);
	}
}
