/*
 * Builds six filter categories from string resources, each holding subcategories with one selected
 * entry, and tracks which category is currently open. Callers pass FILTER_* constants, and
 * getCorrectIndex maps them to list positions, because the list is stored in a different order
 * with OS first. Selections are kept inside each Category and read back together through
 * getSelections, and resetAllFilters returns everything to the "all" entry.
 */
package gr.callavex.next.model;

import android.content.Context;

import gr.callavex.next.R;

import java.util.ArrayList;
import java.util.List;

public class FilterModel {
	
	/**
	 * Filter constants are the public ids callers use and differ from positions in categories.
	 */
	public static final int FILTER_NONE = -1;
	public static final int FILTER_PRICE = 0;
	public static final int FILTER_CAMERA = 1;
	public static final int FILTER_SCREEN_SIZE = 2;
	public static final int FILTER_MEMORY = 3;
	public static final int FILTER_SCREEN_QUALITY = 4;
	public static final int FILTER_OS = 5;
	
	/**
	 * Subcategory index that stands for the "all" entry and that getSelected reports when nothing
	 * is chosen.
	 */
	public static final int DEFAULT_SELECTED_ALL = -1;
	
	private List<Category> categories = new ArrayList<Category>();

	private int currentCategoryIndex = FILTER_NONE;
	
	/**
	 * Insertion order fixes the list positions: OS 0, price 1, camera 2, screen size 3, memory 4,
	 * screen quality 5.
	 */
	public FilterModel(Context _context) {

		Category model = new Category(_context.getString(R.string.filter_installation_filter_os_title));
		model.addSubCategories(model, _context.getResources().getStringArray(R.array.filter_installation_filter_os_array));
		categories.add(model);

		model = new Category(_context.getString(R.string.filter_installation_filter_price_title));
		model.addSubCategories(model, _context.getResources().getStringArray(R.array.filter_installation_filter_price_array));
		categories.add(model);

		model = new Category(_context.getString(R.string.filter_installation_filter_camera_title));
		model.addSubCategories(model, _context.getResources().getStringArray(R.array.filter_installation_filter_camera_array));
		categories.add(model);

		model = new Category(_context.getString(R.string.filter_installation_filter_screen_size_title));
		model.addSubCategories(model, _context.getResources().getStringArray(R.array.filter_installation_filter_screen_size_array));
		categories.add(model);

		model = new Category(_context.getString(R.string.filter_installation_filter_memory_title));
		model.addSubCategories(model, _context.getResources().getStringArray(R.array.filter_installation_filter_memory_array));
		categories.add(model);

		model = new Category(_context.getString(R.string.filter_installation_filter_screen_quality_title));
		model.addSubCategories(model, _context.getResources().getStringArray(R.array.filter_installation_filter_screen_quality_array));
		categories.add(model);

	}

	public int getCurrentCategoryIndex() {
		return currentCategoryIndex;
	}

	/**
	 * The range check uses the raw constant against the six categories before mapping, so
	 * setCurrentCategory(FILTER_OS) passes 5 < 6 and returns the category at position 0;
	 * out-of-range input clears the current index and returns null.
	 */
	public Category setCurrentCategory(int _currentCategory) {
		if (_currentCategory >= 0 && _currentCategory < categories.size()) {
			currentCategoryIndex = _currentCategory;
			return categories.get(getCorrectIndex(_currentCategory));
		} else {
			currentCategoryIndex = FILTER_NONE;
			return null;
		}
	}

	// Maps a filter constant to the position of its category in the list (OS is stored first)
	private int getCorrectIndex(int _currentCategory) {
		// Each constant shifts up one position except OS, e.g. FILTER_PRICE 0 gives position 1 and
		// FILTER_OS 5 gives 0.
		switch (_currentCategory) {
		case FILTER_PRICE : 
			return FILTER_CAMERA;
		case FILTER_CAMERA : 
			return FILTER_SCREEN_SIZE;
		case FILTER_SCREEN_SIZE : 
			return FILTER_MEMORY;
		case FILTER_MEMORY : 
			return FILTER_SCREEN_QUALITY;
		case FILTER_SCREEN_QUALITY : 
			return FILTER_OS;
		case FILTER_OS : 
			return FILTER_PRICE;
		default : 
			return FILTER_NONE;
		} 
	}

