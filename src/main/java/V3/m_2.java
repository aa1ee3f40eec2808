/*
 * Declares four operations on an SSLSocket; c also receives a host name and an okhttp3 Protocol
 * list.
 */
package V3;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public interface m_2
{
	boolean a(SSLSocket socket);

	void c(SSLSocket socket, String hostName, List<? extends Protocol> protocols);

	String b(SSLSocket socket);

	boolean isSupported();
}
