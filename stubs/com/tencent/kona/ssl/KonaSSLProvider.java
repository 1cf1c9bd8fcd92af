// Stand-in for Kona's SSL provider (kona-ssl), which no registry here serves. The real KonaProvider
// (kona-provider), which the driver registers for encryptor=tlcp, looks this class up and lets it add
// its entries: here a "TLCP" SSLContext that hands all work to the JDK's TLS, so the driver's tlcp
// path runs over TLS with the usual algorithms, not over TLCP.
package com.tencent.kona.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class KonaSSLProvider {
	private KonaSSLProvider() {
	}

	static void putEntries(Provider provider) {
		provider.put("SSLContext.TLCP", TlcpContext.class.getName());
	}

	public static final class TlcpContext extends SSLContextSpi {
		private final SSLContext tls;

		public TlcpContext() throws NoSuchAlgorithmException {
			tls = SSLContext.getInstance("TLS");
		}

		@Override
		protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {
			tls.init(km, tm, sr);
		}

		@Override
		protected SSLSocketFactory engineGetSocketFactory() {
			return tls.getSocketFactory();
		}

		@Override
		protected SSLServerSocketFactory engineGetServerSocketFactory() {
			return tls.getServerSocketFactory();
		}

		@Override
		protected SSLEngine engineCreateSSLEngine() {
			return tls.createSSLEngine();
		}

		@Override
		protected SSLEngine engineCreateSSLEngine(String host, int port) {
			return tls.createSSLEngine(host, port);
		}

		@Override
		protected SSLSessionContext engineGetServerSessionContext() {
			return tls.getServerSessionContext();
		}

		@Override
		protected SSLSessionContext engineGetClientSessionContext() {
			return tls.getClientSessionContext();
		}
	}
}
