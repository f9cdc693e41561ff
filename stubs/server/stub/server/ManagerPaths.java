package stub.server;

// Backend paths of the manager platform, customers, visits, expand area.
final class ManagerPaths {
	static void register(Backend b) {
	}
}
