// Part of the backend stand-in: the calls of the Training area.
package backend;

class Training {
    private final StandInServer server;
    private final Store store;

    Training(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
