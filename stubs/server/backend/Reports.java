// Part of the backend stand-in: the calls of the Reports area.
package backend;

class Reports {
    private final StandInServer server;
    private final Store store;

    Reports(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
