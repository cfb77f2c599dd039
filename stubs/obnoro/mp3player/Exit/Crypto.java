/*
 * Stand-in for the decoder of the app's hidden server addresses, which the project does not have:
 * it decodes nothing, and gives every address as the server named by the system property
 * exit.server (the stand-in server, stubs/server/AppServer.java). Unset, it throws.
 */
package obnoro.mp3player.Exit;

class Crypto {

    static String decode(String key, String cipher) {
        String server = System.getProperty("exit.server");
        if (server == null) {
            throw new IllegalStateException("exit.server is not set");
        }
        return server;
    }
}
