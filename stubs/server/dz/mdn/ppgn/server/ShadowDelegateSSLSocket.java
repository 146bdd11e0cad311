/*
 * Part of the web-service stand-in's set-up under Robolectric: NetCipher's TLS-only sockets name
 * the server (SNI) through a setHostname method that Android's sockets have and the JVM's lack.
 * This shadow names it through the JVM's SSLParameters instead.
 */
package dz.mdn.ppgn.server;

import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "info.guardianproject.netcipher.client.TlsOnlySocketFactory$DelegateSSLSocket")
public class ShadowDelegateSSLSocket {
    @RealObject
    private SSLSocket realSocket;

    @Implementation
    protected SSLSocket setHostname(String host) {
        SSLSocket delegate = ReflectionHelpers.getField(realSocket, "delegate");
        SSLParameters parameters = delegate.getSSLParameters();
        parameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
        delegate.setSSLParameters(parameters);
        return realSocket;
    }
}
