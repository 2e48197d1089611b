/*
 * Mutable holder for one integer resource id; release does nothing.
 */
package jp.ralrerel.kenshi;

class ResourceId{
	int value;


	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public void release(){
	}
}
