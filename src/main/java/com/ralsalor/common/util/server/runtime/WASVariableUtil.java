/*
 * Resolves three WebSphere variables and expands ${...} references to them inside strings. The
 * profile directory is found by walking up from this class's classpath entry to an enclosing .ear
 * folder that sits two levels below a folder named installedApps. Cell and server names come from
 * a reflective call to the WebSphere ServerName class, whose full name is split on backslashes.
 * expandWebSphereVariables substitutes each reference it can resolve and copies every other
 * reference unchanged.
 */
package com.ralsalor.common.util.server.runtime;

import com.ralsalor.common.util.ClassPathUtil;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Utility class for accessing WebSphere variables.
 */
public class WASVariableUtil {
    
    /**
     * Don't allow the class to be instantiated
     */
    private WASVariableUtil() {
        
    }
    
    /**
     * Example: an entry of /p/installedApps/c/app.ear/x.war climbs to app.ear, then to c and
     * installedApps, and returns /p. Any missing ancestor, or a grandparent with another name,
     * gives null.
     */
    private static File getProfileDirectory() {
        String classPathEntry = ClassPathUtil.getClassPathEntry(WASVariableUtil.class);
        if (classPathEntry == null) {
            return null;
        }
        File ancestor = new File(classPathEntry);
        while (!ancestor.getName().endsWith(".ear")) { //$NON-NLS-1$
            File parent = ancestor.getParentFile();
            // The equality check stops the climb at the filesystem root, where no .ear was found.
            if (parent == null || parent.equals(ancestor)) {
                return null;
            }
            ancestor = parent;
        }
        ancestor = ancestor.getParentFile();
        if (ancestor == null) {
            return null;
        }
        ancestor = ancestor.getParentFile();
        if (ancestor == null) {
            return null;
        }
        if (!ancestor.getName().equals("installedApps")) { //$NON-NLS-1$
            return null;
        }
        return ancestor.getParentFile();
    }
    
    private static String getServerFullName() {
        try {
            // Reflection lets this class load without WebSphere on the classpath. A missing class
            // or method, or a failed call, falls into the catch blocks and yields null.
            Class ServerNameClass = Class.forName("com.ibm.websphere.runtime.ServerName"); //$NON-NLS-1$
            Method getFullNameMethod = ServerNameClass.getMethod("getFullName", new Class[] {}); //$NON-NLS-1$
            String result = (String)getFullNameMethod.invoke(null); 
            if (result == null) {
                return null;
            }
            // The full name is accepted only with exactly two backslashes, as in "a\b\c". This
            // guarantees getCellName and getServerName find a backslash to split on.
            int firstBackslash = result.indexOf('\\');
            if (firstBackslash < 0) {
                return null;
            }
            int secondBackslash = result.indexOf('\\', firstBackslash+1);
            if (secondBackslash < 0) {
                return null;
            }
            int thirdBackslash = result.indexOf('\\', secondBackslash+1);
            if (thirdBackslash >= 0) {
                return null;
            }
            return result;
        } catch(Exception e) {
            return null;
        } catch(LinkageError e) {
            return null;
        }
    }
    
    private static String getCellName() {
        String fullName = getServerFullName();
        if (fullName != null) {
            return fullName.substring(0, fullName.indexOf('\\'));
        }
        return null;
    }
    
    private static String getServerName() {
        String fullName = getServerFullName();
        if (fullName != null) {
            return fullName.substring(fullName.lastIndexOf('\\')+1);
        }
        return null;
    }
    
    /**
     * Any other variable name gives null, which expandWebSphereVariables treats as unresolved.
     */
    public static String getWebSphereVariableValue(String variable) {
        if ("USER_INSTALL_ROOT".equals(variable)) { //$NON-NLS-1$
            File profileDir = getProfileDirectory();
            return profileDir != null ? profileDir.toString() : null;
        }
        if ("WAS_SERVER_NAME".equals(variable)) { //$NON-NLS-1$
            return getServerName();
        }
        if ("WAS_CELL_NAME".equals(variable)) { //$NON-NLS-1$
            return getCellName();
        }
        return null;
    }
    
    public static String expandWebSphereVariables(String input) {
        if (input == null) {
            return null;
        }
        int length = input.length();
        StringBuffer result = new StringBuffer();
        int pos = 0;
        while (true) {
            int openIndex = input.indexOf("${", pos); //$NON-NLS-1$
            if (openIndex < 0) {
                break;
            }
            // Counting nested braces finds the matching close brace, so "${a{b}}" yields the
            // variable name "a{b}".
            int depth = 1;
            int index = openIndex+2;
            while (index < length) {
                char c = input.charAt(index);
                if (c == '{') {
                    depth++;
                    index++;
                } else if (c == '}') {
                    depth--;
                    if (depth == 0) {
                        break;
                    }
                    index++;
                } else {
                    index++;
                }
            }
            // With no closing brace, "${" is copied literally and scanning resumes just after it,
            // so the rest of the input is still searched.
            if (index == length) {
                result.append(input.substring(pos, openIndex+2));
                pos = openIndex+2;
            } else {
                String variable = input.substring(openIndex+2, index);
                String value = getWebSphereVariableValue(variable);
                if (value != null) {
                    result.append(input.substring(pos, openIndex));
                    result.append(value);
                } else {
                    // An unresolved reference is copied verbatim, so "${X}" stays "${X}".
                    result.append(input.substring(pos, index+1));
                }
                pos = index+1;
            }
        }
        // Copies the text after the last handled reference, or the whole input when it has no
        // "${".
        result.append(input.substring(pos));
        return result.toString();
    }

}
