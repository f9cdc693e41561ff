package stub.server;

// Backend paths of the mall, home, goods, cart, orders, courses area.
final class MallPaths {
	static void register(Backend b) {
	}
}
