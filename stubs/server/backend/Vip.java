// Part of the backend stand-in: the calls of the Vip area.
package backend;

class Vip {
    private final StandInServer server;
    private final Store store;

    Vip(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
