// Part of the backend stand-in: the calls of the Stories area.
package backend;

class Stories {
    private final StandInServer server;
    private final Store store;

    Stories(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
