/*
 * Prints the JVM's data model as "32" or "64", taking sun.arch.data.model when it holds one of
 * those values and otherwise mapping known os.arch names, with "unknown" for any other
 * architecture.
 */
package com.ibm.ralsalor.config.util.helper;

public class JVMBitness {
	public static void main( String[] args ) {		
		String bitness = System.getProperty( "sun.arch.data.model" );
		if( bitness != null && ( bitness.equals( "32" ) || bitness.equals( "64" ) ) ) {
			System.out.println( bitness );
		} else {
			String arch = System.getProperty( "os.arch" );
			if( arch.equals( "i386" ) || arch.equals( "x86" )
					|| arch.equals( "ppc" ) || arch.equals( "s390" )
					|| arch.equals( "sparc" ) ) {
				System.out.println( "32" );
			} else if( arch.equals( "x86_64" ) || arch.equals( "amd64" )
					|| arch.equals( "ppc64" ) || arch.equals( "s390x" )
					|| arch.equals( "sparc64" ) ) {
				System.out.println( "64" );
			} else {
				System.out.println( "unknown" );
			}
		}
	}
}
