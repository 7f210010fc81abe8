/*
 * Turns a current and an original price into a whole discount percentage, rounded down to a
 * multiple of five.
 */
package com.brivirel.coloring_book.limited_offer;

import com.brivirel.coloring_book.k.util.DoubleComparator;

class DiscountCalculator {

	static int calculate(double price, double originalPrice) {
        // A zero price or zero original price yields 0, which also avoids a division by zero
        // below.
        if (DoubleComparator.INSTANCE.isEqual(price, 0) ||
                DoubleComparator.INSTANCE.isEqual(originalPrice, 0)) {
            return 0;
        }
        double result = 100 * (originalPrice - price) / originalPrice;
        // Price 6.6 against original 10 gives 34.00…, which casts to 34, and 34/5*5 gives 30.
        return ((int)result)/5*5; //Returns value multiple of 5
    }

}
