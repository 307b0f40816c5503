/*
 * Immutable row and column pair used as a value key, equal only when both coordinates match.
 */
package app.navigation;

public final class GridKey {
	private final int row;
	private final int column;
	public GridKey(int row, int column){
		this.row = row;
		this.column = column;
	}

	@Override public boolean equals(Object o){
		return o instanceof GridKey
				&& row == ((GridKey) o).row
				&& column == ((GridKey) o).column;
	}

	@Override public int hashCode(){
		// Row 1, column 2 hashes to 65536 ^ 2 = 65538.
		return (row << 16) ^ column;
	}
}
