/*
 * Empty class with no fields or methods.
 */
package com.dorrarix.conf;

public class Confs {
}
