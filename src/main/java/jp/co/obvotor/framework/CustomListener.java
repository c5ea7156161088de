/*
 * Callback interface whose single method receives an integer type code.
 */
package jp.co.obvotor.framework;

public interface CustomListener {

	public void action(int type);

}
