/*
 * Implemented by kinds that each supply an integer resource id.
 */
package jp.co.obvotor.framework.object;

public interface BitmapKind {
	public int getResourceId();
}
