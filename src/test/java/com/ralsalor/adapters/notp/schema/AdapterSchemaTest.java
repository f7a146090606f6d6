/*
 * Unmarshals small adapter documents with a JAXBContext built from the schema's ObjectFactory and
 * checks the objects JAXB builds. The helper read wraps a connectionPolicy element and procedure
 * elements into a full adapter element in the schema's namespace. It declares prefixes for the
 * http and ldap sub-namespaces, so xsi:type can pick HTTPConnectionPolicyType,
 * LDAPConnectionPolicy or NullConnectionPolicyType. The tests then check attribute defaults,
 * subclass choice and whitespace handling.
 */
package com.ralsalor.adapters.notp.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

import com.ralsalor.adapters.notp.http.schema.BasicAuthentication;
import com.ralsalor.adapters.notp.http.schema.HTTPConnectionPolicyType;
import com.ralsalor.adapters.notp.ldap.schema.AuthenticationType;
import com.ralsalor.adapters.notp.ldap.schema.LDAPConnectionPolicy;

/** Reads adapter XML with the JAXB adapter schema; the policy class comes from xsi:type. */
class AdapterSchemaTest {
    static final String NS = AdapterType.class.getPackage().getAnnotation(XmlSchema.class).namespace();

    static AdapterType read(String policy, String procedures) throws Exception {
        // platformVersion carries leading, trailing and inner whitespace, including a newline,
        // which the first test expects collapsed.
        String xml = "<a:adapter xmlns:a='" + NS + "' xmlns:h='" + NS + "/http' xmlns:l='" + NS + "/ldap'"
                + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='Bank' platformVersion='  8.0 \n 1 '>"
                + "<displayName>Bank</displayName><connectivity>" + policy + "</connectivity>" + procedures + "</a:adapter>";
        JAXBContext ctx = JAXBContext.newInstance(ObjectFactory.class);
        // Passing AdapterType unmarshals the root element by type, and getValue unwraps the
        // JAXBElement.
        return ctx.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), AdapterType.class).getValue();
    }

    @Test
    void readsHttpAdapterWithItsProcedures() throws Exception {
        AdapterType a = read("<connectionPolicy xsi:type='h:HTTPConnectionPolicyType' supportsConnectAsUser='true'>"
                + "<protocol>https</protocol><domain>bank.example</domain><port>443</port>"
                + "<authentication><basic/><serverIdentity><username>svc</username><password>pw</password></serverIdentity></authentication>"
                + "</connectionPolicy>",
                "<procedure name='getBalance' connectAs='endUser' audit='true'/><procedure name='getRates'/>");
        assertEquals("Bank", a.getName());
        // The ends are trimmed and the inner run of spaces and newline becomes one space.
        assertEquals("8.0 1", a.getPlatformVersion());
        BackendConnectionPolicy policy = a.getConnectivity().getConnectionPolicy();
        assertTrue(policy.isSupportsConnectAsUser());
        HTTPConnectionPolicyType http = (HTTPConnectionPolicyType) policy;
        assertEquals("bank.example", http.getDomain());
        // The empty basic element becomes a BasicAuthentication in the basic, digest or NTLM list.
        assertTrue(http.getAuthentication().getBasicOrDigestOrNtlm().get(0) instanceof BasicAuthentication);
        assertEquals("svc", http.getAuthentication().getServerIdentity().getUsername());
        // connectAs='endUser' maps to END_USER.
        assertEquals(ConnectionType.END_USER, a.getProcedure().get(0).getConnectAs());
        assertTrue(a.getProcedure().get(0).isAudit());
        // The second procedure has no connectAs, so it takes the default SERVER.
        assertEquals(ConnectionType.SERVER, a.getProcedure().get(1).getConnectAs());
    }

    @Test
    void connectAsUserDefaultsByPolicyKind() throws Exception {
        // This LDAP policy sets no supportsConnectAsUser attribute.
        AdapterType ldap = read("<connectionPolicy xsi:type='l:LDAPConnectionPolicy'><host>dir.example</host><port>389</port>"
                + "<authentication type='simple'><userDN>cn=svc</userDN><password>pw</password></authentication></connectionPolicy>", "");
        LDAPConnectionPolicy policy = (LDAPConnectionPolicy) ldap.getConnectivity().getConnectionPolicy();
        assertEquals(AuthenticationType.SIMPLE, policy.getAuthentication().getType());
        // Even so, the LDAP policy reports true while the null policy below reports false, so the
        // default depends on the policy class.
        assertTrue(policy.isSupportsConnectAsUser());
        // The null policy type is in the adapter namespace itself, hence the a prefix.
        AdapterType none = read("<connectionPolicy xsi:type='a:NullConnectionPolicyType'/>", "");
        assertTrue(none.getConnectivity().getConnectionPolicy() instanceof NullConnectionPolicyType);
        assertFalse(none.getConnectivity().getConnectionPolicy().isSupportsConnectAsUser());
    }
}
