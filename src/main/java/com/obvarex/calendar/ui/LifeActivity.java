/*
 * Declares an empty class with no fields or methods.
 */
package com.obvarex.calendar.ui;

public class LifeActivity  {
}
