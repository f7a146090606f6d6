package com.ralsalor.common.bytecode;

public abstract interface RenameAction {

	/**
	 * Renames nothing: returning null means every string is kept as it is.
	 */
	public static final RenameAction DO_NOTHING = new RenameAction() {
		@Override
		public String rename(String string) {
			return null;
		}
	};

	/**
	 * @return new string, if the given string should be renamed; null otherwise.
	 */
	public abstract String rename(String string);

	/**
	 * Replaces every occurrence of the first matching "from" text, e.g. pair {"a","b"} turns
	 * "xaya" into "xbyb"; later pairs are not tried once one matches.
	 */
	public static class ReplaceAll implements RenameAction {

		private final String[][] fromToPairs;

		public ReplaceAll(String[]... fromToPairs) {
			this.fromToPairs = fromToPairs;
		}

		@Override
		public String rename(String string) {
			for (String[] pair : this.fromToPairs) {
				String fromSample = pair[0];
				int idx = string.indexOf(fromSample);
				if (idx != -1) {
					return string.replace(fromSample, pair[1]);
				}
			}
			return null;
		}

	}

}
