/*
 * Tracks a cluster as per-channel sums and a count, keeping integer averages current after every
 * add or remove; alpha is ignored throughout. The constructor seeds the averages from the first
 * colour, then adds it, so count starts at 1.
 */
package com.brivirel.coloring_book.photoimport.style.quantize;

/** Running channel sums and averages of the colours assigned to one cluster. */
class ColorBox {
	private int index;
	private int count;
	private int avgR;
	private int avgG;
	private int avgB;
	private int sumR;
	private int sumG;
	private int sumB;

	ColorBox(int index, int color) {
		this.avgR = color >> 16 & 255;
		this.avgG = color >> 8 & 255;
		this.avgB = color & 255;
		this.index = index;
		this.add(color);
	}

	public final void reset() {
		this.avgR = 0;
		this.avgG = 0;
		this.avgB = 0;
		this.sumR = 0;
		this.sumG = 0;
		this.sumB = 0;
		this.count = 0;
	}

	final int getIndex() {
		return this.index;
	}

	/**
	 * Always opaque; count must be nonzero, so calling it after reset before any add divides by
	 * zero.
	 */
	final int averageColor() {
		int result = 255 << 24;
		result |= this.sumR / this.count << 16;
		result |= this.sumG / this.count << 8;
		result |= this.sumB / this.count;
		return result;
	}

	/**
	 * Mean absolute channel difference, 0 to 255: averages (10,20,30) against colour (40,20,0)
	 * give (30+0+30)/3 = 20.
	 */
	final int distance(int color) {
		int diff = Math.abs(this.avgR - (color >> 16 & 255));
		diff += Math.abs(this.avgG - (color >> 8 & 255));
		diff += Math.abs(this.avgB - (color & 255));
		diff /= 3;
		return diff;
	}

	final void remove(int color) {
		this.sumR -= color >> 16 & 255;
		this.sumG -= color >> 8 & 255;
		this.sumB -= color & 255;
		--this.count;
		this.avgR = this.sumR / this.count;
		this.avgG = this.sumG / this.count;
		this.avgB = this.sumB / this.count;
	}

	final void add(int color) {
		this.sumR += color >> 16 & 255;
		this.sumG += color >> 8 & 255;
		this.sumB += color & 255;
		++this.count;
		this.avgR = this.sumR / this.count;
		this.avgG = this.sumG / this.count;
		this.avgB = this.sumB / this.count;
	}
}
