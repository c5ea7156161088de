/*
 * Contract for objects with a position and a size, plus marker enums for four straight and four
 * diagonal directions.
 */
package jp.co.obvotor.framework.object;

public interface RectObject {
	public Point getPoint();
	public Scale getScale();
	public void setPoint(Point point);
	public void setScale(Scale scale);

	public interface Dist {}
	public enum Dist4 implements Dist {
		UP,RIGHT,DOWN,LEFT;
	}
	public enum Dist8 implements Dist {
		UP_RIGHT,UP_LEFT,DOWN_RIGHT,DOWN_LEFT;
	}
}
