package stub.server;

// Backend paths of the store management area.
final class StorePaths {
	static void register(Backend b) {
	}
}
