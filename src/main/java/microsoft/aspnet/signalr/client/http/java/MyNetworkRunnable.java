/*
 * Declares an empty public class with no fields or methods.
 */
package microsoft.aspnet.signalr.client.http.java;

public class MyNetworkRunnable {
}
