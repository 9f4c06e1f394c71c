// Stand-in for the company's shared library: the cloud's base URL, here the cloud replacement
// (cc.moov.cloud.CloudServer) on this machine, from the setting moov.server.url.
package cc.moov.sharedlib.cloud;

public class ServerConfig {
    public static String getServerURL() {
        return System.getProperty("moov.server.url", "http://127.0.0.1:18089");
    }
}
