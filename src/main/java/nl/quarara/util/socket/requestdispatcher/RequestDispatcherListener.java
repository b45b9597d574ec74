package nl.quarara.util.socket.requestdispatcher;

/**
 * Is told what the RequestDispatcher does, for example to show it in a window.
 */
public interface RequestDispatcherListener {

	/**
	 * The request port is open.
	 */
	public void started();

	/**
	 * The request is shown in the browser; the dispatcher now waits for the answer.
	 */
	public void startWaitForReply();

	/**
	 * The answer has come in.
	 */
	public void replyReceived();

	/**
	 * A line to log.
	 */
	public void log(String text);

	/**
	 * The socket server failed.
	 */
	public void socketError(String text);

	/**
	 * The dispatcher was asked to stop.
	 */
	public void stopped();
}
