package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/*
 * 配置类。存储认证类型信息。
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "AuthenticationScheme")
@XmlSeeAlso({ NTLMAuthentication.class, DigestAuthentication.class, BasicAuthentication.class, SPNEGOAuthentication.class })
public class AuthenticationScheme {

}