	public Category getCurrentCategory() {
		if (categories == null || currentCategoryIndex < 0 || currentCategoryIndex >= categories.size()) return null;
		return categories.get(getCorrectIndex(currentCategoryIndex));
	}

	/**
	 * Values come in list order, not constant order, so the first entry is the OS choice, and each
	 * value is a subcategory index where -1 means "all".
	 */
	public List<Integer> getSelections() {
		List<Integer> result = new ArrayList<Integer>();
		for (Category model : categories) {
			result.add(model.getSelected());
		}
		return result;
	}
	
	public void resetAllFilters() {
		currentCategoryIndex = FILTER_NONE;
		if (categories == null) return;
		for (Category model : categories) {
			model.reset();
		}
	}

	public static class SubCategory {
		private int index;
		private String text;
		private boolean selected;

		/**
		 * Only the first entry of each array has index -1, so a new category starts with "all"
		 * selected.
		 */
		private SubCategory(int _index, String _text) {
			index = _index;
			text = _text;
			selected = _index == DEFAULT_SELECTED_ALL;
		}

		public int getIndex() {
			return index;
		}

		public String getText() {
			return text;
		}
		
		private boolean isSelected() {
			return selected;
		}
		
		private void setSelected(boolean _selected) {
			selected = _selected;
		}

		@Override
		public String toString() {
			return text != null ? text : "";
		}
	}

	public static class Category {
		private String title;
		private List<SubCategory> subCategories;
		private boolean selected;
		
		private Category(String _title) {
			title = _title;
			selected = false;
		}
		
		public String getTitle() {
			return title;
		}

		public List<SubCategory> getSubCategories() {
			return subCategories;
		}
		
		/**
		 * Takes a list position, not an index: setSelection(2) selects the entry whose index is 1,
		 * and any out-of-range position is ignored without touching state.
		 */
		public void setSelection(int _selection) {
			if (_selection >= 0 && _selection < subCategories.size()) {
				selected = true;
				for (int i=0; i<subCategories.size(); i++) {
					subCategories.get(i).setSelected(i == _selection);
				}
			}
		}
		
		/**
		 * Because indices run one below positions, the selected entry at position 3 reports index
		 * 2.
		 */
		public int getSelected() {
			for (SubCategory sc : subCategories) {
				if (sc.isSelected()) return sc.getIndex();
			}
			return DEFAULT_SELECTED_ALL;
		}
		
		public boolean isSelected() {
			return selected;
		}

		// The first entry gets index -1 and stands for "all"
		private void addSubCategories(Category _parent, String[] _categories) {
			for (int i=0; i<_categories.length; i++) {
				// Position i gets index i-1, so an array of four strings yields indices -1, 0, 1,
				// 2.
				_parent.addSubCategory(i-1, _categories[i]);
			}
		}

		private void addSubCategory(int _index, String _text) {
			// Created on first add, so an empty resource array leaves the list null.
			if (subCategories == null) subCategories = new ArrayList<SubCategory>();
			subCategories.add(new SubCategory(_index, _text));
		}
		
		public boolean isDefaultSubCategorySelected() {
			if (subCategories != null) {
				for (SubCategory subCategory : subCategories) {
					// Returns on the first pass, so only the first subcategory is ever inspected.
					return (subCategory.isSelected() && subCategory.getIndex() == DEFAULT_SELECTED_ALL);
				}
			}
			return false;
		}
		
		/**
		 * Returns a list position, falling back to 0, the "all" entry, when nothing is selected or
		 * the list is null.
		 */
		public int getSelectedSubCategoryIndex() {
			if (subCategories != null) {
				for (int i = 0; i < subCategories.size(); i++) {
					if (subCategories.get(i).isSelected()) {
						return i;
					}
				}
			}
			return 0;
		}

		/**
		 * Clears the category's own selected flag and reselects position 0, the "all" entry.
		 */
		public void reset() {
			selected = false;
			if (subCategories == null) return;
			for (int i=0; i<subCategories.size();i++) {
				subCategories.get(i).setSelected(i == 0);
			}
		}
	}

}
