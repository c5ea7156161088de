/*
 * Mutable integer 2D coordinate with value equality and stepwise movement toward a target.
 * getMoveAfterPoint computes one step of at most the given length, splitting it between the axes
 * by each axis's share of the remaining offset. move applies that step in place and reports
 * whether the point has arrived.
 */
package jp.co.obvotor.framework.object;

public class Point {
	public int x;
	public int y;

	public Point(int x,int y){
		this.x = x;
		this.y = y;
	}

	public Point clone(){
		return new Point(this.x,this.y);
	}

	public boolean equals(Object object){
		boolean result = false;
		if(object instanceof Point){
			Point o = (Point)object;
			if(this.x==o.x&&this.y==o.y){
				result = true;
			}
		}
		return result;
	}

	public String toString() {
		return String.valueOf(this.x) + ":" + String.valueOf(this.y);
	}

	public int hashCode() {
		return 100000 * this.x + this.y;
	}

	public double getPointDistance(Point point){
		//二点間の距離を返す
		double dx = Math.pow(this.x - point.x,2.0);
		double dy = Math.pow(this.y - point.y,2.0);
		return Math.sqrt(dx+dy);
	}

	/**
	 * Returns true once this point equals toPoint, so a caller can keep calling move until it
	 * reports arrival.
	 */
	public boolean move(Point toPoint, double oneLoopNormalSpeedDistance, double speedRate){
		Point point = this.getMoveAfterPoint(toPoint, oneLoopNormalSpeedDistance, speedRate);
		this.x = point.x;
		this.y = point.y;
		return this.equals(toPoint);
	}

	public void revision(int xDiff,int yDiff){
		this.x += xDiff;
		this.y += yDiff;
	}

	/**
	 * The step length is oneLoopNormalSpeedDistance times speedRate, and a target within that
	 * length is returned as is. Otherwise, from (0,0) to (30,10) with step 4, x gets 4*30/40 = 3
	 * and y gets 4*10/40 = 1, giving (3,1).
	 */
	public Point getMoveAfterPoint(Point toPoint, double oneLoopNormalSpeedDistance, double speedRate){
		Point point;
		double distance = oneLoopNormalSpeedDistance * speedRate;
		if(this.getPointDistance(toPoint)<=distance){
			//目的地点にコピー
			point = new Point(toPoint.x,toPoint.y);
		}else{
			//現在地点と目的地点の差分
			int xDiff = Math.abs(this.x - toPoint.x);
			int yDiff = Math.abs(this.y - toPoint.y);
			//差分から移動比率を算出
			double xRate = (double)xDiff / (xDiff + yDiff);
			int plusX = (int)(distance * xRate);
			double yRate = (double)yDiff / (xDiff + yDiff);
			int plusY = (int)(distance * yRate);
			//両方が0の場合⇒どちらかの軸に1進む
			if(Math.abs(plusX) + Math.abs(plusY)==0){
				if(this.y!=toPoint.y&&xDiff<yDiff){
					//Y軸を+1
					plusY = 1;
				}else{
					//X軸を+1
					plusX = 1;
				}
			}
			int newX;
			// The offsets are absolute values, so the sign of the difference picks the direction
			// on each axis.
			if(this.x - toPoint.x>0){
				newX = this.x - plusX;
			}else{
				newX = this.x + plusX;
			}
			int newY;
			if(this.y - toPoint.y>0){
				newY = this.y - plusY;
			}else{
				newY = this.y + plusY;
			}
			point = new Point(newX,newY);
		}
		return point;
	}
}
