// Part of the backend stand-in: the calls of the Breath area.
package backend;

class Breath {
    private final StandInServer server;
    private final Store store;

    Breath(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
