/*
 * Callback interface that takes string messages through onMessage and a separate finished notice
 * through onFinished.
 */
package callback;

public interface Callback2 {

	void onMessage(String message);
	void onFinished();
}
