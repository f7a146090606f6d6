/*
 * Mutable holder of APNS certificate credentials: a file name, the certificate data and its
 * password. Each is marked @Expose, so Gson serialization restricted to exposed fields includes
 * all three. Every field has a getter and a setter.
 */
package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * This class describes the APNS certificate credentials that are exposed for serialization
 */
public class PushAPNSCredentialsModel implements Cloneable {
	
	@Expose
	private String certificateFileName;
	@Expose
	private CertificateData data;
	@Expose
	private String password;
	
	/**
	 * The names match the parameter order certificateFileName, data, password, even though the
	 * body assigns them in a different order.
	 */
	@ConstructorProperties({"certificateFileName", "data", "password"})
	public PushAPNSCredentialsModel(String certificateFileName, CertificateData data, String password){
		super();
		this.data = data;
		this.certificateFileName = certificateFileName;
		this.password = password;
	}

	public String getCertificateFileName() {
		return certificateFileName;
	}

	public void setCertificateFileName(String certificateFileName) {
		this.certificateFileName = certificateFileName;
	}

	public CertificateData getData() {
		return data;
	}

	public void setData(CertificateData data) {
		this.data = data;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
