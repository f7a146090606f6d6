/*
 * Keeps one BaseProjectLocal per thread in a ThreadLocal, so code running on that thread can reach
 * the current project's name, message formatters and JSON helpers without passing them around.
 * Callers install an instance with set, read it with get or the static getters, and clear it with
 * unset when the thread's work ends. get throws when nothing is installed. getMessagesMapS and
 * getProjectNameS return null instead, so they suit code that may run outside a project context.
 */
package com.ralsalor.common.util;

import com.ralsalor.common.i18n.MessageFormatter;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.shared.common.Messages;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.ObjectMapper;

public class BaseProjectLocal {

    /**
     * Each thread sees only its own value, and on a reused thread the value stays until unset
     * removes it.
     */
    protected final static ThreadLocal<BaseProjectLocal> projThreadLocal = new ThreadLocal<BaseProjectLocal>();
    
    private final static RalsalorServerLogger slogger=new RalsalorServerLogger(BaseProjectLocal.class,RalsalorLogger.MessagesBundles.SHARED_COMMON);
    protected final static String sClassName = BaseProjectLocal.class.getName();
    
    protected ObjectMapper mapper = new ObjectMapper();
	protected JsonFactory jsonFactory = new JsonFactory();
	/**
	 * Starts empty, and getMessagesMap returns this same map rather than a copy, so entries added
	 * by one caller are seen by every later caller on the thread.
	 */
	protected Map<RalsalorLogger.MessagesBundles, MessageFormatter> messagesMap = new HashMap<RalsalorLogger.MessagesBundles, MessageFormatter>();
	protected String projectName = "";
	
  //Statics...
    public static boolean set(BaseProjectLocal pls){
        String MN="set";
        if(slogger.isDebugEnabled()){
            slogger.debug(MN,"Set ProjectLocal: "+pls);
            if(slogger.isTraceEnabled()){
                // The Throwable is never thrown; it only captures the caller's stack for the trace
                // log.
                String trace=ExceptionUtils.getStackTrace(new Throwable());
                slogger.trace(MN,trace);
            }
        }
        
        boolean retValue;
        
        BaseProjectLocal prevProjLocal=projThreadLocal.get();
        if(prevProjLocal==null){
            if(pls==null){
                retValue = false;
            }else{
                projThreadLocal.set(pls);
                retValue = true;
            }
        }else{
            // Installing the same instance again changes nothing and returns false. A different
            // instance, or null, replaces the current one and logs a warning naming both projects.
            if(pls==prevProjLocal){
                retValue = false;
            }else{
                // When pls is null it is stored as the value, so isSet then returns false, but the
                // thread-local entry is kept rather than removed as unset does.
                projThreadLocal.set(pls);
                if(pls!=null){
                    slogger.warn(MN, Messages.logger.wrong_project_local,pls.getProjectName(),prevProjLocal.getProjectName());
                }else{
                    slogger.warn(MN, Messages.logger.wrong_project_local,"null",prevProjLocal.getProjectName());
                }
                retValue = true;
            }
        }
            
        if(slogger.isDebugEnabled()){
            slogger.debug(MN,"Set ProjectLocal returned: "+retValue);
        }
        
        return retValue;
    }
    
	public static BaseProjectLocal get() {
		BaseProjectLocal pls = projThreadLocal.get();
		if (pls == null) {
			throw new RuntimeException(BaseProjectLocal.class.getSimpleName()+ " is null");
		}
		return pls;
	}
    
	public static boolean isSet(){
        BaseProjectLocal pls=projThreadLocal.get();
        if(pls==null){
            return false;
        }
        return true;
    }

	public static void unset(){
        if(slogger.isDebugEnabled()){
            slogger.debug("unset","unset ProjectLocal");
            if(slogger.isTraceEnabled()){
                String trace=ExceptionUtils.getStackTrace(new Throwable());
                slogger.trace("unset",trace);
            }
        }
        projThreadLocal.remove();
    }
    

	public static Map<RalsalorLogger.MessagesBundles, MessageFormatter> getMessagesMapS() {
		Map<RalsalorLogger.MessagesBundles, MessageFormatter> res = null;
		if (isSet()) {
			res = get().getMessagesMap();
		}
		return res;
	}
	
	public Map<RalsalorLogger.MessagesBundles, MessageFormatter> getMessagesMap() {
		return messagesMap;
	}
	
	public static String getProjectNameS() {
		String res = null;
		if (isSet()) {
			res = get().getProjectName();
		}
		return res;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String toString() {
		return projectName;
	}
}
