// Stand-in for the stadium backend (a handler of one method: its return value becomes result_data), run in-process by the tests and the start.
package stubserver;

public interface Handler {
	/** Returns result_data (null: none), or an {@link Answer} to set result_msg too; throws {@link Refuse} to refuse. */
	Object handle(Req req) throws Refuse;
}
