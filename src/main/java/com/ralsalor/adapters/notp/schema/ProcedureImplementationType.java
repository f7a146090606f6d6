package com.ralsalor.adapters.notp.schema;

import com.ralsalor.adapters.notp.ldap.schema.LDAP;
import com.ralsalor.adapters.notp.sap.schema.BAPI;
import com.ralsalor.adapters.notp.sap.schema.IDocInboundType;
import com.ralsalor.adapters.notp.sql.schema.SQLProcedure;
import com.ralsalor.adapters.notp.sql.schema.SQLQuery;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProcedureImplementationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProcedureImplementationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcedureImplementationType")
@XmlSeeAlso({
    // Every concrete implementation, including those from the SQL, LDAP and SAP schema packages,
    // must be listed here. Otherwise xsi:type on a procedure implementation cannot resolve to that
    // class and unmarshalling fails for it.
    JavaScriptFunction.class,
    SQLProcedure.class,
    SQLQuery.class,
    LDAP.class,
    BAPI.class,
    IDocInboundType.class
})
public abstract class ProcedureImplementationType {


}
