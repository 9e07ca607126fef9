// Stand-in for the stadium backend (orders, deductions and check-off), run in-process by the tests and the start.
package stubserver;

class OrderApi {
	static void register(StubServer s) {
	}
}
