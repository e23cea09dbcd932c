// Part of the backend stand-in: the calls of the Pronunciation area.
package backend;

class Pronunciation {
    private final StandInServer server;
    private final Store store;

    Pronunciation(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
