/*
 * Checked exception that carries only a message string.
 */
package jp.co.obvotor.framework;

public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomException(String message) {
		super(message);
	}
}
