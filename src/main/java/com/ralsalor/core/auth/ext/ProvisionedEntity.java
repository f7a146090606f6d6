/*
 * Parses a provisioned entity name into one of three types: exactly "application", exactly
 * "device", or "group:" followed by a group name, which is stored apart from the full name.
 */
package com.ralsalor.core.auth.ext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProvisionedEntity {

    public static enum Type {
        APPLICATION("^application$"),
        DEVICE("^device$"),
        GROUP("^group:(.*)$");

        /**
         * Compiled once per constant and matched against the whole name, case-sensitively.
         */
        private final Pattern pattern;

        private Type(String regex) {
            this.pattern = Pattern.compile(regex);
        }
    }

    private final String fullName;
    private final String groupName;
    private final Type type;

    public static ProvisionedEntity parse(String fullName) {
        String groupName = null;
        for (Type type : Type.values()) {
            Matcher matcher = type.pattern.matcher(fullName);
            if (matcher.matches()) {
                // Types are tried in declaration order and only GROUP captures: "group:admins"
                // gives groupName "admins", and "group:" gives an empty name.
                if (type == Type.GROUP)
                    groupName = matcher.group(1);
                return new ProvisionedEntity(fullName, type, groupName);
            }
        }
        // Any name matching no pattern, such as "Device", throws with no message.
        throw new IllegalArgumentException();
    }

    private ProvisionedEntity(String fullName, Type type, String groupName) {
        super();
        this.fullName = fullName;
        this.type = type;
        this.groupName = groupName;
    }

    public String getFullName() {
        return fullName;
    }

    public Type getType() {
        return type;
    }

    public String getGroupName() {
        return groupName;
    }

}
