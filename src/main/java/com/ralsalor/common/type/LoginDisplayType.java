/*
 * Lists two display modes for the login realm, each with a lowercase name that toString returns.
 */
package com.ralsalor.common.type;

/**
 * <p> Type of how the login module (realm) is displayed. 
 */
public enum LoginDisplayType {
	
	 EMBEDDED("embedded"),
	 POPUP("popup");

	 private String typeName;

	 private LoginDisplayType(String typeName) {
		 this.typeName = typeName;
	 }
	 
	 public String getName() {
		return typeName;
	 }
	 
	 @Override
	 public String toString(){
		 return this.getName();
	 }
		 
	 /**
	  * Upper-cases the argument before valueOf, so "popup" and "Popup" both give POPUP; a name
	  * matching no constant makes valueOf throw IllegalArgumentException.
	  */
	 public static LoginDisplayType get(String name) {
		 LoginDisplayType type = LoginDisplayType.valueOf(name.toUpperCase());
		 if (type == null) {
			 throw new RuntimeException("No such WelcomePageType: " + name);
		 }
		 return type;
	 }
}
