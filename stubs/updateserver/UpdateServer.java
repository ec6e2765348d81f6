// Stand-in for the update server that WeeklyReminder reads: serves the files under a folder over
// HTTP on localhost by the request's path, whatever host it names. The URL in WeeklyReminder stays;
// the JVM settings http.proxyHost=localhost and http.proxyPort=PORT point its fetch here.
package updateserver;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.*;

public class UpdateServer {

	public static HttpServer start(int port, Path folder) throws Exception {
		HttpServer server=HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			Path file=folder.resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] body=Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body==null ? 404 : 200, body==null ? -1 : body.length);
			if(body!=null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
