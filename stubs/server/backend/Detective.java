// Part of the backend stand-in: the calls of the Detective area.
package backend;

class Detective {
    private final StandInServer server;
    private final Store store;

    Detective(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
