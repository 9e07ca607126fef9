// Stand-in for the stadium backend (the sale grid of courts by hour), run in-process by the tests and the start.
package stubserver;

class GridApi {
	static void register(StubServer s) {
	}
}
