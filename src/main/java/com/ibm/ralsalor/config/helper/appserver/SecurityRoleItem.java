/*
 * Records which users belong to each role in a fixed set of roles, and which roles admit all
 * authenticated users. The roles come only from the constructor, and addUserToRole and
 * allowAllAuthenticatedUsers silently ignore any role outside that set. The getters read back the
 * per-role user sets, each kept in insertion order.
 */
package com.ibm.ralsalor.config.helper.appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class SecurityRoleItem
    implements Item
{

    public SecurityRoleItem(String roles[]) {
        this.roles = new ArrayList();
        users = new HashMap();
        rolesWithAllAuthenticatedUsers = new Vector();
        String roleArray[];
        // Copies the given roles in their order; duplicates are kept, and a null array throws at
        // the length read.
        int roleCount = (roleArray = roles).length;
        for(int index = 0; index < roleCount; index++) {
            String role = roleArray[index];
            this.roles.add(role);
        }

    }

    public void addUserToRole(String user, String role) {
        // Each role's user set is created on first use, and adding the same user twice leaves a
        // single entry.
        if(roles.contains(role)) {
            Set userSet = (Set)users.get(role);
            if(userSet == null) {
                userSet = new LinkedHashSet();
                users.put(role, userSet);
            }
            userSet.add(user);
        }
    }

    public void allowAllAuthenticatedUsers(String role) {
        if(roles.contains(role) && !rolesWithAllAuthenticatedUsers.contains(role))
            rolesWithAllAuthenticatedUsers.add(role);
    }

    public String[] getUsersForRole(String role) {
        Set set = (Set)users.get(role);
        if(set == null)
            return new String[0];
        else
            return (String[])set.toArray(new String[0]);
    }

    public String[] getRoles() {
        return (String[])roles.toArray(new String[0]);
    }

    public String getRoles(String user) {
        if(users == null)
            return "";
        Set roleSet = new LinkedHashSet();
        String allRoles[] = getRoles();
        int roleCount = allRoles.length;
        // Walks the declared roles rather than the map, so the result follows constructor order;
        // for example, roles {admin, user} with u added to both give "admin,user", and an unknown
        // user gives an empty string.
        for(int index = 0; index < roleCount; index++) {
            String role = allRoles[index];
            Set userSet = (Set)users.get(role);
            if(userSet != null && userSet.contains(user))
                roleSet.add(role);
        }

        String roleSetArr[] = (String[])roleSet.toArray(new String[0]);
        StringBuffer ret = new StringBuffer();
        for(int i = 0; i < roleSetArr.length; i++) {
            ret.append(roleSetArr[i]);
            if(i < roleSetArr.length - 1)
                ret.append(",");
        }

        return ret.toString();
    }

    public String[] getRolesInUse() {
        // Only roles that have at least one added user appear, and they come in HashMap order
        // rather than declaration order.
        if(users == null)
            return new String[0];
        else
            return (String[])users.keySet().toArray(new String[0]);
    }

    public boolean isAllAuthenticatedUsers(String role) {
        return rolesWithAllAuthenticatedUsers.contains(role);
    }

    private List roles;
    private HashMap users;
    private Vector rolesWithAllAuthenticatedUsers;
}
