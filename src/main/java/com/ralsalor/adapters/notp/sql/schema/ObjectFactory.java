package com.ralsalor.adapters.notp.sql.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ralsalor.adapters.notp.sql.schema package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.adapters.notp.sql.schema
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SQLConnectionPolicy }
     * 
     */
    public SQLConnectionPolicy createSQLConnectionPolicy() {
        // Each create method returns a fresh instance with every field null. The getters that have
        // defaults then report those schema defaults.
        return new SQLConnectionPolicy();
    }

    /**
     * Create an instance of {@link SQLProcedure }
     * 
     */
    public SQLProcedure createSQLProcedure() {
        return new SQLProcedure();
    }

    /**
     * Create an instance of {@link SQLQuery }
     * 
     */
    public SQLQuery createSQLQuery() {
        return new SQLQuery();
    }

    /**
     * Create an instance of {@link SQLConnectionPolicy.DataSourceDefinition }
     * 
     */
    public SQLConnectionPolicy.DataSourceDefinition createSQLConnectionPolicyDataSourceDefinition() {
        // The nested definition is created separately and must be attached with
        // setDataSourceDefinition to take effect.
        return new SQLConnectionPolicy.DataSourceDefinition();
    }

}
