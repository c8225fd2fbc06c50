/*
 * Interface that gives a wheel control an item count, item strings by index and a maximum length.
 */
package ahu.husee.sidenum.adapter;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
