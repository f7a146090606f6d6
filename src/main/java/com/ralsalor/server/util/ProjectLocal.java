package com.ralsalor.server.util;

import com.ralsalor.common.util.BaseProjectLocal;
import com.ralsalor.common.util.ReentrantMap;
import com.ralsalor.server.bundle.api.SMSConfiguration;
import com.ralsalor.server.bundle.api.ServiceManager;
import com.ralsalor.server.bundle.api.RalsalorBundles;
import com.ralsalor.server.bundle.api.RalsalorConfiguration;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.orm.jpa.JpaTemplate;

/**
 * This class is used to hold shared properties of the project that are thread specific.
 *
 */
public class ProjectLocal extends BaseProjectLocal {

    private RalsalorConfiguration ralsalorConfig;
    private BeanFactory coreBeanFactory;
    private RalsalorBundles ralsalorBundles;
    private SMSConfiguration smsConfiguration;
    private JpaTemplate jpaTemplate;
    private ServiceManager.CommonState serviceManagerCommonState;

    /**
     * Synchronized per call only; iterating the set returned by getAdapterSessions still needs a
     * lock on the set itself.
     */
    private final Set allSessions = Collections.synchronizedSet(new HashSet());
    /**
     * Plain HashMap with no synchronization, unlike the other two collections; callers sharing it
     * across threads must coordinate access.
     */
    private final Map<String, Type> interfaceAdapterTypes = new HashMap<String, Type>();
    /**
     * Synchronized because request contexts may be added and removed from several threads at once.
     * Keys are autoboxed request ids, so callers must pass the same numeric id to map, look up and
     * unmap.
     */
    private final Map<Long, Object> contextsByRequestId = Collections.synchronizedMap(new ReentrantMap<Long, Object>());

    /**
     * Returns null when no project local is bound to the current thread; the cast assumes any
     * bound instance is a ProjectLocal.
     */
    public static ProjectLocal get() {
        return (ProjectLocal) BaseProjectLocal.get();
    }

    /**
     * Sets the project local stored in the servlet context, unless one is already set
     * on the current thread.
     *
     * @param context the servlet context holding the project local attribute
     * @return true if the project local was set by this call
     */
    public static boolean servletInit(ServletContext context) {
        // A binding already on the thread wins; the servlet context attribute is read only when
        // nothing is set.
        if(!isSet()) {
            // If the attribute is absent this sets null, yet the call still returns true.
            ProjectLocal projectLocal = (ProjectLocal) context.getAttribute("com.ralsalor.server.bundle.project.projectlocal");
            set(projectLocal);
            return true;
        }
        return false;
    }

    public RalsalorConfiguration getRalsalorConfig() {
        return ralsalorConfig;
    }

    /**
     * The static "S" accessors return null both when no project local is bound and when the field
     * itself is unset.
     */
    public static RalsalorConfiguration getRalsalorConfigS() {
        ProjectLocal ls = ProjectLocal.get();
        if (ls != null) {
            return ls.getRalsalorConfig();
        }
        return null;
    }

    public void setRalsalorConfig(RalsalorConfiguration ralsalorConfig) {
        this.ralsalorConfig = ralsalorConfig;
    }

    public BeanFactory getCoreBeanFactory() {
        return coreBeanFactory;
    }

    public static BeanFactory getCoreBeanFactoryS() {
        ProjectLocal ls = ProjectLocal.get();
        if (ls != null) {
            return ls.getCoreBeanFactory();
        }
        return null;
    }

    public void setCoreBeanFactory(BeanFactory coreBeanFactory) {
        this.coreBeanFactory = coreBeanFactory;
    }

    public RalsalorBundles getRalsalorBundles() {
        return ralsalorBundles;
    }

    public static RalsalorBundles getRalsalorBundlesS() {
        ProjectLocal ls = ProjectLocal.get();
        if (ls != null) {
            return ls.getRalsalorBundles();
        }
        return null;
    }

    public void setRalsalorBundles(RalsalorBundles ralsalorBundles) {
        this.ralsalorBundles = ralsalorBundles;
    }

    public SMSConfiguration getSmsConfiguration() {
        return smsConfiguration;
    }

