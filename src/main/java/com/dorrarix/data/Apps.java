/*
 * Empty class with no fields or methods.
 */
package com.dorrarix.data;

public class Apps {
}
