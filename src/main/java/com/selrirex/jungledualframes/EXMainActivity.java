/*
 * Declares an empty class with no fields or methods.
 */
package com.selrirex.jungledualframes;

public class EXMainActivity {
}