    public static SMSConfiguration getSmsConfigurationS() {
        ProjectLocal ls = ProjectLocal.get();
        if (ls != null) {
            return ls.getSmsConfiguration();
        }
        return null;
    }

    public void setSmsConfiguration(SMSConfiguration smsConfiguration) {
        this.smsConfiguration = smsConfiguration;
    }

    public JpaTemplate getJpaTemplate() {
        return jpaTemplate;
    }

    public static JpaTemplate getJpaTemplateS() {
        ProjectLocal ls = ProjectLocal.get();
        if (ls != null) {
            return ls.getJpaTemplate();
        }
        return null;
    }

    public void setJpaTemplate(JpaTemplate jpaTemplate) {
        this.jpaTemplate = jpaTemplate;
    }

    public ServiceManager.CommonState getSMCommonState() {
        return serviceManagerCommonState;
    }

    public static ServiceManager.CommonState getSMCommonStateS() {
        ProjectLocal ls = ProjectLocal.get();
        if (ls != null) {
            return ls.getSMCommonState();
        }
        return null;
    }

    public void setSMCommonState(ServiceManager.CommonState commonState) {
        this.serviceManagerCommonState = commonState;
    }

    /**
     * Returns the live set, not a copy, so changes made by callers are visible to every holder of
     * this project local.
     */
    public Set getAdapterSessions() {
        return allSessions;
    }

    public static Set getAdapterSessionsS() {
        ProjectLocal ls = get();
        if (ls != null) {
            return ls.getAdapterSessions();
        }
        return null;
    }

    public static Map<String, Type> getInterfaceAdapterTypesS() {
        Map<String, Type> res = null;
        ProjectLocal ls = get();
        if (ls != null) {
            res = ls.getInterfaceAdapterTypes();
        }
        return res;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Type> getInterfaceAdapterTypes() {
        return interfaceAdapterTypes;
    }

    /**
     * Maps a request id to a context object.
     * @param requestId the request id
     * @param context the context to store for the request
     */
    public void mapRequestContextToRequestId(long requestId, Object context) {
        this.contextsByRequestId.put(requestId, context);
    }

    /**
     * Removes the context mapped to a request id.
     * @param requestId the request id
     */
    public void unmapRequestContextFromRequestId(long requestId) {
        // Removing an id that was never mapped has no effect.
        this.contextsByRequestId.remove(requestId);
    }

    /**
     * Get the context that is already mapped to a request id
     * @param requestId the request id
     * @return the mapped context, or null if none
     */
    public Object getRequestContext(long requestId) {
        return this.contextsByRequestId.get(requestId);
    }

    /**
     * Wraps a Runnable so that it runs with this project local set on the executing thread,
     * if no project local is set there yet.
     *
     * @param r the runnable to wrap
     * @return the wrapping runnable
     */
    public Runnable createProjectLocalRunnable(Runnable r) {
        // Defined as a local class so each wrapper carries the ProjectLocal it was created from,
        // not whatever is set on the thread that later runs it.
        class RunnableWrapper implements Runnable {
            private Runnable innerRunnable;
            private ProjectLocal projectLocal;

            public RunnableWrapper(ProjectLocal projectLocal, Runnable innerRunnable) {
                this.projectLocal = projectLocal;
                this.innerRunnable = innerRunnable;
            }

            public void run() {
                // Records ownership of the thread-local binding, so cleanup only undoes what this
                // run did.
                boolean projectLocalIsSetByMe = false;

                // An existing binding on the executing thread is kept, even if it belongs to a
                // different project; the inner runnable then sees that one.
                if(!ProjectLocal.isSet()) {
                    //Set thread local if wasn't already set
                    ProjectLocal.set(this.projectLocal);
                    projectLocalIsSetByMe = true;
                }

                // The finally block unsets the binding even when the inner runnable throws, so a
                // pooled thread never keeps this project local for its next task.
                try {
                    innerRunnable.run();
                } finally {
                    // A binding that was already present before run() is left in place for its
                    // owner to remove.
                    if(projectLocalIsSetByMe) {
                        //Only unset the project local if it was set here
                        ProjectLocal.unset();
                    }
                }
            }
        }
        return new RunnableWrapper(this, r);
    }

}
