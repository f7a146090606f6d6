package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/*
 * 配置类。存储Digest认证信息。
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "DigestAuthentication")
public class DigestAuthentication extends AuthenticationScheme {

}
