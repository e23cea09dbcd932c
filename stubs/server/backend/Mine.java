// Part of the backend stand-in: the calls of the Mine area.
package backend;

class Mine {
    private final StandInServer server;
    private final Store store;

    Mine(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
