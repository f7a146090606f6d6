/*
 * Unchecked exception that carries an AuthenticationResult; the no-argument constructor leaves
 * that result null.
 */
package com.ralsalor.server.auth.api;

/**
 * See also {@link AuthenticationResult}
 *
 */
public class RalsaLorAuthenticationException extends RuntimeException{
	
	private AuthenticationResult result;
	
	public RalsaLorAuthenticationException(){
		
	}
	
	public RalsaLorAuthenticationException(AuthenticationResult result){
		this.result = result;
	}
	
	public AuthenticationResult getResult(){
		return result;
	}

}
