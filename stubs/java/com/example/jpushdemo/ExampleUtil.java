// Stands in for ExampleUtil of the JPush demo.
package com.example.jpushdemo;

public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
