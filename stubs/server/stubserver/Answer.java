// Stand-in for the stadium backend (a handler's answer with its own result_msg), run in-process by the tests and the start.
package stubserver;

public class Answer {
	public final String msg;
	public final Object data;

	public Answer(String msg, Object data) {
		this.msg = msg;
		this.data = data;
	}
}
