/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.meltavex.meltavex2;

public class DataBindingInfo {
}
