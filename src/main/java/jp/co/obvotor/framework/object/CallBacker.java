/*
 * Generic callback that takes one argument of type P and returns R.
 */
package jp.co.obvotor.framework.object;

public interface CallBacker<R,P> {
	R execute(P p);
}
