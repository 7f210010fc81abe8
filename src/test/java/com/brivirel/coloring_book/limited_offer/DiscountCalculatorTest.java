package com.brivirel.coloring_book.limited_offer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The discount that the limited offer screen and the main screen's badge show.
 */
public class DiscountCalculatorTest {

    @Test
    public void discountIsRoundedDownToAStepOfFive() {
        assertEquals(55, DiscountCalculator.calculate(3, 7));
        assertEquals(50, DiscountCalculator.calculate(4.99, 9.99));
    }

    @Test
    public void aMissingPriceGivesNoDiscount() {
        assertEquals(0, DiscountCalculator.calculate(0, 9.99));
        assertEquals(0, DiscountCalculator.calculate(4.99, 0));
    }
}
