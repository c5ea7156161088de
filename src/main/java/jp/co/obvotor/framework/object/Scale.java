/*
 * Mutable width and height pair. Two scales are equal when both fields match, and the hash also
 * uses both fields.
 */
package jp.co.obvotor.framework.object;

public class Scale {
	public int width;
	public int height;

	public Scale(int width, int height){
		this.width = width;
		this.height = height;
	}

	protected Scale clone(){
		return new Scale(this.width,this.height);
	}

	public boolean equals(Object object){
		boolean result = false;
		if(object instanceof Scale){
			Scale o = (Scale)object;
			if(this.width==o.width&&this.height==o.height){
				result = true;
			}
		}
		return result;
	}

	public String toString() {
		return String.valueOf(this.width) + ":" + String.valueOf(this.height);
	}

	/**
	 * Consistent with equals, because equal scales always produce equal hashes.
	 */
	public int hashCode() {
		return this.width * 100000 + this.height;
	}
}
