package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/*
 * 配置类。存储Basic认证类信息。
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "BasicAuthentication")
public class BasicAuthentication extends AuthenticationScheme {

}
