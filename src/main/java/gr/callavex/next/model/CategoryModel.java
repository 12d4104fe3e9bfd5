/*
 * Mutable pair of a category name and a selected position, with neither value checked on set.
 */
package gr.callavex.next.model;

public class CategoryModel {

	private String name;
	private int mSelectedPosition;
	
	public CategoryModel(String _name, int _selectedPos) {
		name = _name;
		mSelectedPosition = _selectedPos;
	}

	public void setSelectedPosition(int _pos) {
		mSelectedPosition = _pos;
	} 
	
	public void setName(String _name) {
		name = _name;
	} 
	
	public int getSelectedPosition() {
		return mSelectedPosition;
	} 

	public String getName() {
		return name;
	} 
	
}
