/*
 * Walks a view tree depth first and collects every descendant of a given class. A matching view
 * group is listed before its own children, and those before its next sibling.
 */
package com.dalnonix.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecursiveUtils {

	public static class RecursiveFinder<T> {
		private final Class<T> type;

		public RecursiveFinder(Class<T> type) {
			this.type = type;
		}

		/**
		 * Every descendant of the type, at any depth, in layout order.
		 */
		public List<T> findViews(ViewGroup group) {
			List<T> views = new ArrayList<>();
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (type.isInstance(child)) {
					views.add(type.cast(child));
				}
				if (child instanceof ViewGroup) {
					views.addAll(findViews((ViewGroup) child));
				}
			}
			return views;
		}
	}
}
