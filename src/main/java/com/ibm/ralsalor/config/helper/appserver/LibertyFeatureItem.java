package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Holds the Liberty feature names to configure; on INSTALL it checks them against the features
 * already in the server's server.xml and prints conflicts to stderr without throwing.
 */
public class LibertyFeatureItem implements Item {
	
	//Items of type appSecurity-1.0
	public final static String appSecurity_10 = "appSecurity-1.0";
	//Items of type appSecurity-2.0
	public final static String appSecurity_20 = "appSecurity-2.0";
	//Items of type jaxrs-1.1
	public final static String jaxrs_11 = "jaxrs-1.1";
	//Items of type jaxrs-2.0
	public final static String jaxrs_20_problem = "jaxrs-2.0";
	//Items of type jdbc-4.0
	public final static String jdbc_40 = "jdbc-4.0";
	//Items of type jdbc-4.1
	public final static String jdbc_41_problem = "jdbc-4.1";
	//Items of type jsp-2.2
	public final static String jsp_22 = "jsp-2.2";
	//Items of type jndi-1.0
	public final static String jndi_10 = "jndi-1.0";
	//Items of type restConnector-1.0
	public final static String restConnector_10 = "restConnector-1.0";
	//Items of type servlet-3.0
	public final static String servlet_30 = "servlet-3.0";
	//Items of type servlet-3.1
	public final static String servlet_31_problem = "servlet-3.1";
	//Items of type ssl-1.0
	public final static String ssl_10 = "ssl-1.0";
	
	private Vector< String > libertyFeatureList = new Vector< String >();
	
	/**
	 * The given vector is kept as is, not copied, so later changes by the caller show through
	 * getLibertyFeatures.
	 */
	public LibertyFeatureItem(  Vector< String > libertyFeatureList_, Operation operation, AppServerParams appServerParams ) {
		
		libertyFeatureList = libertyFeatureList_;
		// Validation runs only for INSTALL; other operations accept any feature list.
		if ( operation == Operation.INSTALL ){
			validate( appServerParams );
		}
	}
	
	public Vector<String> getLibertyFeatures() {
		return libertyFeatureList;
	}
	
	//this method is a best effort to detect features that are conflicting.
	//there may be other scenarios that we didn't identify and are not detected.
	private void validate(AppServerParams appServerParams) {
		
		// read server.xml
		File existingServerXML = new File( appServerParams.wasLiberty_userDir, "servers/" + appServerParams.wasLiberty_serverInstance + "/server.xml" );
		// The file path is built from the user dir and server instance, so both must be set before
		// an INSTALL item is created.
		Set< String > existingFeatures = WASLibertyUtil.getExistingRalsalorFeatures( existingServerXML );
		
		// Insertion order is kept and duplicates collapse, so a feature that is both existing and
		// requested counts once.
		Set< String > combinedFeatures = new LinkedHashSet< String >();
		combinedFeatures.addAll( existingFeatures );
		combinedFeatures.addAll( libertyFeatureList );
		
		// hasProblem is reset on every pair; error stays true once any pair matches.
		boolean hasProblem = false;
		boolean error = false;
		
		Vector< String[] > mutallyExclusive = new Vector< String[] >();
		// Each pair conflicts only when both names are present, e.g. jdbc-4.0 and jdbc-4.1
		// together.
		mutallyExclusive.add( new String[]{jdbc_40, jdbc_41_problem} );
		mutallyExclusive.add( new String[]{jaxrs_11, jaxrs_20_problem} );
		
		//check for mutually exclusive features
		for( Iterator iterator = mutallyExclusive.iterator(); iterator.hasNext(); ) {
			String [] next = ( String[] )iterator.next();
			hasProblem = combinedFeatures.containsAll( Arrays.asList( next ) );
			
			if( hasProblem ){
				error = true;
				System.err.println( "Error:" );
				System.err.println(	 MessageFormat.format( "Detected features ''{0}'' and ''{1}'' while performing server configuration. This combination will cause error at server startup.", next[0], next[1] ) );
			}
		}
		
		// These pairs are only warnings, yet they also set error so that the documentation hint is
		// printed.
		Vector< String[] > possibleProblem = new Vector< String[] >();
		possibleProblem.add( new String[]{servlet_30, servlet_31_problem} );
		possibleProblem.add( new String[]{restConnector_10, jaxrs_20_problem} );
		possibleProblem.add( new String[]{restConnector_10, servlet_31_problem} );
		
		//check the features that can cause problems at runtime
		for( Iterator iterator = possibleProblem.iterator(); iterator.hasNext(); ) {
			String [] next = ( String[] )iterator.next();
			hasProblem = combinedFeatures.containsAll( Arrays.asList( next ) );
			
			if( hasProblem ){
				error = true;
				System.err.println( "Warning:" );
				System.err.println(	 MessageFormat.format( "Detected features ''{0}'' and ''{1}'' while performing server configuration. This combination might cause a problem at runtime.", next[0], next[1] ) );
			}
		}
		
		
		
		// The hint is printed once, after all pairs, however many matched.
		if ( error ){
			String link = "http://www-01.ibm.com/support/knowledgecenter/SSD28V_8.5.5/com.ibm.websphere.wlp.core.doc/ae/rwlp_feat.html";
			
			System.err.println( MessageFormat.format( "You may refer to Liberty Profile documentation for more information about features : {0}", link )  );
		}
	}
	
}
