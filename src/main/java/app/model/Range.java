/*
 * Mutable holder of start, end and offset positions; the no-argument constructor sets all three to
 * -1.
 */
package app.model;

public class Range {
	public long start;
	public long end;
	public long offset;

	public Range() {
		this.start = -1;
		this.end = -1;
		this.offset = -1;
	}

	public Range(long start, long end, long offset) {
		this.start = start;
		this.end = end;
		this.offset = offset;
	}
}
