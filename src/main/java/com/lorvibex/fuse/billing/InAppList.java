package com.lorvibex.fuse.billing;

public class InAppList {
	public final static InAppItems[] mInAppItems = {
		// add all your In-app item ids here
	};

	public static class InAppItems {
		public final String name;
		public final boolean consumable;
		
		InAppItems(String _name, boolean _consumable) {
			name = _name;
			consumable = _consumable;
		}
	}
}
