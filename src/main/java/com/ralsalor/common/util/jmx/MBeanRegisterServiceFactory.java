package com.ralsalor.common.util.jmx;

import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.util.server.runtime.RuntimeDetector;
import com.ralsalor.shared.common.Messages;

import javax.management.MBeanRegistrationException;

/** 
 * This is the factory class responsible for returning the right {@link JMXBeanRegister} appropriate for running server environment.
 * The factory checks for runtime type and return the right {@link JMXBeanRegister}
*/
public class MBeanRegisterServiceFactory {
    // Create a RalsalorServerLogger
    private static RalsalorServerLogger logger  = new RalsalorServerLogger (MBeanRegisterServiceFactory.class, RalsalorLogger.MessagesBundles.SHARED_COMMON);
    private MBeanRegisterServiceFactory(){}
    
    /**
     * Returns a JMXBeanRegister appropriate for the detected runtime.
     */
    public static JMXBeanRegister createJMXRegister(String appContextPath)throws MBeanRegistrationException {
        // WAS is checked before Liberty and Tomcat, and only the WAS and Tomcat checks take the
        // context path into account.
        if ( RuntimeDetector.isWAS(appContextPath)) {
            return new WASJMXRegister();
        } else if ( RuntimeDetector.isLiberty()) {
            return new LibertyJMXRegister();
        } else if ( RuntimeDetector.isTomcat(appContextPath)) {
            return new TomcatJMXRegister();
        }

        // If this was reached, no supported server runtime was detected.
        String msg = logger.getFormatter().format(Messages.logger.unsupportedserver, "IBM MobileFirst Platform Foundation");
        // Thrown when none of the three runtimes is detected. The wrapped exception is null
        // because there is no underlying cause.
        throw new MBeanRegistrationException(null, msg);
    }
}
